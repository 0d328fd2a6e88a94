// Stand-in for the mediation host that loads this adapter: only what the adapter calls.
package com.support.google.ads;

public class AdEvent {
    public static final int LOADED = 1;

    public final String network;

    public AdEvent(String network) {
        this.network = network;
    }
}
