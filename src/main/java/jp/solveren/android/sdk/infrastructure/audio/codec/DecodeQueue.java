/*
 * Runs audio decode requests one at a time on a single background thread. start() moves IDLE to
 * RUNNING and launches a DecodeLoopRunnable that shares this object's queue, lock and state.
 * enqueue() adds a request to a concurrent queue and wakes the loop, and stop() sets STOPPED and
 * wakes it. Nothing sets the state back to IDLE, so a start() after stop() only logs a warning.
 */
package jp.solveren.android.sdk.infrastructure.audio.codec;

import android.content.Context;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.solveren.android.sdk.infrastructure.Logger;

/**
 * 複数の音声デコードリクエストをキューイングし、順番に{@link DecoderFactory}を呼び出して音声データを取得・デコードする別スレッド処理クラスです。
 */
public class DecodeQueue {

    private static final String TAG = DecodeQueue.class.getSimpleName();

    // リクエストをキューイングするキュー
    final Queue<DecodeRequest> queue = new ConcurrentLinkedQueue<DecodeRequest>();

    /**
     * Called on the worker thread, not on the thread that enqueued the request.
     */
    final DecodeListener listener;

    final Context context;

    // 現在の状態
    volatile int state = LoopState.IDLE;

    // スレッド制御用のロックオブジェクト
    final Object lock = new Object();

    /**
     * コンストラクタです。
     * 
     * @param listener デコード完了時に呼び出されるリスナー
     */
    public DecodeQueue(Context context, DecodeListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * デコード処理を開始します。
     */
    public final void start() {
        if (state != LoopState.IDLE) {
            Logger.postReleaseWarn("start called twice or more. ignoring...");
            return;
        }
        // ループ処理が開始された
        state = LoopState.RUNNING;
        // The thread is started and not kept; only the state field controls it.
        new Thread(new DecodeLoopRunnable(this)).start();
    }

    /**
     * デコードリクエストをキューイングします。
     * リクエストの処理はFIFOです。
     * 
     * @param request デコードリクエスト
     */
    public final void enqueue(DecodeRequest request) {
        // The request is added before notify(), so a woken loop finds it. notify() must run while
        // holding the lock.
        queue.add(request);
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * デコード処理を停止します。
     */
    public final void stop() {
        // Set before notify, so a waiting loop wakes and sees it on its next state check.
        state = LoopState.STOPPED;
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * デコードループの状態定義値
     */
    static final class LoopState {
        public static final int IDLE = 1;
        public static final int RUNNING = 2;
        public static final int STOPPED = 3;
    }

}
