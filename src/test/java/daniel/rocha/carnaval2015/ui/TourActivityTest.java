package daniel.rocha.carnaval2015.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import daniel.rocha.carnaval2015.R;
import daniel.rocha.carnaval2015.persistence.AppPreferences;
import daniel.rocha.carnaval2015.ui.citySelector.CitySelectorActivity;
import daniel.rocha.carnaval2015.ui.tour.TourActivity;

/** The tour's pages set its colour, it asks for usage-data consent, and "no login" ends it in the city selector. */
@RunWith(RobolectricTestRunner.class)
public class TourActivityTest {

    @Test
    public void tourAsksConsentFollowsThePagesAndEndsInTheCitySelector() {
        TourActivity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals("Seja bem-vindo folião!!!", ((TextView) consent.findViewById(R.id.alertTitle)).getText().toString());
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        ((ViewPager) tour.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        int blue = tour.getResources().getColor(R.color.tour_blue);
        assertEquals(blue, ((ColorDrawable) tour.findViewById(R.id.layTour).getBackground()).getColor());

        tour.findViewById(R.id.btTourNoLogin).performClick();
        assertTrue(new AppPreferences(tour).isTourPlayed());
        assertEquals(CitySelectorActivity.class.getName(),
                shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatedTourKeepsEachPagesText() {
        ActivityController<TourActivity> controller = Robolectric.buildActivity(TourActivity.class).setup();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        TourActivity tour = controller.get();
        View second = tour.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1").getView();
        assertEquals("Sua agenda dos\nblocos de rua", ((TextView) second.findViewById(R.id.textTourTitle)).getText().toString());
    }
}
