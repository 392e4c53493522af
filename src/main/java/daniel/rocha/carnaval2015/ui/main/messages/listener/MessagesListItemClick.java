/*
 * Callback that receives the match of a tapped message row.
 */
package daniel.rocha.carnaval2015.ui.main.messages.listener;

import daniel.rocha.carnaval2015.api.model.MatchesResponse;

public interface MessagesListItemClick {
    void itemClick(MatchesResponse response);
}
