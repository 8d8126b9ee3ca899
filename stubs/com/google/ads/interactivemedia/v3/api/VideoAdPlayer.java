// Stand-in for the Google IMA SDK (an ad service; not served here): only what this library calls.
package com.google.ads.interactivemedia.v3.api;

public interface VideoAdPlayer {
}
