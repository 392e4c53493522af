/*
 * Gson model holding only the likesQtyToday counter, which defaults to 0 when the key is absent.
 */
package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

public class WatchLikeVideoResponse {
    @SerializedName("likesQtyToday") private int likesQtyToday;

    public int getLikesQtyToday() {
        return likesQtyToday;
    }

    public void setLikesQtyToday(int likesQtyToday) {
        this.likesQtyToday = likesQtyToday;
    }
}
