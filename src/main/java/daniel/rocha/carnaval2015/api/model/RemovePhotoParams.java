package daniel.rocha.carnaval2015.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The CarnaCrush photo slot (0 to 2) to empty.
 */
public class RemovePhotoParams {

    @SerializedName("position") private int position;

    public void setPosition(int position) {
        this.position = position;
    }
}
