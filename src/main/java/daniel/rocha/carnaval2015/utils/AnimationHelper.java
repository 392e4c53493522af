package daniel.rocha.carnaval2015.utils;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationHelper {
    public static void rotate(View v, int currentAngle, int duration){
        // Always turns exactly half a turn from currentAngle, so callers must track the angle
        // themselves to toggle back and forth.
        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(v, "rotation", currentAngle, currentAngle + 180);
        oa1.setDuration(duration);
        oa1.start();
    }
}
