/*
 * Serializes a user into a flat JSON object string with an id, nickname, two thumbnail URLs and a
 * premium flag. It returns null if the JSON library throws a JSONException, and it logs that
 * failure.
 */
package jp.solveren.android.sdk.bindings.unity.JSONConverter;

import jp.solveren.android.sdk.NicoNicoUser;
import jp.solveren.android.sdk.infrastructure.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NicoNicoUserJSONConverter implements JSONConverter<NicoNicoUser> {
    private static final String logTag = NicoNicoUserJSONConverter.class.getSimpleName();
    
    @Override
    public String encodeObject(NicoNicoUser user) {
        String encoded = null;
        try {
            JSONObject json = new JSONObject();
            
            json.put("user_id", user.getUserId());
            // The JSON key is "nickname" in lower case, while the getter is getNickName.
            json.put("nickname", user.getNickName());
            json.put("thumbnail_url", user.getThumbnailURL());
            json.put("thumbnail_small_url", user.getThumbnailSmallURL());
            // The premium flag is written as a JSON boolean from isPremium.
            json.put("premium", user.isPremium());
            
            encoded = json.toString();
            
        } catch (JSONException e) {
            Logger.e(logTag, "Faild to serialize user : " + e.getLocalizedMessage());
        }
        // The result is null only when serialization failed with JSONException.
        return encoded;
    }
}
