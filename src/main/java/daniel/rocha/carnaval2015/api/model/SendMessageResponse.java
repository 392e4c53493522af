/*
 * Gson model that pairs a Message with an integer remainingMessages. If the JSON omits them,
 * message stays null and the count stays 0, so callers should check message before using it.
 */
package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

import daniel.rocha.carnaval2015.model.Message;

public class SendMessageResponse {

    @SerializedName("message") private Message message;
    @SerializedName("remainingMessages") private int remainingMessages;

    public int getRemainingMessages() {
        return remainingMessages;
    }

    public void setRemainingMessages(int remainingMessages) {
        this.remainingMessages = remainingMessages;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

}
