/*
 * Overlay drawn over the video. It holds a sound toggle, a replay button, a container for
 * companion web views and a fallback image, and a black fade view. User actions are sent as string
 * events to every registered ControlEventListener and then reflected in the layer's own state.
 * showEndCard shows the replay button plus either an orientation-matched companion whose page has
 * finished loading or the supplied bitmap. hideEndCard hides these and fades the overlay out, and
 * reset drops all children and listeners.
 */
package com.soltebex.sdk.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltebex.R;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.CompanionWebView;
import com.soltebex.sdk.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;

import java.util.ArrayList;

public class VideoControlLayer extends RelativeLayout {

    private ImageView soundButton;
    private ImageView replayButton;
    private RelativeLayout companionContainer;
    private CompanionWebView portraitCompanion;
    private CompanionWebView landscapeCompanion;
    private ImageView fallbackImage;
    private FadeAnimation fadeAnimation;
    private View fadeView;
    /**
     * Listeners are notified in the order they were added.
     */
    public ArrayList<ControlEventListener> listeners = new ArrayList<>();

    private MNGVastConfiguration vastConfiguration;
    /**
     * Tracks the icon state so the sound button knows which event to send next.
     */
    private boolean muted = false;

    /**
     * Event names passed to onControlEvent.
     */
    public static final String EVENT_MUTE = "video_audio_event_mute";
    public static final String EVENT_UNMUTE = "video_audio_event_unmute";
    public static final String EVENT_REPLAY = "video_audio_event_replay";

    /**
     * Setup order sets the z-order. The sound button is at the bottom, then come the companion
     * container and the fade view, and the replay button is on top.
     */
    public VideoControlLayer(Context context) {
        super(context);

        setupSoundButton(context);
        setupCompanion(context);
        setupFadeView(context);
        setupReplayButton(context);
    }

    /**
     * Returns null when the companion is missing. The view is sized in pixels from its dp width
     * and height and starts hidden until showCompanion makes it visible.
     */
    private CompanionWebView createCompanionView(MNGCompanionAdConfiguration companion, CompanionWebView.ClickThroughListener clickThroughListener) {
        Logger.log("MNGVideoControlLayerTAG", "adding companion ad: " + companion);

        if (companion == null) {
            return null;
        }

        CompanionWebView view = new CompanionWebView(getContext(), companion, clickThroughListener);
        int width = (int) DeviceUtils.dpToPx(companion.getWidth(), getContext());
        int height = (int) DeviceUtils.dpToPx(companion.getHeight(), getContext());
        view.setLayoutParams(new LayoutParams(width, height));
        view.setVisibility(GONE);
        companionContainer.addView(view);
        return view;
    }

    private void setupCompanion(Context context) {

        companionContainer = new RelativeLayout(context);
        companionContainer.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Fills the container and stays hidden until showCompanion receives a bitmap.
        fallbackImage = new ImageView(context);
        LayoutParams fallbackParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fallbackParams.addRule(CENTER_IN_PARENT);
        fallbackImage.setLayoutParams(fallbackParams);
        fallbackImage.setAdjustViewBounds(true);
        fallbackImage.setVisibility(GONE);
        companionContainer.addView(fallbackImage);
        this.addView(companionContainer);
    }

    private void setupFadeView(Context context) {
        fadeView = new View(context);
        fadeView.setBackgroundColor(Color.BLACK);
        // Stays transparent until setFadeParams gives it the video's size and alpha.
        fadeView.setAlpha(0);
        this.addView(fadeView);
    }

    private void setupReplayButton(Context context) {

        replayButton = new ImageView(context);
        replayButton.setVisibility(GONE);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        replayButton.setLayoutParams(params);
        replayButton.setImageResource(R.drawable.video_replay_normal);
        replayButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // repeat
                for(ControlEventListener eventListener : listeners)
                {
                    // BlurredVideoView's own listener restarts playback through play() on this
                    // event, before the card is hidden.
                    eventListener.onControlEvent(EVENT_REPLAY);
                }
                hideEndCard();
            }
        });
        this.addView(replayButton);
    }

    private void setupSoundButton(Context context) {

        soundButton = new ImageView(context);
        LayoutParams soundParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        soundParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        soundParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        soundButton.setLayoutParams(soundParams);
        soundButton.setImageResource(R.drawable.video_unmuted);

        soundButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listeners != null) {
                    // Events go out before the flag and icon change, so listeners see the old
                    // value of muted.
                    if (muted) {
                        // Dispatch event
                        for(ControlEventListener eventListener : listeners) {
                            eventListener.onControlEvent(EVENT_UNMUTE);
                        }
                        unmute();
                    } else {
                        // Dispatch event
                        for(ControlEventListener eventListener : listeners) {
                            eventListener.onControlEvent(EVENT_MUTE);
                        }
                        mute();
                    }
                }
            }
        });
        this.addView(soundButton);
    }

    /**
     * Changes only the flag and icon and sends no event. The caller sets the player volume itself.
     */
    public void mute()
    {
        muted = true;
        soundButton.setImageResource(R.drawable.video_muted);
    }

    /**
     * Shows the replay button first, then the companion or the fallback image.
     */
    public void showEndCard(Bitmap backupBitmap)
    {
        showReplayButton();
        showCompanion(backupBitmap);
    }

    /**
     * params is the video's LayoutParams, so the fade view covers exactly the video. The animation
     * is created on the first call and keeps that first opacity as its target.
     */
    public void setFadeParams(LayoutParams params, float opacity)
    {
        fadeView.setLayoutParams(params);
        fadeView.setAlpha(opacity);
        if(fadeAnimation == null)
        {
            fadeAnimation = new FadeAnimation(fadeView,opacity);
        }
    }

    public void setVastConfiguration(MNGVastConfiguration vastConfiguration, CompanionWebView.ClickThroughListener clickThroughListener)
    {
        this.vastConfiguration = vastConfiguration;
        // Either companion stays null when the configuration has none for that orientation.
        portraitCompanion = createCompanionView(this.vastConfiguration.getPortraitCompanion(), clickThroughListener);
        landscapeCompanion = createCompanionView(this.vastConfiguration.getLandscapeCompanion(), clickThroughListener);
    }

    public void addListener(ControlEventListener listener)
    {
        listeners.add(listener);
    }

    public void unmute()
    {
        muted = false;
        soundButton.setImageResource(R.drawable.video_unmuted);
    }

    public static final String EVENT_COMPANION_PORTRAIT = "video_companion_event_portrait";
    public static final String EVENT_COMPANION_LANDSCAPE = "video_companion_event_landscape";
    public static final String EVENT_COMPANION_FALLBACK = "video_companion_event_fallback";

    public void showCompanion(Bitmap backupBitmap)
    {
        boolean loaded = false;
        int currentOrientation = getContext().getResources().getConfiguration().orientation;
        // A companion counts as shown only if isPageFinished() returns true. Any orientation other
        // than portrait or landscape goes straight to the fallback.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT && portraitCompanion != null && portraitCompanion.isPageFinished())
        {
            portraitCompanion.setVisibility(VISIBLE);
            // The fade dimming is removed while a companion is shown.
            fadeView.setVisibility(GONE);
            loaded = true;
            // Dispatch event
            for (ControlEventListener eventListener : listeners)
            {
                eventListener.onControlEvent(EVENT_COMPANION_PORTRAIT);
            }
        }
        else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE && landscapeCompanion != null && landscapeCompanion.isPageFinished()){
            landscapeCompanion.setVisibility(VISIBLE);
            fadeView.setVisibility(GONE);
            loaded = true;
            // Dispatch event
            for (ControlEventListener eventListener : listeners)
            {
                eventListener.onControlEvent(EVENT_COMPANION_LANDSCAPE);
            }
        }

        // When no companion is loaded and no bitmap is given, only the replay button shows.
        if(!loaded && backupBitmap != null)
        {
            fallbackImage.setImageBitmap(backupBitmap);
            // Dispatch event
            for(ControlEventListener eventListener : listeners)
            {
                eventListener.onControlEvent(EVENT_COMPANION_FALLBACK);
            }
            fallbackImage.setVisibility(VISIBLE);
        }
    }

    public void hideEndCard()
    {
        replayButton.setVisibility(GONE);
        // Hides companions and the fallback image alike.
        for(int i=0;i<companionContainer.getChildCount();i++)
        {
            companionContainer.getChildAt(i).setVisibility(GONE);
        }
        if(fadeView != null)
        {
            fadeView.setVisibility(VISIBLE);
        }
        if(fadeAnimation != null)
        {
            // Fades the overlay from its target alpha down to 0 over one second.
            fadeAnimation.start();
        }
    }

    public void showReplayButton()
    {
        replayButton.setVisibility(VISIBLE);
        if(fadeView != null)
        {
            fadeView.setVisibility(VISIBLE);
        }
        if(fadeAnimation != null)
        {
            // Fades the overlay from 0 up to its target alpha.
            fadeAnimation.fadeIn();
        }
    }

    /**
     * Called from BlurredVideoView.release. Afterwards no child views or listeners remain, and
     * FadeAnimation stops changing alpha because fadeView is null.
     */
    public void reset()
    {
        this.removeAllViews();
        listeners.clear();
        soundButton = null;
        replayButton = null;
        companionContainer = null;
        portraitCompanion = null;
        landscapeCompanion = null;
        fallbackImage = null;
        vastConfiguration = null;
        fadeView = null;
    }
    /**
     * Sets the view's alpha directly rather than through the Transformation. The direction is
     * chosen by calling fadeIn or start.
     */
    private class FadeAnimation extends Animation
    {

        private View target;
        private boolean reverse;
        private float targetAlpha;

        public FadeAnimation(View targetView, float alpha)
        {
            // One second per fade.
            setDuration(1000);
            target = targetView;
            targetAlpha = alpha;
        }

        public void fadeIn(){
            reverse = false;
            target.startAnimation(this);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            super.applyTransformation(interpolatedTime, t);
            if (fadeView != null)
            {
                if (!reverse) {
                    // For example, with a target of 0.6 the fade-in is at 0.3 halfway through. The
                    // fade-out is at 0.6 - 0.15 = 0.45 a quarter of the way through.
                    target.setAlpha(targetAlpha * interpolatedTime);
                } else {
                    target.setAlpha(targetAlpha - targetAlpha * interpolatedTime);
                }
            }
        }

        @Override
        public void start()
        {
            // Overrides Animation.start so that it means fade out.
            reverse = true;
            target.startAnimation(this);
        }
    }

    public interface ControlEventListener
    {
        void onControlEvent(String eventName);
    }

    public MNGCompanionAdConfiguration getCompanionConfig() {
        MNGCompanionAdConfiguration config = null;
        if(vastConfiguration != null)
        {
            // Portrait is checked first. The result is null when no companion is visible or no
            // configuration has been set.
            if (portraitCompanion != null && portraitCompanion.getVisibility() == VISIBLE) {
                config = vastConfiguration.getPortraitCompanion();
            }
            else if (landscapeCompanion != null && landscapeCompanion.getVisibility() == VISIBLE) {
                config = vastConfiguration.getLandscapeCompanion();
            }
        }
        return config;
    }

    public void setFallbackClick(OnClickListener clickListener)
    {
        // BlurredVideoView forwards this click to its owner as a video click.
        fallbackImage.setOnClickListener(clickListener);
    }
}
