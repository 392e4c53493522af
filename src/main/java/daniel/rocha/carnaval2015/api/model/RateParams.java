package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's rating (1 to 5) of a bloco.
 */
public class RateParams {

    @SerializedName("eventId") private int eventId;
    @SerializedName("rate") private int rate;

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
