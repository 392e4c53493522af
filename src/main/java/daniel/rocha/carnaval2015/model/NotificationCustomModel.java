package daniel.rocha.carnaval2015.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of a CUSTOM push (or one without a type): an announcement with title, message and image,
 * optionally tied to a bloco. showDialog may arrive as a boolean or as the text "true", hence
 * Object.
 */
public class NotificationCustomModel {

    @SerializedName("title") private String title;
    @SerializedName("message") private String message;
    @SerializedName("imageUrl") private String imageUrl;
    @SerializedName("showDialog") private Object showDialog;
    @SerializedName("eventId") private Integer eventId;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Object isShowDialog() {
        return showDialog;
    }

    public Integer getEventId() {
        return eventId;
    }
}
