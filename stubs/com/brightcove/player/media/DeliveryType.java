// Stand-in for the Brightcove player SDK (not served here): only what this library calls.
package com.brightcove.player.media;

public enum DeliveryType {
    MP4
}
