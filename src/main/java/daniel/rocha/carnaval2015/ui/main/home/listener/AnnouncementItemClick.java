/*
 * Callback that hands a tapped announcement to whatever handles the click.
 */
package daniel.rocha.carnaval2015.ui.main.home.listener;

import daniel.rocha.carnaval2015.model.Announcement;

public interface AnnouncementItemClick {
    void itemClick(Announcement announcement);
}
