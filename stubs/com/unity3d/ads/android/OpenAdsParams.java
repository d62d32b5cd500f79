package com.unity3d.ads.android;

import org.json.JSONObject;

/** Stand-in for the ad service's open request: keeps the open target and its options. */
public final class OpenAdsParams {
    public final String openTarget;
    public final JSONObject options;

    public OpenAdsParams(String openTarget, JSONObject options) {
        this.openTarget = openTarget;
        this.options = options;
    }
}
