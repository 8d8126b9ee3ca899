package com.dorretix.testdekkhosdk;

import java.util.ArrayList;
import java.util.List;

import listners.PartnerPlayer;
import listners.PartnerPlayerCallbacksListener;

/** A host's listener that writes down, and may print, every callback it hears. */
public class Recorder implements PartnerPlayerCallbacksListener {

    public final List<String> events = new ArrayList<>();
    /**
     * Set by onInitializationDone; null until then.
     */
    public PartnerPlayer player;
    /**
     * Off by default; Example turns it on to print each callback.
     */
    public boolean print;

    private void hear(String event) {
        events.add(event);
        if (print) {
            System.out.println(event);
        }
    }

    /**
     * Each event is the method name, with arguments in parentheses, as the tests compare it.
     */
    @Override public void onInitializationDone(PartnerPlayer player) { this.player = player; hear("onInitializationDone"); }
    @Override public void onLoaded() { hear("onLoaded"); }
    @Override public void onPlaying() { hear("onPlaying"); }
    @Override public void onPaused() { hear("onPaused"); }
    @Override public void onVideoEnded() { hear("onVideoEnded"); }
    @Override public void onBuffering(boolean isBuffering) { hear("onBuffering(" + isBuffering + ")"); }
    @Override public void onFullscreen(boolean isFullscreen) { hear("onFullscreen(" + isFullscreen + ")"); }
    @Override public void onSeekTo(int millisecond) { hear("onSeekTo(" + millisecond + ")"); }
    /**
     * The ad arguments are dropped, so tests match "onAdStarted" whatever the ad's length or
     * skippability.
     */
    @Override public void onAdStarted(boolean isSkippable, int durationSeconds) { hear("onAdStarted"); }
    @Override public void onAdEnded() { hear("onAdEnded"); }
    @Override public void onError(String error) { hear("onError(" + error + ")"); }
    @Override public void onDownloadStarted() { hear("onDownloadStarted"); }
    @Override public void onDownloadCompleted() { hear("onDownloadCompleted"); }
}
