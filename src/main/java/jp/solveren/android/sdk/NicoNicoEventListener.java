/*
 * Callbacks come in Will/Did pairs for showing and hiding the view and the child view. Other
 * callbacks follow the publishing lifecycle: waiting, ready, start, pause, resume and finish. The
 * rest report comments, statistics and elapsed time.
 */
package jp.solveren.android.sdk;

/**
 * The app's receiver of SDK events; calls arrive on the thread of the Handler given to initialize.
 */
public interface NicoNicoEventListener {
    void niconicoDidBeginWaitingForPublishing();
    void niconicoDidFailWithError(NicoNicoError error);
    void niconicoDidFinishPublishing();
    void niconicoDidHideChildView();
    void niconicoDidHideView();
    void niconicoDidPausePublishing();
    void niconicoDidReceiveComment(NicoNicoComment comment);
    void niconicoDidReceiveCommentWhileDisconnected(NicoNicoComment comment);
    void niconicoDidResumePublishing();
    void niconicoDidShowChildView(NicoNicoView childView);
    void niconicoDidShowView();
    void niconicoDidStartPublishing();
    /**
     * Both values are in milliseconds; HostExample prints the two values together.
     */
    void niconicoDidUpdateElapsedTime(long elapsedMilliseconds, long remainingMilliseconds);
    void niconicoDidUpdateProgramStatistics(NicoNicoProgramStatistics statistics);
    void niconicoReadyForPublishing(NicoNicoPublisher publisher);
    void niconicoWillHideChildView();
    void niconicoWillHideView();
    void niconicoWillShowChildView(NicoNicoView childView);
    void niconicoWillShowView();
}
