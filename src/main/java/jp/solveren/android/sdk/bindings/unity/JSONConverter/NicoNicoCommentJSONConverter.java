/*
 * Serializes a comment into a flat JSON object string for the Unity side, returning null if the
 * JSON library rejects a value. Enum fields are turned into small integer codes, and the packed
 * ARGB color is turned into a "#AARRGGBB" hex string.
 */
package jp.solveren.android.sdk.bindings.unity.JSONConverter;

import jp.solveren.android.sdk.NicoNicoComment;
import jp.solveren.android.sdk.infrastructure.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NicoNicoCommentJSONConverter implements JSONConverter<NicoNicoComment> {
    private static final String logTag = NicoNicoCommentJSONConverter.class.getSimpleName();

    @Override
    public String encodeObject(NicoNicoComment comment) {
        // A null comment throws NullPointerException, which the JSONException handler does not
        // catch, so the caller gets no null result.
        String encoded = null;
        try {
            JSONObject json = new JSONObject();
            
            json.put("number", comment.getNumber());
            json.put("text", comment.getText());
            
            // ARGB の各成分を 2 桁の16進数に変換する
            int color = comment.getColor();
            // The mask ~0xFFFFFF is 0xFF000000 and the unsigned shift keeps alpha in 0 to 255; for
            // color 0x80FF0000 this gives alpha 0x80, red 0xFF, green 0, blue 0 and the string
            // "#80FF0000".
            int alpha = (~0xFFFFFF & color) >>> 24;
            int red   = (0xFF0000 & color) >> 16;
            int green = (0xFF00 & color) >> 8;
            int blue  = color & 0xFF;
            String hexString = String.format("#%02X%02X%02X%02X", alpha, red, green, blue);
            
            json.put("color", hexString);
            
            // Top maps to 1 and Bottom to 2, and any other position keeps the default code 0.
            int position = 0;
            switch (comment.getPosition()) {
            case Top:
                position = 1; // 上コメ
                break;
            case Bottom:
                position = 2; // 下コメ
                break;
            }
            json.put("position", position);
            
            // Big maps to 1 and Small to 2, and any other size keeps the default code 0.
            int size = 0;
            switch (comment.getSize()) {
            case Small:
                size = 2;
                break;
            case Big:
                size = 1;
                break;
            }           
            json.put("size", size);

            json.put("vpos", comment.getVpos());
            json.put("is_mine", comment.isMine());
            
            encoded = json.toString();
            
        } catch (JSONException e) {
            Logger.e(logTag, "Faild to serialize comment : " + e.getLocalizedMessage());
        }
        // This is null only when a put call threw JSONException, which is logged.
        return encoded;
    }
}
