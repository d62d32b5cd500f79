/*
 * Checks how UnityNicoNicoFeatures.createFeatures turns the JSON settings string a Unity game
 * passes into a NicoNicoFeatures object. FULL holds ten keys, and the tests feed it as is, with
 * two numeric codes changed, or with one key swapped out, then read back the getters. A complete
 * string maps its keys to the getters. When the FrameworkType key is gone, the result is a
 * DefaultNicoNicoFeatures holding default values instead of the input's.
 */
package jp.solveren.android.sdk.bindings.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.solveren.android.sdk.DefaultNicoNicoFeatures;
import jp.solveren.android.sdk.NicoNicoAvailableServiceType;
import jp.solveren.android.sdk.NicoNicoFeatures;

@RunWith(RobolectricTestRunner.class)
public class UnityNicoNicoFeaturesTest {

    /**
     * The tests build their inputs from this string by text replacement, so the substrings they
     * replace must stay exactly as written here.
     */
    private static final String FULL = "{\"AvailableServices\":3,\"MaxCapacityForLiveComments\":50,"
            + "\"EnableShareTwitter\":true,\"TwitterClientId\":\"tid\",\"TwitterClientSecret\":\"tsec\","
            + "\"EnableRenderingCommentsForPublish\":false,\"ShouldGenerateDummyCommentsForPublishing\":true,"
            + "\"PermittedRecordingCameraForPublishing\":false,\"LiveSupportValidationPolicy\":1,"
            + "\"FrameworkType\":\"unity\"}";

    @Test
    public void fullJsonGivesEveryValue() {
        NicoNicoFeatures f = UnityNicoNicoFeatures.createFeatures(FULL);
        // AvailableServices is read as bits: 3 gives only LIVE, and 2 in the next test gives an
        // empty set. So LIVE comes from the bit that 3 has and 2 lacks.
        assertEquals(EnumSet.of(NicoNicoAvailableServiceType.LIVE), f.getAvailableServiceType());
        assertEquals(50, f.getMaxCapacityForLiveComments());
        assertTrue(f.getEnableShareTwitter());
        assertEquals("tid", f.getTwitterClientId());
        assertEquals("tsec", f.getTwitterClientSecret());
        assertFalse(f.getEnableRenderingCommentsForPublish());
        assertTrue(f.getShouldGenerateDummyCommentsForPublishing());
        assertFalse(f.getPermittedRecordingCameraForPublishing());
        // Policy code 1 becomes the string "permitProbables", while the unmatched code 7 below
        // becomes "default".
        assertEquals("permitProbables", f.getLiveSupportValidationPolicy());
        assertEquals("unity", f.getFrameworkType());
        // FULL has no key for this flag, so the false comes from the created object, not from the
        // input.
        assertFalse(f.getAudio8bitOnly());
    }

    @Test
    public void serviceBitAndPolicyCodeOtherValues() {
        NicoNicoFeatures f = UnityNicoNicoFeatures.createFeatures(
                FULL.replace("\"AvailableServices\":3", "\"AvailableServices\":2").replace("\"LiveSupportValidationPolicy\":1", "\"LiveSupportValidationPolicy\":7"));
        assertTrue(f.getAvailableServiceType().isEmpty());
        assertEquals("default", f.getLiveSupportValidationPolicy());
    }

    @Test
    public void missingKeyFallsBackToDefaults() {
        // Swapping FrameworkType for an unrelated key makes createFeatures ignore every given
        // value. The result reports 200 comments instead of FULL's 50, framework "unspecified",
        // and LIVE as its service.
        NicoNicoFeatures f = UnityNicoNicoFeatures.createFeatures(FULL.replace("\"FrameworkType\":\"unity\"", "\"Other\":0"));
        assertTrue(f instanceof DefaultNicoNicoFeatures);
        assertEquals(200, f.getMaxCapacityForLiveComments());
        assertEquals("unspecified", f.getFrameworkType());
        assertEquals(EnumSet.of(NicoNicoAvailableServiceType.LIVE), f.getAvailableServiceType());
    }
}
