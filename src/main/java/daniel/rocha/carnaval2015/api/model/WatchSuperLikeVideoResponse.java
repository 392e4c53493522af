/*
 * Gson model for the two super-like counters superLikeVideosQty and superLikesQtyToday. Both
 * default to 0 when absent from the JSON.
 */
package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

public class WatchSuperLikeVideoResponse {

    /**
     * These fields are package-private rather than private, so code in this package can read them
     * directly as well as through the getters. Gson fills them by reflection either way.
     */
    @SerializedName("superLikeVideosQty") int superLikeVideosQty;
    @SerializedName("superLikesQtyToday") int superLikesQtyToday;

    public int getSuperLikeVideosQty() {
        return superLikeVideosQty;
    }

    public void setSuperLikeVideosQty(int superLikeVideosQty) {
        this.superLikeVideosQty = superLikeVideosQty;
    }

    public int getSuperLikesQtyToday() {
        return superLikesQtyToday;
    }

    public void setSuperLikesQtyToday(int superLikesQtyToday) {
        this.superLikesQtyToday = superLikesQtyToday;
    }
}
