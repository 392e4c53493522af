/*
 * Holds the image and title views of an announcement card, both looked up by id once when the
 * holder is built.
 */
package daniel.rocha.carnaval2015.ui.main.home.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;

public class EnterpriseAnnouncementViewHolder extends RecyclerView.ViewHolder {
    /**
     * This field shadows the itemView field of RecyclerView.ViewHolder and is given the same
     * object, so both names refer to the row root.
     */
    public View itemView;
    public ImageView imageView;
    public TextView txtAnnouncementTilte;

    public EnterpriseAnnouncementViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.imageView = itemView.findViewById(R.id.imgAnnouncement);
        this.txtAnnouncementTilte = itemView.findViewById(R.id.txtAnnouncementTilte);
    }
}
