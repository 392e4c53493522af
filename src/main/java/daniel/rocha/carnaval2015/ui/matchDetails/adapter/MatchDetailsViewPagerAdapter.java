/*
 * Supplies one pager page per photo URL: getCount is the size of the list given to the
 * constructor, and getItem builds a fresh item fragment for the URL at that position.
 */
package daniel.rocha.carnaval2015.ui.matchDetails.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import daniel.rocha.carnaval2015.ui.matchDetails.fragment.MatchDetailsViewPagerItemFragment;

import java.util.ArrayList;

public class MatchDetailsViewPagerAdapter extends FragmentPagerAdapter {

  private ArrayList<String> photosUrl;

  public MatchDetailsViewPagerAdapter(FragmentManager fm, ArrayList<String> photosUrl) {
    super(fm);
    this.photosUrl = photosUrl;
  }

  @Override
  public Fragment getItem(int position) {
    return MatchDetailsViewPagerItemFragment.newInstance(photosUrl.get(position));
  }

  @Override
  public int getCount() {
    return photosUrl.size();
  }

}
