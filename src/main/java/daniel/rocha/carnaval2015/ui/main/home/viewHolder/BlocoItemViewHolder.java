package daniel.rocha.carnaval2015.ui.main.home.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;

/**
 * Holds the views of one bloco card in the list.
 */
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
    public View divisionDateStatus;

    public BlocoItemViewHolder(View rowView) {
        super(rowView);
        layItem = (CardView) rowView.findViewById(R.id.layItem);
        btBlocoPresence = (CardView) rowView.findViewById(R.id.btBlocoPresence);

        txtBlocoName = (TextView) rowView.findViewById(R.id.txtBlocoName);

        txtBlocoDate = (TextView) rowView.findViewById(R.id.txtBlocoDate);
        txtDateStatus = (TextView) rowView.findViewById(R.id.txtDateStatus);
        txtBlocoDistance = (TextView) rowView.findViewById(R.id.txtBlocoDistance);
        txtBlocoHour = (TextView) rowView.findViewById(R.id.txtBlocoHour);
        txtBlocoNeighborhood = (TextView) rowView.findViewById(R.id.txtBlocoNeighborhood);
        txtBlocoGender = (TextView) rowView.findViewById(R.id.txtBlocoGender);
        txtBlocoButtonPresence = (TextView) rowView.findViewById(R.id.txtBlocoButtonPresence);
        txtBlocoPerfil = (TextView) rowView.findViewById(R.id.txtBlocoPerfil);
        imgBloco = (ImageView) rowView.findViewById(R.id.imgBloco);
        layHeader = (RelativeLayout) rowView.findViewById(R.id.layHeader);
        layBlocoGender = (LinearLayout) rowView.findViewById(R.id.layBlocoGender);
        layBlocoPerfil = (LinearLayout) rowView.findViewById(R.id.layBlocoPerfil);
        divisionDateStatus = rowView.findViewById(R.id.divisionDateStatus);
    }

    /**
     * Shows the status label together with its divider line.
     */
    public void showDateStatus(String status) {
        divisionDateStatus.setVisibility(View.VISIBLE);
        txtDateStatus.setVisibility(View.VISIBLE);
        txtDateStatus.setText(status);
    }

    /**
     * Hides the label and the divider together so no stray divider remains.
     */
    public void hideDateStatus() {
        divisionDateStatus.setVisibility(View.GONE);
        txtDateStatus.setVisibility(View.GONE);
    }
}
