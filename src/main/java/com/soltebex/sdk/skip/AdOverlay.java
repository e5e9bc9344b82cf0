package com.soltebex.sdk.skip;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltebex.overlay.CloseButton;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Position;

/**
 * Container drawing a close button above its content, at the given corner. A countdown can hold
 * the button back: the seconds left show in its place until it ends.
 */
public class AdOverlay extends RelativeLayout {

    /**
     * Told when the close button is clicked
     */
    public interface CloseListener {
        void onClose();
    }

    /**
     * Told when the countdown ends
     */
    public interface CountDownListener {
        void onCountDownFinish();
    }

    private static final int CLOSE_SIZE_DP = 30;

    private final CloseButton closeButton;
    private final TextView countdownView;
    private final Handler handler = new Handler();
    private CloseListener closeListener;
    private CountDownListener countDownListener;
    private boolean closeVisible = true;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                countdownView.setText(String.valueOf(secondsLeft));
                handler.postDelayed(this, 1000);
            } else {
                finishCountdown();
            }
        }
    };

    public AdOverlay(Context context, Position closeButtonPosition) {
        super(context);
        closeButton = new CloseButton(context, CLOSE_SIZE_DP);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        addView(closeButton, DeviceUtils.createPositionedLayout(closeButtonPosition));

        countdownView = new TextView(context);
        countdownView.setTextColor(Color.WHITE);
        countdownView.setBackgroundColor(Color.argb(0xc8, 0, 0, 0));
        int padding = (int) DeviceUtils.dpToPx(8, context);
        countdownView.setPadding(padding, padding, padding, padding);
        countdownView.setVisibility(View.GONE);
        addView(countdownView, DeviceUtils.createPositionedLayout(closeButtonPosition));
    }

    /**
     * The button and the countdown always stay above the content added after them
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != closeButton && child != countdownView) {
            bringChildToFront(countdownView);
            bringChildToFront(closeButton);
        }
    }

    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Hide the close button for the given seconds, then show it and tell the listener
     * @param seconds Countdown length, 0 or less ends it at once
     * @param listener Listener told at the end
     */
    public void startCountdown(int seconds, CountDownListener listener) {
        countDownListener = listener;
        handler.removeCallbacks(tick);
        secondsLeft = seconds;
        if (seconds > 0) {
            closeButton.setVisibility(View.GONE);
            countdownView.setText(String.valueOf(seconds));
            countdownView.setVisibility(View.VISIBLE);
            handler.postDelayed(tick, 1000);
        } else {
            finishCountdown();
        }
    }

    private void finishCountdown() {
        secondsLeft = 0;
        countdownView.setVisibility(View.GONE);
        closeButton.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
        if (countDownListener != null) {
            countDownListener.onCountDownFinish();
        }
    }

    /**
     * Show or hide the close button; during a countdown it shows once the countdown ends
     * @param visible True to show the close button
     */
    public void setVisibility(boolean visible) {
        closeVisible = visible;
        if (secondsLeft <= 0) {
            closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
