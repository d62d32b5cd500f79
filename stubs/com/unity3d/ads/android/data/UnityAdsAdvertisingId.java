package com.unity3d.ads.android.data;

import android.app.Activity;

import com.unity3d.ads.android.UnityAds;

/** Stand-in for the ad service's advertising id: fetches nothing, keeps the init as a step in UnityAds.steps. */
public final class UnityAdsAdvertisingId {
    private UnityAdsAdvertisingId() {
    }

    public static void init(Activity activity) {
        UnityAds.steps.add("advertisingId.init");
    }
}
