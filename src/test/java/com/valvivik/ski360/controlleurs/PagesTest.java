package com.valvivik.ski360.controlleurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elletor.utils.Utils;
import com.elletor.utils.Webservices;
import com.valvivik.ski360.ApplicationInstance;
import com.valvivik.ski360.MainActivity;
import com.valvivik.ski360.MainActivityTest;
import com.valvivik.ski360.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.WebServiceHarness;

@RunWith(RobolectricTestRunner.class)
public class PagesTest extends WebServiceHarness {

    /**
     * Asserts that the client handles the URL itself. Returns the screen it started, or null when
     * it started none.
     */
    private static Intent tap(Activity activity, WebView page, String url) {
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** A photo, an opengps link and a plain link of a station page, each to its screen. */
    private static void assertStationPageRoutes(MainActivity main, WebView page) {
        // A photo link opens the zoom screen with the same URL.
        String photo = "http://scontent.fbcdn-sphotos.example/tignes.jpg";
        Intent zoom = tap(main, page, photo);
        assertOpens(ImageZoomable.class, zoom);
        assertEquals(photo, zoom.getStringExtra("url"));
        assertOpens(NouveauxParcoursActivity.class, tap(main, page, "http://snowtrail.example/2015/opengps"));
        Intent browser = tap(main, page, "http://www.snowtrail.example/2015/pistes.php");
        assertOpens(WebViewActivity.class, browser);
        assertEquals("http://www.snowtrail.example/2015/pistes.php", browser.getStringExtra("url"));
        // The title is the station name saved at the start of the test.
        assertEquals("Tignes", browser.getStringExtra("title"));
    }

    @Test
    public void pageLinksRouteToTheirScreens() throws Exception {
        Utils.save("Tignes", "station_name", RuntimeEnvironment.getApplication());
        Utils.save("7", "station_id", RuntimeEnvironment.getApplication());
        ((ApplicationInstance) RuntimeEnvironment.getApplication()).onCreate();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertStationPageRoutes(main, MainActivityTest.page(main, GuideStationFragment.class));
        assertStationPageRoutes(main, MainActivityTest.page(main, VentesPriveesFragment.class));

        Intent intent = new Intent(main, WebViewActivity.class).putExtra("url", "http://www.snowportal.example/2013/portal.php");
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.webView);
        String udid = Utils.getUniqueId(browser);
        // Both id and idStation carry the station id 7, followed by the device id.
        assertEquals("http://www.snowportal.example/2013/portal.php?id=7&idStation=7&udid=" + udid,
                shadowOf(page).getLastLoadedUrl());
        Intent dial = tap(browser, page, "tel:0479000000");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0479000000"), dial.getData());
        assertOpens(ImageZoomable.class, tap(browser, page, "http://scontent.fbcdn-sphotos.example/tignes.jpg"));
        assertOpens(NouveauxParcoursActivity.class, tap(browser, page, "http://www.snowportal.example/2015/opengps"));
        // A link within the site starts no screen. It loads in the same view with the same three
        // parameters added.
        assertNull(tap(browser, page, "http://www.snowtrail.example/2015/pistes.php"));
        assertEquals("http://www.snowtrail.example/2015/pistes.php?id=7&idStation=7&udid=" + udid,
                shadowOf(page).getLastLoadedUrl());

        // the contract page hands its token to the app, which adds it to the assistance page
        tap(browser, page, "http://www.snowportal.example/2014/axa_monespace.php");
        // The token is fetched by running contrat() on the page and passing the result to the
        // "android" bridge.
        assertEquals("javascript:android.onData(contrat())", shadowOf(page).getLastLoadedUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface("android"));
        // This calls onData the way the page's script would.
        browser.onData("TOKEN-42");
        tap(browser, page, "http://www.snowportal.example/2014/axa_assistance.php");
        // The token is appended after the usual parameters.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&token=TOKEN-42"));
        // a link out to another site: its page does not get the app's bridge
        tap(browser, page, "http://www.opensnowmap.org/mobile.html");
        // Loading another site removes the bridge, so that page cannot call onData.
        assertNull(shadowOf(page).getJavascriptInterface("android"));
    }

    private static int requestFor(WebViewActivity browser, WebView page, String url) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        // -1 means nothing was started for a result.
        return started == null ? -1 : started.requestCode;
    }

    private static String errorShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null means no dialog has been shown.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void photoNotTakenOrWithoutFileShowsAnErrorOrNothing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://www.snowportal.example/2014/photos.php");
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.webView);
        // the user leaves the camera without taking a photo
        int camera = requestFor(browser, page, "http://www.snowportal.example/2014/prendrephoto");
        // Cancelling returns no data and must show no error.
        shadowOf(browser).callOnActivityResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(errorShown());

        // a picture picked from a cloud document, which has no file path
        int gallery = requestFor(browser, page, "http://www.snowportal.example/2014/uploadphoto");
        // A content URI with no file behind it ends in the retry error.
        shadowOf(browser).callOnActivityResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.google.android.apps.docs.storage/document/42")));
        String error = "Une erreur s'est produite voulez-vous réessayer ?";
        assertEquals(error, errorShown());

        // no external storage to put the photo in: no camera, the error instead
        ShadowAlertDialog.reset();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("/mnt/sdcard-absent"));
        // Without external storage the camera is never started.
        assertEquals(-1, requestFor(browser, page, "http://www.snowportal.example/2014/prendrephoto"));
        assertEquals(error, errorShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takenPhotoIsResizedPostedAndShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://www.snowportal.example/2014/photos.php");
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView page = (WebView) browser.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.snowportal.example/2014/prendrephoto");
        ShadowActivity.IntentForResult camera = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera saves a portrait photo where it was asked to (file_paths.xml)
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written where the camera was told to save it: the name from EXTRA_OUTPUT,
        // under .temp on external storage.
        File file = new File(Environment.getExternalStorageDirectory(), ".temp/" + output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(browser).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // This confirms sending the photo in the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooperUntil(() -> "Votre envoi a bien été pris en compte".equals(ShadowToast.getTextOfLatestToast()));

        String served = "http://snowportal.example/2014/photos/0.jpg";
        try (InputStream in = new URL(served).openStream()) {
            Bitmap posted = BitmapFactory.decodeStream(in);
            // Example: 1000 × 2000 is scaled by 467 / 2000, so the width is 1000 × 0.2335 ≈ 234
            // and the portrait shape is kept.
            assertEquals(234, posted.getWidth());
            assertEquals(467, posted.getHeight());
        }

        ImageZoomable zoom = Robolectric.buildActivity(ImageZoomable.class,
                new Intent(browser, ImageZoomable.class).putExtra("url", served)).setup().get();
        final ImageView image = (ImageView) zoom.findViewById(R.id.imageViewTouchZoom);
        idleMainLooperUntil(() -> image.getDrawable() != null);
        // The zoom screen shows the posted image at its served height.
        assertEquals(467, image.getDrawable().getIntrinsicHeight());
    }
}
