package com.soltebex.sdk.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.HttpConnector;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.util.UrlTarget;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * AdChoices icon shown over an ad: it downloads its image and opens the AdChoices page on a tap
 */
public class MNGAdChoiceView extends ImageView {

    private static final String TAG = MNGAdChoiceView.class.getSimpleName();

    /**
     * @param context  a context
     * @param url      the AdChoices page
     * @param imageUrl the icon's image
     */
    public MNGAdChoiceView(Context context, final String url, final String imageUrl) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.openUrl(url, UrlTarget.EXTERNAL, getContext());
            }
        });
        if (imageUrl != null && !imageUrl.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadImage(imageUrl);
                }
            }).start();
        }
    }

    private void loadImage(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = HttpConnector.openConnection(imageUrl);
            InputStream in = connection.getInputStream();
            final Bitmap image = BitmapFactory.decodeStream(in);
            in.close();
            post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(image);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "AdChoices image not loaded: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
