/*
 * Checks the ad tasks against the static state of UnityAds. Each task runs synchronously, or on
 * its own thread in the campaign test, and then the names it appended to UnityAds.steps are
 * compared in order. The open, close and fetch tasks are each checked with a flag or state both on
 * and off, so the test shows which steps a suppressed or failed case leaves out. Robolectric
 * provides the Activity, the main looper and the log that the tasks use.
 */
package com.unity3d.ads.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.ads.android.view.UnityAdsMainView;
import com.unity3d.ads.android.webapp.UnityAdsWebData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdTasksTest {
    /**
     * The fields reset here are static and shared by every test, so each test starts with an empty
     * step list, no main view, both suppress flags off and a zone built with false.
     */
    @Before
    public void reset() {
        UnityAds.steps.clear();
        UnityAds.mainview = null;
        UnityAds.adsListener = new UnityAdsListener();
        UnityAds.closeSuppressed = false;
        UnityAds.suppressReady = false;
        UnityAdsWebData.getZoneManager().currentZone = new UnityAdsWebData.Zone(false);
    }

    @Test
    public void openShowsTheAdOrClosesWithoutAMainView() throws Exception {
        // With a main view, opening passes the target and options straight to the view and records
        // only onShow.
        UnityAdsMainView view = UnityAds.mainview = new UnityAdsMainView();
        JSONObject options = new JSONObject().put("zone", "video");
        new OpenAdsTask(new OpenAdsParams("start", options)).run();
        assertEquals("start", view.openTarget);
        assertEquals(options, view.openOptions);
        assertEquals(List.of("onShow"), UnityAds.steps);

        UnityAds.steps.clear();
        // A zone built with true adds the access$400 step before onShow, and nothing else changes.
        UnityAdsWebData.getZoneManager().currentZone = new UnityAdsWebData.Zone(true);
        new OpenAdsTask(new OpenAdsParams("start", options)).run();
        assertEquals(List.of("access$400", "onShow"), UnityAds.steps);

        UnityAds.steps.clear();
        UnityAds.mainview = null;
        new OpenAdsTask(new OpenAdsParams("start", options)).run();
        // Runs what was posted to the main looper, since the closing steps are not recorded until
        // it has run.
        shadowOf(Looper.getMainLooper()).idle();
        // With no main view, opening turns into a full close, and the log explains why.
        assertEquals(List.of("closeAdsView", "access$1400", "access$1500", "onHide", "access$1600"), UnityAds.steps);
        assertEquals("mainview null after open, closing", ShadowLog.getLogsForTag("UnityAds").get(0).msg);
    }

    @Test
    public void closeHidesTheAdUnlessSuppressed() {
        // While the close is suppressed the task records nothing at all.
        UnityAds.closeSuppressed = true;
        UnityAdsMainView view = UnityAds.mainview = new UnityAdsMainView();
        new CloseAdsTask().run();
        assertEquals(List.of(), UnityAds.steps);

        UnityAds.closeSuppressed = false;
        new CloseAdsTask().run();
        assertEquals(List.of("access$1400", "access$1500", "onHide", "access$1600"), UnityAds.steps);
        // The close leaves the web view on "none" with "close" as the action, hands the same data
        // object to the main view and then drops the main view.
        assertEquals("none", view.webview.currentView);
        assertEquals("close", view.webview.currentViewData.optString("action"));
        assertEquals(view.webview.currentViewData, view.closeData);
        assertNull(UnityAds.mainview);
    }

    @Test
    public void fetchReportsReadinessUnlessSuppressed() {
        // With readiness suppressed a completed fetch records nothing.
        UnityAds.suppressReady = true;
        new FetchCompletedTask().run();
        assertEquals(List.of(), UnityAds.steps);

        UnityAds.suppressReady = false;
        new FetchCompletedTask().run();
        assertEquals(List.of("onFetchCompleted", "access$800"), UnityAds.steps);
    }

    @Test
    public void campaignInitTakesItsNextStepOnlyOnSuccess() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Runs the campaign init once with loading succeeding and once with it failing.
        for (boolean loads : new boolean[] {true, false}) {
            UnityAds.steps.clear();
            UnityAds.webdata.campaignsLoad = loads;
            // Runs the task on a thread of its own and joins it, so the task has finished before
            // its steps are checked.
            Thread worker = new Thread(new CampaignInitTask(activity));
            worker.start();
            worker.join();
            // Both runs record the same first two steps; only a successful load adds access$300.
            assertEquals(loads ? List.of("advertisingId.init", "initCampaigns", "access$300")
                    : List.of("advertisingId.init", "initCampaigns"), UnityAds.steps);
        }
    }
}
