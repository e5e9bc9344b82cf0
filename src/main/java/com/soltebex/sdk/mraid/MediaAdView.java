package com.soltebex.sdk.mraid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGVideoPlayerActivity;
import com.soltebex.sdk.skip.AdOverlay;
import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Position;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * MRAID container: hosts the MraidWebView showing the response's html and, as its controller,
 * carries out the commands the creative sends.
 */
public class MediaAdView extends FrameLayout {

    /**
     * Told when the creative draws its own close button, or stops doing it
     */
    public interface CustomCloseListener {
        /**
         * Called on every useCustomClose command, whatever the state of the ad.
         */
        void useCustomCloseChanged(boolean useCustomClose);
    }

    /**
     * Events of the MRAID ad; each caller overrides the ones it needs
     */
    public interface MediaAdListener {
        /**
         * Every load calls both onLoaded and onAdLoaded, so a listener overriding both hears each
         * load twice. The failure and click pairs work the same way.
         */
        default void onLoaded() {
        }

        default void onAdLoaded() {
        }

        default void onFailed(String error) {
        }

        default void onAdFailed(String error) {
        }

        default void onCloseRequested() {
        }

        default void onAdCompleted() {
        }

        default void onClicked() {
        }

        default void onAdClicked() {
        }

        default void onClickThrough() {
        }

        default void onTap() {
        }

        default void onVideoClicked() {
        }

        default void onCompanionClicked() {
        }
    }

    /**
     * MRAID calendar dates, e.g. 2017-03-01T10:00:00+0100
     */
    private static final String CALENDAR_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    /**
     * MRAID smallest resized ad, in dp
     */
    private static final int MIN_RESIZE_DP = 50;

    /**
     * Gives the html loaded at construction and the target used for click-through urls.
     */
    private final MNGAdResponse response;
    private final CustomCloseListener customCloseListener;
    private final AdPosition placement;
    private final MraidPlacement mraidPlacement = new MraidPlacement();
    private MediaAdListener listener;
    private MraidWebView webView;
    private MraidWebView expandedWebView;
    private MraidState state = MraidState.LOADING;
    private AdOverlay overlay;
    private Dialog expandDialog;
    private boolean allowOrientationChange = true;
    private String forceOrientation;
    private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public MediaAdView(Context context, MNGAdResponse response, MediaAdListener listener,
                       CustomCloseListener customCloseListener, AdPosition placement) {
        super(context);
        this.response = response;
        this.listener = listener;
        this.customCloseListener = customCloseListener;
        this.placement = placement;
        webView = new MraidWebView(context, this, placement);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.loadHtml(response.getContent());
    }

    /**
     * A page of the ad finished loading: the bridge gets its state and the ad is ready
     * @param view Web view of the page
     */
    void onPageLoaded(MraidWebView view) {
        // Once the ad has left LOADING, a new page finish in the main view does not reset its
        // state or send ready again. The expanded page is always set up, because it is a new page.
        if (view == webView && state != MraidState.LOADING) {
            return;
        }
        MraidBridge bridge = view.getMraidBridge();
        Context context = getContext();
        bridge.setPlacementType(placement);
        bridge.setSupports(DeviceUtils.canSendSms(context), DeviceUtils.canDial(context),
                DeviceUtils.canAddCalendarEvent(context), DeviceUtils.isExternalStorageWritable(context), true);
        // Only the main view moves the ad out of LOADING. The expanded page receives the current
        // state as it is.
        if (view == webView) {
            state = MraidState.DEFAULT;
        }
        bridge.setState(state);
        // The geometry goes out before viewable and ready, so the creative's ready handler already
        // reads valid sizes.
        updateLayout();
        bridge.setViewable(true);
        bridge.notifyReady();
        if (view == webView && listener != null) {
            listener.onLoaded();
            listener.onAdLoaded();
        }
    }

    void onLoadFailed(String error) {
        if (listener != null) {
            listener.onFailed(error);
            listener.onAdFailed(error);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first page has loaded, the bridge has nothing to receive yet.
        if (state != MraidState.LOADING) {
            updateLayout();
        }
    }

    /**
     * Send the current geometry, in dp, to the pages of the ad
     */
    private void updateLayout() {
        // Positions are measured on the page the user sees: the expanded one when there is one.
        MraidWebView shown = expandedWebView != null ? expandedWebView : webView;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = toDp(metrics.widthPixels);
        int screenHeight = toDp(metrics.heightPixels);
        mraidPlacement.setScreenSize(screenWidth, screenHeight);
        View root = getRootView();
        // The root has no width before its first layout, so the screen size is used as the maximum
        // instead.
        if (root != null && root.getWidth() > 0) {
            mraidPlacement.setMaxSize(toDp(root.getWidth()), toDp(root.getHeight()));
        } else {
            mraidPlacement.setMaxSize(screenWidth, screenHeight);
        }
        int[] location = new int[2];
        shown.getLocationOnScreen(location);
        Rect position = new Rect(toDp(location[0]), toDp(location[1]),
                toDp(location[0] + shown.getWidth()), toDp(location[1] + shown.getHeight()));
        mraidPlacement.setCurrentPosition(position);
        // The default position is recorded only in DEFAULT, so it keeps the inline frame while the
        // ad is expanded or resized.
        if (state == MraidState.DEFAULT) {
            mraidPlacement.setDefaultPosition(position);
        }
        // Both pages get the same geometry, so the main page stays consistent while an expanded
        // url is shown.
        webView.getMraidBridge().updateLayout(mraidPlacement);
        if (expandedWebView != null) {
            expandedWebView.getMraidBridge().updateLayout(mraidPlacement);
        }
    }

    private int toDp(int px) {
        return (int) DeviceUtils.pxToDp(px, getContext());
    }

    private void setState(MraidState newState) {
        state = newState;
        webView.getMraidBridge().setState(newState);
        if (expandedWebView != null) {
            expandedWebView.getMraidBridge().setState(newState);
        }
    }

    private void notifyError(String action, String error) {
        webView.getMraidBridge().notifyError(action, error);
    }

    /**
     * Close: an expanded or resized ad goes back to its default state, an interstitial asks its
     * host to close and an inline ad hides.
     */
    void close() {
        // A close while LOADING or HIDDEN does nothing.
        if (state == MraidState.EXPANDED || state == MraidState.RESIZED) {
            restoreDefault();
        } else if (state == MraidState.DEFAULT) {
            setState(MraidState.HIDDEN);
            webView.getMraidBridge().setViewable(false);
            // Only an inline ad hides itself. An interstitial stays visible until its host reacts
            // to onCloseRequested.
            if (placement == AdPosition.INLINE) {
                setVisibility(View.GONE);
            }
            if (listener != null) {
                if (placement == AdPosition.INTERSTITIAL) {
                    listener.onCloseRequested();
                } else {
                    listener.onAdCompleted();
                }
            }
        }
    }

    /**
     * Show the ad full screen
     * @param url Page to show instead of the ad, null for the ad itself
     * @param useCustomClose True when the creative draws its own close button
     * @param lockOrientation True to keep the current orientation while expanded
     */
    void expand(String url, boolean useCustomClose, boolean lockOrientation) {
        // Expand is allowed from RESIZED as well; detachShownView then takes down the resize
        // frame.
        if (state != MraidState.DEFAULT && state != MraidState.RESIZED) {
            notifyError(MraidCommandFactory.CommandName.EXPAND.getValue(), "Ad can not expand while " + state.getValue() + ".");
            return;
        }
        // A view that has a parent cannot be added to another one, so the web view is first taken
        // out of wherever it is.
        detachShownView();
        MraidWebView shown = webView;
        if (url != null) {
            // With a url, the ad's own page goes back into this container, and only the new page
            // moves into the dialog.
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            expandedWebView = new MraidWebView(getContext(), this, placement);
            expandedWebView.loadUrl(url);
            shown = expandedWebView;
        }
        overlay = createOverlay(Position.TOPRIGHT);
        overlay.setVisibility(!useCustomClose);
        overlay.addView(shown, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        expandDialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        expandDialog.setContentView(overlay);
        // Back cancels the dialog, which runs close() and so restoreDefault.
        expandDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                close();
            }
        });
        expandDialog.show();
        // The orientation is saved before applyOrientation changes it. restoreDefault puts it back
        // after an expand.
        if (getContext() instanceof Activity) {
            originalOrientation = ((Activity) getContext()).getRequestedOrientation();
        }
        // This only clears the flag and never sets it. It stays false after the collapse until
        // setOrientationProperties sets it again.
        if (lockOrientation) {
            allowOrientationChange = false;
        }
        setState(MraidState.EXPANDED);
        applyOrientation();
        updateLayout();
    }

    /**
     * Resize the ad over the screen, from its own top left corner
     */
    void resize(int width, int height, int offsetX, int offsetY, Position closePosition, boolean allowOffscreen) {
        String action = MraidCommandFactory.CommandName.RESIZE.getValue();
        ViewGroup root = getRootView().findViewById(android.R.id.content);
        if (state != MraidState.DEFAULT && state != MraidState.RESIZED) {
            notifyError(action, "Ad can not resize while " + state.getValue() + ".");
            return;
        }
        if (root == null) {
            notifyError(action, "Ad is not on screen.");
            return;
        }
        // width and height are in dp and are checked before conversion.
        if (width < MIN_RESIZE_DP || height < MIN_RESIZE_DP) {
            notifyError(action, "Resize needs a size of at least " + MIN_RESIZE_DP + "x" + MIN_RESIZE_DP + ".");
            return;
        }
        int[] adLocation = new int[2];
        int[] rootLocation = new int[2];
        getLocationOnScreen(adLocation);
        root.getLocationOnScreen(rootLocation);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) DeviceUtils.dpToPx(width, getContext()), (int) DeviceUtils.dpToPx(height, getContext()));
        // The margin is the ad's offset inside the content root plus the offset. For example, an
        // ad 100 px from the root edge with offsetX 20 dp at density 2 gives 140 px.
        params.leftMargin = adLocation[0] - rootLocation[0] + (int) DeviceUtils.dpToPx(offsetX, getContext());
        params.topMargin = adLocation[1] - rootLocation[1] + (int) DeviceUtils.dpToPx(offsetY, getContext());
        if (!allowOffscreen) {
            if (params.width > root.getWidth() || params.height > root.getHeight()) {
                notifyError(action, "Resized ad does not fit on screen.");
                return;
            }
            // The frame is moved back inside the root. For example, with a root 1080 wide, a width
            // of 600 and a margin of 700, the margin becomes min(700, 480) = 480.
            params.leftMargin = Math.max(0, Math.min(params.leftMargin, root.getWidth() - params.width));
            params.topMargin = Math.max(0, Math.min(params.topMargin, root.getHeight() - params.height));
        }
        // Detaching only after every check has passed means a rejected resize leaves the current
        // frame as it was.
        detachShownView();
        overlay = createOverlay(closePosition);
        overlay.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The overlay goes into the activity's content view, above the app's layout. This
        // container stays empty while the ad is resized.
        root.addView(overlay, params);
        setState(MraidState.RESIZED);
        updateLayout();
    }

    private AdOverlay createOverlay(Position closePosition) {
        AdOverlay adOverlay = new AdOverlay(getContext(), closePosition);
        adOverlay.setOnCloseListener(new AdOverlay.CloseListener() {
            @Override
            public void onClose() {
                close();
            }
        });
        return adOverlay;
    }

    /**
     * Take the ad's web view out of its current parent, and drop the expanded or resized frame
     */
    private void detachShownView() {
        if (expandDialog != null) {
            // The listener is cleared first so the dropped dialog can no longer call close().
            expandDialog.setOnCancelListener(null);
            expandDialog.dismiss();
            expandDialog = null;
        }
        if (overlay != null) {
            // Empties the overlay so the web view it held has no parent left.
            overlay.removeAllViews();
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            overlay = null;
        }
        if (expandedWebView != null) {
            expandedWebView.destroy();
            expandedWebView = null;
        }
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    private void restoreDefault() {
        // Read before detachShownView and setState change the state.
        boolean wasExpanded = state == MraidState.EXPANDED;
        detachShownView();
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setState(MraidState.DEFAULT);
        // Only an expand changes the orientation; a resize never does.
        if (wasExpanded && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(originalOrientation);
        }
        updateLayout();
    }

    /**
     * Open a click-through url
     */
    void open(String url) {
        DeviceUtils.openUrl(url, response.getUrlTarget(), getContext());
        if (listener != null) {
            listener.onClicked();
            listener.onAdClicked();
        }
    }

    /**
     * Play a video full screen in the SDK's player
     */
    void playVideo(String url) {
        if (DeviceUtils.canLaunchVideoPlayer(getContext(), this)) {
            Intent intent = new Intent(getContext(), MNGVideoPlayerActivity.class);
            intent.putExtra(MNGVideoPlayerActivity.VIDEO_URL, url);
            DeviceUtils.startActivitySafely(intent, getContext());
            if (listener != null) {
                listener.onVideoClicked();
            }
        } else {
            notifyError(MraidCommandFactory.CommandName.PLAY_VIDEO.getValue(), "No video player.");
        }
    }

    /**
     * The creative draws its own close button, or stops doing it
     */
    void useCustomClose(boolean useCustomClose) {
        // The built-in button changes only while expanded. A resized ad keeps its close button,
        // but the listener is told in either case.
        if (overlay != null && state == MraidState.EXPANDED) {
            overlay.setVisibility(!useCustomClose);
        }
        if (customCloseListener != null) {
            customCloseListener.useCustomCloseChanged(useCustomClose);
        }
    }

    /**
     * Orientation wanted by the creative, applied to an interstitial or an expanded ad
     * @param allowOrientationChange False to keep the orientation
     * @param forceOrientation portrait, landscape or none
     */
    void setOrientationProperties(boolean allowOrientationChange, String forceOrientation) {
        this.allowOrientationChange = allowOrientationChange;
        this.forceOrientation = forceOrientation;
        // In other cases the values are stored and applied at the next expand.
        if (placement == AdPosition.INTERSTITIAL || state == MraidState.EXPANDED) {
            applyOrientation();
        }
    }

    private void applyOrientation() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        // A forced orientation wins over allowOrientationChange. Any other value, null included,
        // falls through to the flag.
        if ("portrait".equals(forceOrientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("landscape".equals(forceOrientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (!allowOrientationChange) {
            // Locks to the orientation the activity has now.
            activity.setRequestedOrientation(DeviceUtils.getScreenOrientation(activity));
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Open the calendar's new event screen filled with the creative's event
     * @param params MRAID calendar event: description, summary, location, start, end
     */
    void createCalendarEvent(Map<String, String> params) {
        String action = MraidCommandFactory.CommandName.CREATE_CALENDAR_EVENT.getValue();
        Intent intent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.Events.TITLE, params.get("description"));
        intent.putExtra(CalendarContract.Events.DESCRIPTION, params.get("summary"));
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, params.get("location"));
        // Locale.US makes parsing independent of the device locale. Z reads offsets such as +0100.
        SimpleDateFormat format = new SimpleDateFormat(CALENDAR_DATE_FORMAT, Locale.US);
        try {
            // A missing start date fails to parse like a malformed one; the end date is optional.
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, format.parse(String.valueOf(params.get("start"))).getTime());
            if (params.get("end") != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, format.parse(params.get("end")).getTime());
            }
        } catch (ParseException e) {
            notifyError(action, "Invalid event date.");
            return;
        }
        // Without an app to handle the insert, the creative gets an error instead.
        if (!DeviceUtils.startActivitySafely(intent, getContext())) {
            notifyError(action, "No calendar.");
        }
    }

    /**
     * Free the web views; no event is sent afterwards
     */
    public void release() {
        // The listener is cleared first so nothing torn down below can send an event.
        listener = null;
        detachShownView();
        webView.destroy();
        removeAllViews();
    }
}
