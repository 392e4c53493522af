package daniel.rocha.carnaval2015.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user's own rating of a bloco, from 1 to 5.
 */
public class Rate {

    @SerializedName("rate") private int rate;

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
