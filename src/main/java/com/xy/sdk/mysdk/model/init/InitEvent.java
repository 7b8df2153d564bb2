package com.xy.sdk.mysdk.model.init;

/**
 * Analytics settings from the XY server's init answer.
 */
public class InitEvent {
    private final String eventAppid;

    public InitEvent(String eventAppid) {
        this.eventAppid = eventAppid;
    }

    public String getEventAppid() { return eventAppid; }
}
