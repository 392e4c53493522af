/*
 * Spins a view by 180 degrees from the given start angle, for example from 90 to 270, over
 * duration milliseconds.
 */
package daniel.rocha.carnaval2015.utils;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationHelper {
    public static void rotate(View v, int currentAngle, int duration){
        final ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", currentAngle, currentAngle + 180);
        animator.setDuration(duration);
        animator.start();
    }
}
