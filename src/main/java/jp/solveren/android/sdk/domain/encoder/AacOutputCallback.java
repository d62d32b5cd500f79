/*
 * Receives each encoded AAC block from the codec wrapper, optionally writes it behind a 7-byte
 * header to the owner's debug stream, and forwards it to the owner's listener. The first forwarded
 * block gets timestamp 0, and each later block takes the next timestamp from the owner's queue. If
 * that queue is empty, the block is dropped and the owner's error listener is told.
 */
package jp.solveren.android.sdk.domain.encoder;

import java.io.IOException;

import jp.solveren.android.sdk.infrastructure.Logger;

final class AacOutputCallback implements jp.solveren.android.sdk.infrastructure.audio.codec.AacEncoder.OutputListener {
    private final AacEncoder owner;

    AacOutputCallback(AacEncoder encoder) {
        this.owner = encoder;
    }

    @Override
    public final void onEncoded(byte[] encoded) {
        if (owner.outputStream != null) {
            try {
                // 7-byte ADTS header for the debug dump
                byte[] header = new byte[7];
                // The length counts the header too. For example, a 200-byte block gives 207, so
                // byte 3 is 128 + (207 >> 11) = 128, byte 4 is (207 & 2047) >> 3 = 25, and byte 5
                // is ((207 & 7) << 5) + 31 = 255.
                int length = encoded.length + 7;
                header[0] = (byte) 255;
                header[1] = (byte) 241;
                header[2] = (byte) 16;
                header[3] = (byte) (128 + (length >> 11));
                header[4] = (byte) ((length & 2047) >> 3);
                header[5] = (byte) (((length & 7) << 5) + 31);
                header[6] = (byte) 252;
                owner.outputStream.write(header, 0, header.length);
                owner.outputStream.write(encoded, 0, encoded.length);
            } catch (IOException e) {
                Logger.postReleaseError(e.getMessage(), e);
            }
        }
        // Without a listener the block is only dumped and no timestamp is consumed.
        if (owner.listener != null) {
            if (owner.timestampReady) {
                Long timestamp = owner.timestamps.poll();
                if (timestamp != null) {
                    owner.listener.submitFrame(new SimpleAudioFrame(encoded, timestamp));
                } else {
                    Logger.postReleaseError("timestampQueue is empty");
                    owner.errorListener.onError();
                }
            } else {
                // Gets 0 instead of a queued timestamp; setting timestampReady then moves all
                // later blocks onto the queue.
                owner.listener.submitFrame(new SimpleAudioFrame(encoded, 0L));
                owner.timestampReady = true;
            }
        }
    }
}
