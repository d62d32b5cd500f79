/*
 * Runs one AvcEncoder session on its own thread. It opens the debug dump if a path is set, runs
 * the encode loop until it ends, closes the dump, and then releases the encoder's semaphore
 * permit. If the encoder was stopped before this thread ran, the loop is skipped but the permit is
 * still released, so the next start can go ahead.
 */
package jp.solveren.android.sdk.domain.encoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.solveren.android.sdk.infrastructure.Logger;

final class EncodeTask implements Runnable {
    private final AvcEncoder encoder;

    EncodeTask(AvcEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public final void run() {
        if (!this.encoder.stopped) {
            if (AvcEncoder.debugFilePath != null) {
                try {
                    this.encoder.outputStream = new FileOutputStream(AvcEncoder.debugFilePath);
                } catch (FileNotFoundException e) {
                    Logger.postReleaseError(e.getMessage(), e);
                }
            }
            this.encoder.runEncodeLoop();
            if (this.encoder.outputStream != null) {
                try {
                    this.encoder.outputStream.close();
                    this.encoder.outputStream = null;
                } catch (IOException e) {
                    Logger.postReleaseError(e.getMessage(), e);
                }
            }
        }
        // Reached on every path, including a skipped loop, so the permit taken by start is
        // returned.
        this.encoder.encodingLock.release();
        Logger.d(AvcEncoder.TAG, "executed semaphore.release()");
    }
}
