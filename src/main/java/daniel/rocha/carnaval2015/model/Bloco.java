/*
 * Wraps one BlocoModel and derives from it the texts, status, map position and ordering shown for
 * a bloco, and also holds a bitmap and a view that callers attach. Every date getter starts from
 * getInitialDateFormated, which parses the model's initial date through DateHelper, and the day
 * and month getters build on that. compareTo instead combines the date with the initial hour
 * through getCalendarByDateAndHour.
 */
package daniel.rocha.carnaval2015.model;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import daniel.rocha.carnaval2015.utils.DateHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Bloco implements Comparable<Bloco> {

    /**
     * Only hasGeoPoint and getFormatedMusicalGenres check this for null; the other derived getters
     * throw if it is unset, so setBlocoModel must run first.
     */
    private BlocoModel blocoModel;

    private BitmapDrawable bitmapDrawable;
    private View imageConfirmView;

    public BlocoModel getBlocoModel() {
        return blocoModel;
    }

    public void setBlocoModel(BlocoModel blocoModel) {
        this.blocoModel = blocoModel;
    }

    public String getStringId() {
        return blocoModel.getId().toString();
    }

    /**
     * The final hour is added only when it is non-null and non-empty: "16:00" with final "20:00"
     * gives "16:00 às 20:00", and with no final just "16:00".
     */
    public String getFormatedHour() {
        return blocoModel.getInitialHour() +
                (blocoModel.getFinalHour() != null && !blocoModel.getFinalHour().isEmpty() ? " às " + blocoModel.getFinalHour() : "");
    }

    public String getFormatedMonth() { // Ex. FEV
        return DateHelper.getPartMonthName(getInitialDateFormated());
    }

    public String getFormatedFullMonth() { // Ex. Fevereiro
        return DateHelper.getMonthName(getInitialDateFormated());
    }

    public String getFormatedDay() { // Ex. 23
        return DateHelper.getDayOfMonth(getInitialDateFormated());
    }

    public String getFormatedDate() { // Ex. 23/FEV
        return getFormatedDay() + "/" + getFormatedMonth();
    }

    public String getFormatedFullDate() { // Ex. 23 de Fevereiro
        getInitialDateFormated();
        return getFormatedDay() + " de " + getFormatedFullMonth();
    }

    /**
     * A number of -1 marks a missing street number and is left out, so "Rua A" with 10 gives "Rua
     * A, 10" and with -1 just "Rua A".
     */
    public String getFormatedAddressWithoutComplement() {
        return blocoModel.getStreet() + (blocoModel.getNumber() != -1 ? ", " + blocoModel.getNumber() : "");
    }

    /**
     * Same number rule as above, then the complement is appended only when it is non-null and
     * non-empty.
     */
    public String getFormatedAddress() {
        String street = blocoModel.getStreet();
        int number = blocoModel.getNumber();
        String complement = blocoModel.getComplement();
        return street + (number != -1 ? ", " + number : "") +
                (complement != null && !complement.isEmpty() ? ", " + complement : "");
    }

    /**
     * Stops are split on ";" with surrounding spaces kept, so "A;B" gives [A, B]. Returns null,
     * not an empty list, when the route is null or empty.
     */
    public ArrayList<String> getFormatedPercurso() {
        String route = blocoModel.getRoute();
        if (route != null && !route.isEmpty()) {
            return new ArrayList<>(Arrays.asList(route.split(";")));
        }

        return null;
    }

    public BitmapDrawable getBitmapDrawable() {
        return bitmapDrawable;
    }

    public void setBitmapDrawable(BitmapDrawable bitmapDrawable) {
        this.bitmapDrawable = bitmapDrawable;
    }

    /**
     * An inactive bloco is CANCELED whether or not it occurred or is confirmed. Otherwise
     * hasOccurred picks UPCOMING or OLD, and isConfirmed picks the CONFIRMED variant.
     */
    public BlocoStatus getStatus() {
        if (blocoModel.isActive()) {
            if (!blocoModel.hasOccurred()) {
                return blocoModel.isConfirmed() ? BlocoStatus.UPCOMING_CONFIRMED : BlocoStatus.UPCOMING;
            } else {
                return blocoModel.isConfirmed() ? BlocoStatus.OLD_CONFIRMED : BlocoStatus.OLD;
            }
        } else {
            return BlocoStatus.CANCELED;
        }
    }

    public LatLng getGeoPoint() {
        return new LatLng(blocoModel.getLat(), blocoModel.get_long());
    }

    /**
     * A latitude or longitude of exactly 0 counts as missing here, whereas getPosition treats null
     * or -1 as missing.
     */
    public boolean hasGeoPoint() {
        return blocoModel != null && blocoModel.getLat() != 0
                && blocoModel.get_long() != 0;
    }

    /**
     * Splits on ";" and drops spaces around each part, so "samba ; frevo" gives [samba, frevo].
     * The empty case returns a mutable ArrayList, but a split result comes from Arrays.asList and
     * is fixed-size, so adding to it or removing from it throws.
     */
    public List<String> getFormatedMusicalGenres() {
        List<String> musicalGenres = new ArrayList<>();
        if (blocoModel != null && blocoModel.getMusicalGenres() != null && !blocoModel.getMusicalGenres().trim().isEmpty()) {
            musicalGenres = Arrays.asList(blocoModel.getMusicalGenres().split("\\s*;\\s*"));
        }

        return musicalGenres;
    }

    public Date getInitialDateFormated() {
        return DateHelper.formatServerDate(blocoModel.getInitialDate());
    }

    public Calendar getInitialDateFormatedWithHour() {
        return DateHelper.getCalendarByDateAndHour(blocoModel.getInitialDate(), getBlocoModel().getInitialHour());
    }

    public View getImageConfirmView() {
        return imageConfirmView;
    }

    public void setImageConfirmView(View imageConfirmView) {
        this.imageConfirmView = imageConfirmView;
    }

    /* Helpers */

    public String getCustomDetails() {
        // Four lines joined by the system line separator: name, "Onde:" with the neighbourhood,
        // "Quando:" with day/month, and "Hora:" with the hour range.
        return blocoModel.getName() +
                System.getProperty("line.separator") + "Onde: " + blocoModel.getNeighborhood() +
                System.getProperty("line.separator") + "Quando: " + getFormatedDate() +
                System.getProperty("line.separator") + "Hora: " + getFormatedHour();
    }

    /**
     * Returns null when either coordinate is null or -1, so callers can skip blocos that have no
     * position.
     */
    public LatLng getPosition() {
        final Double lat = blocoModel.getLat(), lng = blocoModel.get_long();
        if (lat != null && lat != -1 && lng != null && lng != -1) {
            return new LatLng(lat, lng);
        } else {
            return null;
        }
    }

    /**
     * Orders by start date and hour; a bloco whose date or hour can't be read comes after the
     * others, and two such blocos are equal.
     */
    @Override
    public int compareTo(@NonNull Bloco bloco) {
        // Each side parses its date and hour on every call, so a sort repeats this parsing for
        // each pair it compares.
        Calendar calendarThis = getInitialDateFormatedWithHour();
        Calendar calendarOther = bloco.getInitialDateFormatedWithHour();

        if (calendarThis == null) {
            return calendarOther == null ? 0 : 1;
        }

        if (calendarOther == null) {
            return -1;
        }
        
        return calendarThis.compareTo(calendarOther);
    }
}
