// Stand-in for Brightcove's IMA plugin (an ad service; not served here): it fetches and shows no
// ad, but runs the ad events the way the library relies on.
package com.brightcove.ima;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BaseVideoView;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.VideoAdPlayer;

import java.util.List;

/**
 * Takes the answer to adsRequestForVideo and starts the first request's ad (adStarted), or emits
 * didFailToPlayAd when there is no request or its ad tag URL is empty. skipCurrentAd() ends a
 * playing ad with adCompleted.
 */
public class GoogleIMAComponent {

    private final EventEmitter eventEmitter;
    private final VideoAdPlayer videoAdPlayer = new VideoAdPlayer() {
    };
    private boolean adPlaying;

    public GoogleIMAComponent(BaseVideoView videoView, EventEmitter eventEmitter, boolean useAdRules) {
        this.eventEmitter = eventEmitter;
        eventEmitter.on("adsRequestForVideo" + EventEmitter.RESPONSE, this::startAd);
        eventEmitter.on("adCompleted", event -> adPlaying = false);
    }

    @SuppressWarnings("unchecked")
    private void startAd(Event event) {
        List<AdsRequest> requests = (List<AdsRequest>) event.properties.get("adsRequests");
        if (requests == null || requests.isEmpty() || requests.get(0).getAdTagUrl() == null
                || requests.get(0).getAdTagUrl().isEmpty()) {
            eventEmitter.emit("didFailToPlayAd");
            return;
        }
        adPlaying = true;
        eventEmitter.emit("adStarted");
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return videoAdPlayer;
    }

    public void skipCurrentAd() {
        if (adPlaying) {
            eventEmitter.emit("adCompleted");
        }
    }
}
