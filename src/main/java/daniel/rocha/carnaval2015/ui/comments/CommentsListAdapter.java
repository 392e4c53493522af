/*
 * Binds each comment to a row that shows the author, text, relative time and photo. For the
 * current user's own comments, the row also shows a remove link that passes the comment id to
 * RemoveCommentClickListener. The list is the instance passed in, so changes its owner makes
 * appear only after that owner calls a notify method.
 */
package daniel.rocha.carnaval2015.ui.comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.Comment;
import daniel.rocha.carnaval2015.model.User;
import daniel.rocha.carnaval2015.utils.DateHelper;

import java.util.ArrayList;

public class CommentsListAdapter extends RecyclerView.Adapter<CommentsViewHolder> {

    /**
     * May be null; then no row shows the remove link.
     */
    private User currentUser;
    private ArrayList<Comment> comments;
    private Context context;
    private RemoveCommentClickListener removeCommentClickListener;

    public CommentsListAdapter(Context context, User currentUser, ArrayList<Comment> comments, RemoveCommentClickListener removeCommentClickListener) {
        this.comments = comments;
        this.currentUser = currentUser;
        this.context = context;
        this.removeCommentClickListener = removeCommentClickListener;
    }
    @Override
    public CommentsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_comment_list, parent, false);
        return new CommentsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CommentsViewHolder holder, int position) {
        final Comment comment = comments.get(position);
        holder.textMessage.setText(comment.getMessage());

        // A row with no creation date hides the time field instead of keeping text left from a
        // recycled row.
        if (comment.getCreatedAt() != null) {
            holder.textMessageDate.setVisibility(View.VISIBLE);
            holder.textMessageDate.setText(DateHelper.formatDateToHourDifference(comment.getCreatedAt()));
        } else {
            holder.textMessageDate.setVisibility(View.GONE);
        }

        holder.textName.setText(comment.getUser().getName());
        final int userId = comment.getUser().getId();
        // Authors are matched by id. The listener is set or cleared on every bind because holders
        // are reused for other users' comments.
        if (currentUser != null && this.currentUser.getId() == userId) {
            holder.textRemoveMessage.setVisibility(View.VISIBLE);
            holder.textRemoveMessage.setOnClickListener(view -> {
                this.removeCommentClickListener.onRemoveComment(comment.getId());
            });
        } else {
            holder.textRemoveMessage.setVisibility(View.GONE);
            holder.textRemoveMessage.setOnClickListener(null);
        }

        if (comment.getUser().hasValidImageUrl()) {
            Picasso.with(context).load(comment.getUser().getPerfilImageUrl()).into(holder.imageView);

        } else {
            // Cancels a pending load and resets the placeholder so a recycled row does not keep or
            // later receive the previous user's photo.
            Picasso.with(context).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.profile_avatar_placeholder);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the shared list, so it matches the rows only once the owner has
        // notified its changes.
        return comments.size();
    }
}
