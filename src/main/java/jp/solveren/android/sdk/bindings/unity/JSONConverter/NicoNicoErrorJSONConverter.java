/*
 * Serializes an error into a JSON object with domain, code, description and reason keys, and
 * returns null if the JSON library throws. The domain comes from the error code's domain as text.
 */
package jp.solveren.android.sdk.bindings.unity.JSONConverter;

import jp.solveren.android.sdk.NicoNicoError;
import jp.solveren.android.sdk.infrastructure.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NicoNicoErrorJSONConverter implements JSONConverter<NicoNicoError> {
    private static final String logTag = NicoNicoErrorJSONConverter.class.getSimpleName();

    @Override
    public String encodeObject(NicoNicoError error) {
        String encoded = null;
        try {
            JSONObject json = new JSONObject();
            
            json.put("domain", error.getErrorCode().getDomain().toString());
            // The error code object is passed to put as it is, while its domain was turned into a
            // string on the line above.
            json.put("code", error.getErrorCode());
            json.put("description", error.getErrorDetails());
            // The reason is always written as an empty string.
            json.put("reason", "");
            
            encoded = json.toString();
            
        } catch (JSONException e) {
            Logger.e(logTag, "Faild to serialize error : " + e.getLocalizedMessage());
        }
        // The result is null after a logged JSONException.
        return encoded;
    }
}
