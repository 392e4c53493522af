/*
 * Caches the name and profile image views of one mutual-friend row, looked up once when the holder
 * is created.
 */
package daniel.rocha.carnaval2015.ui.facebookMutualFriends;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;

public class FacebookMutualFriendsViewHolder extends RecyclerView.ViewHolder {

    public ImageView imagePerifl;
    public TextView textName;

    public FacebookMutualFriendsViewHolder(View view) {
        super(view);

        textName = view.findViewById(R.id.textName);
        // The field name imagePerifl matches its view id R.id.imagePerifl.
        imagePerifl = view.findViewById(R.id.imagePerifl);
    }
}
