/*
 * Runnable that opens ads in the main view with the target and options from its OpenAdsParams,
 * then notifies the listener with onShow. When no main view exists, it logs an error and closes
 * the ads view instead.
 */
package com.unity3d.ads.android;

import com.unity3d.ads.android.webapp.UnityAdsWebData;

final class OpenAdsTask implements Runnable {
    final OpenAdsParams params;

    OpenAdsTask(OpenAdsParams openAdsTaskParams) {
        this.params = openAdsTaskParams;
    }

    @Override
    public final void run() {
        if(UnityAds.mainview != null) {
            UnityAds.mainview.openAds(this.params.openTarget, this.params.options);
            // This extra step runs only when the current zone from the zone manager has
            // noOfferScreen set.
            if(UnityAdsWebData.getZoneManager().getCurrentZone().noOfferScreen()) {
                UnityAds.access$400();
            }

            if(UnityAds.adsListener != null)
                UnityAds.adsListener.onShow();
        }
        else {
            UnityAdsDeviceLog.error("mainview null after open, closing");
            UnityAds.closeAdsView();
        }
    }
}
