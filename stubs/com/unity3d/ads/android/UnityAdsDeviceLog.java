package com.unity3d.ads.android;

import android.util.Log;

/** Stand-in for the ad service's log: keeps nothing itself, writes to android.util.Log under "UnityAds". */
public final class UnityAdsDeviceLog {
    private UnityAdsDeviceLog() {
    }

    public static void debug(String message) { Log.d("UnityAds", message); }
    public static void error(String message) { Log.e("UnityAds", message); }
}
