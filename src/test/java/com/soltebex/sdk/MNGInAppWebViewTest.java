package com.soltebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.UrlTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MNGInAppWebViewTest {

    @Test
    public void anInAppClickOpensThePageInTheBrowserActivity() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An INAPP target starts the in-app browser activity. The started intent is then replayed
        // to build that activity.
        DeviceUtils.openUrl("https://shop.example/offer", UrlTarget.INAPP, host);

        Intent started = shadowOf(host).getNextStartedActivity();
        MNGInAppWebView browser = Robolectric.buildActivity(MNGInAppWebView.class, started).setup().get();
        ViewGroup content = browser.findViewById(android.R.id.content);
        // The page is expected as the first child of the content frame.
        android.webkit.WebView page = (android.webkit.WebView) content.getChildAt(0);
        assertEquals("https://shop.example/offer", shadowOf(page).getLastLoadedUrl());
    }
}
