package com.unity3d.ads.android;

/**
 * Stand-in for the ad service's listener: keeps each call in UnityAds.steps, in order with the
 * service's own steps.
 */
public class UnityAdsListener {
    public void onShow() { UnityAds.steps.add("onShow"); }
    public void onHide() { UnityAds.steps.add("onHide"); }
    public void onFetchCompleted() { UnityAds.steps.add("onFetchCompleted"); }
}
