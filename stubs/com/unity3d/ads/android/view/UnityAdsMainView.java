package com.unity3d.ads.android.view;

import com.unity3d.ads.android.webapp.UnityAdsWebView;

import org.json.JSONObject;

/**
 * Stand-in for the ad service's main view: shows nothing, keeps its web view, the open target
 * and options it was opened with, and the data it was closed with.
 */
public class UnityAdsMainView {
    public UnityAdsWebView webview = new UnityAdsWebView();
    public String openTarget;
    public JSONObject openOptions;
    public JSONObject closeData;

    public void openAds(String target, JSONObject options) {
        openTarget = target;
        openOptions = options;
    }

    public void closeAds(JSONObject data) {
        closeData = data;
    }
}
