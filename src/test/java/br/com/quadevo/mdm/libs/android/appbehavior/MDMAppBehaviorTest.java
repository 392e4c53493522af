package br.com.quadevo.mdm.libs.android.appbehavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import br.com.quadevo.mdm.libs.android.SdkRun;
import br.com.quadevo.mdm.libs.android.appbehavior.models.MDMInstalledApps;
import br.com.quadevo.mdm.libs.android.appbehavior.receivers.MDMAppBehaviorReceiver;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.core.OnStartListener;
import br.com.quadevo.mdm.libs.android.core.database.Database;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;

import replacement.VendorServer;

/** The installed apps reach the vendor on start, on the sync alarm and on package events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MDMAppBehaviorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packages = shadowOf(context.getPackageManager());
    private VendorServer vendor;
    private String euid;

    @Before
    public void setUp() throws Exception {
        vendor = SdkRun.vendor();
        SdkRun.awaitIdle();
        install("com.spotify.music", 10101);
        MDMAppBehavior.setPermission(context, true);
        MDMAppBehavior.start(context);
        SdkRun.awaitIdle();
        euid = MDMCore.getUser(context).getEuid();
    }

    @After
    public void tearDown() throws Exception {
        SdkRun.awaitIdle();
    }

    private void install(String packageName, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.publicSourceDir = context.getPackageCodePath();
        packages.installPackage(info);
        packages.setNameForUid(uid, packageName);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    /** Lets the days between syncs pass. */
    private void lastSyncDaysAgo(int days) throws Exception {
        MDMInstalledApps apps = new MDMInstalledApps(new JSONObject(Database.readJson(context, MDMInstalledApps.class)));
        apps.setDateSync(new Date(System.currentTimeMillis() - days * 24 * 3600000L));
        Database.saveJson(context, apps.toJson().toString(), MDMInstalledApps.class);
    }

    private JSONObject storedApp(String packageName) throws Exception {
        JSONArray apps = new JSONArray(vendor.apps(euid));
        for (int i = 0; i < apps.length(); i++)
            if (apps.getJSONObject(i).getString("packageName").equals(packageName))
                return apps.getJSONObject(i);
        return null;
    }

    @Test
    public void startPostsTheAppsAndTheAlarmPutsThemWithUninstallsMarked() throws Exception {
        assertEquals(1, vendor.received(euid, "app/init").size());
        List<VendorServer.Received> syncs = vendor.received(euid, "app/installed");
        assertEquals(1, syncs.size());
        assertEquals("POST", syncs.get(0).method);
        assertFalse(storedApp("com.spotify.music").has("uninstall"));
        assertNotNull(storedApp(context.getPackageName()));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms())
            if (shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName().equals(MDMAppBehaviorReceiver.class.getName()))
                alarm = scheduled;
        assertNotNull(alarm);

        packages.removeActivity(new ComponentName("com.spotify.music", "com.spotify.music.Main"));
        packages.removePackage("com.spotify.music");
        lastSyncDaysAgo(8);
        alarms.fireAlarm(alarm);
        SdkRun.awaitIdle();

        syncs = vendor.received(euid, "app/installed");
        assertEquals(2, syncs.size());
        assertEquals("PUT", syncs.get(1).method);
        assertTrue(storedApp("com.spotify.music").has("uninstall"));
        assertEquals(1, vendor.received(euid, "app/init").size());
    }

    @Test
    public void aPackageEventSyncsTheNewApp() throws Exception {
        install("com.ubercab", 10102);
        lastSyncDaysAgo(8);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.ubercab"))
                .putExtra(Intent.EXTRA_UID, 10102));
        SdkRun.awaitIdle();

        List<VendorServer.Received> syncs = vendor.received(euid, "app/installed");
        assertEquals(2, syncs.size());
        assertEquals("PUT", syncs.get(1).method);
        assertFalse(storedApp("com.ubercab").has("uninstall"));
    }

    @Test
    public void aStartArrivingWhileTheListenersRunIsCalledBackToo() throws Exception {
        // The start that the package receiver and start(Context) go through.
        Method start = MDMAppBehavior.class.getDeclaredMethod("start", Context.class, OnStartListener.class);
        start.setAccessible(true);
        CountDownLatch second = new CountDownLatch(1);
        start.invoke(null, context, (OnStartListener) () -> {
            try {
                start.invoke(null, context, (OnStartListener) second::countDown);
                Thread.sleep(1000); // the second start queues its listener meanwhile
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(second.await(20, TimeUnit.SECONDS));
    }
}
