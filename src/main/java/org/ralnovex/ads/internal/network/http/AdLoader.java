/*
 * A blocking HTTP client for one request. load writes the form body, reads the whole answer and
 * calls back. cancel, called from another thread, sets a flag and disconnects, so the blocked call
 * ends and its callback is suppressed.
 */
package org.ralnovex.ads.internal.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends one request as an HTTPS POST of form params and hands the answer to the callback.
 */
public class AdLoader {

    /**
     * Volatile because cancel runs on a different thread than load.
     */
    private volatile boolean cancelled;

    /**
     * Kept so cancel can disconnect a connection that load opened on another thread.
     */
    private volatile HttpURLConnection connection;

    public static RequestParams createParams() {
        return new RequestParams();
    }

    /**
     * Runs on the calling thread. A 2xx answer reaches onSuccess, any other answer reaches onError
     * as an AdLoadException with its body, and a failure to connect reaches onError as it is.
     * Nothing is called once the load is cancelled.
     */
    public void load(final String url, final RequestParams params, final AdLoadCallback callback) {
        try {
            final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            // Ten seconds each, for connecting and for every read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.encode().getBytes(StandardCharsets.UTF_8));
            }
            final int status = conn.getResponseCode();
            // Any 2xx counts: 204 gives 2 and succeeds, while 302 gives 3 and fails.
            final boolean ok = status / 100 == 2;
            // The error stream can be null, and read then yields an empty body.
            final AdResponse response = new AdResponse(read(ok ? conn.getInputStream() : conn.getErrorStream()));
            // Checked after reading, so a cancel during the read reports nothing.
            if (cancelled) {
                return;
            }
            if (ok) {
                callback.onSuccess(response);
            } else {
                callback.onError(new AdLoadException("HTTP " + status, response));
            }
        } catch (final IOException e) {
            // A disconnect from cancel surfaces here as an IOException and is swallowed.
            if (!cancelled) {
                callback.onError(e);
            }
        }
    }

    private static String read(final InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public void cancel(final int reason) {
        cancelled = true;
        final HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public void destroy(final int reason) {
        cancel(reason);
        // With the reference cleared, a later cancel skips the disconnect.
        connection = null;
    }
}
