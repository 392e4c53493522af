/*
 * Holds the name text view of an announcement row, looked up by id once when the holder is created
 * so that binding does not search the view tree again.
 */
package daniel.rocha.carnaval2015.ui.main.home.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;

public class AnnouncementItemViewHolder extends RecyclerView.ViewHolder {
    public TextView textName;

    public AnnouncementItemViewHolder(View itemView) {
        super(itemView);
        textName = itemView.findViewById(R.id.textName);
    }
}
