package com.elletor.utils.asyncimageview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.elletor.utils.Webservices;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WebServiceHarness;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest extends WebServiceHarness {

    @Test
    public void showsAnUploadedPhoto() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 75, jpeg);
        // the photo upload that WebViewActivity sends
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("idStation", "12");
        params.put("udid", "udid-photo");
        params.put("date", "1420070400000");
        // DEFAULT wraps lines in the Base64 text, which the upload accepts.
        params.put("image64", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
        // The upload answers with the photo's URL, null on failure.
        String url = Webservices.executePostQuery("http://snowportal.example/2014/ajoutPhoto.php", params);
        assertNotNull(url);

        ImageView view = new ImageView(context);
        // The drawable is set through the main looper, so the looper is idled until the view has
        // one.
        new ImageLoader(context).displayImage(url, view);
        idleMainLooperUntil(() -> view.getDrawable() != null);
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
