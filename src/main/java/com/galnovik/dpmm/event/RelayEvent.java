/*
 * Carries one int platform code, fixed at construction; no range is enforced here.
 */
package com.galnovik.dpmm.event;

public class RelayEvent implements Event {
    private int relayPlatform;

    public RelayEvent(int relayPlatform) {
        this.relayPlatform = relayPlatform;
    }

    public int getRelayPlatform() {
        return relayPlatform;
    }
}
