package jp.solveren.android.sdk.infrastructure.audio.codec;

/**
 * The requester's choice, made before the format is known, to run the decoded PCM through
 * {@link SampleConverter} (mono to stereo).
 */
public interface DecodeFilter {
    boolean shouldConvert();
}
