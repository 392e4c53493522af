package daniel.rocha.carnaval2015.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of a CHAT_MESSAGE push: who sent what and when (ISO date), how many messages the receiver
 * may still send back, and the bloco the match belongs to.
 */
public class NotificationChatModel {

    @SerializedName("user") private User user;
    @SerializedName("message") private String message;
    @SerializedName("date") private String date;
    @SerializedName("remainingMessages") private int remainingMessages;
    @SerializedName("eventId") private Integer eventId;
    @SerializedName("eventName") private String eventName;

    public User getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public int getRemainingMessages() {
        return remainingMessages;
    }

    public Integer getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }
}
