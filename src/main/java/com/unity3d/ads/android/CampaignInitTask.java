/*
 * Runnable that sets up the advertising ID from the stored activity, then asks UnityAds.webdata to
 * initialize campaigns, and continues only when that reports success.
 */
package com.unity3d.ads.android;

import android.app.Activity;

import com.unity3d.ads.android.data.UnityAdsAdvertisingId;

final class CampaignInitTask implements Runnable {
    final Activity activity;

    CampaignInitTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        UnityAdsAdvertisingId.init(activity);
        if (UnityAds.webdata.initCampaigns()) {
            UnityAds.access$300();
        }
    }
}
