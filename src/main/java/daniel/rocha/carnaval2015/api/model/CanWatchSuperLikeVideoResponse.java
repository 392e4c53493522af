/*
 * Read-only holder for the canWatchSuperLikeVideo flag that Gson fills from JSON. It has no
 * setter, and an absent key reads as false.
 */
package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

public class CanWatchSuperLikeVideoResponse {

    @SerializedName("canWatchSuperLikeVideo") private boolean canWatchSuperLikeVideo;

    public boolean canWatchSuperLikeVideo() {
        return canWatchSuperLikeVideo;
    }
}
