/*
 * Reads a program's comment thread on a single-thread scheduled executor, one Poller per
 * publishing, and hands each batch to the Handler thread. There the comments are appended to the
 * manager's shared buffer, reported to the publishing listener and pushed to the overlay. start
 * must come before post or any comment delivery; stop shuts the current poller's executor down and
 * clears the overlay. Each batch carries the Poller that read it, so receive can drop batches from
 * a poller that has since been stopped or replaced. The buffer list is shared with the publish
 * menu, so every access in this class synchronizes on it.
 */
package jp.solveren.android.sdk.core;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.solveren.android.sdk.domain.comment.Comment;
import jp.solveren.android.sdk.domain.comment.LiveComment;
import jp.solveren.android.sdk.domain.render.CaptionStyle;
import jp.solveren.android.sdk.domain.render.TextStyle;
import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.infrastructure.graphics.FrameRenderer;
import jp.solveren.android.sdk.internal.core.HttpConnector;
import jp.solveren.android.sdk.internal.core.SdkConfig;
import jp.solveren.android.sdk.lib.common.config.SdkConfiguration;
import jp.solveren.android.sdk.program.CommentClient;
import jp.solveren.android.sdk.program.CommentThread;

/**
 * The comments of the program being published: a worker reads the program's comment thread each
 * second (and makes a dummy comment each second when the configuration asks for them); on the
 * Handler they join the manager's buffer (oldest dropped beyond the capacity) and reach the
 * publishing listener. While rendering for publish is on and comments are visible, the latest go
 * to the overlay, in the comment stage, newest at its bottom.
 */
final class LiveComments {

    /**
     * Serves as the gap between reads; with fixed delay, a slow request pushes the next read back
     * instead of overlapping it.
     */
    private static final long INTERVAL_MS = 1000;

    private final SdkSessionManager manager;
    private final Handler handler;
    private final SdkConfiguration config;
    private final SdkSessionManager.PublishingListener listener;
    private final CommentClient client;
    /**
     * One style object, handed to FrameRenderer on each start; its max line count bounds how many
     * comments updateOverlay sends.
     */
    private final CaptionStyle style = new CaptionStyle();
    /**
     * Replaced by start and stop and read by post and updateOverlay; receive compares against it
     * to reject results of an older poller.
     */
    private volatile Poller poller;

    LiveComments(SdkSessionManager manager, Handler handler, SdkConfiguration config,
            SdkSessionManager.PublishingListener listener, HttpConnector network, SdkConfig environment) {
        this.manager = manager;
        this.handler = handler;
        this.config = config;
        this.listener = listener;
        this.client = new CommentClient(network, environment);
        style.setAlignment(TextStyle.Alignment.BOTTOM);
    }

    /** Starts with an empty buffer. */
    void start(String programId) {
        // Stops any earlier poller first, so two executors never poll at the same time.
        stop();
        List<Comment> buffer = manager.getLatestComments();
        synchronized (buffer) {
            buffer.clear();
        }
        FrameRenderer.setCaptionStyle(style);
        poller = new Poller(programId);
        // A delay of 0 makes the first read run at once; each later read starts one second after
        // the previous one finished.
        poller.executor.scheduleWithFixedDelay(poller, 0, INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    void stop() {
        // Cleared before shutdown, so a batch this poller already posted fails the identity check
        // in receive.
        Poller stopped = poller;
        poller = null;
        if (stopped != null) {
            stopped.executor.shutdownNow();
        }
        // With poller now null, updateOverlay sends an empty list, which clears the captions.
        updateOverlay();
    }

    /** The callback gets null once the thread took the comment, else the error, on the Handler. */
    void post(final String text, final SdkSessionManager.PostCommentCallback callback) {
        // Snapshot, so the task below keeps using the same poller and thread even if stop runs
        // meanwhile.
        final Poller current = poller;
        if (current == null) {
            handler.post(() -> callback.onPosted("not publishing"));
            return;
        }
        // Runs on the poller's own executor, so thread() is only ever touched from that one
        // thread, between reads.
        current.executor.execute(() -> {
            String error = null;
            try {
                client.postComment(current.thread(), text);
            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null", so a failure
                // never reaches the callback as null, which means success.
                error = String.valueOf(e.getMessage());
            }
            final String result = error;
            handler.post(() -> callback.onPosted(result));
        });
    }

    void updateOverlay() {
        List<String> texts = new ArrayList<String>();
        if (poller != null && config.isRenderingCommentsForPublishEnabled() && manager.isCommentVisible()) {
            List<Comment> buffer = manager.getLatestComments();
            synchronized (buffer) {
                // Takes only the newest getMaxLines entries; e.g. 12 buffered and 5 lines gives
                // indexes 7 to 11, and with fewer buffered than lines Math.max(0, …) takes them
                // all.
                for (Comment comment : buffer.subList(Math.max(0, buffer.size() - style.getMaxLines()), buffer.size())) {
                    texts.add(comment.getText());
                }
            }
            Rect stage = manager.getCommentStageRect();
            // An empty stage (the manager's default new Rect()) leaves FrameRenderer's stage as it
            // was.
            if (!stage.isEmpty()) {
                FrameRenderer.setStageRect(stage.left, stage.top, stage.width(), stage.height());
            }
        }
        // Always called, so stopping, turning rendering off or hiding comments sends an empty list
        // and clears the overlay.
        FrameRenderer.setCaptions(texts);
    }

    private void receive(Poller from, List<LiveComment> received) {
        // Drops batches posted by a poller that was stopped or replaced before this ran on the
        // Handler.
        if (poller != from) {
            return;
        }
        List<Comment> buffer = manager.getLatestComments();
        for (LiveComment comment : received) {
            synchronized (buffer) {
                buffer.add(comment);
                // Trims oldest first after each add; e.g. capacity 100 with 101 entries removes
                // index 0, and a capacity of 0 or less empties the list each time.
                while (buffer.size() > config.getMaxCapacityForLiveComments()) {
                    buffer.remove(0);
                }
            }
            // Every received comment is reported, even one already trimmed out of the buffer.
            if (manager.isDisconnected()) {
                listener.onCommentReceivedWhileDisconnected(comment);
            } else {
                listener.onCommentReceived(comment);
            }
        }
        updateOverlay();
    }

    /** One publishing's reader; its fields are used on its executor only. */
    private final class Poller implements Runnable {
        /**
         * Each poller has its own executor, so stop's shutdownNow ends this reader only.
         */
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        private final String programId;
        private final long started = System.currentTimeMillis();
        private CommentThread thread;
        /**
         * Number of the last comment read, 0 before any; passed to getComments as the point to
         * read from.
         */
        private int lastNumber;
        private int dummies;

        Poller(String programId) {
            this.programId = programId;
        }

        /**
         * Looked up once, then cached; if the lookup throws (no thread, get(0) on an empty list)
         * it stays null and is retried on the next read.
         */
        CommentThread thread() throws Exception {
            if (thread == null) {
                thread = manager.getProgramClient().getThreads(programId).get(0);
            }
            return thread;
        }

        @Override
        public void run() {
            final List<LiveComment> received = new ArrayList<LiveComment>();
            try {
                received.addAll(client.getComments(thread(), lastNumber));
                if (!received.isEmpty()) {
                    // Takes the number of the last element of the returned list as the next
                    // starting point.
                    lastNumber = received.get(received.size() - 1).getNumber();
                }
            } catch (Exception e) {
                // A failed read is only logged; the dummy comment below is still produced and the
                // schedule goes on.
                Logger.postReleaseWarn("comments: " + e.getMessage());
            }
            if (config.shouldGenerateDummyCommentsForPublishing()) {
                // Dummy numbers count 1, 2, 3 … per poller; the time given is milliseconds since
                // this poller was created.
                dummies++;
                received.add(new LiveComment(dummies, "Dummy comment " + dummies, Color.WHITE,
                        LiveComment.Position.NORMAL, LiveComment.Size.MEDIUM, System.currentTimeMillis() - started, false));
            }
            if (!received.isEmpty()) {
                // Each run posts its own new list, and receive always runs on the Handler.
                handler.post(() -> receive(this, received));
            }
        }
    }
}
