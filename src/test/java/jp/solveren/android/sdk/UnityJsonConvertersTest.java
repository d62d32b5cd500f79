/*
 * Checks the exact JSON that the Unity-binding converters produce for a comment, an error and
 * program statistics. Each test wraps a value in its implementation class, passes it to a
 * converter's encodeObject, and compares either the whole string or single fields.
 */
package jp.solveren.android.sdk;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoCommentJSONConverter;
import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoErrorJSONConverter;
import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoProgramStatisticsJSONConverter;
import jp.solveren.android.sdk.domain.comment.LiveComment;

/** The JSON Unity receives for the SDK's public values. */
@RunWith(RobolectricTestRunner.class)
public class UnityJsonConvertersTest {

    @Test
    public void commentCodes() throws Exception {
        // The ARGB int 0x80FF0000 is expected back as the hex string "#80FF0000", and both TOP and
        // BIG are expected as 1. Parsing the output into a JSONObject and printing it again
        // normalizes spacing, so the whole-string comparison needs the keys, values and their
        // order to match.
        JSONObject top = new JSONObject(new NicoNicoCommentJSONConverter().encodeObject(new NicoNicoCommentImpl(
                new LiveComment(12, "hi", 0x80FF0000, LiveComment.Position.TOP, LiveComment.Size.BIG, 65000, true))));
        assertEquals("{\"number\":12,\"text\":\"hi\",\"color\":\"#80FF0000\",\"position\":1,\"size\":1,\"vpos\":65000,\"is_mine\":true}",
                top.toString());
    }

    @Test
    public void errorHasDomainAndCode() throws Exception {
        JSONObject json = new JSONObject(new NicoNicoErrorJSONConverter().encodeObject(
                new NicoNicoErrorImpl(NicoNicoError.Code.CAMERA_NO_AVAILABLE_DEVICE, "no camera")));
        // The domain is the leading part of the code's name: CAMERA_NO_AVAILABLE_DEVICE gives
        // CAMERA.
        assertEquals("CAMERA", json.getString("domain"));
        assertEquals("CAMERA_NO_AVAILABLE_DEVICE", json.getString("code"));
        assertEquals("no camera", json.getString("description"));
        // An error built without a reason still carries the "reason" key, as an empty string, so
        // getString finds it and does not throw.
        assertEquals("", json.getString("reason"));
    }

    @Test
    public void statisticsMapViewersAndComments() {
        // The statistics are built from 5, 9 and 7, but only 5 and 7 reach the JSON, as
        // watch_count and comment_count. The middle value 9 appears nowhere, and
        // timeshift_reservation_count comes out as 0.
        assertEquals("{\"watch_count\":5,\"comment_count\":7,\"timeshift_reservation_count\":0}",
                new NicoNicoProgramStatisticsJSONConverter().encodeObject(new NicoNicoProgramStatisticsImpl(5, 9, 7)));
    }
}
