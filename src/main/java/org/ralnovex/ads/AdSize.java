/*
 * Banner height in dp, which AdView converts to pixels; BANNER is 50 dp.
 */
package org.ralnovex.ads;

/**
 * The height of a banner, in dp.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize(50);

    public final int height;

    AdSize(final int height) {
        this.height = height;
    }
}
