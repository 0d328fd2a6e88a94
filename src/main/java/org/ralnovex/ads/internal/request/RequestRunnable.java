/*
 * Does one ad request on a worker thread: it initializes with the manager's context, copies the
 * placement's parameters onto the manager, builds a loader for the placement type and posts the
 * parameters to the manager's endpoint. The reply comes back through a ResponseCallback.
 */
package org.ralnovex.ads.internal.request;

import org.ralnovex.ads.internal.AdErrorType;
import org.ralnovex.ads.internal.icons.AdLoaderFactory;
import org.ralnovex.ads.internal.network.http.AdLoader;
import org.ralnovex.ads.internal.network.http.RequestParams;
import org.ralnovex.ads.internal.placement.AdPlacement;
import org.ralnovex.ads.internal.placement.AdsInitializer;

public final class RequestRunnable implements Runnable {

    private final AdRequestManager requestManager;

    private final AdPlacement placement;

    public RequestRunnable(final AdRequestManager requestManager, final AdPlacement placement) {
        this.requestManager = requestManager;
        this.placement = placement;
    }

    @Override
    public void run() {
        AdsInitializer.initialize(requestManager.context);
        requestManager.params = placement.getParams();

        try {
            // The loader is stored on the manager so that cancelLoad and ResponseCallback can
            // reach it later.
            requestManager.adLoader = AdLoaderFactory.createLoader(requestManager.context, placement.type);
            final RequestParams requestParams = AdLoader.createParams();
            requestParams.putAll(requestManager.params);
            requestManager.adLoader.load(
                    requestManager.endpointUrl, requestParams, new ResponseCallback(requestManager)
            );
        } catch (final Exception e) {
            // A failure while creating or starting the loader goes to the listener as
            // AD_REQUEST_FAILED, and cancelLoad then releases any loader that was already
            // assigned.
            requestManager.notifyError(AdErrorType.AD_REQUEST_FAILED.withMessage(e.getMessage()));
        }
    }

}
