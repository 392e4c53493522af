package daniel.rocha.carnaval2015.model;

import com.google.gson.annotations.SerializedName;

/**
 * A CarnaCrush chat message between two users. createdAt is the server's ISO date.
 */
public class Message {

    @SerializedName("userSenderId") private int userSenderId;
    @SerializedName("userReceiverId") private int userReceiverId;
    @SerializedName("message") private String message;
    @SerializedName("createdAt") private String createdAt;
    @SerializedName("active") private boolean active;

    public int getUserSenderId() {
        return userSenderId;
    }

    public void setUserSenderId(int userSenderId) {
        this.userSenderId = userSenderId;
    }

    public void setUserReceiverId(int userReceiverId) {
        this.userReceiverId = userReceiverId;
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

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
