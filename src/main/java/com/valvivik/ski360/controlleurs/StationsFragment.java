/*
 * Shows a station list in a WebView, choosing the server query from the tab type (by name, nearby,
 * favourites, snow), the optional search text and the zone and type filters kept in default shared
 * preferences. onCreateView loads the local user, whose udid goes into the URLs, before the first
 * loadWebview; onResume loads again so filter changes apply when the screen returns. Every link
 * tap is intercepted: the last two path segments become the station id and name, which are stored
 * in ApplicationInstance and saved through Utils, and the host activity then finishes with
 * RESULT_OK. The tab type is also put in the fragment arguments so a fragment rebuilt through the
 * no-argument constructor gets it back.
 */
package com.valvivik.ski360.controlleurs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valvivik.ski360.ApplicationInstance;
import com.valvivik.ski360.R;
import com.valvivik.ski360.auth.DatabaseHandler;
import com.elletor.utils.Callback;
import com.elletor.utils.Geolocalisation;
import com.elletor.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The lint check is silenced because this fragment has a constructor with arguments besides the
 * empty one.
 */
@SuppressLint("ValidFragment")
public class StationsFragment extends Fragment {
    public static final String URL = "http://www.snowportal.example/2015/stations.php";

    /**
     * Tab types matched by loadWebview; any other value loads nothing.
     */
    public static final int STATIONS_NOM = 0;
    public static final int STATIONS_PROXIMITE = 1;
    public static final int STATIONS_FAVORIS = 2;
    public static final int STATIONS_ENNEIGEMENT = 3;
    private WebView webView;

    private int stations_type;
    private String searchField;


    private Geolocalisation geo;
    private Location currentLocation;

    /**
     * User row from DatabaseHandler; only its udid entry is read, for the query strings.
     */
    private HashMap userInfos;

    public StationsFragment(int stations_type) {
        super();
        System.out.println("new tab : " + stations_type);
        this.stations_type = stations_type;
        // The search text is not put in the arguments, so it is null again after the fragment is
        // recreated.
        this.searchField = null;
        // le type survit à la recréation du fragment (rotation, restauration du processus)
        Bundle arguments = new Bundle();
        arguments.putInt("stations_type", stations_type);
        setArguments(arguments);
    }

    /**
     * Needed when the system recreates the fragment; the type then comes from the arguments in
     * onCreateView.
     */
    public StationsFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the tab type saved by the other constructor; without arguments the field keeps
        // its current value.
        if (getArguments() != null) {
            stations_type = getArguments().getInt("stations_type");
        }
        View mainView = inflater.inflate(R.layout.layout_webview, container, false);

        webView = (WebView) mainView.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Fully transparent, so the layout background shows through the page.
        webView.setBackgroundColor(0x00000000);

        ProgressBar progressBar = (ProgressBar) mainView.findViewById(R.id.progressBar);
        // Hidden at once; nothing in this class shows it again.
        progressBar.setVisibility(View.GONE);

        WebViewClient mWebClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                Log.e("    ", url);
                // For a link ending in "/stations/42/Val%20Thorens" the split gives "42" as the id
                // and "Val Thorens" as the name, since only "%20" is turned into a space.
                String result[]=url.split("/");
                String mStationName, mStationId;
                ApplicationInstance instance = (ApplicationInstance)getActivity().getApplicationContext();
                // Short links such as "about:blank" split into fewer than three parts and are
                // ignored, yet still return true, so the WebView never follows any link itself.
                if(result.length > 2){

                    mStationName = result[result.length - 1].replace("%20", " ");
                    mStationId = result[result.length - 2].replace("%20", " ");
                    instance.setStationName(mStationName);
                    instance.setStationId(mStationId);

                    try {
                        Utils.save(mStationName, "station_name", getActivity());
                        Utils.save(mStationId, "station_id", getActivity());
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    getActivity().setResult(getActivity().RESULT_OK);

                    ApplicationInstance.setUpdateLive(true);
                    getActivity().finish();
                }
                return true;
            }
            public void onLoadResource(WebView view, String url) {
            }
        };



        webView.setWebViewClient(mWebClient);

        DatabaseHandler bdd = new DatabaseHandler(getActivity());
        userInfos = bdd.getUserDetails();


        loadWebview();

        return mainView;
    }

    public void loadWebview() {
        // Copied to a local so the location callback uses the text as it was when this load
        // started.
        String search = searchField;
        switch(stations_type) {
        case STATIONS_NOM:
            if(search != null) {
                System.out.println("STATIONS_NOM search!null");
                webView.loadUrl( URL + "?kw=" + search + "&udid=" + userInfos.get("udid") + getTypeAndZone());
            }
            else {
                System.out.println("STATIONS_NOM");
                webView.loadUrl( URL + "?kw=&udid=" + userInfos.get("udid") + getTypeAndZone());
            }
            break;
        case STATIONS_PROXIMITE:
            // Each call, including each onResume, makes a new locator, so the previous one is
            // closed first.
            if(geo != null) {
                geo.close();
            }
            geo = new Geolocalisation(getActivity());
            // When a location arrives the page loads again with coordinates, and the locator is
            // closed after one result.
            geo.setCallback(new Callback() {
                @Override
                public void run(Object result) {
                    currentLocation = (Location)result;
                    if(search != null) {
                        System.out.println("STATIONS_PROXIMITE search!null");
                        webView.loadUrl(URL + "?lat=" + currentLocation.getLatitude() + "&long=" + currentLocation.getLongitude() + "&kw=" + search + "&udid=" + userInfos.get("udid") + getTypeAndZone() );
                    }
                    else {
                        System.out.println("STATIONS_PROXIMITE");
                        webView.loadUrl(URL + "?lat=" + currentLocation.getLatitude() + "&long=" +
                        currentLocation.getLongitude() + "&udid=" + userInfos.get("udid") + getTypeAndZone());
                    }
                    geo.close();
                }
            });
            // Meanwhile the page loads at once: with the last known coordinates if a fix has
            // already come in, otherwise without them, so this tab may load twice.
            if(currentLocation != null) {
                if(search != null) {
                    System.out.println("STATIONS_PROXIMITE currentLocation!null search!null");
                    webView.loadUrl(URL + "?lat=" + currentLocation.getLatitude() + "&long=" + currentLocation.getLongitude() + "&kw=" + search + "&udid=" + userInfos.get("udid") + getTypeAndZone() );
                }
                else {
                    System.out.println("STATIONS_PROXIMITE currentLocation!null");
                    webView.loadUrl( URL + "?lat=" + currentLocation.getLatitude() + "&long=" + currentLocation.getLongitude() + "&udid=" + userInfos.get("udid") + getTypeAndZone());
                }
            }
            else {
                if(search != null) {
                    System.out.println("STATIONS_PROXIMITE search!null");
                    webView.loadUrl( URL + "?kw=" + search + "&udid=" + userInfos.get("udid") + getTypeAndZone());
                }
                else {
                    System.out.println("STATIONS_PROXIMITE");
                    // With neither a location nor a search, the list is requested without udid or
                    // filters.
                    webView.loadUrl( URL + "?kw="); //On affiche tous les stations
                }
            }
            break;
        case STATIONS_FAVORIS:
            webView.loadUrl( URL + "?favoris=1&udid=" + userInfos.get("udid") + getTypeAndZone());
            System.out.println("STATIONS_FAVORIS");
            break;
        case STATIONS_ENNEIGEMENT:
            if(search != null) {
                System.out.println("STATIONS_ENNEIGEMENT search!null");
                webView.loadUrl( URL + "?neige=1&kw=" + search + "&udid=" + userInfos.get("udid") + getTypeAndZone());
            }
            else {
                System.out.println("STATIONS_ENNEIGEMENT");
                webView.loadUrl( URL + "?neige=1&kw=&udid=" + userInfos.get("udid") + getTypeAndZone());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWebview();
    }

    /**
     * Builds the filter suffix from the flags n1 to n5 (zones) and t1 to t7 (station types); for
     * example n2, n4 and t1 set give "&zone_geo=2,4&type_station=1", and no flags give an empty
     * string.
     */
    public String getTypeAndZone() {
        String uri = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        ArrayList<Integer> zone_geo = new ArrayList<Integer>();
        for(int i=1; i<6; i++) {
            Boolean filter = prefs.getBoolean("n" + i, false);
            if(filter) {
                zone_geo.add(i);
            }
        }

        ArrayList<Integer> type_station = new ArrayList<Integer>();
        for(int i=1; i<8; i++) {
            Boolean filter = prefs.getBoolean("t" + i, false);
            if(filter) {
                type_station.add(i);
            }
        }

        if(zone_geo.size() > 0) {
            uri += "&zone_geo=" + TextUtils.join(",", zone_geo);
        }

        if(type_station.size() > 0) {
            uri += "&type_station=" + TextUtils.join(",", type_station);
        }

        return uri;
    }

    public int getStations_type() {
        return stations_type;
    }

    public void setStations_type(int stations_type) {
        this.stations_type = stations_type;
    }

    public String getSearchField() {
        return searchField;
    }

    /**
     * Read on the next loadWebview, so callers must reload for a new search to appear.
     */
    public void setSearchField(String searchField) {
        this.searchField = searchField;
    }

    /**
     * Closes the locator so it stops after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(geo != null) {
            geo.close();
        }
    }
}
