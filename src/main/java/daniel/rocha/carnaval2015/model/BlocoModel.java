package daniel.rocha.carnaval2015.model;

import com.google.gson.annotations.SerializedName;

import daniel.rocha.carnaval2015.R;

/**
 * A bloco (street party) as the server sends it: an "event". Dates are dd/MM/yyyy and hours HH:mm;
 * confirmed is the calling user's own presence, distance is measured from the position sent in
 * the request.
 */
public class BlocoModel {

    @SerializedName("id") private Integer id;
    @SerializedName("name") private String name;
    @SerializedName("neighborhood") private String neighborhood;
    @SerializedName("street") private String street;
    /** -1 when the address has no number */
    @SerializedName("number") private int number;
    @SerializedName("complement") private String complement;
    @SerializedName("initialDate") private String initialDate;
    @SerializedName("initialHour") private String initialHour;
    @SerializedName("finalHour") private String finalHour;
    @SerializedName("lat") private Double lat;
    @SerializedName("long") private Double _long;
    @SerializedName("imageUrl") private String imageUrl;
    @SerializedName("perfil") private String perfil;
    @SerializedName("description") private String description;
    /** Genres separated by ";" */
    @SerializedName("musicalGenres") private String musicalGenres;
    /** Stops of the route separated by ";" */
    @SerializedName("route") private String route;
    @SerializedName("ticketUrl") private String ticketUrl;
    @SerializedName("facebookLink") private String facebookLink;
    @SerializedName("estimatedQty") private Integer estimatedQty;
    @SerializedName("estimatedQtyText") private String estimatedQtyText;
    @SerializedName("confirmedQty") private Integer confirmedQty;
    @SerializedName("commentsQty") private int commentsQty;
    @SerializedName("rate") private double rate;
    @SerializedName("ratesQty") private int ratesQty;
    @SerializedName("active") private boolean active;
    @SerializedName("confirmed") private boolean confirmed;
    @SerializedName("hasOccurred") private boolean hasOccurred;
    @SerializedName("isBanner") private Boolean isBanner;
    @SerializedName("distance") private String distance;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getNumber() {
        return number;
    }

    public String getComplement() {
        return complement;
    }

    public String getInitialDate() {
        return initialDate;
    }

    public String getInitialHour() {
        return initialHour;
    }

    public String getFinalHour() {
        return finalHour;
    }

    public Double getLat() {
        return lat;
    }

    public Double get_long() {
        return _long;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The local image shown when the bloco has no image or it fails to load.
     */
    public int getDefaultImageReference() {
        return R.drawable.carnablocos_placeholder;
    }

    public String getPerfil() {
        return perfil;
    }

    public String getDescription() {
        return description;
    }

    public String getMusicalGenres() {
        return musicalGenres;
    }

    public String getRoute() {
        return route;
    }

    public String getTicketUrl() {
        return ticketUrl;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public Integer getEstimatedQty() {
        return estimatedQty;
    }

    public String getEstimatedQtyText() {
        return estimatedQtyText;
    }

    public Integer getConfirmedQty() {
        return confirmedQty;
    }

    public void setConfirmedQty(Integer confirmedQty) {
        this.confirmedQty = confirmedQty;
    }

    public int getCommentsQty() {
        return commentsQty;
    }

    public void setCommentsQty(int commentsQty) {
        this.commentsQty = commentsQty;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public int getRatesQty() {
        return ratesQty;
    }

    public void setRatesQty(int ratesQty) {
        this.ratesQty = ratesQty;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean hasOccurred() {
        return hasOccurred;
    }

    public Boolean isBanner() {
        return isBanner;
    }

    public String getDistance() {
        return distance;
    }
}
