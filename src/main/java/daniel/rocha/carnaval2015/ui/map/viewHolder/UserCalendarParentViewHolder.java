/*
 * Header row for a parent model that shows its name and an arrow pointing up or down to mark the
 * expansion state. setExpanded places the arrow straight away, at 180 degrees when expanded and 0
 * when collapsed. onExpansionToggled instead plays a 200 ms rotation around the arrow's centre
 * that ends at 0 degrees. Both arrow changes run only on Honeycomb or later.
 */
package daniel.rocha.carnaval2015.ui.map.viewHolder;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.model.UserCalendarParentModel;

public class UserCalendarParentViewHolder extends ParentViewHolder {
  /**
   * Both angles are in degrees, one for each arrow state.
   */
  private static final float INITIAL_POSITION = 0.0f;
  private static final float ROTATED_POSITION = 180f;

  private TextView mNameTextView;

  @NonNull
  private final ImageView mArrowExpandImageView;

  public UserCalendarParentViewHolder(@NonNull View itemView) {
    super(itemView);
    mNameTextView = itemView.findViewById(R.id.recipe_textview);
    mArrowExpandImageView = itemView.findViewById(R.id.arrow_expand_imageview);
  }

  public void bind(@NonNull UserCalendarParentModel parentModel) {
    mNameTextView.setText(parentModel.getName());
  }

  @Override
  @SuppressLint("NewApi")
  public void setExpanded(boolean expanded) {
    super.setExpanded(expanded);

    // View.setRotation exists only from Honeycomb onward. On older devices the arrow stays as laid
    // out, and the lint check is suppressed above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
      if (expanded) {
        mArrowExpandImageView.setRotation(ROTATED_POSITION);
      } else {
        mArrowExpandImageView.setRotation(INITIAL_POSITION);
      }
    }
  }

  @Override
  public void onExpansionToggled(boolean expanded) {
    super.onExpansionToggled(expanded);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
      RotateAnimation rotateAnimation;
      // When the flag is true, the arrow animates from 180 back to 0 degrees.
      if (expanded) { // rotate counterclockwise
        rotateAnimation = new RotateAnimation(ROTATED_POSITION,
            INITIAL_POSITION,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
      } else { // rotate clockwise
        // When the flag is false, it starts at -180 and turns to 0, so the arrow spins the
        // opposite way from the other case.
        rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
            INITIAL_POSITION,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
      }

      rotateAnimation.setDuration(200);
      // Fill-after holds the final frame, so the arrow does not jump back to its pre-animation
      // orientation when the 200 ms end.
      rotateAnimation.setFillAfter(true);
      mArrowExpandImageView.startAnimation(rotateAnimation);
    }
  }
}
