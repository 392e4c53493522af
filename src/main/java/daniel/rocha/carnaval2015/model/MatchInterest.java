package daniel.rocha.carnaval2015.model;

import com.google.gson.annotations.SerializedName;

/**
 * A gender the user wants to meet in CarnaCrush, "M" or "F".
 */
public class MatchInterest {

    @SerializedName("gender") private String gender;

    public String getGender() {
        return gender;
    }
}
