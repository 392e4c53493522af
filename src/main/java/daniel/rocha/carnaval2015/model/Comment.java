package daniel.rocha.carnaval2015.model;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on a bloco. createdAt is the server's ISO date (yyyy-MM-dd'T'HH:mm:ss.SSS'Z'); a new
 * comment is sent with only its bloco and message.
 */
public class Comment {

    @SerializedName("id") private int id;
    @SerializedName("eventId") private int eventId;
    @SerializedName("message") private String message;
    @SerializedName("createdAt") private String createdAt;
    @SerializedName("user") private User user;

    public int getId() {
        return id;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
