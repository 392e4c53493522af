package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Text of a chat message; the receiver goes in the request path.
 */
public class SendMessageParams {

    @SerializedName("message") private String message;

    public void setMessage(String message) {
        this.message = message;
    }
}
