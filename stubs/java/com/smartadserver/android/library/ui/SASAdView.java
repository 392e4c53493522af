/*
 * Stand-in for Smart AdServer's SDK (not served by any registry here). An ad service is not
 * rebuilt: loadAd fetches no ad. It keeps the target string it was given and
 * answers the handler the way the caller expects: loaded when site, page and format are all set,
 * failed otherwise. getTarget lets a run read back the targeting that reached the ad server.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;

public class SASAdView extends FrameLayout {

    /** How long a loaded ad asks to be shown, in milliseconds. */
    public static final int AD_DURATION = 5000;

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    private View loaderView;
    private String target;

    public SASAdView(Context context) {
        super(context);
    }

    public void setLoaderView(View loaderView) {
        this.loaderView = loaderView;
    }

    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler) {
        this.target = target;
        if (siteId <= 0 || pageId == null || pageId.isEmpty() || formatId <= 0) {
            if (handler != null) {
                handler.adLoadingFailed(new Exception("No ad for site " + siteId + ", page '" + pageId + "', format " + formatId + "."));
            }
            return;
        }
        SASAdElement adElement = new SASAdElement(AD_DURATION);
        onAdLoaded(adElement);
        if (handler != null) {
            handler.adLoadingCompleted(adElement);
        }
    }

    protected void onAdLoaded(SASAdElement adElement) {
    }

    public String getTarget() {
        return target;
    }
}
