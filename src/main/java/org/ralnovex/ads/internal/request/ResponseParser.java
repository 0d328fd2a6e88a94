/*
 * Turns a raw JSON reply into a Response based on its "type" field. "ads" yields a SuccessResponse
 * built from the first placement, "error" yields an ErrorResponse, and any other type yields an
 * error taken from a nested "error" object or else an UNKNOWN response. All the work is in static
 * methods, and the singleton holds no state.
 */
package org.ralnovex.ads.internal.request;

import android.text.TextUtils;

import org.ralnovex.ads.internal.placement.AdEntry;
import org.ralnovex.ads.internal.placement.PlacementBundle;
import org.ralnovex.ads.internal.placement.PlacementDefinition;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseParser {

    private static ResponseParser instance = new ResponseParser();

    public static synchronized ResponseParser getInstance() {
        return instance;
    }

    /**
     * Throws JSONException for malformed text, or when an "ads" reply lacks its placement or
     * definition.
     */
    public static Response parse(final String result) throws JSONException {
        if (!TextUtils.isEmpty(result)) {
            final JSONObject jsonObject = new JSONObject(result);
            // optString returns "" when "type" is absent, so the switch never receives null.
            final String type = jsonObject.optString("type");

            switch (type) {
                case "ads":
                    return parseAds(jsonObject);
                case "error":
                    return parseError(jsonObject);
                default:
                    // For example, {"error":{"message":"m","code":5}} gives an ErrorResponse with
                    // code 5 and no bundle.
                    final JSONObject errorJson = jsonObject.optJSONObject("error");
                    if (errorJson != null) {
                        return fallbackError(errorJson);
                    }
            }
        }

        // A null or empty input also lands here.
        return new Response(Response.ResponseStatus.UNKNOWN, null);
    }

    private static SuccessResponse parseAds(final JSONObject jsonObject) throws JSONException {
        // Only the first placement is read; an empty array throws JSONException.
        final JSONObject placementJson = jsonObject.getJSONArray("placements").getJSONObject(0);
        final PlacementDefinition definition = PlacementDefinition.fromJson(placementJson.getJSONObject("definition"));
        // An absent feature config becomes "", which handleResponse skips.
        final String featureConfig = placementJson.optString("feature_config");
        final PlacementBundle bundle = new PlacementBundle(definition, featureConfig);
        // Without an "ads" array the reply is still a success, just with no entries.
        if (placementJson.has("ads")) {
            final JSONArray adsJson = placementJson.getJSONArray("ads");
            for (int i = 0; i < adsJson.length(); i++) {
                final JSONObject adJson = adsJson.getJSONObject(i);
                // A missing adapter becomes "", and missing data or trackers become null.
                final String adapter = adJson.optString("adapter");
                final JSONObject data = adJson.optJSONObject("data");
                final JSONArray trackers = adJson.optJSONArray("trackers");
                final AdEntry entry = new AdEntry(adapter, data, trackers);
                bundle.entries.add(entry);
            }
        }
        return new SuccessResponse(bundle);
    }

    /**
     * If the placement or definition cannot be read, the reply still becomes an ErrorResponse,
     * only without a bundle.
     */
    private static ErrorResponse parseError(final JSONObject jsonObject) {
        try {
            final JSONObject placementJson = jsonObject.getJSONArray("placements").getJSONObject(0);
            final PlacementDefinition definition = PlacementDefinition.fromJson(placementJson.getJSONObject("definition"));
            final String featureConfig = placementJson.optString("feature_config");
            // A missing message defaults to "" and a missing code to 0.
            return new ErrorResponse(jsonObject.optString("message", ""), jsonObject.optInt("code", 0),
                    new PlacementBundle(definition, featureConfig));

        } catch (final JSONException e) {
            return fallbackError(jsonObject);
        }
    }

    private static ErrorResponse fallbackError(final JSONObject jsonObject) {
        return new ErrorResponse(jsonObject.optString("message", ""), jsonObject.optInt("code", 0), null);
    }

}
