package com.valvivik.ski360.controlleurs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages du choix de station : une liste de stations par onglet (par nom, à proximité, favoris).
 */
public class ChoixStationAdapter extends FragmentPagerAdapter {

	/** Titres des onglets, dans l'ordre des types de StationsFragment. */
	private static final String[] TITRES = { "Par nom", "À proximité", "Favoris" };

	/**
	 * This list is shared with the caller and modified by instantiateItem; getCount follows its
	 * size.
	 */
	private List<Fragment> fragments;

	public ChoixStationAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	/** Après une recréation (rotation), la page est le fragment restauré : la liste le reprend. */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// The restored fragment replaces the one built before recreation, so getItem returns the
		// page actually shown.
		fragments.set(position, fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Only three titles: a list of more than three fragments throws here for position 3 and
		// up.
		return TITRES[position];
	}
}
