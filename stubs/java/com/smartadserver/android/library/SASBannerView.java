/*
 * Stand-in for Smart AdServer's SDK (not served by any registry here): a banner ad view. Loading
 * works as in SASAdView; no ad is fetched or drawn.
 */
package com.smartadserver.android.library;

import android.content.Context;

import com.smartadserver.android.library.ui.SASAdView;

public class SASBannerView extends SASAdView {

    public SASBannerView(Context context) {
        super(context);
    }
}
