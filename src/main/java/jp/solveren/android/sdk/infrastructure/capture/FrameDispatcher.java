package jp.solveren.android.sdk.infrastructure.capture;

/**
 * Delivers frames to the sink on its own thread and keeps at most one pending frame, so a newer
 * frame replaces an older one.
 */
public final class FrameDispatcher {

    volatile boolean stopRequested = false;
    volatile boolean drainStopped = false;
    FrameSink frameSink;
    CapturedFrame pendingFrame;
    private Thread thread;

    public final void start() {
        synchronized (this) {
            if (thread == null) {
                // Cleared here, not on the new thread, so a stop() right after this still holds.
                stopRequested = false;
                drainStopped = false;
                thread = new Thread(new FrameDispatchLoop(this));
                thread.start();
            }
        }
    }

    /**
     * Releases the buffer of any undelivered previous frame before replacing it, so a slow sink
     * sees only the latest frame.
     */
    public final void offerFrame(CapturedFrame frame) {
        synchronized (this) {
            if (pendingFrame != null) {
                pendingFrame.getBuffer().release();
            }
            pendingFrame = frame;
        }
    }

    public final void setFrameSink(FrameSink frameSink) {
        synchronized (this) {
            this.frameSink = frameSink;
        }
    }

    /**
     * Sets both flags so both loops exit, then waits for the thread to end, releasing the lock
     * meanwhile so a loop pass about to take it can finish. The caller waits out the loop's
     * current sleep and any sink call in progress.
     */
    public final void stop() {
        stopRequested = true;
        drainStopped = true;
        synchronized (this) {
            if (thread != null) {
                while (thread.isAlive()) {
                    try {
                        wait(20);
                    } catch (InterruptedException e) {
                    }
                }
                thread = null;
            }
        }
    }
}
