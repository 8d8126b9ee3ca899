/*
 * Declares the controls a video player implementation must offer: loading or playing a URL
 * (optionally from a progress point), play and pause, seeking, duration and position queries,
 * fullscreen, closing ads, and saving and playing videos offline by id.
 */
package listners;

public interface PartnerPlayer {

    void loadVideo(String videoUrl);

    void loadVideo(String videoUrl, int fromProgress);

    void playVideo(String videoUrl);

    void playVideo(String videoUrl, int fromProgress);

    void play();

    void pause();

    boolean isPlaying();

    int getCurrentTimeSeconds();

    int getDurationSeconds();

    void seekTo(int millisecond);

    void setFullscreen(boolean isFullscreen);

    void closeAd();

    boolean isAdPlaying();

    void saveVideoOffline(String videoId);

    void playOfflineVideo(String videoId);

    void stop();

}
