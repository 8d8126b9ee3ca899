package listners;

/**
 * Implemented by the host app; DekkhoVideoPlayerFragment reports player events through it.
 */
public interface PartnerPlayerCallbacksListener {

    /**
     * Hands over the player the host drives from then on.
     */
    void onInitializationDone(PartnerPlayer player);

    void onLoaded();

    void onPlaying();

    void onPaused();

    void onVideoEnded();

    void onBuffering(boolean isBuffering);

    void onFullscreen(boolean isFullscreen);

    /**
     * In milliseconds: a start time of 30 seconds arrives as 30000.
     */
    void onSeekTo(int millisecond);

    void onAdStarted(boolean isSkippable, int durationSeconds);

    void onAdEnded();

    void onError(String error);

    void onDownloadStarted();

    void onDownloadCompleted();
}
