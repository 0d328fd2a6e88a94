// Stand-in for the mediation host that loads this adapter: only what the adapter calls.
package com.support.google.ads;

import com.android.common.SdkLog;

public class AdAnalytics {
    public static void track(String category, String action, String label) {
        SdkLog.log(category + action + " " + label);
    }

    public static String join(String... parts) {
        return String.join("_", parts);
    }
}
