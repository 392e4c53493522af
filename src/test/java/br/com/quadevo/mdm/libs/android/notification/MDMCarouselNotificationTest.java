package br.com.quadevo.mdm.libs.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.quadevo.mdm.libs.android.core.MDMCore;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push with a gallery of three images posts the carousel; its arrows move it, a tapped item opens. */
@RunWith(RobolectricTestRunner.class)
public class MDMCarouselNotificationTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The gallery of the push: three pictures (files the push links to), captions and pages. */
    private String gallery() throws Exception {
        StringBuilder gallery = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            File picture = new File(context.getCacheDir(), "foto" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            gallery.append(i > 1 ? "," : "").append("{\"id\":\"g").append(i).append("\",\"picture\":\"").append(picture.toURI())
                    .append("\",\"caption\":\"Foto ").append(i).append("\",\"url\":\"https://promo.example/").append(i).append("\"}");
        }
        return "[" + gallery + "]";
    }

    /** The expanded carousel of the posted notification, as the system shows it. */
    private View carousel() throws Exception {
        Notification notification = Pushes.await(() -> shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0));
        assertEquals(R.layout.carousel_notification_item, notification.bigContentView.getLayoutId());
        // Apps targeting Android 12 or later must say whether a pending intent is mutable.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        return notification.bigContentView.apply(context, new FrameLayout(context));
    }

    @Test
    public void arrowsMoveTheCarouselAndATappedItemOpensItsPage() throws Exception {
        Pushes.device(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        MDMNotification.processNotification(Pushes.push("Suvaco", "[\"push\"]", "{\"gallery\":" + gallery() + "}"), context);

        View carousel = carousel();
        assertEquals("Bloco Suvaco", ((TextView) carousel.findViewById(R.id.tvCarouselTitle)).getText().toString());
        assertEquals("Foto 1", ((TextView) carousel.findViewById(R.id.tvCenterTitleText)).getText().toString());
        assertEquals("Foto 3", ((TextView) carousel.findViewById(R.id.tvLeftTitleText)).getText().toString());

        carousel.findViewById(R.id.ivArrowRight).performClick();
        carousel = carousel();
        assertEquals("Foto 2", ((TextView) carousel.findViewById(R.id.tvCenterTitleText)).getText().toString());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        JSONObject interact = Pushes.report(context, "report/interaction", 1);
        assertEquals("g2", interact.getString("itemId"));
        assertEquals("Suvaco", interact.getString("campaign"));

        carousel.findViewById(R.id.llCenterItemLayout).performClick();
        assertEquals("g2", Pushes.report(context, "report/open", 1).getString("itemId"));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        Intent page = shadowOf(context).getNextStartedActivity();
        assertEquals("https://promo.example/2?adid=" + MDMCore.getUser(context).getAdvertisingId(), page.getDataString());
    }
}
