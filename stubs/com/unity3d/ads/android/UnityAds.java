package com.unity3d.ads.android;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.android.view.UnityAdsMainView;
import com.unity3d.ads.android.webapp.UnityAdsWebData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad service (not rebuilt): only the state and steps the four ad tasks use.
 * Keeps every step taken (the access$NNN steps, closeAdsView, the advertising-id and campaign
 * inits and the listener's calls) in order in {@link #steps}, so a run can read it.
 */
public final class UnityAds {
    public static final List<String> steps = new CopyOnWriteArrayList<>();
    static UnityAdsWebData webdata = new UnityAdsWebData();
    static UnityAdsMainView mainview;
    static UnityAdsListener adsListener;
    static volatile boolean closeSuppressed;
    static volatile boolean suppressReady;

    private UnityAds() {
    }

    /** Closes the ads view on the UI thread. */
    static void closeAdsView() {
        steps.add("closeAdsView");
        new Handler(Looper.getMainLooper()).post(new CloseAdsTask());
    }

    static void access$300() { steps.add("access$300"); }
    static void access$400() { steps.add("access$400"); }
    static void access$800() { steps.add("access$800"); }
    static void access$1400() { steps.add("access$1400"); }
    static void access$1500() { steps.add("access$1500"); }
    static void access$1600() { steps.add("access$1600"); }
}
