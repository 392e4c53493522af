/*
 * Lists survey options as either checkboxes or radio buttons, chosen once by the
 * multiple-selection flag. The chosen state is kept in one SelectableItem per option rather than
 * in the widgets. Each bind copies that state into both widgets, shows only the matching layout,
 * and routes clicks on the row or the widget to toggleItemSelection. In single-selection mode a
 * toggle first clears every other choice, and the listener hears only about options becoming
 * selected, never about deselection.
 */
package br.com.quadevo.mdm.libs.android.notification.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quadevo.mdm.libs.android.notification.R;
import br.com.quadevo.mdm.libs.android.notification.models.MDMSurveyOption;

import java.util.ArrayList;
import java.util.List;

public class MDMSurveyOptionsAdapter extends RecyclerView.Adapter<MDMSurveyOptionsAdapter.ViewHolder> {

    /**
     * Selection state of each option in the order given; the widgets copy it on each bind and do
     * not keep it themselves.
     */
    private List<SelectableItem> items;
    private Context context;
    /**
     * Fixed for the adapter's life; it decides both which row layout is shown and whether a toggle
     * clears the other options.
     */
    private Boolean isMultipleSelection;
    private SelectionListener selectionListener;

    class SelectableItem {

        private MDMSurveyOption item;
        private Boolean selected;

        public SelectableItem(MDMSurveyOption item) {
            this.item = item;
            this.selected = false;
        }

        public MDMSurveyOption getItem() {
            return item;
        }

        public Boolean getSelected() {
            return selected;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutMultiple;
        private LinearLayout layoutSingle;
        private CheckBox multiple;
        private RadioButton single;
        private TextView descriptionMultiple;
        private TextView descriptionSingle;

        public ViewHolder(View view) {
            super(view);

            layoutMultiple = view.findViewById(R.id.survey_option_multiple_layout);
            layoutSingle = view.findViewById(R.id.survey_option_single_layout);
            multiple = view.findViewById(R.id.survey_option_multiple);
            single = view.findViewById(R.id.survey_option_single);
            descriptionMultiple = view.findViewById(R.id.survey_option_multiple_description);
            descriptionSingle = view.findViewById(R.id.survey_option_single_description);

        }

        public LinearLayout getLayoutMultiple() {
            return layoutMultiple;
        }

        public LinearLayout getLayoutSingle() {
            return layoutSingle;
        }

        public CheckBox getMultiple() {
            return multiple;
        }

        public RadioButton getSingle() {
            return single;
        }

        public TextView getDescriptionMultiple() {
            return descriptionMultiple;
        }

        public TextView getDescriptionSingle() {
            return descriptionSingle;
        }
    }

    public interface SelectionListener {
        void onItemSelected(MDMSurveyOption item);
    }

    public MDMSurveyOptionsAdapter(MDMSurveyOption[] items, Boolean isMultipleSelection, SelectionListener selectionListener, Context context) {
        this.isMultipleSelection = isMultipleSelection;
        this.selectionListener = selectionListener;
        this.context = context;
        loadItems(items);
    }

    /**
     * Private and called only from the constructor, so the option list cannot be replaced
     * afterwards.
     */
    private void loadItems(MDMSurveyOption[] items) {
        this.items = new ArrayList<SelectableItem>();
        for (MDMSurveyOption item : items) {
            this.items.add(new SelectableItem(item));
        }
        notifyDataSetChanged();
    }

    @Override
    public MDMSurveyOptionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_survey_custom_option_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MDMSurveyOptionsAdapter.ViewHolder holder, int position) {
        // Both widgets get the model state even though one is hidden. When the CheckBox or
        // RadioButton itself is clicked it flips its own state first, and the toggle then rebinds
        // the row, which sets it back to the model's value.
        holder.getMultiple().setChecked(items.get(position).getSelected());
        holder.getSingle().setChecked(items.get(position).getSelected());

        if (isMultipleSelection) {
            holder.getLayoutSingle().setVisibility(View.GONE);
            holder.getLayoutMultiple().setVisibility(View.VISIBLE);
            // The row and the widget both get listeners, because the widget is clickable and takes
            // the clicks made on it, so those clicks never reach the row.
            holder.getLayoutMultiple().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItemSelection(holder.getAdapterPosition());
                }
            });
            holder.getMultiple().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItemSelection(holder.getAdapterPosition());
                }
            });
            holder.getDescriptionMultiple().setText(items.get(position).item.getDescription());
        } else {
            holder.getLayoutMultiple().setVisibility(View.GONE);
            holder.getLayoutSingle().setVisibility(View.VISIBLE);
            holder.getLayoutSingle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItemSelection(holder.getAdapterPosition());
                }
            });
            holder.getSingle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleItemSelection(holder.getAdapterPosition());
                }
            });
            holder.getDescriptionSingle().setText(items.get(position).item.getDescription());
        }

    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns a new array in option order; in single-selection mode it holds at most one option,
     * because every toggle clears the others first.
     */
    public MDMSurveyOption[] getSelectedItems() {
        List<MDMSurveyOption> selectedItems = new ArrayList<MDMSurveyOption>();
        for (SelectableItem item : items) {
            if (item.getSelected()) {
                selectedItems.add(item.getItem());
            }
        }
        return selectedItems.toArray(new MDMSurveyOption[0]);
    }

    /**
     * Rebinds only the rows that were selected, so in single mode at most one extra row refreshes
     * per toggle.
     */
    private void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSelected()) {
                items.get(i).setSelected(false);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * In single mode, tapping the selected option clears it and then flips it back on, so it stays
     * selected and the listener fires again. Tapping another option moves the choice: with A
     * selected, tapping B gives A false, B true and onItemSelected(B). In multiple mode the tap
     * just flips the option, and unchecking calls no listener.
     */
    private void toggleItemSelection(int i) {
        if (!isMultipleSelection) {
            clearSelection();
        }

        SelectableItem item = items.get(i);
        item.setSelected(!item.getSelected());
        if (item.getSelected() && selectionListener != null) {
            selectionListener.onItemSelected(item.getItem());
        }
        // The toggled row is rebound after the listener runs, so its widget shows the final state.
        notifyItemChanged(i);
    }

}
