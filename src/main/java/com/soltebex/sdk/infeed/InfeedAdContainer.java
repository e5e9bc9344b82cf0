/*
 * Fetches an infeed ad and shows it inside this view. load() starts a VastFetchThread with a
 * request built from the targeting fields inherited from the base view. On success the response is
 * stored and, on the inherited handler, an InfeedAdView replaces any earlier one; on failure the
 * error goes to the listener. Events and impressions from the child view are relayed back through
 * handler posts, so the public listener is always called from that handler and checked for null
 * only when the post runs. destroy() tears down the child, the fetch and the impression tracker,
 * then drops the listener and response.
 */
package com.soltebex.sdk.infeed;

import android.content.Context;
import android.view.ViewGroup;

import com.soltebex.sdk.AdMarkerInterface;
import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGBaseAdView;
import com.soltebex.sdk.MNGImpressionTrackingView;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.VastFetchThread;
import com.soltebex.sdk.listener.MNGInfeedListener;
import com.soltebex.sdk.util.DeviceInfo;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.ImpressionWebView;
import com.soltebex.sdk.util.Logger;

public class InfeedAdContainer extends MNGBaseAdView implements AdMarkerInterface {

    private static final String TAG = InfeedAdContainer.class.getSimpleName();
    /**
     * The only child ad view. Each successful fetch replaces it, and destroy() sets it to null.
     */
    private InfeedAdView currentAdView;
    /**
     * Latest fetched response. The posted show runnable and the impression listener read this
     * field rather than a captured copy, so a newer fetch or destroy() changes what they see.
     */
    private MNGAdResponse response;
    private MNGInfeedListener listener;
    private Context context;

    /**
     * At most one tracker is kept; the previous one is destroyed before a new one is created.
     */
    private ImpressionWebView impressionTracker;

    public InfeedAdContainer(Context context, String placementId, int width, int height) {
        super(context, placementId, width, height);
        this.context = context;
    }

    /**
     * Used for fetch failures and for the child's onInfeedFailed. The listener is read inside the
     * posted runnable, so an error posted before destroy() but run after it reaches nobody.
     */
    private void notifyInfeedError(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInfeedError(InfeedAdContainer.this, e);
                }
            }
        });

    }

    /**
     * Each call replaces adHelper, so calling load() twice cancels the first fetch and starts a
     * second one.
     */
    private void loadAd(){
        // Cancel pending tasks
        if(this.adHelper != null){
            this.adHelper.cancel();
        }
        adHelper = new VastFetchThread(getInfeedRequest(), createRequestListener());
        this.adHelper.start();
    }

    private VastFetchThread.TaskListener createRequestListener(){
        return new VastFetchThread.TaskListener() {
            @Override
            public void onTaskSucceed(MNGAdResponse response) {
                // Stored before showAd() posts, because the runnable reads the field; if destroy()
                // nulls it first, nothing is shown.
                InfeedAdContainer.this.response = response;
                showAd();
            }

            @Override
            public void onTaskFailed(Exception exception) {
                notifyInfeedError(exception);
            }
        };
    }

    /**
     * Runs on the handler. The old child is removed before the new one is added, so the container
     * never holds two ad views.
     */
    private void showAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {

                    if (currentAdView != null) {
                        currentAdView.removeFromParent();
                    }
                    // The child calls back with a null marker; the listeners built here pass this
                    // container to the public listener instead.
                    currentAdView = new InfeedAdView(getContext(), response, createInfeedListener(), createImpressionListener());
                    addView(currentAdView);
                }
            }
        });
    }

    /**
     * Both onInfeedFailed and onInfeedError from the child end in the public listener's
     * onInfeedError, through two separate but equal posting methods.
     */
    private MNGInfeedListener createInfeedListener(){
        return new MNGInfeedListener() {
            @Override
            public void onInfeedLoaded(AdMarkerInterface nativeAdMarker) {
                notifyLoaded();
            }

            @Override
            public void onInfeedFailed(AdMarkerInterface nativeAdMarker, Exception exception) {
                notifyInfeedError(exception);
            }

            @Override
            public void onInfeedError(AdMarkerInterface nativeAdMarker, Exception exception) {
                reportInfeedError(exception);
            }

            @Override
            public void onInfeedClicked(AdMarkerInterface nativeAdMarker) {
                notifyClicked();
            }

            @Override
            public void onInfeedCompleted(AdMarkerInterface nativeAdMarker) {
                notifyCompleted();
            }
        };
    }

    private MNGRequestBuilder getInfeedRequest() {
        String userAgent = new DeviceInfo(getContext()).getUserAgent();
        // ';' separates the builder's extra parameters, so the user agent's own ones become ','.
        MNGRequestBuilder request = new MNGRequestBuilder(getContext(), placementId, "ua=" + userAgent.replace(';', ','));
        // Each targeting value is sent only when set; null fields are left out of the request.
        if (location != null){
            Logger.debug(TAG, "location is longitude: " + location.getLongitude() + ", latitude: " + location.getLatitude());
            request.setLatitude(location.getLatitude());
            request.setLongitude(location.getLongitude());
        }
        if (gender != null) {
            request.setGender(gender);
        }
        if (age != null) {
            request.setAge(age);
        }
        if (zip != null){
            request.setZip(zip);
        }
        if (keyWords != null) {
            request.setTarget(keyWords);
        }
        request.setSize(width, height);
        request.enableInfeed();
        request.enableFaceDetection();

        // VAST and video are enabled only when both sizes are strictly greater than the converted
        // thresholds. A width equal to the converted 267 value does not qualify, and neither does
        // a wide view with too small a height.
        if (width > DeviceUtils.pxToDp(267f, getContext()) && height > DeviceUtils.pxToDp(150f, getContext())){
            request.enableVast();
            request.enableVideo();
        }

        return request;
    }

    /**
     * This method and the two after it follow the same pattern: post to the handler, then call the
     * listener only if it is still set at run time.
     */
    private void notifyLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInfeedLoaded(InfeedAdContainer.this);
                }            }
        });
    }

    private void notifyClicked() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInfeedClicked(InfeedAdContainer.this);
                }            }
        });
    }

    private void notifyCompleted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInfeedCompleted(InfeedAdContainer.this);
                }            }
        });
    }

    private void reportInfeedError(final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInfeedError(InfeedAdContainer.this, e);
                }
            }
        });
    }

    /**
     * The impression is marked on the response and saved through DeviceInfo on the calling thread
     * right away. The web tracker is created later, inside the posted runnable.
     */
    private MNGImpressionTrackingView.ImpressionListener createImpressionListener() {
        return new MNGImpressionTrackingView.ImpressionListener() {
            @Override
            public void onImpression() {
                Logger.debug(TAG, "onImpression");
                response.markImpressed();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Destroys the previous tracker before replacing it, so repeated
                        // impressions do not leave old ones alive.
                        if (impressionTracker != null) impressionTracker.destroy();
                        impressionTracker = new ImpressionWebView(context);
                        impressionTracker.trackImpression(response);
                    }
                });
                new DeviceInfo(getContext()).saveImpression(response);
            }
        };
    }

    @Override
    public void load() {
        loadAd();
    }

    /**
     * The order matters: the child and the fetch are stopped first, then this view is detached.
     * The listener and response are cleared last, so pending show and notify runnables find null
     * and do nothing.
     */
    @Override
    public void destroy() {
        if (currentAdView != null) {
            currentAdView.removeFromParent();
            currentAdView = null;
        }

        if (this.adHelper != null){
            this.adHelper.cancel();
        }

        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }

        if (impressionTracker != null) {
            impressionTracker.destroy();
            impressionTracker = null;
        }

        listener = null;
        response = null;
    }

    public MNGInfeedListener getInfeedListener() {
        return listener;
    }

    /**
     * The listener can be set before or after load(); because posts read it at run time, a late
     * setter still gets later events.
     */
    public void setInfeedListener(MNGInfeedListener infeedListener) {
        this.listener = infeedListener;
    }
}
