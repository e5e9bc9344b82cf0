package com.soltebex.sdk.skip;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltebex.R;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Position;

/**
 * Full-screen container for an ad, with a close button in one corner that stays above the ad. A
 * countdown in the same corner can hold the button back for some seconds.
 */
public class AdOverlay extends RelativeLayout {

    public interface CloseListener {
        void onClose();
    }

    public interface CountDownListener {
        void onCountDownFinish();
    }

    private final TextView closeButton;
    private final TextView countdownView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CloseListener closeListener;
    /**
     * Remembers the requested close-button visibility so the end of a countdown can apply it.
     */
    private boolean closeVisible = true;
    private boolean counting;

    public AdOverlay(Context context, Position closeButtonPosition) {
        super(context);
        closeButton = createCornerText(context, closeButtonPosition);
        closeButton.setText(R.string.ad_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        countdownView = createCornerText(context, closeButtonPosition);
        countdownView.setVisibility(GONE);
    }

    private TextView createCornerText(Context context, Position position) {
        TextView view = new TextView(context);
        int padding = (int) DeviceUtils.dpToPx(8, context);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // Calls super.addView to bypass the override below, which would reach the fields before
        // they are assigned during construction.
        super.addView(view, -1, DeviceUtils.createPositionedLayout(position));
        return view;
    }

    /**
     * The ad views added to the overlay go below the close button and the countdown.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's other addView overloads end here, so every child goes under the corner
        // views. The close button is brought up last and ends on top.
        super.addView(child, index, params);
        bringChildToFront(countdownView);
        bringChildToFront(closeButton);
    }

    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Shows or hides the close button; while a countdown runs the choice applies when it ends.
     */
    public void setVisibility(boolean visible) {
        // This overloads View.setVisibility(int) and leaves the overlay's own visibility alone.
        closeVisible = visible;
        if (!counting) {
            closeButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Shows the seconds left in place of the close button, then the button. Zero or less ends at
     * once.
     */
    public void startCountdown(final int seconds, final CountDownListener listener) {
        counting = true;
        closeButton.setVisibility(GONE);
        countdownView.setVisibility(VISIBLE);
        // The first tick runs on the next pass of the main looper, not inline. For example, 3
        // shows 3, 2 and 1 a second apart and ends about 3 s after the call.
        handler.post(new Runnable() {
            private int left = seconds;

            @Override
            public void run() {
                if (left > 0) {
                    countdownView.setText(String.valueOf(left));
                    left--;
                    handler.postDelayed(this, 1000);
                } else {
                    counting = false;
                    countdownView.setVisibility(GONE);
                    // Applies the last choice made during the countdown.
                    setVisibility(closeVisible);
                    if (listener != null) {
                        listener.onCountDownFinish();
                    }
                }
            }
        });
    }
}
