/*
 * Shows one photo in a pager page: newInstance stores the URL in the fragment arguments,
 * onCreateView inflates the page and reads the URL back, and onActivityCreated then loads it with
 * Picasso or falls back to a placeholder image.
 */
package daniel.rocha.carnaval2015.ui.matchDetails.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import daniel.rocha.carnaval2015.R;

public class MatchDetailsViewPagerItemFragment extends Fragment {

  private ImageView imageView;

  private static final String PHOTO_URL_KEY = "PHOTO_URL_KEY";

  private String photoUrl;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup view = (ViewGroup) inflater.inflate(R.layout.item_match_details_viewpager, container, false);
    imageView = view.findViewById(R.id.image);
    // The fragment has to be created through newInstance, since the URL is read from the arguments
    // bundle that newInstance sets.
    photoUrl = getArguments().getString(PHOTO_URL_KEY);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A null or empty URL shows the placeholder drawable instead of starting a Picasso load.
    if(photoUrl != null && !photoUrl.isEmpty()) {
      Picasso.with(getActivity()).load(photoUrl).into(imageView);
    } else {
      imageView.setImageResource(R.drawable.carnablocos_placeholder);
    }
  }

  public static MatchDetailsViewPagerItemFragment newInstance(String photoUrl) {
    MatchDetailsViewPagerItemFragment fragment = new MatchDetailsViewPagerItemFragment();
    // photoUrl goes in the arguments, so a page fragment recreated by the system keeps it.
    Bundle bundle = new Bundle();
    bundle.putString(PHOTO_URL_KEY, photoUrl);
    fragment.setArguments(bundle);
    return fragment;
  }
}
