package br.com.quadevo.mdm.libs.android.bundle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import br.com.quadevo.mdm.libs.android.SdkRun;
import br.com.quadevo.mdm.libs.android.ad.models.MDMClusters;
import br.com.quadevo.mdm.libs.android.appbehavior.MDMAppBehavior;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.core.database.Database;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.VendorServer;

/** MDMBundle.start starts every module, then calls the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MDMBundleTest {

    @Test
    public void startRunsEveryModuleThenTheListener() throws Exception {
        VendorServer vendor = SdkRun.vendor();
        SdkRun.awaitIdle();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MDMAppBehavior.setPermission(app, true);
        final boolean[] listened = new boolean[1];

        MDMBundle.start(app, () -> listened[0] = true);
        SdkRun.awaitIdle();

        assertTrue(listened[0]);
        String euid = MDMCore.getUser(app).getEuid();
        assertFalse(Database.readJson(app, MDMClusters.class).isEmpty());
        assertFalse(vendor.received(euid, "geo/init").isEmpty());
        assertFalse(vendor.received(euid, "app/init").isEmpty());
    }
}
