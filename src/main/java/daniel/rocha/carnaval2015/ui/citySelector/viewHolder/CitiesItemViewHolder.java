/*
 * Holds the three views of one city row. They are looked up by id once, when the holder is
 * created, so each bind reuses them instead of searching the row again.
 */
package daniel.rocha.carnaval2015.ui.citySelector.viewHolder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;

public class CitiesItemViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout layItem;
    public TextView textCityName;
    public View divisionView;

    public CitiesItemViewHolder(View itemView) {
        super(itemView);
        layItem = itemView.findViewById(R.id.layItem);
        textCityName = itemView.findViewById(R.id.textCityName);
        divisionView = itemView.findViewById(R.id.divisionView);
    }
}
