/*
 * Supplies the tour's three TourFragment pages to the pager and can look up a page that has
 * already been added. getItem maps indexes 0 to 2 to the page with the same number and any other
 * index to page 0, and getCount fixes the total at 3. getFragment rebuilds the tag that
 * FragmentPagerAdapter gives each page to find the live fragment.
 */
package daniel.rocha.carnaval2015.ui.tour.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import daniel.rocha.carnaval2015.ui.tour.fragment.TourFragment;

public class TourAdapter extends FragmentPagerAdapter {

    Activity context;
    FragmentManager myFm;

    public TourAdapter(FragmentManager fm, Activity context) {
        super(fm);
        this.context = context;
        this.myFm = fm;
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return TourFragment.newInstance(context, 0);
            case 1:
                return TourFragment.newInstance(context,1);
            case 2:
                return TourFragment.newInstance(context,2);
            default:
                return TourFragment.newInstance(context,0);
        }

    }
    /**
     * Returns null if this manager has not yet created the page at that position.
     */
    public Fragment getFragment(ViewPager container, int position, FragmentManager fm) {
        return fm.findFragmentByTag(makeFragmentName(container.getId(), position));
    }

    /**
     * For example, a pager with id 42 at position 1 gives "android:switcher:42:1".
     */
    private String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    public FragmentManager getFragmentManager() {
        return myFm;
    }

    @Override
    public int getCount() {
        return 3;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
