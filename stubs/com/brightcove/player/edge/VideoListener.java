// Stand-in for the Brightcove player SDK (not served here): only what this library calls.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public interface VideoListener {

    void onVideo(Video video);

    void onError(String error);
}
