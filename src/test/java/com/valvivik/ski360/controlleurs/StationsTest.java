package com.valvivik.ski360.controlleurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.elletor.utils.Utils;
import com.valvivik.ski360.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    /**
     * The tab is found by its type, not its position, so it still works after recreation. It
     * throws if no tab has that type.
     */
    public static WebView stationsPage(ChoixStationActivity choix, int type) {
        for (Fragment f : choix.getSupportFragmentManager().getFragments()) {
            if (f instanceof StationsFragment && ((StationsFragment) f).getStations_type() == type) {
                return (WebView) f.getView().findViewById(R.id.webView);
            }
        }
        throw new AssertionError("no stations page " + type);
    }

    @Test
    public void filterSwitchesAndSearchChangeTheStationsUrl() {
        FiltreStationActivity filtre = Robolectric.setupActivity(FiltreStationActivity.class);
        // The second tap on t5 turns it back off, leaving types 3 and 7 with zone 2.
        filtre.findViewById(R.id.n2).performClick();
        filtre.findViewById(R.id.t3).performClick();
        filtre.findViewById(R.id.t5).performClick();
        filtre.findViewById(R.id.t5).performClick();
        filtre.findViewById(R.id.t7).performClick();
        // Closing finishes the filter screen, and the next stations screen sees the choices.
        filtre.closeFiltre(null);
        assertTrue(filtre.isFinishing());

        ChoixStationActivity choix = Robolectric.setupActivity(ChoixStationActivity.class);
        // The parameters come in a set order: udid, zone_geo, then the type ids joined by commas.
        String filters = "&udid=" + Utils.getUniqueId(choix) + "&zone_geo=2&type_station=3,7";
        WebView byName = stationsPage(choix, StationsFragment.STATIONS_NOM);
        // The by-name tab starts with an empty keyword.
        assertEquals(StationsFragment.URL + "?kw=" + filters, shadowOf(byName).getLastLoadedUrl());
        assertEquals(StationsFragment.URL + "?favoris=1" + filters,
                shadowOf(stationsPage(choix, StationsFragment.STATIONS_FAVORIS)).getLastLoadedUrl());

        EditText search = (EditText) choix.findViewById(R.id.editTextRecherche);
        // The outer spaces are trimmed, and the space inside is kept as typed in the URL.
        search.setText(" Val Thorens ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(StationsFragment.URL + "?kw=Val Thorens" + filters, shadowOf(byName).getLastLoadedUrl());
    }

    @Test
    public void nearbyTabListensOnceAndTabsKeepTheirTypeWhenRecreated() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ChoixStationActivity> controller = Robolectric.buildActivity(ChoixStationActivity.class).setup();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // created, then resumed, before any fix: one request for the nearby tab
        assertEquals(1, shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).size());

        // After recreation, each tab must still answer to its own type, and no filter parameters
        // are added.
        ChoixStationActivity choix = controller.recreate().get();
        String udid = "&udid=" + Utils.getUniqueId(choix);
        assertEquals(StationsFragment.URL + "?favoris=1" + udid,
                shadowOf(stationsPage(choix, StationsFragment.STATIONS_FAVORIS)).getLastLoadedUrl());
        EditText search = (EditText) choix.findViewById(R.id.editTextRecherche);
        search.setText("Tignes");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search after recreation also loads its keyword into the nearby tab.
        assertEquals(StationsFragment.URL + "?kw=Tignes" + udid,
                shadowOf(stationsPage(choix, StationsFragment.STATIONS_PROXIMITE)).getLastLoadedUrl());
    }
}
