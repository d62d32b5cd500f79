/*
 * Playback thread body for AudioTrackSink. It sets the owner to RUNNING and keeps calling mix()
 * while that state holds. When the paused flag is set, it pauses the AudioTrack and waits on the
 * owner's lock until resume() clears the flag and notifies.
 */
package jp.solveren.android.sdk.infrastructure.audio.mixer;

import android.media.AudioTrack;

import jp.solveren.android.sdk.infrastructure.Logger;

/**
 * オーディオ再生処理
 */
final class PlaybackRunnable implements Runnable {
    final AudioTrackSink owner;

    PlaybackRunnable(AudioTrackSink audioTrackSink) {
        this.owner = audioTrackSink;
    }

    @Override
    public final void run() {
        // This replaces the STARTING state set by the AudioTrackSink constructor.
        owner.state = MixerTrackBase.PlaybackState.RUNNING;
        // オーディオ再生
        while (owner.state == MixerTrackBase.PlaybackState.RUNNING) {
            if (owner.paused) {
                // pause() is called only when the track is not already paused.
                if (owner.track.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
                    owner.track.pause();
                }
                // 一時停止中はロックオブジェクトでスレッドをブロック
                synchronized (owner.lock) {
                    try {
                        // Blocks while still paused, until resume() clears the flag and notifies.
                        if (owner.paused) owner.lock.wait();
                    } catch (InterruptedException e) {
                        // An interrupt is logged and the loop goes on to mix().
                        Logger.postReleaseError(e.getMessage(), e);
                    }
                }
            }
            // Runs on every pass, including the first one after a wake from pause.
            owner.mix();
        }
    }

}
