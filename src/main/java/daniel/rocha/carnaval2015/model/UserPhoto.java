package daniel.rocha.carnaval2015.model;

import com.google.gson.annotations.SerializedName;

/**
 * One CarnaCrush photo of the user: its slot (0 to 2) and the address the server keeps it at.
 */
public class UserPhoto {

    @SerializedName("position") private int position;
    @SerializedName("url") private String url;

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }
}
