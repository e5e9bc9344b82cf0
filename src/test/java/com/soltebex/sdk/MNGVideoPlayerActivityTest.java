package com.soltebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MNGVideoPlayerActivityTest {

    @Test
    public void playsTheUrlItIsGivenAndClosesAtTheEnd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNGVideoPlayerActivity.class)
                .putExtra(MNGVideoPlayerActivity.VIDEO_URL, "https://mobile.mng-ads.com/media/clip.mp4");
        ActivityController<MNGVideoPlayerActivity> controller = Robolectric.buildActivity(MNGVideoPlayerActivity.class, intent).setup();
        // The content frame holds one overlay layout, and the player is searched among its
        // children.
        ViewGroup overlay = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        VideoPlayerView player = null;
        for (int i = 0; i < overlay.getChildCount(); i++) {
            if (overlay.getChildAt(i) instanceof VideoPlayerView) {
                player = (VideoPlayerView) overlay.getChildAt(i);
            }
        }
        ShadowVideoView video = shadowOf(player);
        assertEquals("https://mobile.mng-ads.com/media/clip.mp4", video.getVideoPath());

        // The shadow VideoView never prepares or completes on its own, so both listeners are fired
        // by hand. Preparing must start playback, and completion must finish the activity.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertFalse(controller.get().isFinishing());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(controller.get().isFinishing());
        // The lifecycle is driven to the end so the activity is torn down before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutExtrasItEndsAtOnce() {
        // Without a VIDEO_URL extra, the activity must finish during setup.
        ActivityController<MNGVideoPlayerActivity> controller = Robolectric.buildActivity(MNGVideoPlayerActivity.class).setup();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
