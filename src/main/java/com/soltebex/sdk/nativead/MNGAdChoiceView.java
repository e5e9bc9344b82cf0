package com.soltebex.sdk.nativead;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.soltebex.sdk.appsfire.AssetLoader;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.UrlTarget;

/**
 * AdChoices icon shown over an ad: it downloads its image and opens the AdChoices page on a tap
 */
public class MNGAdChoiceView extends ImageView {

    /**
     * @param context  a context
     * @param url      the AdChoices page
     * @param imageUrl the icon's image
     */
    public MNGAdChoiceView(Context context, final String url, final String imageUrl) {
        super(context);
        // The listener is set before the image check, so the tap works even when there is no
        // image.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.openUrl(url, UrlTarget.EXTERNAL, getContext());
            }
        });
        // A null or empty imageUrl skips the download; the view stays blank but clickable.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // The loader logs a failed download; the icon then stays empty.
            AssetLoader.getInstance().loadImage(context, imageUrl, new AssetLoader.AssetLoadCallback() {
                @Override
                public void onSuccess(String filePath) {
                    // decodeFile returns null for an unreadable file, which leaves the view
                    // without an image.
                    setImageBitmap(BitmapFactory.decodeFile(filePath));
                }

                @Override
                public void onFailure(Exception exception) {
                }
            });
        }
    }
}
