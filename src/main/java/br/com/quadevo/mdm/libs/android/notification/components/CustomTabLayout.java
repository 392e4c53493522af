/*
 * Sizes tabs to share the screen width: before each measure pass it sets every tab view's minimum
 * width to the display width divided by the tab count, then runs the normal TabLayout measurement
 * with those minimums.
 */
package br.com.quadevo.mdm.libs.android.notification.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {
  public CustomTabLayout(Context context) {
    super(context);
  }

  public CustomTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // The first child is treated as the container whose children are the tab views.
    ViewGroup vg = (ViewGroup) getChildAt(0);

    int tabsCount = vg.getChildCount();

    // Spread the tabs evenly across the screen width
    if (tabsCount > 0) {
      int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
      // Integer division: 1080 px over 7 tabs gives 154 px each, with 2 px left over.
      int eachTabWidth = screenWidth / tabsCount;

      for (int j = 0; j < tabsCount; j++) {
        vg.getChildAt(j).setMinimumWidth(eachTabWidth);
      }
    }

    // This runs last so the new minimums count in this same pass.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
