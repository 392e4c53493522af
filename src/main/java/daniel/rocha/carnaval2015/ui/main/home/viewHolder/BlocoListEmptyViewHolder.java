/*
 * Holder with no view references, for a list row that needs no binding.
 */
package daniel.rocha.carnaval2015.ui.main.home.viewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BlocoListEmptyViewHolder extends RecyclerView.ViewHolder {
    public BlocoListEmptyViewHolder(View rowView) {
        super(rowView);
    }
}
