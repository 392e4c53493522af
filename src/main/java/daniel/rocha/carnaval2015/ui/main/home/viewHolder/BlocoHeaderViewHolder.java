/*
 * Binds the header row at the top of the blocos list. It switches between an official header,
 * which has an auto-scrolling pager of header rows, and a not-official notice built from the list
 * year. It also fills the filter strip from FilterItems and can push fresh rows into the existing
 * pager adapter. The adapter is created in setHeaderItems and kept in a field, so
 * refreshHeaderItems only has an effect after a setHeaderItems call with a non-empty list.
 */
package daniel.rocha.carnaval2015.ui.main.home.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.ui.BaseActivity;
import daniel.rocha.carnaval2015.ui.filter.model.FilterItem;
import daniel.rocha.carnaval2015.ui.main.home.adapter.HeaderViewPagerAdapter;
import daniel.rocha.carnaval2015.ui.main.home.listener.FilterItemClick;
import daniel.rocha.carnaval2015.ui.main.home.model.BlocosListRowModel;
import daniel.rocha.carnaval2015.utils.StringHelper;
import daniel.rocha.carnaval2015.utils.ui.AutoScrollViewPager;

import java.util.ArrayList;

public class BlocoHeaderViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout layItem;

    public LinearLayout layHeaderContent;
    public LinearLayout layHeaderOfficial;
    public LinearLayout layHeaderNotOfficial;
    public LinearLayout layHeaderError;

    public TextView txtHeaderNotOfficial;
    public TextView txtHeaderNotOfficialSub;

    public AutoScrollViewPager headerViewPager;
    public FlexboxLayout layFilter;

    private HeaderViewPagerAdapter headerViewPagerAdapter;


    public BlocoHeaderViewHolder(View rowView) {
        super(rowView);

        layItem = rowView.findViewById(R.id.layItem);
        layHeaderContent = rowView.findViewById(R.id.layHeaderContent);
        layHeaderError = rowView.findViewById(R.id.layHeaderError);
        headerViewPager = rowView.findViewById(R.id.headerViewPager);
        layFilter = rowView.findViewById(R.id.layFilter);

        layHeaderOfficial = rowView.findViewById(R.id.layHeaderOfficial);
        layHeaderNotOfficial = rowView.findViewById(R.id.layHeaderNotOfficial);

        txtHeaderNotOfficial = rowView.findViewById(R.id.txtHeaderNotOfficial);
        txtHeaderNotOfficialSub = rowView.findViewById(R.id.txtHeaderNotOfficialSub);
    }

    /**
     * Hides the pager, error and official views and shows only the notice. For a yearOfList of N,
     * the first text names N + 1 and the second names N.
     */
    public void initNotOfficialHeader(int yearOfList) {
        headerViewPager.setVisibility(View.GONE);
        layHeaderError.setVisibility(View.GONE);
        layHeaderOfficial.setVisibility(View.GONE);
        layHeaderNotOfficial.setVisibility(View.VISIBLE);

        txtHeaderNotOfficial.setText("Em breve a lista oficial do carnaval de rua " + (yearOfList + 1) + ".");
        // StringHelper builds the emoji from a Unicode code point, and it is appended after the
        // sentence.
        txtHeaderNotOfficialSub.setText("Não se preocupe, você será notificado quando a lista for atualizada. Enquanto isso, aproveite para conferir o que rolou em " + yearOfList + ". " + StringHelper.getEmojiByUnicode(0x1F389));

    }

    /**
     * Unlike initNotOfficialHeader, this leaves layHeaderError untouched, so the error view stays
     * as setHeaderItems last set it.
     */
    public void initHeaderViewPager(Context context) {
        layHeaderOfficial.setVisibility(View.VISIBLE);

        headerViewPager.setVisibility(View.VISIBLE);
        layHeaderNotOfficial.setVisibility(View.GONE);

        // Auto-scroll is stopped before it is started again each time the header is bound. The
        // value 3500 is passed both to startAutoScroll and to setInterval.
        headerViewPager.stopAutoScroll();
        headerViewPager.startAutoScroll(3500);
        headerViewPager.setInterval(3500);
    }

    /**
     * An empty list shows the error layout and keeps any earlier adapter in the field. A non-empty
     * list builds a new adapter on every call and shows the content.
     */
    public void setHeaderItems(final BaseActivity context, ArrayList<BlocosListRowModel> list) {
        if (list.size() > 0) {
            headerViewPagerAdapter = new HeaderViewPagerAdapter(context, list);
            headerViewPager.setAdapter(headerViewPagerAdapter);

            layHeaderContent.setVisibility(View.VISIBLE);
            layHeaderError.setVisibility(View.GONE);
        } else {
            layHeaderContent.setVisibility(View.GONE);
            layHeaderError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the strip from scratch on each call; removeAllViews drops the previous chips so
     * that repeated binds do not pile up duplicates.
     */
    public void setFilterItems(Activity activity, ArrayList<FilterItem> filterList, final FilterItemClick filterItemClick) {
        layFilter.removeAllViews();

        for (int i = 0; i < filterList.size(); i++) {
            final FilterItem filterItem = filterList.get(i);

            // Inflates with attachToRoot set to false, so the view gets layout params generated
            // for layFilter but is not yet attached; it is added explicitly below.
            View filterView = activity.getLayoutInflater().inflate(R.layout.filter_item, layFilter, false);
            initFilterItemView(filterView, filterItem);

            layFilter.addView(filterView);
        }

        // A single listener sits on the whole strip rather than on each chip, so itemClick carries
        // no filter identity. With an empty list, the strip has no chips but still gets the
        // listener.
        layFilter.setOnClickListener(v -> filterItemClick.itemClick());
    }

    private void initFilterItemView(View filterView, FilterItem filterItem) {
        TextView txtFilterName = filterView.findViewById(R.id.textName);
        txtFilterName.setText(filterItem.getName());
    }

    /**
     * Passes the new rows to the existing adapter through updateBloco instead of creating a new
     * adapter as setHeaderItems does.
     */
    public void refreshHeaderItems(ArrayList<BlocosListRowModel> listItems) {
        if (headerViewPagerAdapter != null) {
            headerViewPagerAdapter.updateBloco(listItems);
        }
    }

}
