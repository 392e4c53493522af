/*
 * Callbacks for sending a message: a start signal, then either success with the response or an
 * error string.
 */
package daniel.rocha.carnaval2015.ui.chat.listener;

import daniel.rocha.carnaval2015.api.model.SendMessageResponse;

public interface SendMessageListener {
    void onSendMessageStart();
    void onSendMessageSuccess(SendMessageResponse response);
    void onSendMessageError(String error);
}
