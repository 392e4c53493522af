package daniel.rocha.carnaval2015.model;

import android.graphics.drawable.BitmapDrawable;

import com.google.gson.annotations.SerializedName;

/**
 * A sponsor's card sent with the bloco list, shown in the header carousel or among the list rows.
 * The drawable and the first-load flag are view state only, never sent or stored.
 */
public class Announcement {

    @SerializedName("id") private Integer id;
    @SerializedName("title") private String title;
    @SerializedName("imageUrl") private String imageUrl;
    @SerializedName("clickUrl") private String clickUrl;

    private transient BitmapDrawable bitmapDrawable;
    private transient boolean firstTimeLoaded = true;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public BitmapDrawable getBitmapDrawable() {
        return bitmapDrawable;
    }

    public void setBitmapDrawable(BitmapDrawable bitmapDrawable) {
        this.bitmapDrawable = bitmapDrawable;
    }

    public boolean isFirstTimeLoaded() {
        return firstTimeLoaded;
    }

    public void setFirstTimeLoaded(boolean firstTimeLoaded) {
        this.firstTimeLoaded = firstTimeLoaded;
    }
}
