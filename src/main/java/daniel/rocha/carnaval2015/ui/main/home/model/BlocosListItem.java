/*
 * Holds one load result for the home list. Bloco rows and announcements are each split into a
 * header set and a main-list set, and the result also records whether the list is official and
 * which year it covers.
 */
package daniel.rocha.carnaval2015.ui.main.home.model;

import daniel.rocha.carnaval2015.model.Announcement;

import java.util.ArrayList;

public class BlocosListItem {
    /**
     * All four lists start empty rather than null, so callers can read their sizes before any
     * setter runs. The setters store the given reference without copying, so a null passed in
     * replaces the empty default, and later changes by the caller show through here.
     */
    private ArrayList<BlocosListRowModel> headerBlocos = new ArrayList<>();
    private ArrayList<BlocosListRowModel> listBlocos = new ArrayList<>();
    private ArrayList<Announcement> headerAnnouncements = new ArrayList<>();
    private ArrayList<Announcement> listAnnouncements = new ArrayList<>();
    /**
     * If no setter runs, these default to false and 0.
     */
    private boolean isOfficialList;
    /**
     * BlocoHeaderViewHolder.initNotOfficialHeader uses this value in its text and also uses this
     * value plus one.
     */
    private int yearOfList;

    public BlocosListItem() {
    }

    public ArrayList<BlocosListRowModel> getHeaderBlocos() {
        return headerBlocos;
    }

    public void setHeaderBlocos(ArrayList<BlocosListRowModel> headerBlocos) {
        this.headerBlocos = headerBlocos;
    }

    public ArrayList<BlocosListRowModel> getListBlocos() {
        return listBlocos;
    }

    public void setListBlocos(ArrayList<BlocosListRowModel> listBlocos) {
        this.listBlocos = listBlocos;
    }

    public ArrayList<Announcement> getHeaderAnnouncements() {
        return headerAnnouncements;
    }

    public void setHeaderAnnouncements(ArrayList<Announcement> headerAnnouncements) {
        this.headerAnnouncements = headerAnnouncements;
    }

    public ArrayList<Announcement> getListAnnouncements() {
        return listAnnouncements;
    }

    public void setListAnnouncements(ArrayList<Announcement> listAnnouncements) {
        this.listAnnouncements = listAnnouncements;
    }

    public boolean isOfficialList() {
        return isOfficialList;
    }

    public void setOfficialList(boolean officialList) {
        isOfficialList = officialList;
    }

    public int getYearOfList() {
        return yearOfList;
    }

    public void setYearOfList(int yearOfList) {
        this.yearOfList = yearOfList;
    }
}
