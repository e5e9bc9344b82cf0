package com.valvivik.ski360.controlleurs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages du choix de station : une liste de stations par onglet (par nom, à proximité, favoris).
 */
public class ChoixStationAdapter extends FragmentPagerAdapter {

	/** Titres des onglets, dans l'ordre des types de StationsFragment. */
	private static final String[] TITRES = { "Par nom", "À proximité", "Favoris" };

	private List<Fragment> fragments;

	public ChoixStationAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return TITRES[position];
	}
}
