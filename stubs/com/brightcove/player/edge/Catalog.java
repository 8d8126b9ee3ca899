// Stand-in for the Brightcove video cloud catalog (a server; not served here): it holds no
// videos, and answers any numeric id with a video of that id.
package com.brightcove.player.edge;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

public class Catalog {

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        try {
            Long.parseLong(videoId);
        } catch (NumberFormatException e) {
            listener.onError("Video not found: " + videoId);
            return;
        }
        listener.onVideo(new Video(videoId, null));
    }
}
