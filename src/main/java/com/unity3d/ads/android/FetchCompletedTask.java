/*
 * Runnable that, unless UnityAds.suppressReady is set, logs readiness and tells the registered ads
 * listener, if there is one, that fetching has completed.
 */
package com.unity3d.ads.android;

final class FetchCompletedTask implements Runnable {
    @Override
    public final void run() {
        if(!UnityAds.suppressReady) {
            UnityAdsDeviceLog.debug("Unity Ads ready.");
            if(UnityAds.adsListener != null) {
                UnityAds.adsListener.onFetchCompleted();
            }

            UnityAds.access$800();
        }
    }
}
