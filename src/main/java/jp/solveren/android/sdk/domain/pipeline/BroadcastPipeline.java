package jp.solveren.android.sdk.domain.pipeline;

import jp.solveren.android.sdk.domain.encoder.AacEncoder;
import jp.solveren.android.sdk.domain.encoder.AudioFrame;
import jp.solveren.android.sdk.domain.encoder.AvcEncoder;
import jp.solveren.android.sdk.domain.encoder.VideoEncoderConfig;
import jp.solveren.android.sdk.domain.encoder.VideoFrame;
import jp.solveren.android.sdk.domain.media.AudioMixer;
import jp.solveren.android.sdk.domain.media.AudioMixerController;
import jp.solveren.android.sdk.domain.media.AudioSample;
import jp.solveren.android.sdk.domain.media.ScreenCapture;
import jp.solveren.android.sdk.infrastructure.audio.AudioSystem;
import jp.solveren.android.sdk.infrastructure.capture.CameraPreview;
import jp.solveren.android.sdk.infrastructure.capture.ScreenGrabberService;

/**
 * One broadcast: the screen capture feeds the H.264 encoder, the mixer's output feeds the AAC
 * encoder, and both encoders feed the uploader. The capture size must already be set by the
 * renderer hooks, and frames flow while the app's GL loop runs. Listener calls come on the
 * pipeline's own threads.
 */
public final class BroadcastPipeline implements ScreenCapture.Callback {
    /**
     * Output width of the broadcast; the height follows the screen's shape.
     */
    private static final int WIDTH = 512;

    public interface Listener {
        void onVideoEncoderError();

        void onAudioEncoderError();

        void onCaptureFailed();

        void onDisconnected(String message);
    }

    private final Listener listener;
    private final StreamUploader uploader;
    private ScreenCapture capture;
    private AvcEncoder video;
    private AacEncoder audio;
    private AudioMixer mixer;
    private CameraPreview camera;
    private boolean running;
    private boolean paused;

    public BroadcastPipeline(Listener listener) {
        this.listener = listener;
        this.uploader = new StreamUploader(listener::onDisconnected);
    }

    /**
     * Publishes to the entrypoint stream: its URL and key (program.EntrypointStream), bit rates in
     * bits per second.
     */
    public final synchronized void start(String streamUrl, String streamKey, int videoBitrate, int audioBitrate) {
        if (running) {
            return;
        }
        uploader.start(streamUrl + "/" + streamKey);
        int height = ScreenGrabberService.isWithinFourThreeRatio() ? 384 : 288;
        video = new AvcEncoder(new VideoEncoderConfig(height, videoBitrate), listener::onVideoEncoderError);
        video.setListener(frame -> uploader.sendVideo((VideoFrame) frame));
        audio = new AacEncoder(audioBitrate, listener::onAudioEncoderError);
        audio.setListener(frame -> uploader.sendAudio((AudioFrame) frame));
        video.start();
        audio.start();
        capture = new ScreenCapture(WIDTH, height, this);
        capture.setReceiver(video::submitFrame);
        capture.start();
        if (camera != null) {
            capture.startCapture(camera);
        }
        final AacEncoder encoder = audio;
        new AudioMixerController().setReceiver(mixer -> {
            setMixer(mixer);
            // The mixed chunk is only valid during the call, so the sample takes a copy.
            mixer.setListener(buffer -> {
                byte[] pcm = new byte[buffer.getSize()];
                buffer.copyTo(pcm);
                encoder.submitFrame((AudioSample) () -> pcm);
            });
        });
        AudioSystem.start();
        running = true;
        paused = false;
    }

    private synchronized void setMixer(AudioMixer mixer) {
        this.mixer = mixer;
    }

    /**
     * Stops both encoders; nothing is sent until resume, which starts new codecs (so the stream
     * goes on with SPS, PPS and the audio config again).
     */
    public final synchronized void pause() {
        if (running && !paused) {
            paused = true;
            uploader.pause();
            video.stop();
            audio.stop();
            if (camera != null) {
                capture.pause();
            }
        }
    }

    public final synchronized void resume() {
        if (running && paused) {
            paused = false;
            // The uploader takes frames again before the new codecs give their SPS, PPS and config.
            uploader.resume();
            video.start();
            audio.start();
            if (camera != null) {
                capture.startCapture(camera);
            }
        }
    }

    public final synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        if (mixer != null) {
            mixer.setListener(null);
            mixer = null;
        }
        capture.release();
        video.stop();
        audio.stop();
        uploader.stop();
    }

    /**
     * Bits per second. Running encoders restart to take the new rates (a codec reads them only
     * when it starts).
     */
    public final synchronized void setBitrates(int videoBitrate, int audioBitrate) {
        if (running) {
            video.setBitrate(videoBitrate);
            audio.setBitrate(audioBitrate);
            if (!paused) {
                video.stop();
                video.start();
                audio.stop();
                audio.start();
            }
        }
    }

    /**
     * The camera composited into the broadcast; null turns it off.
     */
    public final synchronized void setCamera(CameraPreview camera) {
        this.camera = camera;
        if (running && !paused) {
            if (camera != null) {
                capture.startCapture(camera);
            } else {
                capture.pause();
            }
        }
    }

    public final synchronized boolean isRunning() {
        return running;
    }

    public final synchronized boolean isPaused() {
        return paused;
    }

    @Override
    public final void onEnded() {
        listener.onCaptureFailed();
    }
}
