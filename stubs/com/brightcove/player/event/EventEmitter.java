// Stand-in for the Brightcove player SDK (not served here): only what this library calls.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers each event at once, on the caller's thread, to the listeners of its type in the order
 * they were added. respond(event) hands an answered event to the listeners of its type + RESPONSE.
 */
public class EventEmitter {

    public static final String RESPONSE = ".response";

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public void on(String type, EventListener listener) {
        listeners.computeIfAbsent(type, t -> new ArrayList<>()).add(listener);
    }

    public void emit(String type) {
        emit(type, new HashMap<>());
    }

    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type);
        event.properties.putAll(properties);
        dispatch(type, event);
    }

    public void respond(Event event) {
        dispatch(event.getType() + RESPONSE, event);
    }

    private void dispatch(String type, Event event) {
        for (EventListener listener : new ArrayList<>(listeners.getOrDefault(type, List.of()))) {
            listener.processEvent(event);
        }
    }
}
