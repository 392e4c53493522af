/*
 * Callbacks that report the start, the result list, or an error message of a messages load.
 */
package daniel.rocha.carnaval2015.ui.main.messages.listener;

import daniel.rocha.carnaval2015.api.model.MatchesResponse;

import java.util.ArrayList;

public interface LoadMessagesListener {
    void onLoadMessagesSuccess(ArrayList<MatchesResponse> list);

    void onLoadMessagesStart();

    void onLoadMessagesError(String error);
}
