/*
 * Runnable that closes the ad view unless UnityAds.closeSuppressed is set. It tells the web view
 * to show nothing, closes and drops the main view, and then notifies the ads listener with onHide.
 */
package com.unity3d.ads.android;

import org.json.JSONObject;

final class CloseAdsTask implements Runnable {
    @Override
    public final void run() {
        if (!UnityAds.closeSuppressed) {
            UnityAds.access$1400();
            JSONObject data = new JSONObject();

            try {
                data.put("action", "close");
            } catch (Exception e) {
                // If the close action cannot be written into the JSON, the task stops here, before
                // any view is touched or the listener is told.
                return;
            }

            if (UnityAds.mainview != null && UnityAds.mainview.webview != null) {
                UnityAds.mainview.webview.setWebViewCurrentView("none", data);
            }

            if(UnityAds.mainview != null) {
                UnityAds.mainview.closeAds(data);
                // Clearing the static reference means a later OpenAdsTask finds mainview null and
                // takes its error path.
                UnityAds.mainview = null;
            }

            UnityAds.access$1500();
            if(UnityAds.adsListener != null) {
                UnityAds.adsListener.onHide();
            }

            UnityAds.access$1600();
        }
    }
}
