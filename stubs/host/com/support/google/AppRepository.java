// Stand-in for the mediation host that loads this adapter: only what the adapter calls.
package com.support.google;

public class AppRepository {
    public static class AdSettings {
        public static class NativeConfig {
            public String placementId;
            public int cacheSize;
            public boolean realtime;
            public long timeout;
            public double actionOnlyRate;
        }
    }
}
