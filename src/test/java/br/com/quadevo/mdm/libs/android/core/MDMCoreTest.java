package br.com.quadevo.mdm.libs.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import br.com.quadevo.mdm.libs.android.SdkRun;
import br.com.quadevo.mdm.libs.android.core.database.Database;
import br.com.quadevo.mdm.libs.android.core.http.HttpRequest;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;

import com.sun.net.httpserver.HttpsServer;

import java.util.Date;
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

/** The install handshake against the vendor's replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MDMCoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private VendorServer vendor;

    @Before
    public void setUp() throws Exception {
        vendor = SdkRun.vendor();
        SdkRun.awaitIdle();
    }

    @After
    public void tearDown() throws Exception {
        SdkRun.awaitIdle();
    }

    @Test
    public void startStoresTheEuidAndCallsTheListener() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        MDMCore.start(context, started::countDown);

        assertTrue(started.await(20, TimeUnit.SECONDS));
        MDMUser user = MDMCore.getUser(context);
        JSONObject request = new JSONObject(vendor.startRequest(user.getEuid()));
        assertEquals("daniel.rocha.carnaval2015", request.getString("appId"));
        assertEquals(MDMCore.getAndroidAdvertisingId(context), request.getString("advertisingId"));
        assertEquals(user.getAdvertisingId(), request.getString("advertisingId"));
        assertEquals("3.4.4", user.getStartedSdkVersion());
    }

    @Test
    public void aFailingListenerLeavesLaterStartsWorking() throws Exception {
        MDMCore.start(context, () -> {
            throw new IllegalStateException("listener failed");
        });
        SdkRun.awaitIdle();

        CountDownLatch started = new CountDownLatch(1);
        MDMCore.start(context, started::countDown);
        assertTrue(started.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void unknownAppGetsNoEuidAndNoListenerRuns() throws Exception {
        MDMUser user = new MDMUser();
        user.setAppId("some.other.app");
        Database.save(context, user, MDMUser.class);
        int installs = vendor.euids().size();
        CountDownLatch started = new CountDownLatch(1);

        MDMCore.start(context, started::countDown);
        SdkRun.awaitIdle();

        assertEquals(1, started.getCount());
        user = MDMCore.getUser(context);
        assertNull(user.getEuid());
        assertNotNull(user.getStartedDate());
        assertEquals(installs, vendor.euids().size());
    }

    @Test
    public void anEuidTheServerRefusesLeadsToANewHandshake() throws Exception {
        forgottenEuid();

        MDMCore.start(context, null);
        SdkRun.awaitIdle();

        String euid = MDMCore.getUser(context).getEuid();
        assertNotEquals("forgotten-euid", euid);
        assertNotNull(vendor.startRequest(euid));
    }

    @Test
    public void aRefusalWithoutBodyLeadsToANewHandshake() throws Exception {
        forgottenEuid();
        HttpsServer refusing = SdkRun.answering(401);
        try {
            assertNull(HttpRequest.send("{}", "https://report.sdkvendor.example:" + refusing.getAddress().getPort() + "/open", "POST", context));
        } finally {
            refusing.stop(0);
        }

        String euid = MDMCore.getUser(context).getEuid();
        assertNotEquals("forgotten-euid", euid);
        assertNotNull(vendor.startRequest(euid));
    }

    /** A started install whose euid the vendor doesn't know. */
    private void forgottenEuid() {
        MDMUser user = new MDMUser();
        user.setAppId("daniel.rocha.carnaval2015");
        user.setEuid("forgotten-euid");
        user.setAdvertisingId(MDMCore.getAndroidAdvertisingId(context));
        user.setStarted(true);
        user.setStartedSdkVersion("3.4.4");
        user.setStartedDate(new Date());
        Database.save(context, user, MDMUser.class);
    }
}
