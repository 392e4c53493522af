/*
 * Stand-in for Smart AdServer's SDK (not served by any registry here): an interstitial ad view.
 * Loading works as in SASAdView; a loaded ad places this view in the expand container (when one
 * is set), and close() takes it out again. No ad is fetched or drawn.
 */
package com.smartadserver.android.library;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

    private FrameLayout expandParentContainer;

    public SASInterstitialView(Context context) {
        super(context);
    }

    public void setExpandParentContainer(FrameLayout expandParentContainer) {
        this.expandParentContainer = expandParentContainer;
    }

    @Override
    protected void onAdLoaded(SASAdElement adElement) {
        if (expandParentContainer != null && getParent() == null) {
            expandParentContainer.addView(this);
        }
    }

    public void close() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
