/*
 * Runs the request side of ad loading: a RequestRunnable fills in params and adLoader on this
 * manager and starts the loader, and a ResponseCallback passes the reply body to handleResponse.
 * handleResponse parses the body, saves the feature config into preferences, schedules a refresh
 * and reports success or an error to the listener. The package-private fields are shared state
 * that those classes write directly. Every outcome ends in cancelLoad, so the loader is released
 * after each response or failure.
 */
package org.ralnovex.ads.internal.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.ralnovex.ads.AdsEnvironment;
import org.ralnovex.ads.internal.AdErrorType;
import org.ralnovex.ads.internal.AdException;
import org.ralnovex.ads.internal.AdPreferences;
import org.ralnovex.ads.internal.icons.AdThreadFactory;
import org.ralnovex.ads.internal.icons.AdsScheduler;
import org.ralnovex.ads.internal.network.http.AdLoader;
import org.ralnovex.ads.internal.placement.AdPlacement;
import org.ralnovex.ads.internal.placement.PlacementBundle;
import org.json.JSONObject;

public final class AdRequestManager {

    private static final AdThreadFactory threadFactory = new AdThreadFactory();

    /**
     * A shared cached pool that creates threads with AdThreadFactory on demand and reuses idle
     * ones; it is static, so all managers use the same pool.
     */
    public static final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool(threadFactory);

    public final Context context;

    /**
     * Passed as the key to AdsScheduler when scheduling, caching and cancelling, so it has to
     * identify the placement before a response arrives.
     */
    public AdPlacement requestData;

    public AdRequestListener listener;

    /**
     * Read by RequestRunnable as the URL the loader posts to.
     */
    final String endpointUrl;

    final ResponseParser parser;

    private final AdPreferences preferences;

    /**
     * Written by RequestRunnable from the placement just before the loader is built.
     */
    Map<String, String> params;

    /**
     * Set by RequestRunnable, and cleared by cancelLoad and by ResponseCallback once a reply or
     * failure arrives.
     */
    AdLoader adLoader;

    public AdRequestManager(final Context context) {
        // Keeps the application context so the manager does not hold a shorter-lived one, such as
        // an Activity.
        this.context = context.getApplicationContext();
        parser = ResponseParser.getInstance();
        preferences = new AdPreferences(this.context);

        final String graphDomain = AdsEnvironment.getGraphDomain();
        // With a null or empty graph domain the default host is used; otherwise the domain is
        // inserted as the label right after "graph.".
        if (TextUtils.isEmpty(graphDomain)) {
            endpointUrl = "https://graph.facebook.com/network_ads_common";
        } else {
            endpointUrl = String.format("https://graph.%s.facebook.com/network_ads_common", graphDomain);
        }
    }

    /**
     * Any exception from here on, including malformed JSON or a missing definition, is reported as
     * PARSER_FAILURE instead of being thrown to the caller.
     */
    public final void handleResponse(final String adResponse) {
        try {
            final Response response = ResponseParser.parse(adResponse);

            final PlacementBundle bundle = response.bundle;
            if (bundle != null) {
                // Store each key of the feature config JSON object as a preference
                final String settings = bundle.settings;
                // A literal "[]" is skipped because JSONObject only accepts text that starts with
                // '{' and would throw on it.
                if (settings != null && !settings.isEmpty() && !settings.equals("[]")) {
                    final SharedPreferences.Editor editor = preferences.sharedPreferences.edit();
                    final JSONObject settingsJson = new JSONObject(settings);
                    final Iterator<String> keys = settingsJson.keys();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        // getString coerces numbers and booleans to text, so every setting is
                        // stored as a string.
                        editor.putString(key, settingsJson.getString(key));
                    }
                    editor.commit();
                }
                // Runs for both success and error replies whenever a bundle is present; for
                // example, 30 refresh seconds schedules 30000 ms.
                AdsScheduler.schedule(bundle.definition.refreshSeconds * 1000, requestData);
            }

            switch (response.status) {
                case SUCCESS:
                    final SuccessResponse successResponse = (SuccessResponse) response;

                    // The raw body is cached only when a bundle exists and its definition enables
                    // caching.
                    if (bundle != null && bundle.definition.cacheEnabled) {
                        AdsScheduler.cache(adResponse, requestData);
                    }

                    if (listener != null) {
                        listener.onSuccess(successResponse);
                    }
                    cancelLoad();
                    break;
                case ERROR:
                    final ErrorResponse errorResponse = (ErrorResponse) response;
                    // A code that matches no known type falls back to ERROR_MESSAGE.
                    AdErrorType type = AdErrorType.resolve(errorResponse.code, AdErrorType.ERROR_MESSAGE);
                    String errorMessage = errorResponse.message;
                    // Only a null message is replaced by the raw body; an empty message is kept.
                    if (errorMessage == null) {
                        errorMessage = adResponse;
                    }
                    notifyError(type.withMessage(errorMessage));
                    break;
                default:
                    // Reached for UNKNOWN, which the parser returns for empty input or an
                    // unrecognised type with no nested "error" object.
                    notifyError(AdErrorType.UNKNOWN_RESPONSE.withMessage(adResponse));
            }
        } catch (final Exception e) {
            notifyError(AdErrorType.PARSER_FAILURE.withMessage(e.getMessage()));
        }
    }

    /**
     * Repeated calls are harmless, because the loader is nulled after it is cancelled and
     * destroyed.
     */
    public final void cancelLoad() {
        if (adLoader != null) {
            adLoader.cancel(1);
            adLoader.destroy(1);
            adLoader = null;
        }
    }

    /**
     * The listener hears about the error before the loader is released.
     */
    public final void notifyError(final AdException error) {
        if (listener != null) {
            listener.onError(error);
        }
        cancelLoad();
    }

    /**
     * Exactly one of these is called for each reply or failure that reaches the manager.
     */
    public interface AdRequestListener {

        void onSuccess(final SuccessResponse response);

        void onError(final AdException error);

    }

}
