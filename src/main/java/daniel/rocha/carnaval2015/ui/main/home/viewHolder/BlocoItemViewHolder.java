/*
 * Holds the views of one bloco card, found by id once in the constructor, and switches the date
 * status line on or off. showDateStatus and hideDateStatus change the divider and the status text
 * together, so through these methods the two views are shown or hidden as a pair.
 */
package daniel.rocha.carnaval2015.ui.main.home.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;

public class BlocoItemViewHolder extends RecyclerView.ViewHolder {
    public CardView layItem;
    public RelativeLayout layHeader;
    public LinearLayout layBlocoGender;
    public LinearLayout layBlocoPerfil;

    public TextView txtBlocoDistance;
    public TextView txtBlocoName;
    public TextView txtBlocoDate;
    public TextView txtDateStatus;
    public TextView txtBlocoPerfil;
    public TextView txtBlocoNeighborhood;
    public TextView txtBlocoGender;
    public TextView txtBlocoHour;
    public TextView txtBlocoButtonPresence;
    public CardView btBlocoPresence;
    public ImageView imgBloco;
    /**
     * Divider that the methods below show and hide together with txtDateStatus.
     */
    public View divisionDateStatus;

    public BlocoItemViewHolder(View rowView) {
        super(rowView);
        layItem = rowView.findViewById(R.id.layItem);
        btBlocoPresence = rowView.findViewById(R.id.btBlocoPresence);

        txtBlocoName = rowView.findViewById(R.id.txtBlocoName);

        txtBlocoDate = rowView.findViewById(R.id.txtBlocoDate);
        txtDateStatus = rowView.findViewById(R.id.txtDateStatus);
        txtBlocoDistance = rowView.findViewById(R.id.txtBlocoDistance);
        txtBlocoHour = rowView.findViewById(R.id.txtBlocoHour);
        txtBlocoNeighborhood = rowView.findViewById(R.id.txtBlocoNeighborhood);
        txtBlocoGender = rowView.findViewById(R.id.txtBlocoGender);
        txtBlocoButtonPresence = rowView.findViewById(R.id.txtBlocoButtonPresence);
        txtBlocoPerfil = rowView.findViewById(R.id.txtBlocoPerfil);
        imgBloco = rowView.findViewById(R.id.imgBloco);
        layHeader = rowView.findViewById(R.id.layHeader);
        layBlocoGender = rowView.findViewById(R.id.layBlocoGender);
        layBlocoPerfil = rowView.findViewById(R.id.layBlocoPerfil);
        divisionDateStatus = rowView.findViewById(R.id.divisionDateStatus);
    }

    /**
     * Because holders are recycled, a bind with no status needs to call hideDateStatus. Otherwise
     * a status set for an earlier bloco stays visible.
     */
    public void showDateStatus(String status) {
        divisionDateStatus.setVisibility(View.VISIBLE);
        txtDateStatus.setVisibility(View.VISIBLE);
        txtDateStatus.setText(status);
    }

    /**
     * The old text stays in txtDateStatus and is only hidden; the next showDateStatus overwrites
     * it.
     */
    public void hideDateStatus() {
        divisionDateStatus.setVisibility(View.GONE);
        txtDateStatus.setVisibility(View.GONE);
    }
}
