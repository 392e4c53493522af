package daniel.rocha.carnaval2015.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of a NEW_MATCH push: the user who matched and the bloco where it happened.
 */
public class NotificationNewMatchModel {

    @SerializedName("user") private User user;
    @SerializedName("event") private BlocoModel blocoModel;

    public User getUser() {
        return user;
    }

    public BlocoModel getBlocoModel() {
        return blocoModel;
    }
}
