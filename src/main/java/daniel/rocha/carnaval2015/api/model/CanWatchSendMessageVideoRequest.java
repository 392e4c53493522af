/*
 * Request body that Gson writes with the keys userReceivedId and eventId. A caller fills both
 * through the setters, and a field never set stays 0 and is written as 0.
 */
package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

public class CanWatchSendMessageVideoRequest {

    @SerializedName("userReceivedId")
    private int userReceivedId;
    @SerializedName("eventId")
    private int eventId;

    public int getUserReceivedId() {
        return userReceivedId;
    }

    public void setUserReceivedId(int userReceivedId) {
        this.userReceivedId = userReceivedId;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

}
