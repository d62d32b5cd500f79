/*
 * Worker loop for DecodeQueue. While the owner is RUNNING, it takes requests in FIFO order and
 * decodes each one on this thread through DecoderFactory. A null result is reported as a failure.
 * Otherwise the request's id is copied onto the result and success is reported. It reads the
 * owner's queue, lock, state, context and listener directly.
 */
package jp.solveren.android.sdk.infrastructure.audio.codec;

import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.infrastructure.audio.data.DecodedAudio;

/**
 * デコードループ処理
 */
final class DecodeLoopRunnable implements Runnable {
    final DecodeQueue owner;

    DecodeLoopRunnable(DecodeQueue decodeQueue) {
        this.owner = decodeQueue;
    }

    @Override
    public final void run() {
        // state is volatile, so a stop() from another thread ends the loop once the current
        // request finishes.
        while (owner.state == DecodeQueue.LoopState.RUNNING) {
            // キューが空の場合、ロックオブジェクトでスレッドをブロック
            if (owner.queue.isEmpty()) {
                try {
                    synchronized (owner.lock) {
                        // Waits only while empty and running; enqueue() and stop() notify after
                        // their change.
                        if (owner.queue.isEmpty() && owner.state == DecodeQueue.LoopState.RUNNING) owner.lock.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop goes on.
                    Logger.postReleaseError(String.format("could not decode process loop wait: %s", e.getMessage()));
                }
            }
            // 音声のデコード
            DecodeRequest request = owner.queue.poll();
            // After a stop or an early wake the queue can still be empty, and the loop then checks
            // the state again.
            if (request == null) continue;
            final DecodedAudio audio = DecoderFactory.decode(owner.context, request.getPath(), request.getFilter());
            if (audio == null) {
                owner.listener.onDecodeFailed(request);
            } else {
                // The request's id is copied onto the result so the listener can match the two.
                audio.setId(request.getId());
                owner.listener.onDecodeComplete(request, audio);
            }
        }
    }
}
