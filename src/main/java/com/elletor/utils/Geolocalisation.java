package com.elletor.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Recibe las posiciones de la red y del GPS y las pasa (android.location.Location) al callback.
 */
public class Geolocalisation implements LocationListener {

	private LocationManager locationManager;
	private Callback callback;

	public Geolocalisation(Context c) {

		locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Network comes first, then GPS. Both feed this one listener, so the callback gets
			// fixes from either provider, mixed together.
			for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
				if (locationManager.isProviderEnabled(provider)) {
					// Zero minimum time and distance deliver every fix. They arrive on the looper
					// of the thread that builds this object.
					locationManager.requestLocationUpdates(provider, 0, 0, this);
				}
			}
		} catch (SecurityException e) {
			// Sin el permiso de localización no llega ninguna posición.
			Log.w("Geolocalisation", e.getMessage());
		}
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Deja de recibir posiciones.
	 */
	public void close() {
		// This one call stops both providers, since they share the listener.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Positions that arrive before setCallback are dropped.
		if (callback != null) {
			callback.run(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
