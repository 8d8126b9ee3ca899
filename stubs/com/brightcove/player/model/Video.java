// Stand-in for the Brightcove player SDK (not served here): only what this library calls.
package com.brightcove.player.model;

import com.brightcove.player.media.DeliveryType;

/** A catalog video has an id; a video made from a file has its url. */
public class Video {

    private final String id;
    private final String url;

    public Video(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public static Video createVideo(String url, DeliveryType deliveryType) {
        // Unlike the SDK's Video, this stub drops deliveryType.
        return new Video(null, url);
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
