package com.soltebex.sdk.appsfire;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * VideoView that plays without sound: the volume is set to zero once the player is prepared.
 */
public class MNGMutedVideoView extends VideoView {

    public MNGMutedVideoView(Context context) {
        super(context);
        // The player exists only once it is prepared, so this callback is the only place the
        // volume can be set. A later setOnPreparedListener call replaces it, and the video then
        // plays with sound.
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setVolume(0f, 0f);
            }
        });
    }
}
