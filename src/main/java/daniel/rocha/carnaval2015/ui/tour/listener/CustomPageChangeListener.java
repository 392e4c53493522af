package daniel.rocha.carnaval2015.ui.tour.listener;

import android.animation.ArgbEvaluator;

import androidx.viewpager.widget.ViewPager;

/**
 * Fades the tour's background from each page's colour to the next one's as the pager is dragged,
 * and reports every intermediate colour to the listener.
 */
public class CustomPageChangeListener implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int[] colors;
    private TourColorChangeListener listener;
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public CustomPageChangeListener(ViewPager viewPager, int[] colors, TourColorChangeListener listener) {
        this.viewPager = viewPager;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Past the last colour (or on the last page) the colour stays put.
        if (position < colors.length - 1) {
            listener.colorChanged((int) argbEvaluator.evaluate(positionOffset, colors[position], colors[position + 1]));
        } else if (position < colors.length) {
            listener.colorChanged(colors[position]);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position < colors.length) {
            listener.colorChanged(colors[position]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // On settling, the colour of the page the pager rests on is applied exactly.
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() < colors.length) {
            listener.colorChanged(colors[viewPager.getCurrentItem()]);
        }
    }
}
