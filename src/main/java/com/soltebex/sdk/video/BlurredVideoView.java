/*
 * Plays a video from a URL on a TextureView that is sized to fit inside this layout, with an
 * optional blurred copy of the current frame filling the space behind it. setMediaData must run
 * first. It creates the MediaPlayer, applies the audio setting, wires the prepared, error,
 * completion and surface callbacks, and prepares asynchronously. After that, play, pause, stop and
 * seekTo drive that player. Each new texture frame triggers updateBlurFrame, which copies the
 * frame into a bitmap, blurs it with RenderScript and shows it at the back. A VideoControlLayer on
 * top handles mute, replay and the end card, and its events feed back into the player. The playing
 * flag is shared between play, the completion callback and the surface callbacks, so playback
 * resumes when a surface comes back.
 */
package com.soltebex.sdk.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.soltebex.R;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.CompanionWebView;
import com.soltebex.sdk.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;

import java.io.IOException;

@SuppressLint("ViewConstructor")
public class BlurredVideoView extends RelativeLayout
{

    /**
     * Callbacks to the owner. onClick comes from the click mask and the fallback image, onStart
     * comes from play, and onPrepared, onError and onComplete come from the matching MediaPlayer
     * callbacks.
     */
    public interface VideoListener{
        void onClick();
        void onComplete();
        void onError();
        void onStart();
        void onPrepared();
    }

    // video settings for this instance
    private MNGVideoSettings settings;

    // media player for the video
    private MediaPlayer mediaPlayer;
    // texture view for playing the video on
    private TextureView textureView;
    // Call back from on parent
    private VideoListener listener;
    // Control layer
    private VideoControlLayer controlLayer;
    // blur background related
    private AudioManager audioManager;
    /**
     * Solid overlay drawn above blurImageView. Its alpha and color decide how much of the blur
     * shows, and they are set when the surface becomes available.
     */
    private View backgroundView;
    /**
     * Shown only when blur is off or the API level is below 17.
     */
    private int backgroundColor = Color.BLACK;
    private ImageView blurImageView;
    private ProgressBar progressBar;
    private boolean playing;

    //views for touch handling
    private FrameLayout clickMask;

    // Blur frame related
    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;
    private Allocation inputAllocation;
    private Allocation outputAllocation;
    private Bitmap inputBitmap; // might change on rotation
    /**
     * Backing bitmap for outputAllocation. The blurred pixels end up in inputBitmap, which is the
     * bitmap actually displayed.
     */
    private Bitmap blurredBitmap;

    public BlurredVideoView(final Context context, MNGVideoSettings settings, int backgroundColor)
    {
        super(context);
        // Keeps the screen from sleeping while this view is shown.
        setKeepScreenOn(true);
        this.settings = settings;
        this.backgroundColor = backgroundColor;
        setupViews(context);
    }

    private void setupViews(Context context) {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // TextureView to render video on
        setupTextureView(context);
        // Control layer
        setupControlLayer(context);
        // Overlay view above the blurred background
        backgroundView = new View(context);
        backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts black. The surface callback later sets its alpha, or replaces the color when blur
        // is not used.
        backgroundView.setBackgroundColor(Color.BLACK);
        // Blur background view: will only show if blur enabled
        blurImageView = new ImageView(context);
        blurImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Progress bar , hide by default
        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams layoutParamsProgress = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParamsProgress.addRule(CENTER_IN_PARENT);
        progressBar.setLayoutParams(layoutParamsProgress );
        progressBar.setVisibility(GONE);
        // Child order sets the z-order, with later children drawn on top. The blur sits at the
        // back and the overlay dims it. The video and its click mask sit above those, and the
        // control layer is topmost.
        this.addView(blurImageView);
        this.addView(backgroundView);
        this.addView(textureView);
        this.addView(clickMask);
        this.addView(progressBar);
        this.addView(controlLayer);
    }

    /**
     * True while a global layout listener is registered, so repeated requests add only one
     * listener.
     */
    boolean layoutPending = false;
    private void scheduleVideoResize(){
        if(!layoutPending) {
            layoutPending = true;

            // The listener runs after the next layout pass, when the view size is known, and then
            // removes itself so it fires once.
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    resizeVideo();
                    //remove listener
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    layoutPending = false;
                }
            });
        }
    }

    /**
     * Scales the video to fit inside this view while keeping its aspect ratio, centered by the
     * texture view's CENTER_IN_PARENT rule. It reads mediaPlayer without a null check, so
     * setMediaData must have run.
     */
    private void resizeVideo(){
        float videoWidth = mediaPlayer.getVideoWidth();
        float videoHeight = mediaPlayer.getVideoHeight();

        // maybe not initiated yet
        if(getHeight() ==0 || getWidth() == 0 || videoHeight == 0 || videoWidth == 0){
            // Before layout, or before the player knows the video size, one of these values is 0.
            // Retrying after the next layout pass avoids a zero scale or a division by zero.
            scheduleVideoResize();
            return;
        }
        float parentWidthHeightRatio = (float)getWidth() / (float)getHeight();
        float videoWidthHeightRatio = videoWidth / videoHeight;
        float scale;
        // A view that is relatively wider than the video is limited by height. For example, a
        // 1920x1080 view (ratio 1.78) and a 640x480 video (1.33) give scale 1080/480 = 2.25, so
        // 1440x1080. Otherwise width limits the size: a 1080x1920 view and a 1280x720 video give
        // scale 0.84375, so 1080x607.
        if(parentWidthHeightRatio > videoWidthHeightRatio){
            // change width based on height
            scale = getHeight() / videoHeight;
        } else{
            scale = getWidth() / videoWidth;
        }

        if(scale != 0) {
            // This is the same LayoutParams object that was given to clickMask, so the mask takes
            // the video's size. fadeView in the control layer receives it too.
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams)textureView.getLayoutParams();
            layoutParams.width = (int)(videoWidth * scale);
            layoutParams.height = (int)(videoHeight * scale);
            Logger.log("MNGBlurVideoViewTAG", "Changing video width: " + layoutParams.width + " , height: "
                    + layoutParams.height);
            textureView.setLayoutParams(layoutParams);
            controlLayer.setFadeParams(layoutParams, settings.getOpacity());
        }
    }

    /**
     * Runs on each texture update when blur is on and the API level is 17 or higher. The current
     * frame is copied into inputBitmap, blurred through RenderScript into outputAllocation, and
     * written back into inputBitmap, which blurImageView displays.
     */
    private synchronized void updateBlurFrame(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && settings.isBlur()){
            synchronized (this) {
                // The bitmaps are created lazily at the video's size, on the first frame that
                // reaches here.
                if (inputBitmap == null) {
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    try {
                        // This throws while the video size is still 0. Returning leaves
                        // inputBitmap null, so the next frame tries again.
                        inputBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                    }
                    catch (IllegalArgumentException exception){
                        // TODO : Unrecovered error, should send to listeners.
                        return;
                    }
                    blurredBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
                    // The image view holds inputBitmap itself, so writing blurred pixels into that
                    // bitmap and invalidating is enough to refresh it.
                    blurImageView.setImageBitmap(inputBitmap);
                }
                // Copies the current texture frame into the bitmap, scaled to the bitmap's size.
                textureView.getBitmap(inputBitmap);
                try {
                    // The RenderScript objects are built once and bound to these two bitmaps. The
                    // radius is read from settings only at this point.
                    if (renderScript == null) {
                        renderScript = RenderScript.create(getContext());
                        inputAllocation = Allocation.createFromBitmap(renderScript, inputBitmap);
                        outputAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap);
                        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                        blurScript.setRadius(settings.getRadius());
                        blurScript.setInput(inputAllocation);
                    }
                    inputAllocation.copyFrom(inputBitmap);
                    blurScript.forEach(outputAllocation);
                    outputAllocation.copyTo(inputBitmap);
                } catch (RSIllegalArgumentException exception){
                    // TODO : Unrecovered error, should send to listeners.
                    return;
                }
            }
            // Redraws the image view with the pixels just written.
            blurImageView.invalidate();
        }
    }

    /**
     * Maps control events to the player. Mute sets both channels to 0, unmute sets them to 1, and
     * replay restarts through play(). Events that arrive before setMediaData are ignored.
     */
    private void setupControlLayer(Context context) {
        controlLayer = new VideoControlLayer(context);
        controlLayer.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controlLayer.addListener(new VideoControlLayer.ControlEventListener() {
            @Override
            public void onControlEvent(String eventName) {
                if(mediaPlayer != null) {
                    switch (eventName){
                        case VideoControlLayer.EVENT_MUTE:
                            mediaPlayer.setVolume(0f,0f);
                            break;
                        case VideoControlLayer.EVENT_UNMUTE:
                            mediaPlayer.setVolume(1f,1f);
                            break;
                        case VideoControlLayer.EVENT_REPLAY:
                            play();
                            break;
                    }
                }
            }
        });
        // A click on the fallback end-card image is reported to the owner as a video click.
        controlLayer.setFallbackClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick();
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTextureView(Context context) {
        textureView = new TextureView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_IN_PARENT);
        textureView.setLayoutParams(params);
        textureView.setId(R.id.blurClickMaskId);

        // Transparent layer over the video that takes clicks. It is given the texture view's own
        // params object, so it follows the video's size.
        clickMask = new FrameLayout(context);
        clickMask.setLayoutParams(params);

        clickMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("MNGBlurVideoViewTAG", "Video clicked.");
                if(listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * Should be used to release MediaPlayer and avoid memory leaks.
     */
    public void release(){
        // clean up
        controlLayer.reset();
        // stop runs before release, so the player is stopped and audio focus is abandoned while
        // audioManager still exists.
        stop();
        if(mediaPlayer!=null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        listener = null;
        // Detaches all children. The references are then dropped, and the bitmaps and RenderScript
        // objects are freed below.
        removeAllViews();
        textureView = null;
        progressBar = null;
        blurImageView = null;
        if(inputBitmap != null && !inputBitmap.isRecycled()){
            inputBitmap.recycle();
        }
        inputBitmap = null;

        if(blurredBitmap != null && !blurredBitmap.isRecycled()){
            blurredBitmap.recycle();
        }
        blurredBitmap = null;

        if(renderScript != null){
            renderScript.destroy();
        }
        renderScript = null;

        if(inputAllocation != null){
            inputAllocation.destroy();
        }
        inputAllocation = null;

        if(outputAllocation != null){
            outputAllocation.destroy();
        }
        outputAllocation = null;

        if(blurScript != null){
            blurScript.destroy();
        }
        blurScript = null;

        progressBar = null;
        backgroundView = null;
        clickMask = null;
        audioManager = null;
        Logger.log("MNGBlurVideoViewTAG", "destroyed blurred video view.");
    }

    public void seekTo(int msec){
        if(mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    public void setAdConfiguration(MNGVastConfiguration vastConfiguration,
                                   CompanionWebView.ClickThroughListener adListener){
        // Builds the companion views from the VAST configuration. Each call adds new companion web
        // views to the control layer.
        controlLayer.setVastConfiguration(vastConfiguration, adListener);
    }
    public void setControlListener(VideoControlLayer.ControlEventListener listener){
        // Listeners are appended, so the layer's own listener from setupControlLayer always runs
        // first.
        controlLayer.addListener(listener);
    }
    public void play(){
        Logger.log("MNGBlurVideoViewTAG", "Execute media start command");
        // Focus is requested with no change listener, so a later loss of focus does not pause
        // playback here.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        controlLayer.hideEndCard();
        // Fits the video before starting. If the size is not known yet, this defers to the next
        // layout pass.
        resizeVideo();
        // Stays true after pause, until the video completes. The surface callbacks use it to call
        // play() again when a surface becomes available.
        playing = true;
        if(mediaPlayer != null){
            mediaPlayer.start();
        }
        if(listener != null) {
            listener.onStart();
        }
    }
    public void stop(){
        if (mediaPlayer != null) {
            Logger.log("MNGBlurVideoViewTAG", "Execute media stop command");
            mediaPlayer.stop();
        }
        // Pairs with the focus request in play(), which also passed null. After release there is
        // no audio manager left.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    public void pause(){
        if(mediaPlayer != null){
            Logger.log("MNGBlurVideoViewTAG", "Execute media pause command");
            mediaPlayer.pause();
        }
    }

    public MNGCompanionAdConfiguration getCompanionConfig() {
        return controlLayer.getCompanionConfig();
    }

    /**
     * Returns 0 before setMediaData and after release.
     */
    public int getMediaDuration(){
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public int getMediaProgress(){
        if(mediaPlayer != null){
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes alter the view size, so the fit is recomputed after the next layout
        // pass.
        scheduleVideoResize();
    }

    /**
     * Must run before play or any resize. It creates the player and every callback that playback
     * relies on. setDataSource can throw IOException, and the progress bar is already visible by
     * then.
     */
    public void setMediaData(String url) throws IOException
    {
        Logger.log("MNGBlurVideoViewTAG", "setting media url: " + url);
        progressBar.setVisibility(VISIBLE);
        mediaPlayer = new MediaPlayer();
        // setup audio
        int audioSetting = 0;
        // Maps the setting string to a mode: auto is 0, muted is 1 and on is 2. Any other value
        // becomes -1, which matches no case below, so the volume and mute icon keep their
        // defaults.
        switch (settings.getAudio()){
            case "auto":
                audioSetting = 0;
                break;
            case "on":
                audioSetting = 2;
                break;
            case "muted":
                audioSetting = 1;
                break;
            default:
                audioSetting = -1;
                break;
        }
        switch (audioSetting){
            // Auto
            case 0:
                // Auto follows the ringer stream: a ring volume of 0 mutes the video.
                if(audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0){
                    controlLayer.mute();
                    mediaPlayer.setVolume(0f,0f);
                } else {
                    controlLayer.unmute();
                    mediaPlayer.setVolume(1f,1f);
                }
                break;
            // Force mute
            case 1:
                controlLayer.mute();
                mediaPlayer.setVolume(0f,0f);
                break;
            // Force unmute
            case 2:
                controlLayer.unmute();
                mediaPlayer.setVolume(1f,1f);
                break;
        }
        mediaPlayer.setDataSource(url);

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
                // The video size is known once the player is prepared, so the fit can be computed
                // now. Playback is not started here. Without autoplay the replay button is shown,
                // and its replay event calls play().
                resizeVideo();
                progressBar.setVisibility(GONE);
                if(settings.isAutoplay()) {
                    controlLayer.hideEndCard();
                } else {
                    controlLayer.showReplayButton();
                }
                if(listener != null)
                {
                    listener.onPrepared();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                if(listener != null)
                {
                    listener.onError();
                }

                // Returning false makes MediaPlayer also call the completion listener, so the end
                // card shows after an error.
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // The finished video is not resumed when a surface becomes available again.
                playing = false;
                if(controlLayer != null) {
                    if(textureView != null) {
                        // The last frame serves as the fallback end-card image when no companion
                        // is ready.
                        controlLayer.showEndCard(textureView.getBitmap());
                    } else {
                        controlLayer.showEndCard(null);
                    }
                }
                if (listener != null)
                {
                    listener.onComplete();
                }
            }
        });

        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener()
        {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
            {
                // provide surface to media player to display video on
                Logger.log("MNGBlurVideoViewTAG", "providing surface when available");
                // Detaches the old surface before attaching one built on the new texture.
                mediaPlayer.setSurface(null);
                mediaPlayer.setSurface(new Surface(surface));
                // Resumes playback that was paused when the previous surface was destroyed.
                if(playing){
                    play();
                }
                // With blur, the black overlay at the configured opacity dims the blurred frame
                // behind it; with the default opacity of 0 it is fully transparent. Without blur,
                // the overlay becomes the opaque background color and hides the image view.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && settings.isBlur()){
                    backgroundView.setAlpha(settings.getOpacity());
                    // do not change background view
                } else {
                    backgroundView.setBackgroundColor(backgroundColor);
                    backgroundView.setAlpha(1);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
            {
                // Returning true lets TextureView release the SurfaceTexture; a later available
                // surface gets a new one.
                if(playing)
                {
                    // playing stays true, so the next available surface resumes playback.
                    pause();
                }

                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
            {
                // Rebinds the player to the resized texture, but only while playback is active.
                if(mediaPlayer != null && playing)
                {
                    // provide surface to player again
                    Logger.log("MNGBlurVideoViewTAG", "providing surface when changed");
                    mediaPlayer.setSurface(null);
                    mediaPlayer.setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface)
            {
                // blur the new frame
                updateBlurFrame();
            }
        });

        // Preparation is asynchronous, and onPrepared above runs when it finishes.
        mediaPlayer.prepareAsync();
    }

    public void setVideoListener(VideoListener listener)
    {
        this.listener = listener;
    }
}
