/*
 * Activity that records a ski route from location fixes and shows running totals for distance,
 * speed, descents and points next to a pausable chronometer. The play/pause button and the
 * first-screen play button set isPlaying and start the chronometer and location updates.
 * onLocationChanged accumulates the shared statistics only while isPlaying is true, and initVals
 * clears them before each new session. The stop button can upload the session as a query string
 * and then reload the user's level and points through JSONParse. Menu actions are gated on login
 * and open web pages keyed by the user's udid read from the local database.
 */
package com.valvivik.ski360.controlleurs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivik.ski360.ApplicationInstance;
import com.valvivik.ski360.LoginActivity;
import com.valvivik.ski360.R;
import com.valvivik.ski360.auth.DatabaseHandler;
import com.valvivik.ski360.auth.UserFunctions;
import com.valvivik.ski360.dummy.JSONParser;
import com.elletor.utils.Utils;
import com.elletor.utils.Webservices;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ski360.divers.NavigationBar;

public class NouveauxParcoursActivity extends AppCompatActivity implements
        LocationListener {

    public final static String mapURL = "http://www.opensnowmap.org/mobile.html";
    public final static String parcoursURL = "http://alpinetrack.example/2014/parcours2014.php";
    public final static String infosURL = "http://alpinetrack.example/2014/gps_me.php";
    public final static String classementURL = "http://alpinetrack.example/2014/classement2014.php";
    /**
     * Zoom level written into the map query string together with the latitude, longitude and
     * marker flag of the latest fix.
     */
    public final static int mapZoom = 16;

    private Typeface mTypeface;
    private Chronometer chronometer;
    /**
     * Growing flat list of "longitude,latitude,altitude," triples, one per recorded fix, sent as
     * the positions parameter on upload.
     */
    private String positions;
    /**
     * Chronometer offset in milliseconds, zero or negative, kept across a pause so that resuming
     * continues from the displayed time.
     */
    private long currentBase;
    private boolean isPlaying;
    /**
     * Elapsed-realtime timestamp of the last speed computation, used as the start of the next
     * speed interval.
     */
    private double lastTime;
    private float distance;
    private double deltaTime;
    private double vitesseMax;
    private double altitudeMax;
    /**
     * Count of climbs detected by the altitude rules in onLocationChanged.
     */
    private double descentes;
    private double altPrec;
    /**
     * Lowest altitude seen since the last rise, or -1000 when no altitude has been recorded yet.
     */
    private double altMin;
    private double points;
    private double alt;
    private TextView titremenu1, titremenu2, titremenu3, titremenu4;
    private TextView titleNewParcours;
    private ImageButton buttonTracking;
    private ImageButton buttonParcours;
    private ImageButton buttonClassement;
    private TextView textTracking;
    private TextView parcoursLigne1;
    private TextView parcoursLigne2;
    private TextView parcoursLigne3;
    private TextView nbrePoint;
    private TextView textParcours;
    private TextView textClassement;
    private LinearLayout infosParcoursLayout, gpsButtonsLayout;
    private LinearLayout gps_action_first;
    private TextView textDistance;
    private TextView textDescentes;
    private TextView textVitesse;
    private TextView textAltitude;
    private TextView textPoints;
    private TextView beginTracking;
    private ImageButton butonPlayPause;
    private ImageButton butonStop;
    private LocationManager locationManager;
    /**
     * Previous fix. It is overwritten with the newest location at the end of every update, whether
     * or not tracking is running.
     */
    private Location loc;
    /**
     * Start point of the current track, cleared when the previous fix drifts more than 1 km from
     * it.
     */
    private Location firstLoc;
    private WebView webview;
    private UserFunctions userFunctions;
    private Context context;
    private HashMap userInfos;
    /**
     * The user's udid is appended to this URL to fetch their level and point total.
     */
    private static String urlParcours = "https://alpinetrack.example/webservices/?module=parcours&udid=";

    private void init() {
        // The font is loaded once and shared by every title view that calls setTypeface below.
        mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Langdon.otf");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nouveau_parcours_activity);
        context = this;
        butonStop = ((ImageButton) findViewById(R.id.buttonStop));
        butonPlayPause = ((ImageButton) findViewById(R.id.buttonPlayPause));
        init();
        infosParcoursLayout = ((LinearLayout) findViewById(R.id.infos_parcour));
        gpsButtonsLayout = ((LinearLayout) findViewById(R.id.gps_action_buttons));
        gps_action_first = ((LinearLayout) findViewById(R.id.gps_action_first));
        chronometer = ((Chronometer) findViewById(R.id.duree_value));

        textDistance = ((TextView) findViewById(R.id.distance_value));
        textVitesse = ((TextView) findViewById(R.id.vitesse_value));
        textAltitude = ((TextView) findViewById(R.id.altitude_value));
        textDescentes = ((TextView) findViewById(R.id.descentes_value));
        textPoints = ((TextView) findViewById(R.id.points_value));
        parcoursLigne1 = ((TextView) findViewById(R.id.parcoursLigne1));
        parcoursLigne2 = ((TextView) findViewById(R.id.parcoursLigne2));
        parcoursLigne3 = ((TextView) findViewById(R.id.parcoursLigne3));
        nbrePoint = ((TextView) findViewById(R.id.nbrePoint));

        titleNewParcours = ((TextView) findViewById(R.id.titleNewParcours));
        titleNewParcours.setTypeface(mTypeface, Typeface.NORMAL);

        beginTracking = ((TextView) findViewById(R.id.beginTracking));
        beginTracking.setTypeface(mTypeface, Typeface.NORMAL);

        titremenu1 = ((TextView) findViewById(R.id.titremenu1));
        titremenu2 = ((TextView) findViewById(R.id.titremenu2));
        titremenu3 = ((TextView) findViewById(R.id.titremenu3));
        titremenu4 = ((TextView) findViewById(R.id.titremenu4));
        titremenu1.setTypeface(mTypeface, Typeface.NORMAL);
        titremenu2.setTypeface(mTypeface, Typeface.NORMAL);
        titremenu3.setTypeface(mTypeface, Typeface.NORMAL);
        titremenu4.setTypeface(mTypeface, Typeface.NORMAL);
        // Resets counters and display before startGPS, so that the first fixes start from clean
        // statistics.
        initVals();
        startGPS();
        String url = mapURL;
        if (loc != null)
            url += "?zoom=" + mapZoom + "&lat=" + loc.getLatitude() + "&lon="
                    + loc.getLongitude() + "&marker=true";

        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer cArg) {
                System.out.println("tick");
                // pad the displayed time to the hh'mm'ss format
                CharSequence text = chronometer.getText();
                // A Chronometer shows "MM:SS" or "H:MM:SS". For example "12:34" (5 chars) becomes
                // "00'12'34" and "1:02:03" (7 chars) becomes "01'02'03", so the display always
                // keeps the hh'mm'ss width.
                if (text.length() == 5)
                    chronometer.setText("00'"
                            + text.toString().replace(":", "'"));
                else if (text.length() == 7)
                    chronometer.setText("0"
                            + text.toString().replace(":", "'"));
            }
        });
        isPlaying = false;

        butonPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isPlaying) {

                    chronometer.stop();
                    // Captures the elapsed time as a negative offset. If the base was 65000 ms
                    // ago, currentBase becomes -65000, and the resume branch sets the base to now
                    // - 65000 so the display continues at 01:05.
                    currentBase = chronometer.getBase()
                            - SystemClock.elapsedRealtime();
                    butonPlayPause.setImageResource(R.drawable.play_white);
                    stopGPS();
                } else {
                    chronometer.setBase(SystemClock.elapsedRealtime()
                            + currentBase);
                    butonPlayPause.setImageResource(R.drawable.gps_bouton_pause);
                    startGPS();
                    chronometer.start();
                }
                // Toggled after either branch, so the next click takes the opposite path.
                isPlaying = !isPlaying;
            }
        });

        butonStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the start layout again, so the next session is begun through boutton_Play.
                gps_action_first.setVisibility(View.VISIBLE);

                if (Utils.isNetworkAvailable(context)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            context);
                    builder.setTitle("Attention !");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setMessage("Voulez-vous enregistrer votre Parcours ?");
                    builder.setNegativeButton("Non", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            // Declining the save discards the session: the chronometer goes back
                            // to zero, the statistics are reset and location updates are removed.
                            chronometer.stop();
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            butonPlayPause.setImageResource(R.drawable.play_white);
                            isPlaying = false;
                            initVals();
                            stopGPS();
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            // only send a route that has a start point and a distance

                            if (firstLoc != null && distance != 0) {
                                // The long difference is divided by 1000 before conversion, so the
                                // duration is whole seconds with the fraction dropped.
                                double duree = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;

                                String url = "https://www.alpinetrack.example/2015/addparcours.php";
                                url += "?station=" + ((ApplicationInstance) getApplicationContext()).getStationId();

                                url += "&fbid=" + ((ApplicationInstance) getApplicationContext()).getFacebookId();

                                url += "&duree=" + duree;

                                url += "&distance=" + distance;

                                double kmDistance = (double)distance/(1000);
                                // Average speed in km/h. For example, 3000 m in 600 s gives 3 /
                                // (600 / 3600) = 18 km/h.
                                double vitesse = kmDistance / (duree / 3600);
                                // The height difference is taken between the start point and the
                                // last fix only, ignoring any climbs in between.
                                url += "&denivelle=" + Math.abs(firstLoc.getAltitude() - loc.getAltitude());
                                url += "&vitesse=" + vitesse;

                                url += "&udid=" + userInfos.get("udid");
                                url += "&positions=" + positions;

                                url += "&vitesseMax=" + vitesseMax;

                                url += "&altitudeMax=" + altitudeMax;
                                // Only the part before the query string is logged, so the user
                                // parameters do not reach the log.
                                Log.e("WSRETOUR", url.substring(0, url.indexOf('?')));
                                Webservices.executeQuery(context, url, new com.elletor.utils.Callback() {
                                    @Override
                                    public void run(Object result) {
                                        // After the upload answers, the level and point total are
                                        // fetched again so the header reflects the saved route.
                                        new JSONParse()
                                                .execute();
                                    }
                                });
                            }
                            // The session is reset whether or not anything was sent.
                            chronometer.stop();
                            chronometer.setBase(SystemClock.elapsedRealtime());
                            butonPlayPause.setImageResource(R.drawable.play_white);
                            isPlaying = false;
                            initVals();
                            stopGPS();
                        }
                    });

                    // Create and show the alert dialog
                    builder.show();


                } else {
                    // Without a network connection no save is offered and a running session is
                    // simply reset.
                    if (isPlaying) {
                        chronometer.stop();
                        chronometer.setBase(SystemClock.elapsedRealtime());
                        butonPlayPause.setImageResource(R.drawable.play_white);
                        isPlaying = false;
                        initVals();
                    }

                }
            }
        });
        LinearLayout ll = (LinearLayout) findViewById(R.id.frameNouveauxParcours);

        NavigationBar nb = new NavigationBar(this);
        nb.setLeftBarButton(R.drawable.identification_bouton_precedent);
        nb.setBarTitle("TRACKING GPS");

        NavigationBar.NavigationBarListener nbl = new NavigationBar.NavigationBarListener() {

            @Override public void OnNavigationButtonClick(int which) {

                // Index 0 is the left bar button set just above, and it closes the screen.
                if (which == 0) {
                    finish();
                } else if (which == 1) {
                    greyButtons();
                    infosParcoursLayout.setVisibility(View.INVISIBLE);
                    gpsButtonsLayout.setVisibility(View.INVISIBLE);
                }
            }
        };
        nb.setNavigationBarListener(nbl);
        ll.addView(nb);

        // appel des infos utilisateurs
        DatabaseHandler bdd = new DatabaseHandler(this);
        // User details come from the local database. The udid and pseudo keys are read later by
        // the menus and by JSONParse.
        userInfos = bdd.getUserDetails();
        userFunctions = new UserFunctions();
        if (userFunctions.isUserLoggedIn(getApplicationContext())) {
            new JSONParse().execute();
        }
        else
        {
            // A visitor who is not logged in gets the beginner level text and zero points, with no
            // server request.
            parcoursLigne1.setText(context.getString(R.string.parcours_msg_l1) + ",");
            parcoursLigne2.setText(context.getString(R.string.parcours_msg_l2)+ " " + context.getString(R.string.niveau_debutant));
            parcoursLigne3.setText(context.getString(R.string.parcours_msg_l3));
            nbrePoint.setText("0");
        }
    }

    public void menu_challenge(View v) {
        if (!userFunctions.isUserLoggedIn(getApplicationContext())) {
            askConnexion();
        }
        else {
            // The four menu actions share this pattern: ask for login, otherwise open the web view
            // on a page that takes the udid as a query parameter.
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("url", "http://www.alpinetrack.example/2015/challenge.php?udid=" + userInfos.get("udid"));
            i.putExtra("title", "Challenge");
            startActivity(i);
        }
    }
    public void menu_statistique(View v) {
        if (!userFunctions.isUserLoggedIn(getApplicationContext())) {
            askConnexion();
        }
        else {
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("url", "http://www.alpinetrack.example/2015/statistiques.php?udid=" + userInfos.get("udid"));
            i.putExtra("title", "Challenge");
            startActivity(i);
        }
    }
    public void menu_primes(View v)
    {
        if (!userFunctions.isUserLoggedIn(getApplicationContext())) {
            askConnexion();
        }
        else {
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("url", "http://www.alpinetrack.example/2015/primes.php?udid=" + userInfos.get("udid"));
            i.putExtra("title", "Challenge");
            startActivity(i);
        }
    }


    public void menu_conseils(View v)
    {
        if (!userFunctions.isUserLoggedIn(getApplicationContext())) {
            askConnexion();
        }
        else {
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("url", "http://www.alpinetrack.example/2015/conseils.php?udid=" + userInfos.get("udid"));
            i.putExtra("title", "Challenge");
            startActivity(i);
        }

    }

    public void boutton_Play(View v)
    {
        if (!userFunctions.isUserLoggedIn(getApplicationContext())) {
            askConnexion();
        }
        else
        {
            Log.d("play click", "play");
            // currentBase is zero after initVals, so a fresh start counts from 00'00'00.
            chronometer.setBase(SystemClock.elapsedRealtime() + currentBase);
            butonPlayPause.setImageResource(R.drawable.gps_bouton_pause);
            startGPS();
            chronometer.start();
            gps_action_first.setVisibility(View.INVISIBLE);
            // Toggled rather than set, so the play/pause listener treats the session as running.
            isPlaying = !isPlaying;
        }
    }
    /**
     * Demande à l'utilisateur de se connecter
     */
    private void askConnexion() {
        new AlertDialog.Builder(this).setTitle(R.string.user_not_Connected)
                .setMessage(R.string.message_connexion)
                .setPositiveButton(R.string.prompt_confrim,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming opens the login screen and finishes this activity.
                                // Cancelling only closes the dialog.
                                Intent i = new Intent(context,LoginActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }).setNegativeButton(R.string.prompt_cancel, null)
                .show();
    }

    private void greyButtons() {
        // Switches the three section buttons and their labels to the inactive image and grey
        // colour.
        buttonTracking.setImageResource(R.drawable.position);
        buttonParcours.setImageResource(R.drawable.parcours);
        buttonClassement.setImageResource(R.drawable.classment);
        textTracking.setTextColor(getResources().getColor(
                R.color.grey_blue_ski360));
        textParcours.setTextColor(getResources().getColor(
                R.color.grey_blue_ski360));
        textClassement.setTextColor(getResources().getColor(
                R.color.grey_blue_ski360));
    }

    private void initVals() {
        textDistance.setText("0 km");
        chronometer.setText("00'00'00");
        positions = "";
        distance = 0;
        currentBase = 0;
        deltaTime = 0;
        vitesseMax = 0;
        // The first speed after a reset is measured from this moment.
        lastTime = SystemClock.elapsedRealtime();
        // -1000 is the "no value yet" marker for altitude fields. The descent rule checks altMin
        // against it before counting.
        altitudeMax = -1000;
        descentes = 0;
        alt = -1000;
        altPrec = -1000;
        altMin = -1000;
        points = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this listener from the location manager so updates stop once the activity is
        // gone.
        stopGPS();
    }

    private void startGPS() {
        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        // Each provider is registered only if the device has it. Both deliver to
        // onLocationChanged, so network and GPS fixes may arrive interleaved, each at a minimum
        // interval of 10 s with no minimum distance.
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER))
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 10000, 0, this);
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER))
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 10000, 0, this);
    }

    private void stopGPS() {
        // Removes every registration made for this listener, covering both providers at once.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        System.out.println(location.getProvider());
        // Fixes that arrive while paused only refresh loc at the end, so the first segment after
        // resuming starts at the latest position instead of where the pause began.
        if (isPlaying) {
            if (loc == null)
                loc = location;
            if (firstLoc == null)
                firstLoc = location;
            // more than 1 km from the start point: restart from the next fix
            if (firstLoc.distanceTo(loc) / 1000 > 1) {
                firstLoc = null;
                loc = null;
            } else {
                positions += location.getLongitude() + ","
                        + location.getLatitude() + ","
                        + location.getAltitude() + ",";
                // Segment length in metres between the previous and current fix, added to the
                // running total.
                double distanceinst = loc.distanceTo(location);
                distance += loc.distanceTo(location);
                textDistance.setText(String.format("%.2f", distance / 1000)
                        + " km");
                double kmDistanceInst = distanceinst / 1000;
                // Speed in km/h over the time since the last update. For example, 50 m over 10000
                // ms gives 0.05 / (10000 / 3600000) = 18 km/h.
                double vitesse = kmDistanceInst
                        / ((SystemClock.elapsedRealtime() - lastTime) / 3600000);
                // Altitude is taken from the previous fix, so the altitude statistics lag one
                // update behind.
                alt = loc.getAltitude();
                // Trace: fixes at 1500, 1480, 1450 push altMin down to 1450. A jump to 1500 is
                // more than 30 m above it, so one climb is counted and altMin becomes 1500. A
                // climb made in steps of 30 m or less resets altMin at each step and is not
                // counted.
                if (alt > altPrec) {
                    if (altMin != -1000 && alt > altMin + 30)
                        ++descentes;
                    altMin = alt;
                }
                if (alt < altPrec && alt < altMin)
                    altMin = alt;
                altPrec = alt;
                if (vitesse > vitesseMax)
                    vitesseMax = vitesse;
                if (loc.getAltitude() > altitudeMax)
                    altitudeMax = loc.getAltitude();
                textVitesse.setText(String.format("%.1f", vitesse) + " km/h");
                // Updated after the speed is computed, so each interval runs from one fix to the
                // next.
                lastTime = SystemClock.elapsedRealtime();
                textDescentes.setText(String.format("%.0f", descentes));

                // Score = km × 10 + height difference from the start × 100 + top speed × 10. For
                // example, 2000 m, 50 m and 40 km/h give 20 + 5000 + 400 = 5420.
                points = distance / 1000 * 10
                        + Math.abs(firstLoc.getAltitude() - loc.getAltitude())
                        * 100 + vitesseMax * 10;
                textPoints.setText(String.format("%.0f", points));

                String url = mapURL;
                if (loc != null)
                    url += "?zoom=" + mapZoom + "&lat=" + loc.getLatitude()
                            + "&lon=" + loc.getLongitude() + "&marker=true";
            }
        }
        // Always stores the newest fix as the previous one for the next call, including when
        // tracking is paused.
        loc = location;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Fetches the user's level and point total. The dialog and view updates run on the UI thread,
     * and only the HTTP request runs in the background.
     */
    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(NouveauxParcoursActivity.this);
            pDialog.setMessage("Getting Data ...");
            pDialog.setIndeterminate(false);
            // The dialog can be cancelled by the user, but the request keeps running and
            // onPostExecute still updates the views.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            Log.d(urlParcours, "URL");
            JSONParser jParser = new JSONParser();
            // The execute() arguments are ignored. The URL is built only from the udid stored in
            // userInfos.
            JSONObject json = jParser.getJSONFromUrl(urlParcours + userInfos.get("udid"));
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            pDialog.dismiss();
            Log.d(json.toString(), "json");
            // If a key is missing, the lines set before the failing call keep their new text and
            // the rest keep their old text.
            try {
                parcoursLigne1.setText(context.getString(R.string.parcours_msg_l1) + " " + userInfos.get("pseudo"));
                parcoursLigne2.setText(context.getString(R.string.parcours_msg_l2)+ " " + json.getString("level"));
                parcoursLigne3.setText(context.getString(R.string.parcours_msg_l3));
                nbrePoint.setText(json.getString("nb_points"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
