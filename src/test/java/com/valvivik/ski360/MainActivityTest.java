package com.valvivik.ski360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elletor.utils.Utils;
import com.valvivik.ski360.controlleurs.ChallengeActivity;
import com.valvivik.ski360.controlleurs.ChoixStationActivity;
import com.valvivik.ski360.controlleurs.GuideStationFragment;
import com.valvivik.ski360.controlleurs.NouveauxParcoursActivity;
import com.valvivik.ski360.controlleurs.StationsFragment;
import com.valvivik.ski360.controlleurs.StationsTest;
import com.valvivik.ski360.controlleurs.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns the WebView of the first fragment of that type. Throws AssertionError when there is
     * none, so a missing page fails the test.
     */
    public static WebView page(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (WebView) f.getView().findViewById(R.id.accueilWebview);
            }
        }
        throw new AssertionError("no page " + type);
    }

    @Test
    public void firstRunOpensTheChooserThenShowsTheChosenStation() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With no station saved, the main screen asks for the chooser for a result.
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(ChoixStationActivity.class.getName(), request.intent.getComponent().getClassName());
        // Paused and stopped as the system would do while the chooser is on top.
        main.pause().stop();

        ChoixStationActivity choix = Robolectric.buildActivity(ChoixStationActivity.class, request.intent).setup().get();
        // Back alone does not close the chooser; a station must be chosen.
        choix.onBackPressed();
        assertFalse(choix.isFinishing());
        WebView nearby = StationsTest.stationsPage(choix, StationsFragment.STATIONS_PROXIMITE);
        // The station's id and name come from the link's path. "station/12/Val%20Thorens" gives id
        // 12 and name "Val Thorens".
        shadowOf(nearby).getWebViewClient().shouldOverrideUrlLoading(nearby,
                "http://www.snowportal.example/2015/station/12/Val%20Thorens");
        assertTrue(choix.isFinishing());
        assertEquals("Val Thorens", Utils.load("station_name", choix));

        // The chooser's result is delivered by hand, then main comes back to the foreground.
        shadowOf(main.get()).callOnActivityResult(request.requestCode, shadowOf(choix).getResultCode(), null);
        main.restart().resume();
        // The title is the first child of the first child of ll1.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) main.get().findViewById(R.id.ll1)).getChildAt(0)).getChildAt(0);
        assertEquals("Val Thorens", title.getText().toString());
        // The guide page's URL carries the chosen station's id, 12.
        assertTrue(shadowOf(page(main.get(), GuideStationFragment.class)).getLastLoadedUrl()
                .startsWith(GuideStationFragment.URL + "?idStation=12&udid="));
        assertFalse(ApplicationInstance.isUpdateLive());
    }

    /**
     * Returns the activity the click started, or null when it started none.
     */
    private static Intent click(Activity activity, ListView list, int position) {
        shadowOf(list).performItemClick(position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        // With a station already saved, launch starts no chooser.
        Utils.save("Tignes", "station_name", RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertNull(shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) main.findViewById(R.id.drawer_list);

        // Drawer positions: 1 chooser, 2 portal, 4 new routes, 5 challenge, 8 login.
        assertEquals(ChoixStationActivity.class.getName(), click(main, list, 1).getComponent().getClassName());
        Intent portal = click(main, list, 2);
        assertEquals(WebViewActivity.class.getName(), portal.getComponent().getClassName());
        assertEquals("http://www.snowportal.example/2013/portal.php", portal.getStringExtra("url"));
        assertEquals("Portail", portal.getStringExtra("title"));
        assertEquals(NouveauxParcoursActivity.class.getName(), click(main, list, 4).getComponent().getClassName());
        assertEquals(ChallengeActivity.class.getName(), click(main, list, 5).getComponent().getClassName());
        // A second click on the challenge entry starts nothing.
        assertNull("challenge opened twice", click(main, list, 5));
        assertEquals(LoginActivity.class.getName(), click(main, list, 8).getComponent().getClassName());
    }
}
