/*
 * Decodes a whole sound file into a single DecodedAudio. It starts an AudioDecoder, reads its
 * output format, and calls decode repeatedly until the decoder reports it is finished. Once inside
 * the try, the decoder is released on every path.
 */
package jp.solveren.android.sdk.infrastructure.audio.codec;

import android.content.Context;
import android.media.MediaFormat;

import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.infrastructure.audio.data.DecodedAudio;

/**
 * Decodes a whole sound file into PCM.
 */
public final class DecoderFactory {
    private static final String TAG = DecoderFactory.class.getSimpleName();

    private DecoderFactory() {
    }

    /**
     * @return the decoded sound, or null when the file cannot be opened or decoded
     */
    public static DecodedAudio decode(Context context, String path, DecodeFilter filter) {
        AudioDecoder decoder = new AudioDecoder(context, path, filter);
        try {
            decoder.start();
            MediaFormat format = decoder.getFormat();
            // A null filter means no conversion. When conversion is requested, the channel count
            // is set to 2 to match the stereo output of the mono-to-stereo doubling.
            boolean convert = filter != null && filter.shouldConvert();
            DecodedAudio audio = new DecodedAudio(format.getInteger(MediaFormat.KEY_SAMPLE_RATE),
                    convert ? 2 : format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
            while (!decoder.isFinished()) {
                decoder.decode(audio);
            }
            return audio;
        } catch (Exception e) {
            Logger.d(TAG, "decode failed: " + path + " " + e);
            return null;
        } finally {
            decoder.release();
        }
    }
}
