/*
 * Holds the views of one chat row. Each view is looked up once by id, so an adapter can fill in
 * the message text, date and backgrounds without searching the row again.
 */
package daniel.rocha.carnaval2015.ui.chat.viewHolder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;

public class ChatViewHolder extends RecyclerView.ViewHolder{
    public TextView textMessage, textMessageDate;
    public LinearLayout layItem, layBackground;

    /**
     * Any lookup returns null if the inflated row has no view with that id.
     */
    public ChatViewHolder(View v) {
        super(v);
        textMessage = v.findViewById(R.id.textMessage);
        textMessageDate = v.findViewById(R.id.textMessageDate);
        layBackground = v.findViewById(R.id.layBackground);
        layItem = v.findViewById(R.id.layItem);
    }
}
