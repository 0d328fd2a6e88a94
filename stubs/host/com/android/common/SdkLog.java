// Stand-in for the mediation host that loads this adapter: only what the adapter calls.
package com.android.common;

import android.util.Log;

public class SdkLog {
    public static void log(String message) {
        Log.i("SdkLog", message);
    }
}
