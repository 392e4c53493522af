/*
 * Holds the child views of one message row. The constructor looks them up once, so binding does
 * not call findViewById again. The fields are public and the adapter sets text, colours and
 * listeners on them directly. The holder loads the avatar with Picasso and toggles the unread
 * indicator.
 */
package daniel.rocha.carnaval2015.ui.main.messages.viewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import daniel.rocha.carnaval2015.R;

public class MessageItemViewHolder extends RecyclerView.ViewHolder {

    public ConstraintLayout layItem;

    public TextView textName;
    public TextView textLastMessage;
    public TextView textBloco;
    public ImageView imageUser;
    public ImageView imageLastMessageNotRead;

    public MessageItemViewHolder(View itemView) {
        super(itemView);
        // These ids must exist in the inflated item layout, or the fields stay null.
        layItem = itemView.findViewById(R.id.layItem);
        textName = itemView.findViewById(R.id.textMessagesName);
        textLastMessage = itemView.findViewById(R.id.textLastMessage);
        textBloco = itemView.findViewById(R.id.textBloco);
        imageUser = itemView.findViewById(R.id.imageMessage);
        imageLastMessageNotRead = itemView.findViewById(R.id.imageIsLastMessageRead);

    }


    /**
     * true sets the icon to GONE and false sets it to VISIBLE. The adapter passes true only when
     * the row has a last message.
     */
    public void setImageLastMessageNotReadVisibility(boolean read) {
        imageLastMessageNotRead.setVisibility(read?View.GONE:View.VISIBLE);
    }


    /**
     * A null or empty URL cancels a load still pending for a previous row and sets the placeholder
     * directly. A failed Picasso load also falls back to the same placeholder.
     */
    public void setImageUser(Context context, String imageUrl) {
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.with(context)
                    .load(imageUrl)
                    .error(R.drawable.profile_avatar_placeholder)
                    .into(imageUser);
        } else {
            // Without this cancel, a slower earlier request into the same recycled ImageView could
            // replace the placeholder.
            Picasso.with(context).cancelRequest(imageUser);
            imageUser.setImageResource(R.drawable.profile_avatar_placeholder);
        }
    }

}
