/*
 * Numbers each thread it makes, starting at AdThread-1.
 */
package org.ralnovex.ads.internal.icons;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads that load ads.
 */
public final class AdThreadFactory implements ThreadFactory {

    /**
     * Atomic, so threads made by several callers at once still get distinct numbers.
     */
    private final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(final Runnable runnable) {
        return new Thread(runnable, "AdThread-" + count.incrementAndGet());
    }
}
