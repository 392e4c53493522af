/*
 * Callbacks for loading recent chat messages: a start signal, then either success with the
 * response or an error string.
 */
package daniel.rocha.carnaval2015.ui.chat.listener;

import daniel.rocha.carnaval2015.api.model.GetLastMessagesResponse;

public interface GetLastMessagesListener {
    void onGetLastMessagesStart();
    void onGetLastMessagesSuccess(GetLastMessagesResponse response);
    void onGetLastMessagesError(String error);
}
