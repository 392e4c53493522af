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

  private String photoUrl;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup view = (ViewGroup) inflater.inflate(R.layout.item_match_details_viewpager, container, false);
    imageView = view.findViewById(R.id.image);
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A null or empty URL falls back to the placeholder drawable instead of being passed to
    // Picasso.
    if(photoUrl != null && !photoUrl.isEmpty()) {
      Picasso.with(getActivity()).load(photoUrl).into(imageView);
    } else {
      imageView.setImageResource(R.drawable.carnablocos_placeholder);
    }
  }

  public static MatchDetailsViewPagerItemFragment newInstance(String photoUrl) {
    MatchDetailsViewPagerItemFragment fragment = new MatchDetailsViewPagerItemFragment();
    // photoUrl is only a field, not a fragment argument, so a fragment recreated by the system
    // after process death comes back with it null and shows the placeholder.
    fragment.photoUrl = photoUrl;
    return fragment;
  }
}
