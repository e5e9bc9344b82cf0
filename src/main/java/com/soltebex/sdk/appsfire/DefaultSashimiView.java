package com.soltebex.sdk.appsfire;

import android.content.Context;
import android.graphics.Bitmap;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGImpressionTrackingView;

public class DefaultSashimiView extends SashimiView {

    public DefaultSashimiView(Context context, MNGImpressionTrackingView.ImpressionListener listener, MNGAdResponse response) {
        super(context, listener, response);
    }

    /**
     * Only delegates. The first-call guard and the layout building stay in SashimiView.
     */
    @Override
    public void setImages(Bitmap icon, Bitmap screenshot) {
        super.setImages(icon, screenshot);
    }
}
