package com.unity3d.ads.android.webapp;

import com.unity3d.ads.android.UnityAds;

/**
 * Stand-in for the ad service's campaign data and zones: loads nothing. initCampaigns keeps its
 * call as a step in UnityAds.steps and answers {@link #campaignsLoad}; the zone manager keeps
 * the current zone, which keeps whether it shows an offer screen.
 */
public class UnityAdsWebData {
    private static final ZoneManager zoneManager = new ZoneManager();
    public boolean campaignsLoad = true;

    public boolean initCampaigns() {
        UnityAds.steps.add("initCampaigns");
        return campaignsLoad;
    }

    public static ZoneManager getZoneManager() {
        return zoneManager;
    }

    public static class ZoneManager {
        public Zone currentZone = new Zone(false);

        public Zone getCurrentZone() {
            return currentZone;
        }
    }

    public static class Zone {
        private final boolean noOfferScreen;

        public Zone(boolean noOfferScreen) {
            this.noOfferScreen = noOfferScreen;
        }

        public boolean noOfferScreen() {
            return noOfferScreen;
        }
    }
}
