/*
 * Holds only the layNative container of an ad row, looked up by id once when the holder is built.
 */
package daniel.rocha.carnaval2015.ui.main.home.viewHolder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;

public class GoogleAdsItemViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout layNative;

    public GoogleAdsItemViewHolder(View rowView) {
        super(rowView);
        layNative = rowView.findViewById(R.id.layNative);
    }
}
