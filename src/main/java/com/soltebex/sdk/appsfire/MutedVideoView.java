package com.soltebex.sdk.appsfire;

import android.content.Context;

public class MutedVideoView extends MNGMutedVideoView {

    public MutedVideoView(Context context, String videoPath) {
        super(context);
        setVideoPath(videoPath);
        // With a null media controller, playback shows no control bar.
        setMediaController(null);
    }

}
