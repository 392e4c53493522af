package br.com.quadevo.mdm.libs.android.notification.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.notification.MDMNotification;
import br.com.quadevo.mdm.libs.android.notification.Pushes;
import br.com.quadevo.mdm.libs.android.notification.R;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web view screen, started with a push's data, shows its page and reports the open. */
@RunWith(RobolectricTestRunner.class)
public class MDMWebViewActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePushPageAndReportsTheOpen() throws Exception {
        Pushes.device(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        Pushes.handshake(context);
        String adid = MDMCore.getUser(context).getAdvertisingId();
        MDMData data = new MDMData(Pushes.push("Suvaco", "[\"push\"]", "{" + Pushes.webView("Programação", "https://promo.example/suvaco") + "}"));
        Intent intent = new Intent(context, MDMWebViewActivity.class).putExtra(MDMNotification.DATA_INTENT_KEY, data);

        MDMWebViewActivity activity = Robolectric.buildActivity(MDMWebViewActivity.class, intent).setup().get();
        assertEquals("Programação", ((TextView) activity.findViewById(R.id.mbhWebViewTitle)).getText().toString());
        WebView page = activity.findViewById(R.id.mbhWebView);
        assertEquals("https://promo.example/suvaco?adid=" + adid, Pushes.await(() -> shadowOf(page).getLastLoadedUrl()));
        assertEquals("Suvaco", Pushes.report(context, "report/open", 1).getString("campaign"));
    }

    @Test
    public void closesWhenStartedWithoutAPage() {
        MDMWebViewActivity activity = Robolectric.buildActivity(MDMWebViewActivity.class, new Intent(context, MDMWebViewActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
