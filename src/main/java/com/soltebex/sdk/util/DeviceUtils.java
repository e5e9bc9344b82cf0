/*
 * Static helpers for reading device state and acting on it: px/dp conversion, screen orientation,
 * connection type, total memory, last known location and the advertising ID, plus building a
 * user-agent string, filling macro tokens into URLs and launching intents. Most methods are
 * independent and stateless. The one shared state is the cached advertising ID and
 * limit-ad-tracking flag: getAdvertisingId fills both, and isLimitAdTrackingEnabled only reads the
 * flag, which stays false until a lookup has succeeded. The capability checks canDial, canSendSms,
 * canAddCalendarEvent and canLaunchVideoPlayer go through canHandleIntent, and openUrl hands its
 * intent to startActivitySafely.
 */
package com.soltebex.sdk.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.soltebex.sdk.MNGInAppWebView;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.MNGVideoPlayerActivity;
import com.soltebex.sdk.config.LogConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceUtils {
    /**
     * Cached after a lookup in getAdvertisingId; while it is null, each call queries the
     * advertising ID client again.
     */
    private static String advertisingId;
    /**
     * Set together with advertisingId and false until a lookup returns info.
     */
    private static boolean limitAdTracking;

    private static final String TAG = DeviceUtils.class.getSimpleName();

    /**
     * Used with matches(), so the whole string must be one or two digits or exactly 100, followed
     * by '%': "5%", "42%" and "100%" pass, while "101%" and "050%" do not.
     */
    private static Pattern percentPattern = Pattern.compile("((\\d{1,2})|(100))%");
    /**
     * Requires two digits in each of three colon-separated fields, with an optional three-digit
     * fraction, as in "00:01:30.500"; field values are not range-checked, so "99:99:99" also
     * passes.
     */
    private static Pattern timePattern = Pattern.compile("\\d{2}:\\d{2}:\\d{2}(\\.\\d{3})?");

    /**
     * Divides by the density scale densityDpi / 160; at 480 dpi the scale is 3, so 300 px gives
     * 100 dp. A null context yields 0 instead of throwing.
     */
    public static float pxToDp(final float px, Context context) {
        if (context == null) {
            return 0.0F;
        }
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Combines the display rotation with the configuration orientation to pick a fixed
     * ActivityInfo orientation. In portrait, rotation 90 or 180 means reverse portrait; in
     * landscape, rotation 180 or 270 means reverse landscape. For example, landscape at
     * ROTATION_270 gives SCREEN_ORIENTATION_REVERSE_LANDSCAPE. Any other orientation value falls
     * back to portrait.
     */
    static int resolveOrientation(int rotation, int orientation) {
        int activityOrientation;

        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            switch (rotation) {
                case Surface.ROTATION_90:
                case Surface.ROTATION_180:
                    activityOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    activityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            switch (rotation) {
                case Surface.ROTATION_180:
                case Surface.ROTATION_270:
                    activityOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    activityOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else {
            Logger.debug(TAG, "Unknown screen orientation. Defaulting to portrait.");
            activityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        return activityOrientation;
    }

    /**
     * Reads the rotation from the default display and the orientation from the current
     * configuration, then lets resolveOrientation map the pair to an ActivityInfo constant.
     */
    public static int getScreenOrientation(@NonNull final Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;

        return resolveOrientation(rotation, orientation);
    }

    /**
     * Builds wrap-content params pinned to one corner of a RelativeLayout parent. TOPLEFT,
     * BOTTOMLEFT and BOTTOMRIGHT get their own corners, and every other Position lands top-right
     * through the default branch. A null position throws when the switch reads it.
     */
    public static RelativeLayout.LayoutParams createPositionedLayout(Position position) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (position) {

        case TOPLEFT:
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            break;
        case BOTTOMLEFT:
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            break;

        case BOTTOMRIGHT:
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            break;

        default:
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            break;
        }
        return layoutParams;
    }

    /**
     * Builds a WebKit-style user-agent string from the OS release, the device model and the build
     * ID, plus a lower-cased language tag such as "fr-fr". For example, release 8.0, locale fr_FR,
     * model X and build ID Y give "...Android 8.0; fr-fr; X Build/Y)...".
     */
    public static String getUserAgent() {
        String androidOSVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        String deviceModelVersion = Build.ID;

        String language = "en";
        Locale current = Locale.getDefault();
        String currentLanguage = current.getLanguage();
        // The "en" fallback is used only when the language is null; otherwise the country is
        // lower-cased and appended after a hyphen.
        if (currentLanguage != null) {
            language = currentLanguage.toLowerCase(Locale.getDefault());
            String currentCountry = current.getCountry();

            if (currentCountry != null) {
                language += "-" + currentCountry.toLowerCase(Locale.getDefault());
            }
        }

        final String userAgent = "Mozilla/5.0 (Linux; U; Android %1$s; %2$s; %3$s Build/%4$s) "
                + "AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
        return String.format(userAgent, androidOSVersion, language, deviceModel, deviceModelVersion);
    }

    /**
     * Reads the whole stream as text line by line and appends "\n" after every line, so CRLF
     * endings come back as "\n" and an empty stream gives "". Closing the reader at the end also
     * closes the given stream.
     */
    public static String readStream(InputStream is) throws IOException {
        String content = "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        String line = null;
        while ((line = reader.readLine()) != null) {
            content += line + "\n";
        }

        if (reader != null) {
            reader.close();
        }
        return content;
    }

    /**
     * Replacements run one after another, so a value inserted early that contains a later macro
     * token is replaced again. publisherId and the request builder's device ID, locale, bundle ID,
     * slot, connection type and carrier must be non-null, since String.replace throws on a null
     * replacement.
     */
    public static String replaceMacros(@Nullable String url, @Nullable int adid, @Nullable String clickUrl,
            @NonNull MNGRequestBuilder requestBuilder, String publisherId) {
        String macro = url;
        if (macro != null) {
            // Rewrites the "soltebex:" scheme to "mngperf:" before any macro is substituted.
            macro = macro.replace("soltebex:", "mngperf:");
            // The ad ID is an int and goes in as its decimal text; for example, 1234 replaces the
            // ADID token with "1234".
            macro = macro.replace(Macro.ADID.getValue(), adid + "");
            macro = macro.replace(Macro.PUBLISHER_ID.getValue(), publisherId);

            // Divides nanoTime by 1000 to get microsecond resolution, so 5,000,000,000 ns gives
            // "5000000"; two calls within the same microsecond get the same value.
            String randomid = System.nanoTime() / 1000 + "";
            macro = macro.replace(Macro.RANDOM_ID.getValue(), randomid);

            // A null click URL leaves the click macro in the URL unchanged.
            if (clickUrl != null)
                macro = macro.replace(Macro.CLICK.getValue(), clickUrl);

            // Optional user fields become empty strings when unset, so their tokens are removed
            // instead of being left in the URL.
            String uGender = requestBuilder.getGender() != null ? requestBuilder.getGender().getValue() : "";
            macro = macro.replace(Macro.GENDER.getValue(), uGender);

            String uAge = requestBuilder.getAge() != null ? requestBuilder.getAge() : "";
            macro = macro.replace(Macro.AGE.getValue(), uAge);

            String uZip = requestBuilder.getZip() != null ? requestBuilder.getZip() : "";
            macro = macro.replace(Macro.ZIP.getValue(), uZip);

            // Zero counts as unset for latitude and longitude, so a coordinate of exactly 0.0 is
            // also written as empty.
            String uLat = requestBuilder.getLatitude() != 0 ? Double.toString(requestBuilder.getLatitude()) : "";
            macro = macro.replace(Macro.LAT.getValue(), uLat);

            String uLan = requestBuilder.getLongitude() != 0 ? Double.toString(requestBuilder.getLongitude()) : "";
            macro = macro.replace(Macro.LAN.getValue(), uLan);

            macro = macro.replace(Macro.DEVICEID.getValue(), requestBuilder.getAdvertisingId());
            macro = macro.replace(Macro.LOCAL.getValue(), requestBuilder.getLocale());
            macro = macro.replace(Macro.OSVERSION.getValue(), Build.VERSION.RELEASE);
            macro = macro.replace(Macro.OS.getValue(), "Android");
            macro = macro.replace(Macro.PACKAGE_NAME.getValue(), requestBuilder.getBundleId());
            macro = macro.replace(Macro.PLACEMENT_ID.getValue(), requestBuilder.getSlot());
            macro = macro.replace(Macro.CONNEXION.getValue(), requestBuilder.getConnectionType());
            macro = macro.replace(Macro.CARRIER.getValue(), requestBuilder.getCarrier());
        }
        return macro;
    }

    /**
     * Splits the raw encoded query on '&' and then on '=', and decodes each key and value only
     * after splitting, so encoded '&' or '=' inside them survive. A pair must split into exactly
     * two parts: "a=1" is kept, while "flag", "a=" and "a=1=2" are dropped. A repeated key keeps
     * its last value, so "a=1&a=2" gives a→2. Opaque URIs such as "mailto:x" throw.
     */
    public static Map<String, String> getQueryParams(Uri uri) {
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        }

        Map<String, String> params = new HashMap<String, String>();
        String query = uri.getEncodedQuery();
        if (query != null) {
            String[] queryParams = query.split("&");
            for (String param : queryParams) {
                String[] keyval = param.split("=");
                if (keyval.length == 2) {
                    String key = Uri.decode(keyval[0]);
                    String value = Uri.decode(keyval[1]);
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    /**
     * Sets LogConfig.enabled, a static flag shared by every caller in the process.
     */
    public static void setDebugMode(boolean debug) {
        LogConfig.enabled = debug;
    }

    /**
     * Without the ACCESS_NETWORK_STATE permission the answer is always true, so callers proceed as
     * if online. With the permission, a missing or disconnected active network gives false.
     */
    public static boolean isNetworkAvailable(@NonNull final Context context) {
        boolean isOnline = true;
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            isOnline = activeNetwork == null ? false : activeNetwork.isConnected();
        }
        return isOnline;
    }

    /**
     * A threshold of exactly -1 skips the check and returns true. Otherwise total RAM, not free
     * RAM, must be strictly greater than memGb. Before Jelly Bean the total comes from
     * /proc/meminfo through getTotalMemoryGb, which yields 0 on a read failure; later versions
     * divide the ActivityManager byte count by 2^30. For example, 2147483648 bytes is 2.0 GB,
     * which passes a 1.5 threshold but fails a 2.0 one.
     */
    public static boolean hasMemoryAbove(Context context, double memGb) {
        boolean enoughFreeMem = true;
        if (memGb == -1) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if( getTotalMemoryGb() <= memGb ) {
                enoughFreeMem=false;
            }
        } else {
            if( getTotalMemoryBytes(context) / (1024.0 * 1024.0 * 1024.0) <= memGb ) {
                enoughFreeMem=false;
            }
        }
        return enoughFreeMem;
    }

    /**
     * Asks the package manager for activities matching the intent and reports whether there is at
     * least one; nothing is started.
     */
    public static boolean canHandleIntent(@NonNull final Context context, @NonNull Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        return list.size() > 0;
    }

    /**
     * Returns false below API 12 without querying. Otherwise it checks that an explicit intent for
     * the video player activity resolves, which requires that activity to be declared in the
     * manifest.
     */
    @SuppressWarnings("unused")
    public static boolean canLaunchVideoPlayer(@NonNull final Context context, @NonNull final View currentView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return false;
        }
        return DeviceUtils.canHandleIntent(context, new Intent(context, MNGVideoPlayerActivity.class));
    }

    /**
     * A context that is not an activity gets FLAG_ACTIVITY_NEW_TASK added to the caller's own
     * intent, because starting an activity from such a context needs a new task. Only
     * ActivityNotFoundException is turned into false; other exceptions propagate.
     */
    public static boolean startActivitySafely(@NonNull Intent intent, @NonNull Context context) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "make sure Activity was declared in manifest " + e.toString());
        }
        return false;
    }

    /**
     * Class.forName also runs the class's static initializer; a missing class is logged as a
     * warning and reported as false.
     */
    public static boolean isClassAvailable(@NonNull String classReference) {
        try {
            Class.forName(classReference);
            return true;
        } catch (ClassNotFoundException e) {
            Logger.warn(TAG, e.toString());
        }
        return false;
    }

    /**
     * INAPP opens the URL in the MNGInAppWebView activity, passed as the "extra_url" extra; any
     * other target builds an ACTION_VIEW intent so the system picks a handler. The return value is
     * whatever startActivitySafely reports.
     */
    public static boolean openUrl(@NonNull String url, @NonNull UrlTarget target, @NonNull Context context) {
        Intent intent = null;
        String targetedUrl = url;
        Logger.debug(TAG, "do open Url :" + targetedUrl);
        switch (target) {

        case INAPP:
            intent = new Intent(context, MNGInAppWebView.class);
            intent.putExtra("extra_url", targetedUrl);
            break;
        default:
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetedUrl));
            break;
        }
        return startActivitySafely(intent, context);
    }

    /**
     * Reads only the first line of /proc/meminfo, keeps the last run of digits on it as kilobytes
     * and divides by 1024 twice. For example, "MemTotal: 2048000 kB" gives 2048000 / 1048576 ≈
     * 1.95 GB. On an IOException it returns 0.
     */
    public static double getTotalMemoryGb() {
        DecimalFormat df = new DecimalFormat("#.##");
        double totalSize = 0;
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();
            totalSize = Double.parseDouble(value);
            totalSize = totalSize / 1024.0; //MB
            totalSize = totalSize / 1024.0;//GB
            Logger.debug(TAG, " total memory : " + totalSize);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return totalSize;
    }

    /**
     * Inverse of pxToDp: multiplies by densityDpi / 160, so 100 dp at 480 dpi is 300 px; a null
     * context gives 0.
     */
    public static float dpToPx(float dp, Context context) {
        if (context == null) {
            return 0F;
        }
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Returns "WIFI", "2G", "3G", "4G", "UNKNOWN" or "-". "UNKNOWN" covers a missing
     * ACCESS_NETWORK_STATE permission, unrecognised mobile subtypes, and connected networks that
     * are neither Wi-Fi nor mobile. "-" means the permission is held but no network is connected.
     */
    public static String getConnectionType(@NonNull Context context) {
        String connectionType = "UNKNOWN";
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {

                if ((network.getType() == ConnectivityManager.TYPE_WIFI)) {
                    connectionType = "WIFI";
                } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes are grouped by generation: GPRS, EDGE, CDMA, 1xRTT and iDEN
                    // as 2G; UMTS, the EVDO revisions, the HSPA variants and eHRPD as 3G; LTE as
                    // 4G.
                    switch (network.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            connectionType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            connectionType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            connectionType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            connectionType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            connectionType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            connectionType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            connectionType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                            connectionType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                            connectionType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            connectionType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            connectionType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            connectionType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            connectionType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            connectionType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            connectionType = "4G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                            connectionType = "UNKNOWN";
                            break;
                        default:
                            connectionType = "UNKNOWN";
                            break;
                    }
                }
            } else {
                connectionType = "-";
            }
        }
        return connectionType;
    }

    /**
     * Starts a new thread on every call. Opening the input stream sends the GET request, the
     * response body is not read, and the connection is then disconnected. Any exception, including
     * a malformed URL, is only logged, so the caller gets neither a result nor an error.
     */
    @SuppressWarnings("unused")
    public static void requestUrlInBackground(@NonNull final String urlStr) {
        new Thread() {
            @Override
            public void run() {

                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL(urlStr);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream stream = urlConnection.getInputStream();

                } catch (Exception ex) {
                    Logger.error(TAG, "call Http URL background Exception " + ex.toString());
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * True when any bit of flag is also set in target, so hasFlag(0b0110, 0b0011) is true; a flag
     * of 0 always gives false.
     */
    public static boolean hasFlag(int target, int flag) {
        return ((target & flag) != 0);
    }

    /**
     * Prefers a GPS fix, which needs fine permission, and falls back to the network provider,
     * which either fine or coarse permission allows. A fix is accepted only if it reports accuracy
     * below 1000 m and is less than 20 minutes (1,200,000 ms) old by wall clock; otherwise the
     * result is null.
     */
    public static Location getLastKnownLocation(@NonNull Context context) {
        Location result = null;
        int fineLocationPermission = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = context
                .checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean fineLocationEnabled = false;
        boolean locationEnabled = false;

        // With neither permission granted, both flags stay false and no provider is queried.
        if (fineLocationPermission == PackageManager.PERMISSION_GRANTED) {
            locationEnabled = true;
            fineLocationEnabled = true;
        } else if (coarseLocationPermission == PackageManager.PERMISSION_GRANTED) {
            locationEnabled = true;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null && fineLocationEnabled
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            result = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Without a GPS fix the network provider is tried next.
            if (result != null) {
                long deltaTime = Math.abs(System.currentTimeMillis() - result.getTime());
                if (result.hasAccuracy() && result.getAccuracy() < 1000 && deltaTime < (1000 * 60 * 20)) {
                    return result;
                }
            }
        }

        if (locationManager != null && locationEnabled
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            result = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // A null network fix returns null at once; a GPS fix rejected earlier is not reused as
            // a fallback.
            if (result == null) {
                return result;
            }
            long deltaTime = Math.abs(System.currentTimeMillis() - result.getTime());
            if (result.hasAccuracy() && result.getAccuracy() < 1000 && deltaTime < (1000 * 60 * 20)) {
                return result;
            }
        }
        return null;
    }

    /**
     * A null or empty value is false; otherwise the whole string must match percentPattern, so
     * "50%" passes while " 50%" and "50" do not.
     */
    public static boolean isPercentage(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        Matcher m = percentPattern.matcher(value);
        return m.matches();
    }

    /*
     * Be carrefull this request cannot be done in the ui thread
     */
    public static String getAdvertisingId(final Context context) {
        // Returns the cached ID when there is one; otherwise the blocking Play services lookup
        // fills both the ID and the limit-ad-tracking flag. Any Throwable, including errors from
        // missing Play services classes, is logged, nothing is cached and "" is returned, so the
        // next call tries again. If the lookup's ID is null, that null is returned and also looked
        // up again next time.
        try {
            if(advertisingId != null)
                return advertisingId;
        	AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        	if(info != null){
        		advertisingId = info.getId();
        		limitAdTracking = info.isLimitAdTrackingEnabled();
                return advertisingId;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "error geting AdvertisingId");
        }
        return "";
    }

    /**
     * Works like isPercentage but with timePattern: "01:02:03" and "01:02:03.250" pass, while
     * "1:02:03" does not.
     */
    public static boolean isTimeFormat(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        Matcher m = timePattern.matcher(time);
        return m.matches();
    }

    /**
     * Splits on ':' and needs exactly three parts, otherwise it returns null. Hours and minutes
     * parse as integers and seconds as a float, so fractions count: "01:02:03.5" gives 3600000 +
     * 120000 + 3500 = 3723500. Non-numeric parts throw NumberFormatException.
     */
    public static Integer parseTimeToMillis(String time) {

        if (time == null) {
            return null;
        }
        String parts[] = time.split(":");
        Integer result = null;
        if (parts.length == 3) {
            result = Integer.parseInt(parts[0]) * 60 * 60 * 1000 + Integer.parseInt(parts[1]) * 60 * 1000
                    + (int) (Float.parseFloat(parts[2]) * 1000);
        }
        return result;
    }

    /**
     * Returns the flag cached by getAdvertisingId; it is false until a lookup has succeeded.
     */
    public static boolean isLimitAdTrackingEnabled(Context context) {
        return limitAdTracking;
    }

    /**
     * Uses the label of this app's own package; if the package lookup fails, the literal "unknown"
     * is returned.
     */
    public static String getAppName(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "NameNotFoundException " + e.toString());
        }
        final String applicationName = (String) (applicationInfo != null ? packageManager
                .getApplicationLabel(applicationInfo) : "unknown");

        return applicationName;
    }

    /**
     * A bare "tel:" URI is enough to test whether a dialer resolves; no number is needed.
     */
    public static boolean canDial(@NonNull Context context) {
        Intent telIntent = new Intent(Intent.ACTION_DIAL);
        telIntent.setData(Uri.parse("tel:"));
        return canHandleIntent(context, telIntent);
    }

    /**
     * Tests for an ACTION_VIEW handler of a bare "sms:" URI in the same way.
     */
    public static boolean canSendSms(@NonNull Context context) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("sms:"));
        return canHandleIntent(context, smsIntent);
    }

    /**
     * Needs both mounted external storage and the WRITE_EXTERNAL_STORAGE permission; MEDIA_MOUNTED
     * excludes read-only media.
     */
    public static boolean isExternalStorageWritable(@NonNull Context context) {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The API 14 check runs first and short-circuits, so older devices never query the package
     * manager.
     */
    public static boolean canAddCalendarEvent(@NonNull Context context) {
        Intent calIntent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event");
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canHandleIntent(context, calIntent);
    }

    /**
     * Converts the pixel width to dp and truncates toward zero; 1080 px at 420 dpi is 411.43 dp,
     * returned as 411.
     */
    public static int getScreenWidthDp(@NonNull Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) pxToDp(displayMetrics.widthPixels, context);
    }

    /**
     * Same conversion and truncation, applied to the pixel height.
     */
    public static int getScreenHeightDp(@NonNull Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) pxToDp(displayMetrics.heightPixels, context);
    }

    /**
     * Same test as hasMemoryAbove with a fixed 1.5 GB threshold and no -1 shortcut. 1610612736
     * bytes is exactly 1.5 GB and fails, because the total must be strictly greater.
     */
    public static boolean hasEnoughMemory(Context context) {
        boolean enoughFreeMem = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if( getTotalMemoryGb() <= 1.5 ) {
                enoughFreeMem=false;
            }
        } else {
            if( getTotalMemoryBytes(context) / (1024.0 * 1024.0 * 1024.0) <= 1.5 ) {
                enoughFreeMem=false;
            }
        }
        return enoughFreeMem;
    }
    /**
     * Reads MemoryInfo.totalMem, which exists from Jelly Bean on; the memory checks call this only
     * on those versions and use getTotalMemoryGb before them.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMemoryBytes(Context context){
        ActivityManager actManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMemoryInBytes = memInfo.totalMem;
        Logger.debug(TAG, " total memory : " + totalMemoryInBytes);
        return totalMemoryInBytes;
    }
}
