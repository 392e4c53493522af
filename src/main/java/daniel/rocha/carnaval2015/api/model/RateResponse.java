/*
 * Gson model for an event's rating, held as a double, and the integer eventRateQty. Both fields
 * carry @Expose, which only has an effect when the Gson instance is built to require it. Both
 * default to 0 when their keys are absent from the JSON.
 */
package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RateResponse {

    @SerializedName("eventRate")
    @Expose
    private double eventRate;
    @SerializedName("eventRateQty")
    @Expose
    private int eventRateQty;

    /**
     * @return The eventRate
     */
    public double getEventRate() {
        return eventRate;
    }

    /**
     * @param eventRate
     * The eventRate
     */
    public void setEventRate(double eventRate) {
        this.eventRate = eventRate;
    }

    /**
     * @return The eventRateQty
     */
    public int getEventRateQty() {
        return eventRateQty;
    }

    /**
     * @param eventRateQty
     * The eventRateQty
     */
    public void setEventRateQty(int eventRateQty) {
        this.eventRateQty = eventRateQty;
    }

}
