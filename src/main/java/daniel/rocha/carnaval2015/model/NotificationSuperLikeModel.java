package daniel.rocha.carnaval2015.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data of a SUPER_LIKE push: the user who sent the MegaLike and the bloco it was sent at.
 */
public class NotificationSuperLikeModel {

    @SerializedName("user") private User user;
    @SerializedName("event") private BlocoModel blocoModel;

    public User getUser() {
        return user;
    }

    public BlocoModel getBlocoModel() {
        return blocoModel;
    }
}
