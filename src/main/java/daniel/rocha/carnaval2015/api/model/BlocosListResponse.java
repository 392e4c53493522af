package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

import daniel.rocha.carnaval2015.model.Announcement;
import daniel.rocha.carnaval2015.model.BlocoModel;
import daniel.rocha.carnaval2015.model.User;

import java.util.ArrayList;

/**
 * The city's bloco list for a year, whether that list is already the official one, the sponsors'
 * announcements (may be absent) and, for a logged-in caller, the user's up-to-date counters.
 */
public class BlocosListResponse {

    @SerializedName("events") private ArrayList<BlocoModel> events;
    @SerializedName("year") private int year;
    @SerializedName("cityInitials") private String cityInitials;
    @SerializedName("isOfficial") private boolean isOfficial;
    @SerializedName("announcements") private ArrayList<Announcement> announcements;
    @SerializedName("user") private User user;

    public ArrayList<BlocoModel> getEvents() {
        return events;
    }

    public int getYear() {
        return year;
    }

    public String getCityInitials() {
        return cityInitials;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public ArrayList<Announcement> getAnnouncements() {
        return announcements;
    }

    public User getUser() {
        return user;
    }
}
