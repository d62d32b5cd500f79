/*
 * Runs on the dispatcher's own thread. Every 20 ms it takes the dispatcher's lock, hands any
 * pending frame to the sink and clears it.
 */
package jp.solveren.android.sdk.infrastructure.capture;

final class FrameDispatchLoop implements Runnable {

    final FrameDispatcher dispatcher;

    FrameDispatchLoop(FrameDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    final public void run() {
        while (!dispatcher.stopRequested) {
            // stop sets both flags together, so leaving this inner loop is what ends the thread.
            while (!dispatcher.drainStopped) {
                synchronized (dispatcher) {
                    if (dispatcher.pendingFrame != null) {
                        if (dispatcher.frameSink != null) {
                            dispatcher.frameSink.onFrame(dispatcher.pendingFrame);
                            // Cleared only after delivery; with no sink set, the frame stays
                            // pending until a sink appears or offerFrame replaces it.
                            dispatcher.pendingFrame = null;
                        }
                    }
                }

                int sleepMilliSec = 20;
                try {
                    // An interrupt only cuts this sleep short; the flags alone end the loop.
                    Thread.sleep(sleepMilliSec);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
