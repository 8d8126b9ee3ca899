// Stand-in for the Brightcove player SDK (not served here): only what this library calls.
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
