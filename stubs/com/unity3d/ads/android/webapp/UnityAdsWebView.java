package com.unity3d.ads.android.webapp;

import org.json.JSONObject;

/** Stand-in for the ad service's web view: shows nothing, keeps the current view and its data. */
public class UnityAdsWebView {
    public String currentView;
    public JSONObject currentViewData;

    public void setWebViewCurrentView(String view, JSONObject data) {
        currentView = view;
        currentViewData = data;
    }
}
