package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for a city's blocos; lat and lon stay null (and are left out) when no position is known.
 */
public class GetEventsRequestParams {

    @SerializedName("initials") private String initials;
    @SerializedName("lat") private Double lat;
    @SerializedName("lon") private Double lon;

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
