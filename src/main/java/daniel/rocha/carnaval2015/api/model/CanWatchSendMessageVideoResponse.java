/*
 * Gson maps the JSON boolean canSee onto this holder. A missing key leaves it false, so canSee()
 * then reports false.
 */
package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

public class CanWatchSendMessageVideoResponse {

    @SerializedName("canSee") private boolean canSee;

    public boolean canSee() {
        return canSee;
    }

    public void setCanSee(boolean canSee) {
        this.canSee = canSee;
    }
}
