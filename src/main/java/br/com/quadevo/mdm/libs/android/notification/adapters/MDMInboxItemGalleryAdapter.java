/*
 * Binds a horizontal list of gallery images for one inbox item, each loaded from local storage,
 * with captions colored by the item's unread state as given at construction. A tap first notifies
 * the parent's listener. It then expands the entry's URL and appends the ad ID through
 * MDMWebViewActivity, and opens the result in a Custom Tab.
 */
package br.com.quadevo.mdm.libs.android.notification.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quadevo.mdm.libs.android.notification.R;
import br.com.quadevo.mdm.libs.android.notification.activities.MDMWebViewActivity;
import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;
import br.com.quadevo.mdm.libs.android.notification.utils.MDMCarouselUtilities;

public class MDMInboxItemGalleryAdapter extends RecyclerView.Adapter<MDMInboxItemGalleryAdapter.ViewHolder> {

    private MDMGallery[] gallery;
    private Context context;
    /**
     * Id of the owning inbox item, joined with each entry id to form the key of the stored image.
     */
    private String id;
    /**
     * Captured once, so captions change only when the parent rebinds the row and builds a new
     * adapter, as it does after marking the item read.
     */
    private Boolean unread;
    private OnClickListener listener;

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView caption;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            caption = itemView.findViewById(R.id.caption);
        }

        public ImageView getImage() {
            return image;
        }

        public TextView getCaption() {
            return caption;
        }

    }

    public interface OnClickListener {
        void onItemClick();
    }

    public MDMInboxItemGalleryAdapter(MDMGallery[] gallery, String id, Boolean unread, OnClickListener listener, Context context) {
        this.gallery = gallery;
        this.id = id;
        this.unread = unread;
        this.listener = listener;
        this.context = context;
    }

    @Override
    @NonNull
    public MDMInboxItemGalleryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_inbox_gallery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MDMInboxItemGalleryAdapter.ViewHolder holder, final int position) {
        holder.getImage().setImageBitmap(MDMCarouselUtilities.loadImageFromStorage(
            context,
            "CarouselImage" + id + gallery[position].getId())
        );
        holder.getCaption().setText(gallery[position].getCaption());
        if (unread) {
            holder.getCaption().setTextColor(Color.parseColor("#000000"));
        } else {
            holder.getCaption().setTextColor(Color.parseColor("#96000000"));
        }

        // The listener runs before the browser launch, so the parent has already marked the item
        // read if opening the URL throws.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                   listener.onItemClick();
                }

                // Read again when the click happens and shadows the bound position, so the URL
                // matches the row's current place.
                int position = holder.getAdapterPosition();

                String expandedURL = MDMWebViewActivity.expandUrl(gallery[position].getUrl());
                String finalURL = MDMWebViewActivity.appendAdIDtoUrl(context.getApplicationContext(), expandedURL);

                // A default Custom Tab is built on each click; launchUrl gets the adapter's
                // context, while the ad ID lookup uses the application context.
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.launchUrl(
                    context,
                    Uri.parse(finalURL)
                );

            }
        });
    }

    @Override
    public int getItemCount() {
        return gallery.length;
    }

}
