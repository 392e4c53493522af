/*
 * Displays a fixed list of users, one row each with a name and a profile picture. The constructor
 * stores the given list without copying it and indexes it directly by position, so its size must
 * not change without notifying the adapter. Images load through Picasso when the user has a valid
 * image URL; otherwise a placeholder is set.
 */
package daniel.rocha.carnaval2015.ui.facebookMutualFriends;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.User;

import java.util.ArrayList;

public class FacebookMutualFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<User> users;
    private Activity context;

    public FacebookMutualFriendsAdapter(Activity context, ArrayList<User> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * Only delegates to the superclass and adds no setup.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int idLayoutItem = R.layout.item_facebook_mutual_friends_list;
        View itemView = inflater.inflate(idLayoutItem, parent, false);

        return new FacebookMutualFriendsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this check always passes here; it only
        // guards the cast.
        if (holder instanceof FacebookMutualFriendsViewHolder) {
            FacebookMutualFriendsViewHolder viewHolder = (FacebookMutualFriendsViewHolder) holder;
            User user = users.get(position);

            viewHolder.textName.setText(user.getName());

            if (user.hasValidImageUrl()) {
                Picasso.with(context)
                    .load(user.getPerfilImageUrl()).into(viewHolder.imagePerifl);
            } else {
                // The placeholder is set explicitly so that a recycled row does not keep the
                // previous user's photo.
                viewHolder.imagePerifl.setImageResource(R.drawable.profile_avatar_placeholder);
            }
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
