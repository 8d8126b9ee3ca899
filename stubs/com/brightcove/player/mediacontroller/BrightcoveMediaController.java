// Stand-in for the Brightcove player SDK (not served here): only what this library calls.
package com.brightcove.player.mediacontroller;

import android.view.LayoutInflater;

import com.brightcove.player.view.BaseVideoView;

/**
 * Inflates the given layout, whose root is a BrightcoveSeekBar, into the view. The bar's progress
 * follows the playhead in milliseconds.
 */
public class BrightcoveMediaController {

    private final BrightcoveSeekBar seekBar;

    public BrightcoveMediaController(BaseVideoView videoView, int layoutId) {
        seekBar = (BrightcoveSeekBar) LayoutInflater.from(videoView.getContext()).inflate(layoutId, videoView, false);
        seekBar.setMax(Integer.MAX_VALUE);
        videoView.addView(seekBar);
        videoView.getEventEmitter().on("didSeekTo",
                event -> seekBar.setProgress((Integer) event.properties.get("playheadPosition")));
    }

    public BrightcoveSeekBar getBrightcoveSeekBar() {
        return seekBar;
    }
}
