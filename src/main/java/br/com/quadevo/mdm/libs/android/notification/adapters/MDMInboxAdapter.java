/*
 * Shows inbox items in a RecyclerView with highlighted items first, a selection mode driven by
 * taps and long presses, and separate read and unread styling. loadItems wraps each item in a
 * SelectableItem whose selected flag lives only in this adapter. The view type of each position
 * picks one of three row layouts, including a single empty-state row when the list is empty.
 * onBindViewHolder resets a recycled holder on every bind, loads the large icon on a worker
 * thread, and lays out no image, one image, two images or a scrolling row of them. A tap either
 * toggles selection or marks the item read through MDMInbox before calling the click listener.
 */
package br.com.quadevo.mdm.libs.android.notification.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quadevo.mdm.libs.android.notification.MDMInbox;
import br.com.quadevo.mdm.libs.android.notification.R;
import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;
import br.com.quadevo.mdm.libs.android.notification.models.MDMHighlight;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;
import br.com.quadevo.mdm.libs.android.notification.utils.MDMCarouselUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MDMInboxAdapter extends RecyclerView.Adapter<MDMInboxAdapter.ViewHolder> {

    /**
     * Wrapped and sorted copy of the items passed to loadItems; indexes here are the adapter
     * positions used by every bind and click.
     */
    private List<SelectableItem> items;
    private Context context;
    private SelectionListener selectionListener;
    private ClickListener clickListener;

    /**
     * Pairs an inbox item with a selection flag that starts false and is kept only in memory, so
     * each call to loadItems drops any selection.
     */
    class SelectableItem {

        private MDMInboxItem item;
        private Boolean selected;

        public SelectableItem(MDMInboxItem item) {
            this.item = item;
            this.selected = false;
        }

        public MDMInboxItem getItem() {
            return item;
        }

        public Boolean getSelected() {
            return selected;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Looks up every row view once per holder, so a bind does not search the view tree again; the
     * same holder type serves all three layouts.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout;

        private ImageView iconSelected;
        private ImageView iconCategory;
        private TextView title;
        private TextView message;
        private ImageView iconLogo;

        private LinearLayout imageSingle;
        private ImageView image;
        private TextView caption;

        private LinearLayout imageDouble;
        private ImageView imageLeft;
        private TextView captionLeft;
        private ImageView imageRight;
        private TextView captionRight;

        private RecyclerView gallery;

        ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.inbox_item_layout);
            iconSelected = itemView.findViewById(R.id.inbox_item_selected);
            iconCategory = itemView.findViewById(R.id.inbox_item_category);
            title = itemView.findViewById(R.id.inbox_item_title);
            message = itemView.findViewById(R.id.inbox_item_message);
            iconLogo = itemView.findViewById(R.id.inbox_item_logo);
            imageSingle = itemView.findViewById(R.id.inbox_item_image_single);
            image = itemView.findViewById(R.id.inbox_item_image);
            caption = itemView.findViewById(R.id.inbox_item_caption);
            imageDouble = itemView.findViewById(R.id.inbox_item_image_double);
            imageLeft = itemView.findViewById(R.id.inbox_item_image_left);
            captionLeft = itemView.findViewById(R.id.inbox_item_caption_left);
            imageRight = itemView.findViewById(R.id.inbox_item_image_right);
            captionRight = itemView.findViewById(R.id.inbox_item_caption_right);
            gallery = itemView.findViewById(R.id.inbox_item_gallery);
        }

        public LinearLayout getLayout() {
            return layout;
        }

        public ImageView getIconSelected() {
            return iconSelected;
        }

        public ImageView getIconCategory() {
            return iconCategory;
        }

        public TextView getTitle() {
            return title;
        }

        public TextView getMessage() {
            return message;
        }

        public ImageView getIconLogo() {
            return iconLogo;
        }

        public LinearLayout getImageSingle() {
            return imageSingle;
        }

        public ImageView getImage() {
            return image;
        }

        public TextView getCaption() {
            return caption;
        }

        public LinearLayout getImageDouble() {
            return imageDouble;
        }

        public ImageView getImageLeft() {
            return imageLeft;
        }

        public TextView getCaptionLeft() {
            return captionLeft;
        }

        public ImageView getImageRight() {
            return imageRight;
        }

        public TextView getCaptionRight() {
            return captionRight;
        }

        public RecyclerView getGallery() {
            return gallery;
        }

    }

    /**
     * Receives the count of selected items after every toggle, including a toggle back to zero.
     */
    public interface SelectionListener {
        void onItemSelection(int selectionCount);
    }

    /**
     * Receives the item tapped outside selection mode, after it has been marked read if it was
     * unread.
     */
    public interface ClickListener {
        void onItemClick(MDMInboxItem item);
    }

    /**
     * Either listener may be null, since each call site checks before use; the context is used to
     * inflate rows and load images and is passed on to MDMInbox.
     */
    public MDMInboxAdapter(MDMInboxItem[] items, SelectionListener selectionListener, ClickListener clickListener, Context context) {
        this.selectionListener = selectionListener;
        this.clickListener = clickListener;
        this.context = context;
        loadItems(items);
    }

    /**
     * Replaces the whole list, which clears every selection, sorts highlighted items to the front
     * and then refreshes every row.
     */
    public void loadItems(MDMInboxItem[] items) {
        this.items = new ArrayList<SelectableItem>();
        for (MDMInboxItem item : items) {
            this.items.add(new SelectableItem(item));
        }
        // The comparator gives -1 when only o1 is highlighted in the inbox, +1 when only o2 is,
        // and 0 when both or neither are. Because Collections.sort is stable, items keep their
        // given order within each group. Example: A, B(highlighted), C, D(highlighted) becomes B,
        // D, A, C.
        Collections.sort(this.items, new Comparator<SelectableItem>() {
            @Override
            public int compare(SelectableItem o1, SelectableItem o2) {
                int comparison = 0;
                MDMHighlight highlight1 = o1.getItem().getData().getContent().getHighlight();
                if (highlight1 != null && highlight1.getInbox()) {
                    comparison--;
                }

                MDMHighlight highlight2 = o2.getItem().getData().getContent().getHighlight();
                if (highlight2 != null && highlight2.getInbox()) {
                    comparison++;
                }
                return comparison;
            }
        });
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public MDMInboxAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        View view;
        if (viewType == -1) {
            view = inflater.inflate(R.layout.view_inbox_empty_state, viewGroup, false);
        } else if (viewType == 0) {
            view = inflater.inflate(R.layout.view_inbox_highlight_row, viewGroup, false);
        } else {
            view = inflater.inflate(R.layout.view_inbox_row, viewGroup, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // With no items, getItemCount still reports one row, and that single position gets type -1
        // instead of being looked up in the empty list.
        if (items.size() == 0) {
            // Empty state
            return -1;
        } else {
            // An item counts as highlighted only when its content has a highlight whose inbox flag
            // is set; a null highlight gives the regular row.
            MDMHighlight highlight = items.get(position).getItem().getData().getContent().getHighlight();
            if (highlight != null && highlight.getInbox()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MDMInboxAdapter.ViewHolder holder, final int position) {

        // The empty-state row has no item behind it, so there is nothing to bind.
        if (items.size() == 0) {
            return;
        }

        // A selected row swaps its category icon for the selection mark; both visibilities are set
        // on every bind because holders are reused.
        if (items.get(position).getSelected()) {
            holder.getIconSelected().setVisibility(View.VISIBLE);
            holder.getIconCategory().setVisibility(View.GONE);
        } else {
            holder.getIconSelected().setVisibility(View.GONE);
            holder.getIconCategory().setVisibility(View.VISIBLE);
        }

        final MDMInboxItem inboxItem = items.get(position).getItem();
        holder.getTitle().setText(inboxItem.getData().getTitle());
        holder.getMessage().setText(inboxItem.getData().getBody());

        // The logo starts hidden on every bind because a recycled holder may still show the
        // previous item's logo; the tag tells which item the holder is bound to now.
        holder.getIconLogo().setVisibility(View.GONE);
        holder.getIconLogo().setTag(inboxItem);
        if (inboxItem.getData().getIconLarge() != null) {
            // The Handler is created on the binding thread, so the bitmap is applied back on that
            // thread, while each bind starts a new worker thread for the fetch.
            final Handler handler = new Handler();
            new Thread() {
                public void run() {
                    final Bitmap iconLarge = MDMCarouselUtilities.getBitmap(context, inboxItem.getData().getIconLarge(), inboxItem.getData().getId());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The holder captured at bind time may have been recycled for
                            // another item since; the icon is shown only if it is still this one's.
                            if (holder.getIconLogo().getTag() == inboxItem) {
                                holder.getIconLogo().setImageBitmap(iconLarge);
                                holder.getIconLogo().setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }.start();
        }

        String color;
        // Unread rows use bold text in opaque black. Read rows use normal weight and black with
        // alpha 0x96, and the gallery captions below reuse this color.
        if (inboxItem.isUnread()) {
            holder.getTitle().setTypeface(null, Typeface.BOLD);
            holder.getMessage().setTypeface(null, Typeface.BOLD);
            color = "#000000";
        } else {
            holder.getTitle().setTypeface(null, Typeface.NORMAL);
            holder.getMessage().setTypeface(null, Typeface.NORMAL);
            color = "#96000000";
        }
        holder.getTitle().setTextColor(Color.parseColor(color));
        holder.getMessage().setTextColor(Color.parseColor(color));

        // Clicks read the position through getAdapterPosition when they happen rather than using
        // the bound position, because inserts or removals can move the row without a rebind.
        holder.getIconCategory().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleItemSelection(holder.getAdapterPosition());
            }
        });

        holder.getLayout().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleItemSelection(holder.getAdapterPosition());
                return true;
            }
        });

        holder.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any item is selected, a plain tap adds or removes this item from the
                // selection instead of opening it; removing the last selection returns to normal
                // tapping.
                if (getSelectedItems().length > 0) {
                    toggleItemSelection(holder.getAdapterPosition());
                } else {
                    // Only an unread item is written back as read; the listener is called either
                    // way, with the item captured at bind time.
                    if (inboxItem.isUnread()) {
                        setRead(inboxItem, holder.getAdapterPosition());
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(inboxItem);
                    }
                }
            }
        });

        // All three image areas are hidden first so a recycled holder never keeps the previous
        // item's gallery; at most one of them is then shown.
        holder.getGallery().setVisibility(View.GONE);
        holder.getImageSingle().setVisibility(View.GONE);
        holder.getImageDouble().setVisibility(View.GONE);

        MDMGallery[] gallery = inboxItem.getData().getContent().getGallery();
        // More than two images go to a horizontal list with its own adapter, and a new adapter and
        // layout manager are attached on every bind. Two images fill the left and right slots and
        // one fills the single slot; an empty or null gallery leaves all three hidden.
        if (gallery != null && gallery.length > 2) {
            holder.getGallery().setVisibility(View.VISIBLE);
            holder.getGallery().setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            holder.getGallery().setAdapter(new MDMInboxItemGalleryAdapter(
                gallery,
                inboxItem.getData().getId(),
                inboxItem.isUnread(),
                new MDMInboxItemGalleryAdapter.OnClickListener() {
                    @Override
                    public void onItemClick() {
                        // Tapping any gallery image marks the whole inbox item read, whether or
                        // not it was unread.
                        setRead(inboxItem, holder.getAdapterPosition());
                    }
                },
                context
            ));
        } else if (gallery != null && gallery.length == 2) {
            holder.getImageDouble().setVisibility(View.VISIBLE);
            // Stored images are looked up by the prefix, the item id and the gallery entry id
            // joined without separators, which is the same key the gallery adapter builds.
            holder.getImageLeft().setImageBitmap(MDMCarouselUtilities.loadImageFromStorage(
                context,
                "CarouselImage" + inboxItem.getData().getId() + gallery[0].getId()
            ));
            holder.getCaptionLeft().setText(gallery[0].getCaption());
            holder.getCaptionLeft().setTextColor(Color.parseColor(color));
            holder.getImageRight().setImageBitmap(MDMCarouselUtilities.loadImageFromStorage(
                context,
                "CarouselImage" + inboxItem.getData().getId() + gallery[1].getId()
            ));
            holder.getCaptionRight().setText(gallery[1].getCaption());
            holder.getCaptionRight().setTextColor(Color.parseColor(color));
        } else if (gallery != null && gallery.length == 1) {
            holder.getImageSingle().setVisibility(View.VISIBLE);
            holder.getImage().setImageBitmap(MDMCarouselUtilities.loadImageFromStorage(
                context,
                "CarouselImage" + inboxItem.getData().getId() + gallery[0].getId()
            ));
            holder.getCaption().setText(gallery[0].getCaption());
            holder.getCaption().setTextColor(Color.parseColor(color));
        }

    }

    @Override
    public int getItemCount() {
        if (items.size() == 0) {
            // Empty state
            return 1;
        } else {
            return items.size();
        }
    }

    /**
     * Scans all items in display order and returns a new array, empty when nothing is selected;
     * each row tap calls it to decide whether selection mode is on.
     */
    public MDMInboxItem[] getSelectedItems() {
        List<MDMInboxItem> selectedItems = new ArrayList<>();
        for (SelectableItem item : items) {
            if (item.getSelected()) {
                selectedItems.add(item.getItem());
            }
        }
        return selectedItems.toArray(new MDMInboxItem[0]);
    }

    /**
     * Flips one item's flag and rebinds only that row so its icons swap, then reports the new
     * total of selected items.
     */
    private void toggleItemSelection(int i) {
        SelectableItem item = items.get(i);
        item.setSelected(!item.getSelected());
        notifyItemChanged(i);
        if (selectionListener != null) {
            selectionListener.onItemSelection(getSelectedItems().length);
        }
    }

    /**
     * Clears the unread flag in memory and passes the item to MDMInbox to update it and process
     * its status. It then rebinds the row so the row takes the read styling.
     */
    private void setRead(MDMInboxItem item, int i) {
        item.setUnread(false);
        MDMInbox.updateItem(item, context);
        MDMInbox.processStatus(item.getData(), item.getStatus(), true, context);
        notifyItemChanged(i);
    }

}
