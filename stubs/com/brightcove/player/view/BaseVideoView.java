// Stand-in for the Brightcove player SDK (a renderer; not served here): it renders nothing, but
// answers the player's events the way the library relies on.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.analytics.Analytics;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one EventEmitter, one Analytics and the videos added. add emits didSetVideo, start emits
 * play; play and pause are answered with didPlay and didPause, and seekTo (property seekPosition,
 * in ms) with didSeekTo, whose playheadPosition is the new position.
 */
public class BaseVideoView extends FrameLayout {

    private final EventEmitter eventEmitter = new EventEmitter();
    private final Analytics analytics = new Analytics();
    private final List<Video> videos = new ArrayList<>();

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eventEmitter.on("play", event -> eventEmitter.emit("didPlay"));
        eventEmitter.on("pause", event -> eventEmitter.emit("didPause"));
        eventEmitter.on("seekTo", event -> {
            Map<String, Object> properties = new HashMap<>();
            properties.put("playheadPosition", event.properties.get("seekPosition"));
            eventEmitter.emit("didSeekTo", properties);
        });
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public List<Video> getList() {
        return videos;
    }

    public void add(Video video) {
        videos.add(video);
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", video);
        eventEmitter.emit("didSetVideo", properties);
    }

    public void start() {
        eventEmitter.emit("play");
    }

    public void clear() {
        videos.clear();
    }

    /**
     * This body is empty, unlike the SDK, which turns captions on or off.
     */
    public void setClosedCaptioningEnabled(boolean enabled) {
    }
}
