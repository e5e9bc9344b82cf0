package com.soltebex.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.nativead.MNGAdChoiceView;
import com.soltebex.sdk.util.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports one impression once the view passes two visibility checks in a row, taken 500 ms apart.
 */
public abstract class MNGImpressionTrackingView extends RelativeLayout {

    public interface ImpressionListener {
        public void onImpression();
    }

    private static final int TIMER_REFRESH_RATE = 500;
    private static final int MAX_VIEW_LAYER = 100;

    private int visibilityState;
    private ImpressionListener listener;

    private Timer refreshTimer;
    // Runs each later check on the UI thread, since the Timer's own thread may not read the views.
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkVisibility();
        }
    };
    private Context context;
    private MNGAdResponse adResponse;

    /**
     * @param context  a context
     * @param listener the listener that will be called when impression is successful
     */
    public MNGImpressionTrackingView(Context context, MNGAdResponse adResponse, ImpressionListener listener) {
        // Only this constructor sets context and adResponse. With the two-argument constructor,
        // addAdChoice adds nothing.
        this(context, listener);
        this.context = context;
        this.adResponse = adResponse;
    }

    public MNGImpressionTrackingView(Context context, ImpressionListener listener) {
        super(context);
        this.listener = listener;
    }


    /**
     * @param view the viewGroup to check
     * @param maxLayer the maximum layer we check for
     * @return True if viewGroup is not on top
     */
    private boolean isObscured(ViewGroup view, int maxLayer) {
        // Reaching the layer limit counts as obscured, so a view nested more than 100 levels deep
        // never counts as visible.
        if (maxLayer == 0)
            return true;
        // Any ancestor with alpha at or below 0.6 makes the whole view count as hidden.
        if (view.getAlpha() <= .6) {
            return true;
        } else if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
            return isObscured((ViewGroup) view.getParent(), maxLayer - 1);
        } else {
            return false;
        }
    }


    private void checkVisibility() {

        boolean inView;
        synchronized (this) {
            Rect scrollBounds = new Rect();

            // The view is in view when it is shown, is not faded, has at least 30x30 px visible,
            // and shows at least 60% of its area. For a 320x50 view that is 9600 px² of 16000.
            inView = isShown() && !isObscured(this, MAX_VIEW_LAYER)
                    && getGlobalVisibleRect(scrollBounds)
                    && scrollBounds.width() >= 30 && scrollBounds.height() >= 30
                    && scrollBounds.width() * scrollBounds.height() >= (getWidth() * getHeight()) * 6 / 10;


            // Cancelling first keeps at most one check pending.
            cancelTimer();

            // State 0 means not seen, 1 means seen once and 2 means reported. Nothing resets state
            // 2, so after an impression no timer is scheduled and later attaches do nothing.
            switch (visibilityState) {
                case 0: //not visible
                    if (inView) {
                        this.visibilityState = 1;
                        //check again later
                        refreshTimer = new Timer();
                        // java.util.Timer runs this on its own thread, which hands the check to
                        // the UI thread; so later checks, and the onImpression callback, run
                        // there too.
                        refreshTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                post(checkTask);
                            }
                        }, TIMER_REFRESH_RATE);
                    } else {
                        this.visibilityState = 0;

                        //check again later
                        refreshTimer = new Timer();
                        refreshTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                post(checkTask);
                            }
                        }, TIMER_REFRESH_RATE);
                    }
                    break;

                case 1: // visible, awaiting second check
                    if (inView) {
                        this.visibilityState = 2;
                        notifyImpression();
                    } else {
                        this.visibilityState = 0;

                        //check again later
                        refreshTimer = new Timer();
                        refreshTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                post(checkTask);
                            }
                        }, TIMER_REFRESH_RATE);
                    }
                    break;
                default:
                    break;
            }

        }

    }


    private void cancelTimer() {

        synchronized (this) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }
    }

    protected void notifyImpression() {
        if (null != listener)
            listener.onImpression();
    }

    /**
     * Removes this view from it's parent
     */
    public void removeFromParent() {

        if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }


    protected void addAdChoice() {

        if (adResponse != null && adResponse.getAdChoiceUrl() != null && !adResponse.getAdChoiceUrl().isEmpty()) {
            MNGAdChoiceView adChoiceView = new MNGAdChoiceView(context, adResponse.getAdChoiceUrl(), adResponse.getAdChoiceImageUrl());
            this.addView(adChoiceView, DeviceUtils.createPositionedLayout(adResponse.getAdChoicePosition()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.checkVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops polling, including a check already handed to the UI thread. The next
        // attach resumes from the current state.
        this.cancelTimer();
        removeCallbacks(checkTask);
        super.onDetachedFromWindow();
    }
}
