package br.com.quadevo.mdm.libs.android.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import br.com.quadevo.mdm.libs.android.SdkRun;
import br.com.quadevo.mdm.libs.android.ad.models.MDMClusters;
import br.com.quadevo.mdm.libs.android.core.Constants;
import br.com.quadevo.mdm.libs.android.core.MDMCore;
import br.com.quadevo.mdm.libs.android.core.database.Database;
import br.com.quadevo.mdm.libs.android.core.http.HttpRequest;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** Ads targeted with the install's clusters, from the replacement vendor server, through the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MDMAdTest {

    @Test
    public void clustersAreStoredAndEveryAdCarriesThem() throws Exception {
        SdkRun.vendor();
        SdkRun.awaitIdle();
        Application app = RuntimeEnvironment.getApplication();
        CountDownLatch started = new CountDownLatch(1);
        MDMCore.start(app, started::countDown);
        assertTrue(started.await(20, TimeUnit.SECONDS));
        // The install has an app of the vendor's "music" cluster.
        assertNotNull(HttpRequest.send("[{\"packageName\":\"com.spotify.music\"}]", Constants.APP_SYNC_ENDPOINT, "POST", app));

        MDMAd.start(app);
        SdkRun.awaitIdle();
        MDMClusters clusters = new MDMClusters(new JSONObject(Database.readJson(app, MDMClusters.class)));
        assertArrayEquals(new String[]{"music"}, clusters.getClusters());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SASAdElement[] loaded = new SASAdElement[1];
        final Exception[] failed = new Exception[1];
        SASAdView.AdResponseHandler handler = new SASAdView.AdResponseHandler() {
            @Override
            public void adLoadingCompleted(SASAdElement adElement) {
                loaded[0] = adElement;
            }

            @Override
            public void adLoadingFailed(Exception e) {
                failed[0] = e;
            }
        };
        SASBannerView banner = new SASBannerView(activity);
        MDMAd.loadAd(activity, banner, true, "banner", "home", handler);
        assertEquals("mdm=music;", banner.getTarget());
        assertNotNull(loaded[0]);

        SASInterstitialView interstitial = new SASInterstitialView(activity);
        MDMAd.loadAd(activity, interstitial, false, "interstitial", "home", handler);
        assertEquals("mdm=music;", interstitial.getTarget());

        // A screen tag the config file doesn't hold gets no ad, and the caller hears of it.
        MDMAd.loadAd(activity, new SASBannerView(activity), false, "banner", "agenda", handler);
        assertNotNull(failed[0]);

        final MDMAd.PreloadedAd[] preloaded = new MDMAd.PreloadedAd[1];
        SASInterstitialView preloadView = new SASInterstitialView(activity);
        MDMAd.preloadAd(activity, preloadView, false, "interstitial", "home", new MDMAd.AdResponseHandler() {
            @Override
            public void adLoadingCompleted(MDMAd.PreloadedAd preloadedAd) {
                preloaded[0] = preloadedAd;
            }

            @Override
            public void adLoadingFailed(Exception cause) {
            }
        });
        assertEquals("mdm=music;", preloadView.getTarget());
        FrameLayout container = (FrameLayout) preloadView.getParent();
        assertEquals(View.INVISIBLE, container.getVisibility());

        preloaded[0].show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SASAdView.AD_DURATION));
        assertNull(preloadView.getParent());
        SdkRun.awaitIdle();
    }
}
