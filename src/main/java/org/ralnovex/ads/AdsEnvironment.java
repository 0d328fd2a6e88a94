/*
 * Static, process-wide SDK settings: the test-device hashes that AdPlacement joins into each
 * request, plus a graph domain value.
 */
package org.ralnovex.ads;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Process-wide settings of the SDK.
 */
public final class AdsEnvironment {

    /**
     * Copy-on-write, so request threads can iterate while the app registers devices; adding the
     * same hash twice keeps one entry.
     */
    private static final Set<String> deviceHashes = new CopyOnWriteArraySet<String>();

    private static String graphDomain;

    /**
     * Keeps the hash of a test device; every request names the kept hashes.
     */
    public static void registerDevice(final String hash) {
        deviceHashes.add(hash);
    }

    /**
     * Returns the live set itself.
     */
    public static Set<String> getDeviceHashes() {
        return deviceHashes;
    }

    /**
     * The configured domain, none by default, so requests go to the default endpoint.
     */
    public static String getGraphDomain() {
        return graphDomain;
    }
}
