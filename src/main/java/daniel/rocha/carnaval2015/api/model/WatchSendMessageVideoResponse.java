/*
 * Gson model holding only remainingMessages. It is an int, so a missing key reads as 0 messages
 * left.
 */
package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

public class WatchSendMessageVideoResponse {

    @SerializedName("remainingMessages") private int remainingMessages;

    public int getRemainingMessages() {
        return remainingMessages;
    }

    public void setRemainingMessages(int remainingMessages) {
        this.remainingMessages = remainingMessages;
    }

}
