/*
 * Holds direct references to the views of one comment row, so an adapter can fill them without
 * repeating lookups on every bind; all lookups happen once in the constructor.
 */
package daniel.rocha.carnaval2015.ui.comments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentsViewHolder extends RecyclerView.ViewHolder {

    public TextView textName;
    public CircleImageView imageView;
    public TextView textMessage;
    public TextView textMessageDate;
    public TextView textRemoveMessage;
    public LinearLayout layItem;

    public CommentsViewHolder(View view) {
        super(view);

        textName = view.findViewById(R.id.textName);
        // The image view is looked up by perfilImageView, an id that differs from the field name.
        imageView = view.findViewById(R.id.perfilImageView);
        textMessage = view.findViewById(R.id.textMessage);
        textMessageDate = view.findViewById(R.id.textMessageDate);
        textRemoveMessage = view.findViewById(R.id.textRemoveMessage);
        layItem = view.findViewById(R.id.layItem);
    }
}
