package jp.solveren.android.sdk.infrastructure.audio.codec;

import jp.solveren.android.sdk.infrastructure.audio.data.DecodedAudio;

/**
 * Hears the end of each request, on the decode thread.
 */
public interface DecodeListener {
    void onDecodeComplete(DecodeRequest request, DecodedAudio audio);

    void onDecodeFailed(DecodeRequest request);
}
