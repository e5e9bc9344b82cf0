package com.valvivik.ski360;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elletor.utils.Utils;
import com.valvivik.ski360.controlleurs.ChallengeActivity;
import com.valvivik.ski360.controlleurs.ChoixStationActivity;
import com.valvivik.ski360.controlleurs.GuideStationFragment;
import com.valvivik.ski360.controlleurs.NouveauxParcoursActivity;
import com.valvivik.ski360.controlleurs.VentesPriveesFragment;
import com.valvivik.ski360.controlleurs.WebViewActivity;

import java.io.IOException;
import java.util.ArrayList;

import ski360.divers.NavigationBar;
import ski360.drawer.EntryItem;
import ski360.drawer.Item;
import ski360.drawer.SectionItem;

/**
 * Accueil : le guide et les ventes privées de la station choisie, et le menu
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Request code for the station picker, checked in onActivityResult.
	 */
	private static final int CHOIX_STATION = 1000;

	private DrawerLayout drawerLayout;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private NavigationBar nb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		/**
		 * Barre de navigation : le bouton gauche ouvre le menu
		 */
		nb = new NavigationBar(this);
		nb.setLeftBarButton(R.drawable.bouton_menu);
		nb.setNavigationBarListener(new NavigationBar.NavigationBarListener() {
			public void OnNavigationButtonClick(int which) {
				if (which == 0) {
					drawerLayout.openDrawer(GravityCompat.START);
				}
			}
		});
		((LinearLayout) findViewById(R.id.ll1)).addView(nb);

		/**
		 * Les deux pages de la station
		 */
		final String[] titles = {"Guide de la station", "Ventes privées"};
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// A new fragment per call: FragmentPagerAdapter asks getItem only for pages it
				// does not already hold.
				return position == 0 ? new GuideStationFragment() : new VentesPriveesFragment();
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		};
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The adapter is set before setupWithViewPager so the tabs are built from its titles.
		loadStation();
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

		initMenu();

		// Premier lancement : choix de la station
		try {
			// No saved station name means no station was ever chosen; the picker then opens over
			// the home screen.
			if (Utils.load("station_name", this) == null) {
				startActivityForResult(new Intent(this, ChoixStationActivity.class), CHOIX_STATION);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recrée les pages avec la station courante
	 */
	private void loadStation() {
		// The title is null until a station is chosen or loaded at start.
		nb.setBarTitle(((ApplicationInstance) getApplicationContext()).getStationName());
		viewPager.setAdapter(pagerAdapter);
	}

	private void initMenu() {
		Drawable puce = getResources().getDrawable(R.drawable.puce_menu);
		final EntryItem station = new EntryItem("Changer de station", null, puce);
		final EntryItem gps = new EntryItem("Tracking GPS", null, puce);
		final EntryItem challenge = new EntryItem("GPS Challenge", null, puce);
		final EntryItem connexion = new EntryItem("Connexion", null, puce);

		// onItemClick finds entries by position in this list, so its order is the order shown.
		final ArrayList<Item> items = new ArrayList<Item>();
		items.add(new SectionItem("Station"));
		items.add(station);
		items.add(new EntryItem("Portail", "http://www.snowportal.example/2013/portal.php", puce));
		items.add(new SectionItem("GPS"));
		items.add(gps);
		items.add(challenge);
		items.add(new SectionItem("Mon compte"));
		items.add(new EntryItem("Mon espace assistance", "http://www.snowportal.example/2014/axa_monespace.php", puce));
		items.add(connexion);

		ListView drawerList = (ListView) findViewById(R.id.drawer_list);
		drawerList.setAdapter(new ArrayAdapter<Item>(this, 0, items) {
			@Override
			public boolean isEnabled(int position) {
				// Section headers cannot be clicked, so onItemClick only receives EntryItems and
				// its cast holds.
				return !getItem(position).isSection();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Item item = getItem(position);
				TextView row;
				if (item.isSection()) {
					// No convertView reuse: sections and entries use different layouts, so each
					// row is inflated anew.
					row = (TextView) getLayoutInflater().inflate(R.layout.drawer_section, parent, false);
					row.setText(((SectionItem) item).getTitle());
				} else {
					row = (TextView) getLayoutInflater().inflate(R.layout.drawer_entry, parent, false);
					row.setText(((EntryItem) item).getTitle());
					row.setCompoundDrawablesWithIntrinsicBounds(((EntryItem) item).getDrawable(), null, null, null);
				}
				return row;
			}
		});
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EntryItem entry = (EntryItem) items.get(position);
				drawerLayout.closeDrawers();
				// Entries with a url open it in the web view; the others are told apart by
				// identity with the entries above, so they must keep a null url.
				if (entry.getUrl() != null) {
					Intent i = new Intent(MainActivity.this, WebViewActivity.class);
					i.putExtra("url", entry.getUrl());
					i.putExtra("title", entry.getTitle());
					startActivity(i);
				} else if (entry == station) {
					startActivityForResult(new Intent(MainActivity.this, ChoixStationActivity.class), CHOIX_STATION);
				} else if (entry == gps) {
					startActivity(new Intent(MainActivity.this, NouveauxParcoursActivity.class));
				} else if (entry == challenge) {
					ApplicationInstance instance = (ApplicationInstance) getApplicationContext();
					if (instance.canLaunchChallengeActivity()) {
						instance.setCanLaunchChallengeActivity(false);
						startActivity(new Intent(MainActivity.this, ChallengeActivity.class));
					}
				} else if (entry == connexion) {
					startActivity(new Intent(MainActivity.this, LoginActivity.class));
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled choice changes nothing. The reload waits for onResume, which runs after this
		// callback.
		if (requestCode == CHOIX_STATION && resultCode == RESULT_OK) {
			ApplicationInstance.setUpdateLive(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Une station vient d'être choisie : on recharge ses pages
		if (ApplicationInstance.isUpdateLive()) {
			// Cleared before reloading so the pages are rebuilt once per choice.
			ApplicationInstance.setUpdateLive(false);
			loadStation();
		}
	}
}
