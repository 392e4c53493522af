/*
 * Binds a list of match entries to rows inflated from item_messages_list, using one
 * MessageItemViewHolder per row. The constructor keeps the caller's list instance, and getList
 * hands back that same list, so the caller and the adapter share one list. Each bind fills in the
 * avatar, the name, a last-message preview and the bloco name. A tap on the row passes that match
 * to the MessagesListItemClick callback. The current user's id decides whether the preview is
 * styled as the user's own message.
 */
package daniel.rocha.carnaval2015.ui.main.messages.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.api.model.MatchesResponse;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.ui.main.messages.listener.MessagesListItemClick;
import daniel.rocha.carnaval2015.ui.main.messages.viewHolder.MessageItemViewHolder;

import java.util.ArrayList;

public class MessagesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The Activity is used for Picasso loads and for resolving text colours.
     */
    private Activity context;
    private ArrayList<MatchesResponse> messagesListItems;
    /**
     * Used only to compare against the sender id of the last message.
     */
    private User currentuser;
    private MessagesListItemClick messagesListItemClick;

    public MessagesListAdapter(Activity context, User user, ArrayList<MatchesResponse> messagesListItems, MessagesListItemClick messagesListItemClick) {
        this.context = context;
        this.currentuser = user;
        this.messagesListItems = messagesListItems;
        this.messagesListItemClick = messagesListItemClick;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The viewType is ignored, so every row uses the same layout. Passing false leaves
        // attaching the view to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_messages_list, viewGroup, false);
        return new MessageItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only ever returns MessageItemViewHolder, so this check always passes
        // here.
        if (viewHolder instanceof MessageItemViewHolder) {
            initMessageViewHolder((MessageItemViewHolder) viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Null entries count too; they are bound as hidden rows.
        return messagesListItems.size();
    }


    /**
     * Fills one row from the entry at position, or collapses the row when that entry is null.
     */
    private void initMessageViewHolder(MessageItemViewHolder messageItemViewHolder, int position) {

        MatchesResponse match = messagesListItems.get(position);

        if (match != null) {
            // A recycled holder may have been hidden by an earlier null entry, so visibility is
            // set again on every bind.
            messageItemViewHolder.layItem.setVisibility(View.VISIBLE);
            User matchUser = match.getUser();
            messageItemViewHolder.setImageUser(context, matchUser.getPerfilImageUrl());
            messageItemViewHolder.textName.setText(matchUser.getName());

            final String lastMessage = match.getLastSentMessage();
            // A message made only of whitespace, such as "   ", trims to empty and is treated as
            // no message.
            if(lastMessage != null && !lastMessage.trim().isEmpty()) {

                String complete = "";
                // For example, if the last sender id is 42 and the current user id is 42, the
                // preview reads "Você: " plus the text in messages_text_color. Any other sender
                // gets black text with no prefix.
                if(match.getLastSentMessageUserId() == currentuser.getId().intValue()) {
                    complete = "Você: ";
                    messageItemViewHolder.textLastMessage.setTextColor(context.getResources().getColor(R.color.messages_text_color));
                } else {
                    messageItemViewHolder.textLastMessage.setTextColor(context.getResources().getColor(R.color.black));
                }

                messageItemViewHolder.textLastMessage.setText(complete + match.getLastSentMessage());
                // Passing true sets the unread icon to GONE in the view holder.
                messageItemViewHolder.setImageLastMessageNotReadVisibility(true);

            } else {
                // A match with no message yet shows this fixed text and leaves the unread icon
                // VISIBLE.
                messageItemViewHolder.textLastMessage.setText("Você tem um novo CarnaCrush!");
                messageItemViewHolder.setImageLastMessageNotReadVisibility(false);
            }

            messageItemViewHolder.textBloco.setText(match.getBlocoModel().getName());

            // The listener is replaced on every bind, so a recycled row always reports the match
            // it currently shows.
            messageItemViewHolder.layItem.setOnClickListener(view -> messagesListItemClick.itemClick(match));
        } else {
            // Recycled holders are reused, so a real entry bound later shows the row again.
            messageItemViewHolder.layItem.setVisibility(View.GONE);
            // Clearing the listener stops a hidden row from reporting the match it showed before.
            messageItemViewHolder.layItem.setOnClickListener(null);
        }

    }

    /**
     * Returns the shared list itself, not a copy.
     */
    public ArrayList<MatchesResponse> getList() {
        return messagesListItems;
    }

}
