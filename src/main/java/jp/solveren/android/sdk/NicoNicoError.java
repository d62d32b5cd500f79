/*
 * Describes SDK failures as a code plus a detail string; each code carries its domain, fixed when
 * the enum is built, so callers can group errors by area.
 */
package jp.solveren.android.sdk;

public interface NicoNicoError {

    enum Domain {
        PUBLISHER,
        CAMERA,
        AUDIO,
        CAPTURE
    }

    // Each code belongs to the domain its prefix names.
    enum Code {
        /**
         * NicoNicoPublisherImpl reports a failed broadcaster comment with
         * PUBLISHER_POST_COMMENT_FAILED.
         */
        PUBLISHER_DISCONNECTED_ERROR(Domain.PUBLISHER),
        PUBLISHER_STOP_PUBLISHING_ERROR(Domain.PUBLISHER),
        PUBLISHER_POST_COMMENT_FAILED(Domain.PUBLISHER),
        CAMERA_NO_AVAILABLE_DEVICE(Domain.CAMERA),
        CAMERA_START_CAMERA_SESSION_FAIL(Domain.CAMERA),
        CAMERA_START_MICROPHONE_SESSION_FAIL(Domain.CAMERA),
        AUDIO_CONVERSION_FAILED(Domain.AUDIO),
        CAPTURE_SCREEN_CAPTURE_INITIALIZE_FAILED(Domain.CAPTURE),
        CAPTURE_SCREEN_CAPTURE_SUSPENSION(Domain.CAPTURE);

        private final Domain domain;

        Code(Domain domain) {
            this.domain = domain;
        }

        public Domain getDomain() {
            return domain;
        }
    }

    Code getErrorCode();
    String getErrorDetails();
}
