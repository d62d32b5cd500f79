package jp.solveren.android.sdk.domain.media;

import jp.solveren.android.sdk.domain.pipeline.Frame;

/**
 * Interleaved stereo signed 16-bit PCM at 44100 Hz in native byte order; the sample owns its bytes.
 */
public interface AudioSample extends Frame {
    byte[] getData();
}
