/*
 * Stand-in for the Google Mobile Ads rewarded video (its ad service can't be reached here): the members the app calls;
 * MobileAds.getRewardedVideoAdInstance gives one. RewardItem and RewardedVideoAdListener are the real ones.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    void pause(Context context);

    void resume(Context context);

    void destroy(Context context);
}
