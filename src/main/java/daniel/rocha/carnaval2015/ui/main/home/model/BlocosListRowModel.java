/*
 * Describes one row of the blocos list. A row can be a bloco, an ad view, a custom announcement or
 * a loading placeholder. Three boolean flags pick the kind, and three payload fields carry the
 * content. The setters for flags and payloads are independent of each other.
 */
package daniel.rocha.carnaval2015.ui.main.home.model;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import daniel.rocha.carnaval2015.model.Announcement;
import daniel.rocha.carnaval2015.model.Bloco;

public class BlocosListRowModel {
    /**
     * No setter clears the other flags or payloads, so whoever builds a row must set the matching
     * flag and payload together.
     */
    private boolean isAnnouncement;
    private boolean isLoading;
    private boolean isCustomAnnouncement;

    private Bloco bloco;
    private PublisherAdView publisherAdView;
    private Announcement customAnnouncement;

    public boolean isAnnouncement() {
        return isAnnouncement;
    }

    public void setAnnouncement(boolean announcement) {
        isAnnouncement = announcement;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public Bloco getBloco() {
        return bloco;
    }

    public void setBloco(Bloco bloco) {
        this.bloco = bloco;
    }

    public PublisherAdView getPublisherAdView() {
        return publisherAdView;
    }

    public void setPublisherAdView(PublisherAdView publisherAdView) {
        this.publisherAdView = publisherAdView;
    }

    public Announcement getCustomAnnouncement() {
        return customAnnouncement;
    }

    public void setCustomAnnouncement(Announcement customAnnouncement) {
        this.customAnnouncement = customAnnouncement;
    }

    public boolean isCustomAnnouncement() {
        return isCustomAnnouncement;
    }

    /**
     * This overloads the Announcement setter of the same name. A literal null resolves to the
     * Announcement version, because boolean is primitive and cannot take null.
     */
    public void setCustomAnnouncement(boolean customAnnouncement) {
        isCustomAnnouncement = customAnnouncement;
    }
}
