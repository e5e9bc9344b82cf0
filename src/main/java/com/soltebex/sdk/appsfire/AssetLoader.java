package com.soltebex.sdk.appsfire;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltebex.sdk.mraid.StreamHelper;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.HttpConnector;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.video.MNGVideoSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads the ads' images to files in the app's cache directory and prepares the bitmaps
 * and drawables the sashimi views show.
 */
public class AssetLoader {

    private static final String TAG = AssetLoader.class.getSimpleName();
    /**
     * Blurred copies share the cache directory with downloaded images and are told apart only by
     * this prefix.
     */
    private static final String BLURRED_PREFIX = "blurred_";
    /**
     * Banner backgrounds are blurred at this width, so a blur costs the same for any screenshot.
     */
    private static final int SCALED_WIDTH = 160;
    /**
     * The hue circle is split into 36 buckets of 10 degrees each.
     */
    private static final int HUE_BUCKETS = 36;

    private static AssetLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface AssetLoadCallback {
        public void onSuccess(String filePath);

        public void onFailure(Exception exception);
    }

    /**
     * Synchronized so that threads calling this at the same time get one shared instance.
     */
    public static synchronized AssetLoader getInstance() {
        if (instance == null) {
            instance = new AssetLoader();
        }
        return instance;
    }

    public static int dpToPx(int dp, Context context) {
        // The cast truncates toward zero, so 1.5 px becomes 1.
        return (int) DeviceUtils.dpToPx(dp, context);
    }

    /**
     * File name for a URL: the hex MD5 of the URL.
     */
    public static String toCacheKey(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder key = new StringBuilder();
            for (byte b : digest) {
                // "%02x" keeps leading zeros and prints negative bytes as unsigned, so 0x0a gives
                // "0a" and -1 gives "ff". The key is always 32 characters.
                key.append(String.format("%02x", b));
            }
            return key.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // This fallback applies only when the digest cannot be computed. Hash codes are not
            // unique, so two URLs may share a file.
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * Rounded button background, darker while pressed.
     */
    public static Drawable createPressableDrawable(int color, int radius) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The pressed colour is the same hue at 80% brightness, so a value of 1.0 becomes 0.8.
        hsv[2] *= 0.8f;

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, roundedRect(Color.HSVToColor(hsv), radius));
        // The empty state set matches every state. StateListDrawable picks the first matching
        // entry, so this one must come after the pressed one.
        drawable.addState(new int[]{}, roundedRect(color, radius));
        return drawable;
    }

    private static GradientDrawable roundedRect(int color, int radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        return shape;
    }

    /**
     * The placeholder, blurred when the settings ask for it, under the media played muted.
     */
    public static View createBlurredView(Context context, String mediaUrl, MNGVideoSettings options, Bitmap placeholder) {
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (placeholder != null && !placeholder.isRecycled()) {
            ImageView background = new ImageView(context);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Bitmap image = placeholder;
            if (options != null && options.isBlur() && options.getRadius() > 0) {
                // The blur runs on a 160-px-wide copy, and CENTER_CROP scales it back up. The
                // radius cast truncates, so 2.7 becomes 2.
                image = fastBlur(scaleBitmap(placeholder), (int) options.getRadius());
            }
            background.setImageBitmap(image);
            layout.addView(background, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        MutedVideoView video = new MutedVideoView(context, mediaUrl);
        // When there are no options, the video autoplays.
        if (options == null || options.isAutoplay()) {
            video.start();
        }
        layout.addView(video, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    /**
     * A copy SCALED_WIDTH pixels wide, with the same aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        // Multiplying before dividing keeps the precision: 1000x600 gives 600 * 160 / 1000 = 96.
        // Very wide images, such as 2000x10, would round to 0, so the result is clamped to 1.
        int height = Math.max(1, bitmap.getHeight() * SCALED_WIDTH / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, SCALED_WIDTH, height, true);
    }

    /**
     * Box blur, one horizontal then one vertical pass, into a new bitmap.
     */
    public static Bitmap fastBlur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] pass = new int[pixels.length];
        // The first pass runs along rows (pixels 1 apart, rows width apart) into pass. The second
        // runs along columns (pixels width apart, columns 1 apart) back into pixels.
        blurPass(pixels, pass, width, height, 1, width, radius);
        blurPass(pass, pixels, height, width, width, 1, radius);

        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel with its neighbours up to radius away along one direction. Lines are
     * count long, step apart in the array; consecutive lines start lineStep apart.
     */
    private static void blurPass(int[] in, int[] out, int count, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < count; i++) {
                // The window is clamped at the edges instead of wrapping. With radius 2 at i = 0
                // it covers 0..2, so n = 3.
                int from = Math.max(0, i - radius);
                int to = Math.min(count - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    int pixel = in[start + j * step];
                    // The unsigned shift keeps alpha in 0..255. A signed shift would make it
                    // negative for alpha of 128 and above.
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                }
                int n = to - from + 1;
                // Averages truncate. Each one is below 256, so the shifted channels never overlap.
                out[start + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    public static void saveBlurredBitmap(Bitmap bitmap, Context context, String key) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(getCacheFile(context, key, true));
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.error(TAG, "blurred bitmap not saved: " + e);
        } finally {
            StreamHelper.closeQuietly(out);
        }
    }

    /**
     * Null when no blurred copy is saved under the key.
     */
    public static Bitmap loadBlurredFromCache(String key, Context context) {
        File file = getCacheFile(context, key, true);
        // decodeFile also gives null when the file exists but is not a decodable image.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * The file of a downloaded image, or of the blurred copy saved under the key.
     */
    public static File getCacheFile(Context context, String key, boolean blurred) {
        return new File(context.getCacheDir(), blurred ? BLURRED_PREFIX + key : key);
    }

    /**
     * Decodes the file subsampled by a power of two, as long as it stays at least width x height.
     * A width or height that is not positive (e.g. MATCH_PARENT) is taken as the screen's.
     */
    public static Bitmap loadScaledBitmap(Context context, String filePath, int width, int height) {
        if (filePath == null) {
            return null;
        }
        if (width <= 0) width = context.getResources().getDisplayMetrics().widthPixels;
        if (height <= 0) height = context.getResources().getDisplayMetrics().heightPixels;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int sampleSize = 1;
        // Example: a 4000x3000 image for a 1000x700 target. Sampling by 4 gives 1000x750, which
        // still fits, and by 8 gives 500, which does not, so sampleSize is 4.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public String stripQuestionMarks(String text) {
        return text == null ? null : text.replace("?", "");
    }

    /**
     * HSV of the most common hue among the bitmap's coloured pixels (its average within that hue
     * range); the average colour when no pixel is coloured.
     */
    public float[] extractDominantColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] counts = new int[HUE_BUCKETS];
        float[][] sums = new float[HUE_BUCKETS][3];
        long r = 0, g = 0, b = 0;
        float[] hsv = new float[3];
        for (int pixel : pixels) {
            // These sums include every pixel, even transparent ones. They are used only for the
            // fallback.
            r += Color.red(pixel);
            g += Color.green(pixel);
            b += Color.blue(pixel);
            Color.colorToHSV(pixel, hsv);
            // This skips mostly transparent, greyish and dark pixels, whose hue says little about
            // the image.
            if (Color.alpha(pixel) > 128 && hsv[1] > 0.2f && hsv[2] > 0.2f) {
                // Hue 355 falls in bucket (int) 35.5 = 35, and hue 15 in bucket 1. The min keeps
                // the index below 36 if hue reaches 360.
                int bucket = Math.min(HUE_BUCKETS - 1, (int) (hsv[0] / 360f * HUE_BUCKETS));
                counts[bucket]++;
                for (int i = 0; i < 3; i++) sums[bucket][i] += hsv[i];
            }
        }

        int best = 0;
        for (int i = 1; i < HUE_BUCKETS; i++) {
            // The strict comparison means a tie keeps the lower hue bucket.
            if (counts[i] > counts[best]) best = i;
        }
        if (counts[best] == 0) {
            // max(1) guards against a bitmap with no pixels.
            int n = Math.max(1, pixels.length);
            Color.RGBToHSV((int) (r / n), (int) (g / n), (int) (b / n), hsv);
            return hsv;
        }
        // All hues in one bucket lie within 10 degrees and no bucket crosses 0/360, so averaging
        // the hue is sound.
        for (int i = 0; i < 3; i++) hsv[i] = sums[best][i] / counts[best];
        return hsv;
    }

    /**
     * Downloads the URL to the cache directory on a worker thread, unless it is already there.
     * The callback runs on the main thread.
     */
    public void loadImage(final Context context, final String url, final AssetLoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name depends only on the URL, so an existing file is reused whatever
                // its age.
                final File file = getCacheFile(context, toCacheKey(url), false);
                try {
                    // An existing file is always complete, because download writes to ".part" and
                    // renames only after the full copy.
                    if (!file.exists()) {
                        download(url, file);
                    }
                    // Both success and failure are reported on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file.getPath());
                        }
                    });
                } catch (final Exception e) {
                    Logger.error(TAG, "download failed: " + url, e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = HttpConnector.openConnection(url);
        InputStream in = null;
        OutputStream out = null;
        // Data is written to a side file, so an interrupted download never appears under the final
        // name and a later call retries it.
        File part = new File(file.getPath() + ".part");
        try {
            // Any status other than 200 fails, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(part);
            StreamHelper.copy(in, out);
        } finally {
            StreamHelper.closeQuietly(in);
            StreamHelper.closeQuietly(out);
            connection.disconnect();
        }
        // The streams are already closed in the finally block, so the renamed file is fully
        // written.
        if (!part.renameTo(file)) {
            throw new IOException("cannot write " + file);
        }
    }
}
