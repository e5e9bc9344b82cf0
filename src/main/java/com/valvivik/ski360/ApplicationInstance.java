package com.valvivik.ski360;

import android.app.Application;

import com.elletor.utils.Utils;
import com.valvivik.ski360.axa.AXASmartController;

import java.io.IOException;

/**
 * Application de Ski360 : état partagé par les écrans (station choisie, compte Facebook, drapeaux).
 */
public class ApplicationInstance extends Application {

	/** Une station vient d'être choisie : l'accueil doit recharger son contenu. */
	private static boolean updateLive = false;

	private String stationId;
	private String stationName;
	private String facebookId;
	private String facebookName;
	/**
	 * MainActivity clears it before opening the challenge screen, so repeated taps open it once
	 * until it is set back to true.
	 */
	private boolean canLaunchChallengeActivity = true;
	/** Gardé tant que l'application vit : la réponse de l'enregistrement ne lui parvient qu'à travers lui. */
	private AXASmartController assistance;

	@Override
	public void onCreate() {
		super.onCreate();
		// On reprend la station choisie lors d'un lancement précédent
		try {
			// If loading fails the fields stay null; the exceptions are only printed.
			stationId = (String) Utils.load("station_id", this);
			stationName = (String) Utils.load("station_name", this);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// On enregistre l'appareil auprès du service d'assistance (appel d'urgence)
		assistance = new AXASmartController(this);
		// Registration runs at every process start, before any screen is shown.
		assistance.registerAppOnSentinel();
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	/**
	 * Static: shared across the process and reset to false when the process restarts.
	 */
	public static boolean isUpdateLive() {
		return updateLive;
	}

	public static void setUpdateLive(boolean updateLive) {
		ApplicationInstance.updateLive = updateLive;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public String getFacebookName() {
		return facebookName;
	}

	public boolean canLaunchChallengeActivity() {
		return canLaunchChallengeActivity;
	}

	public void setCanLaunchChallengeActivity(boolean canLaunchChallengeActivity) {
		this.canLaunchChallengeActivity = canLaunchChallengeActivity;
	}
}
