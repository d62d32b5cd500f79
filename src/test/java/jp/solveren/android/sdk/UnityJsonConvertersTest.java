package jp.solveren.android.sdk;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoCommentJSONConverter;
import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoErrorJSONConverter;
import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoProgramStatisticsJSONConverter;
import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoUserJSONConverter;
import jp.solveren.android.sdk.domain.comment.LiveComment;
import jp.solveren.android.sdk.lib.api.account.MemberType;
import jp.solveren.android.sdk.lib.api.account.UserInfo;

/** The JSON Unity receives for the SDK's public values. */
@RunWith(RobolectricTestRunner.class)
public class UnityJsonConvertersTest {

    private static JSONObject comment(LiveComment.Position position, LiveComment.Size size) throws Exception {
        return new JSONObject(new NicoNicoCommentJSONConverter().encodeObject(new NicoNicoCommentImpl(
                new LiveComment(12, "hi", 0x80FF0000, position, size, 65000, true))));
    }

    @Test
    public void commentCodes() throws Exception {
        JSONObject top = comment(LiveComment.Position.TOP, LiveComment.Size.BIG);
        assertEquals("{\"number\":12,\"text\":\"hi\",\"color\":\"#80FF0000\",\"position\":1,\"size\":1,\"vpos\":65000,\"is_mine\":true}",
                top.toString());
        JSONObject bottom = comment(LiveComment.Position.BOTTOM, LiveComment.Size.SMALL);
        assertEquals(2, bottom.getInt("position"));
        assertEquals(2, bottom.getInt("size"));
        JSONObject normal = comment(LiveComment.Position.NORMAL, LiveComment.Size.MEDIUM);
        assertEquals(0, normal.getInt("position"));
        assertEquals(0, normal.getInt("size"));
    }

    @Test
    public void errorHasDomainAndCode() throws Exception {
        JSONObject json = new JSONObject(new NicoNicoErrorJSONConverter().encodeObject(
                new NicoNicoErrorImpl(NicoNicoError.Code.CAMERA_NO_AVAILABLE_DEVICE, "no camera")));
        assertEquals("CAMERA", json.getString("domain"));
        assertEquals("CAMERA_NO_AVAILABLE_DEVICE", json.getString("code"));
        assertEquals("no camera", json.getString("description"));
        assertEquals("", json.getString("reason"));
    }

    @Test
    public void statisticsMapViewersAndComments() {
        assertEquals("{\"watch_count\":5,\"comment_count\":7,\"timeshift_reservation_count\":0}",
                new NicoNicoProgramStatisticsJSONConverter().encodeObject(new NicoNicoProgramStatisticsImpl(5, 9, 7)));
    }

    @Test
    public void userPremiumFromMemberType() throws Exception {
        UserInfo info = new UserInfo("42", "nick", "http://icon", 3, MemberType.PREMIUM);
        JSONObject json = new JSONObject(new NicoNicoUserJSONConverter().encodeObject(new NicoNicoUserImpl(info)));
        assertEquals("{\"user_id\":\"42\",\"nickname\":\"nick\",\"thumbnail_url\":\"http:\\/\\/icon\",\"thumbnail_small_url\":\"http:\\/\\/icon\",\"premium\":true}",
                json.toString());
    }
}
