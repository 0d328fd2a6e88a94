/*
 * Drives AdPlacement and AdRequestManager against the local AdServer and checks what reaches
 * AdRequestManager.AdRequestListener. A fill must arrive as a SuccessResponse; anything else must
 * arrive as an AdException with a matching AdErrorType. Every result, success or error, goes into
 * one list. load returns the first result added after its call, found by remembering the list size
 * beforehand. The network test stops the shared server and restarts it in finally, so later tests
 * can still reach it.
 */
package org.ralnovex.ads.internal.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.support.ralnovex.AdTest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.ralnovex.ads.internal.AdErrorType;
import org.ralnovex.ads.internal.AdException;
import org.ralnovex.ads.internal.AdPreferences;
import org.ralnovex.ads.internal.placement.AdPlacement;

import adserver.AdServer;

public class RequestTest extends AdTest {
    final List<Object> results = new CopyOnWriteArrayList<>();

    final AdRequestManager.AdRequestListener listener = new AdRequestManager.AdRequestListener() {
        public void onSuccess(SuccessResponse response) {
            results.add(response);
        }

        public void onError(AdException error) {
            results.add(error);
        }
    };

    Object load(String placementId) throws Exception {
        return load(new AdPlacement(activity, placementId, "native", listener));
    }

    /**
     * The size is read before load so that a result from an earlier call is never taken for this
     * one. This assumes only one request is in flight at a time.
     */
    Object load(AdPlacement placement) throws Exception {
        int n = results.size();
        placement.load();
        await(() -> results.size() > n);
        return results.get(n);
    }

    static String title(Object response) throws Exception {
        // Reads the first entry's data bundle, so callers must pass only successful results.
        return ((SuccessResponse) response).bundle.entries.get(0).data.getString("title");
    }

    static void assertError(AdErrorType type, String message, Object result) {
        AdException error = (AdException) result;
        assertEquals(type, error.type);
        // The actual message is used as the assertion text, so a failed prefix match shows what
        // arrived.
        assertTrue(error.getMessage(), error.getMessage().startsWith(message));
    }

    @Test
    public void loadReachesTheServerAndStoresItsSettings() throws Exception {
        SuccessResponse response = (SuccessResponse) load("native_feed_01");
        assertEquals(1, response.bundle.entries.size());
        assertEquals("native", response.bundle.entries.get(0).adapter);
        // The placement's served definition is expected to carry a native_layout of card. The
        // request path must save that value to the AdPreferences shared preferences.
        assertEquals("card", new AdPreferences(activity).sharedPreferences.getString("native_layout", null));
    }

    @Test
    public void cachedPlacementIsAnsweredOnceFromTheCache() throws Exception {
        AdPlacement placement = new AdPlacement(activity, "native_cached_01", "native", listener);
        // The second load must repeat the first answer from the cache. The third must go to the
        // server, which serves the placement's next ad.
        String first = title(load(placement));
        assertEquals(first, title(load(placement)));
        String third = title(load(placement));
        assertTrue(!first.equals(third));
    }

    @Test
    public void failuresReachTheListenerWithTheirType() throws Exception {
        assertError(AdErrorType.ERROR_MESSAGE, "No fill for empty_slot_01", load("empty_slot_01"));
        // The server answers an unknown id with status 400 and code 1003, which must become
        // AD_REQUEST_FAILED. No fill comes back as status 200 with an error body and must become
        // ERROR_MESSAGE.
        assertError(AdErrorType.AD_REQUEST_FAILED, "Unknown placement: ", load(""));

        AdRequestManager manager = new AdRequestManager(activity);
        manager.listener = listener;
        // handleResponse is fed bodies the server never sends. Text that is not JSON must give
        // PARSER_FAILURE, and JSON without a type must give UNKNOWN_RESPONSE.
        manager.handleResponse("not json");
        assertError(AdErrorType.PARSER_FAILURE, "", results.get(results.size() - 1));
        manager.handleResponse("{\"placements\":[]}");
        assertError(AdErrorType.UNKNOWN_RESPONSE, "{\"placements\"", results.get(results.size() - 1));

        AdServer.stop();
        try {
            assertError(AdErrorType.NETWORK_ERROR, "", load("native_feed_01"));
        } finally {
            AdServer.start();
        }
    }
}
