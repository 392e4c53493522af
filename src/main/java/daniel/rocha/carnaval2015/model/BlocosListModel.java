/*
 * Holds the blocos of one city, given by its initials, for one year, with a flag saying whether
 * the list is official and an optional list of announcements. The constructor and setters keep the
 * list references they receive, so later changes to a caller's list show up here.
 */
package daniel.rocha.carnaval2015.model;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class BlocosListModel {
    private String cityInitials;
    private int year;
    private boolean isOfficial;
    private ArrayList<Bloco> blocos;
    /**
     * May be null, and getAnnouncements passes that through, so callers must check before
     * iterating.
     */
    private @Nullable ArrayList<Announcement> announcements;

    public BlocosListModel(String cityInitials, int year, boolean isOfficial, ArrayList<Bloco> blocos, @Nullable ArrayList<Announcement> announcements) {
        this.cityInitials = cityInitials;
        this.year = year;
        this.isOfficial = isOfficial;
        this.blocos = blocos;
        this.announcements = announcements;
    }

    public String getCityInitials() {
        return cityInitials;
    }

    public void setCityInitials(String cityInitials) {
        this.cityInitials = cityInitials;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    public void setOfficial(boolean official) {
        isOfficial = official;
    }

    public ArrayList<Bloco> getBlocos() {
        return blocos;
    }

    public void setBlocos(ArrayList<Bloco> blocos) {
        this.blocos = blocos;
    }

    @Nullable
    public ArrayList<Announcement> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(@Nullable ArrayList<Announcement> announcements) {
        this.announcements = announcements;
    }
}
