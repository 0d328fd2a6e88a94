/*
 * Routes the loader's outcome into the manager. On success it removes the scheduler entry, drops
 * the loader reference and passes the body to handleResponse. On failure it first tries to read a
 * structured server error from the HTTP error body, and otherwise falls back to a generic network
 * error.
 */
package org.ralnovex.ads.internal.request;

import org.ralnovex.ads.internal.AdErrorType;
import org.ralnovex.ads.internal.AdException;
import org.ralnovex.ads.internal.icons.AdsScheduler;
import org.ralnovex.ads.internal.network.http.AdLoadCallback;
import org.ralnovex.ads.internal.network.http.AdLoadException;
import org.ralnovex.ads.internal.network.http.AdResponse;
import org.json.JSONException;

final class ResponseCallback extends AdLoadCallback {

    private final AdRequestManager requestManager;

    ResponseCallback(final AdRequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public final void onError(final Exception error) {
        // The exact class is compared, so a subclass of AdLoadException takes the generic else
        // branch.
        if (AdLoadException.class.equals(error.getClass())) {
            final AdLoadException loadException = (AdLoadException) error;
            // The loader is cleared before notifying, so the cancelLoad inside notifyError has no
            // loader left to cancel.
            AdsScheduler.cancel(requestManager.requestData);
            requestManager.adLoader = null;

            try {
                if (loadException.response != null) {
                    final String errorJson = loadException.response.getBody();
                    final Response response = ResponseParser.parse(errorJson);
                    // Only an ERROR parse is used; an "ads" or unknown body falls through to
                    // NETWORK_ERROR.
                    if (response.status == Response.ResponseStatus.ERROR) {
                        final ErrorResponse errorResponse = (ErrorResponse) response;
                        String errorMessage = errorResponse.message;
                        if (errorMessage == null) {
                            errorMessage = errorJson;
                        }
                        final AdErrorType errorType = AdErrorType.resolve(errorResponse.code, AdErrorType.ERROR_MESSAGE);
                        requestManager.notifyError(errorType.withMessage(errorMessage));
                        return;
                    }
                }
            } catch (final JSONException e) {
                // JSON parsing error, continue without it
            }

            requestManager.notifyError(new AdException(AdErrorType.NETWORK_ERROR, loadException.getMessage()));
        } else {
            requestManager.notifyError(new AdException(AdErrorType.NETWORK_ERROR, error.getMessage()));
        }
    }

    @Override
    public final void onSuccess(final AdResponse adResponse) {
        // A null response is ignored: the listener is not called, and the loader and scheduler
        // entry stay in place.
        if (adResponse != null) {
            final String json = adResponse.getBody();

            AdsScheduler.cancel(requestManager.requestData);
            requestManager.adLoader = null;
            requestManager.handleResponse(json);
        }
    }

}
