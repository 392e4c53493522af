package br.com.quadevo.mdm.libs.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import br.com.quadevo.mdm.libs.android.SdkRun;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.VendorServer;

/** The device start and the device profile reach the vendor, the profile only when it changed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MDMDeviceBehaviorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();
    private VendorServer vendor;

    @Before
    public void setUp() throws Exception {
        vendor = SdkRun.vendor();
        SdkRun.awaitIdle();
    }

    @After
    public void tearDown() throws Exception {
        SdkRun.awaitIdle();
        Locale.setDefault(locale);
    }

    @Test
    public void theProfileIsPostedOnceAndAgainWhenItChanges() throws Exception {
        MDMCore.start(context, null);
        SdkRun.awaitIdle();
        String euid = MDMCore.getUser(context).getEuid();

        assertEquals(1, vendor.received(euid, "device/init").size());
        List<VendorServer.Received> profiles = vendor.received(euid, "device/behavior");
        assertEquals(1, profiles.size());
        JSONObject profile = new JSONObject(profiles.get(0).body);
        assertEquals("ANDROID", profile.getString("platform"));
        assertEquals(Build.VERSION.RELEASE, profile.getString("systemVersion"));
        assertEquals(locale.toString(), profile.getString("locale"));

        MDMDeviceBehavior.start(context);
        SdkRun.awaitIdle();
        assertEquals(1, vendor.received(euid, "device/behavior").size());

        Locale.setDefault(new Locale("pt", "BR"));
        MDMDeviceBehavior.start(context);
        SdkRun.awaitIdle();
        profiles = vendor.received(euid, "device/behavior");
        assertEquals(2, profiles.size());
        assertEquals("pt_BR", new JSONObject(profiles.get(1).body).getString("locale"));
        assertEquals(1, vendor.received(euid, "device/init").size());
    }

    @Test
    public void aStartArrivingWhileTheListenersRunIsCalledBackToo() throws Exception {
        CountDownLatch second = new CountDownLatch(1);
        MDMDeviceBehavior.start(context, () -> {
            MDMDeviceBehavior.start(context, second::countDown);
            try {
                Thread.sleep(1000); // the second start queues its listener meanwhile
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(second.await(20, TimeUnit.SECONDS));
    }
}
