/*
 * Binds Message objects to chat rows, one row per list entry in list order. Each row shows the
 * text, shows the formatted date only when the message has one, and is styled by sender. Messages
 * whose sender id equals the current user's id are right-aligned in the outgoing bubble with white
 * text; all others are left-aligned in the incoming bubble with gray text.
 */
package daniel.rocha.carnaval2015.ui.chat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.Message;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.ui.chat.viewHolder.ChatViewHolder;
import daniel.rocha.carnaval2015.utils.DateHelper;

import java.util.ArrayList;

/**
 * An adapter to fill the chat recyclerview with messages
 */

public class ChatAdapter extends RecyclerView.Adapter<ChatViewHolder> {

    /**
     * Stored by reference, so changes the caller makes to this list appear after the adapter is
     * notified.
     */
    private ArrayList<Message> messagesList;
    /**
     * Used only to decide which messages are outgoing; its id must be non-null when rows are
     * bound.
     */
    private User currentUser;
    private Context context;

    public ChatAdapter(Context context, User currentUser, ArrayList<Message> messagesList){
        this.messagesList = messagesList;
        this.currentUser = currentUser;
        this.context = context;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        Message message = messagesList.get(position);
        holder.textMessage.setText(message.getMessage());

        // Rows are recycled, so visibility is set in both branches; otherwise a date could linger
        // from a previous message.
        if(message.getCreatedAt() != null){
            holder.textMessageDate.setVisibility(View.VISIBLE);
            holder.textMessageDate.setText(DateHelper.isoToString(message.getCreatedAt()));
        }else{
            holder.textMessageDate.setVisibility(View.GONE);
        }

        // Compares ids as ints, e.g. sender 7 and current user 7 gives an outgoing, right-aligned
        // bubble.
        if(message.getUserSenderId() == currentUser.getId().intValue()){
            holder.layItem.setGravity(Gravity.RIGHT);
            holder.layBackground.setBackgroundResource(R.drawable.shape_bg_outgoing_bubble);
            holder.textMessage.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            holder.layItem.setGravity(Gravity.LEFT);
            holder.layBackground.setBackgroundResource(R.drawable.shape_bg_incoming_bubble);
            holder.textMessage.setTextColor(context.getResources().getColor(R.color.chat_text_gray));
        }

    }

    @Override
    public int getItemCount() {
        // Row count follows the list size, so an empty list shows no rows.
        return messagesList.size();
    }
}
