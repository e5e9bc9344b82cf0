/*
 * Hosts station selection. Three StationsFragment pages, created with indexes 0 to 2, sit in a
 * ViewPager linked to tabs. A search field pushes its trimmed text to every page and then reloads
 * pages. The navigation bar's buttons depend on a station name saved through Utils.load: once that
 * value exists, the bar gets a back button and the system back key works; until then, back presses
 * are ignored.
 */
package com.valvivik.ski360.controlleurs;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivik.ski360.R;
import com.elletor.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import ski360.divers.NavigationBar;

/**
 * Activité ou on peut choisir une station et avoir les infos d'une station
 */
public class ChoixStationActivity extends FragmentActivity {
	public TabLayout tabLayout;
	public ViewPager viewPager;
	public static int int_items = 3;
	private ViewPager mPager;

	private ChoixStationAdapter mAdapter;
	private EditText editTextRecherche;
	private int mCurrentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choix_station);
		final ArrayList<Fragment> fragments = new ArrayList<>();

		/**
		 * Ajout de tous les fragments au chargement de l'activité
		 */
		for (int j = 0; j < 3; j++) {
			// Every page is created up front and kept in this one list. The adapter and the search
			// listener both use the list, so a search reaches pages that have not been shown yet.
			fragments.add(new StationsFragment(j));
		}


		// Couplage avec les éléments graphiques
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);

		// The adapter receives the same list instance that the search listener later casts and
		// reloads.
		viewPager.setAdapter(new ChoixStationAdapter(getSupportFragmentManager(), fragments));

		// post queues the Runnable on the UI thread to run after onCreate returns. Page 1 is
		// selected first, and then the tabs are linked to the pager and its adapter.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				viewPager.setCurrentItem(1);
				tabLayout.setupWithViewPager(viewPager);
			}
		});

		editTextRecherche = (EditText) findViewById(R.id.editTextRecherche);
		editTextRecherche.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// On sanitize l'input
				for (Fragment f : fragments) {
					// The new search text goes to every page before any reload, so each
					// loadWebview below already uses it.
					StationsFragment currentFragment = (StationsFragment) f;
					currentFragment.setSearchField(editTextRecherche.getText().toString().trim());
				}
				StationsFragment currentFragment = (StationsFragment) fragments.get(mCurrentPage);
				currentFragment.loadWebview();
				// Recharge aussi les pages voisines (les cases s'enchaînent volontairement)
				switch (mCurrentPage) {
					// Case 1 has no break. With mCurrentPage 1, page 1 reloads, then page 2, then
					// control falls into case 0 and pages 0 and 1 reload again.
					case 1: {
						StationsFragment favorisFragment = (StationsFragment) fragments.get(2);
						favorisFragment.loadWebview();
					}
					case 0: {
						StationsFragment nomFragment = (StationsFragment) fragments.get(0);
						nomFragment.loadWebview();
						StationsFragment proximiteFragment = (StationsFragment) fragments.get(1);
						proximiteFragment.loadWebview();
						break;
					}
					case 2: {
						StationsFragment proximiteFragment = (StationsFragment) fragments.get(1);
						proximiteFragment.loadWebview();
					}
					case 3: {
						StationsFragment favorisFragment = (StationsFragment) fragments.get(2);
						favorisFragment.loadWebview();
						StationsFragment enneigementFragment = (StationsFragment) fragments.get(3);
						enneigementFragment.loadWebview();
						break;
					}
					default:
						break;
				}
				// Returning false reports the editor action as not consumed, so the editor's
				// default handling still runs.
				return false;
			}
		});


		/**
		 * Barre de navigation
		 */
		final LinearLayout ll = (LinearLayout) findViewById(R.id.ll1);
		NavigationBar mNavigationBar = new NavigationBar(this);
		// Changer le bouton de navigation gauche si c'est pas le premier run
		try {
			// Utils.load declares IOException and ClassNotFoundException. A null result means no
			// station name has been saved yet.
			final Object stationIdentifier = Utils.load("station_name", this);
			if (stationIdentifier != null) {
				mNavigationBar.setLeftBarButton(R.drawable.identification_bouton_precedent);
			}
			// This call sits inside the try after load, so if load throws, the filter button is
			// never added to the bar.
			mNavigationBar.setRightBarButton(R.drawable.stations_bouton_filtre);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		mNavigationBar.setBarTitle("Choix de la station");
		NavigationBar.NavigationBarListener nbl = new NavigationBar.NavigationBarListener() {
			public void OnNavigationButtonClick(int which) {
				// Index 0 is the left button and closes the screen. Index 1 is the right button
				// and opens the filter screen.
				switch (which) {
					case 0:
						// Back button
						finish();
						break;
					case 1:
						// Filtre
						final Intent i = new Intent(ChoixStationActivity.this, FiltreStationActivity.class);
						startActivity(i);
						break;
				}
			}
		};
		mNavigationBar.setNavigationBarListener(nbl);
		ll.addView(mNavigationBar);
	}

	@Override
	public void onBackPressed() {
		try {
			// Back only proceeds when a station name is stored. A null result or an exception
			// leaves the activity open.
			if (Utils.load("station_name", this) != null) {
				super.onBackPressed();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
