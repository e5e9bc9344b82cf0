package com.valvivik.ski360.axa;

import android.content.Context;

import com.dalnetix.assistance.core.client.AXAConfig;
import com.dalnetix.assistance.core.client.AXAEnvironment;
import com.dalnetix.assistance.core.utils.Language;
import com.valvivik.ski360.R;

import org.apache.http.auth.NTCredentials;

/**
 * The app's configuration of the assistance library: production service, the app's fleet and
 * credentials, French and English texts.
 */
public class AXASmartConfig extends AXAConfig {

	/**
	 * Shared array: every call returns this same instance, so changing an entry changes later
	 * results.
	 */
	private static final Language[] LANGUAGES = { new Language("fr", 1), new Language("en", 2) };

	public AXASmartConfig(Context context) {
		super(context);
	}

	@Override
	public AXAEnvironment.ENVIRONMENT getAppEnvironment() {
		return AXAEnvironment.ENVIRONMENT.PRODUCTION;
	}

	@Override
	public NTCredentials getProxyMobileCredentials() {
		// Apache NTCredentials arguments are user, password, workstation (empty here) and domain.
		return new NTCredentials("ski360", "ski360", "", "MOBILEGATEWAY");
	}

	@Override
	public String getAppVersionUi() {
		return "1.0";
	}

	@Override
	public String getAppSentinelFleetIdentifier() {
		return "SKI360";
	}

	@Override
	public String getAppName() {
		// The only value read from resources, so it relies on the context given to the
		// constructor.
		return getContext().getString(R.string.app_name);
	}

	@Override
	public String getAppCountryName() {
		return "France";
	}

	@Override
	public String getAppCountryUi() {
		return "FR";
	}

	@Override
	public Language[] getLanguages() {
		return LANGUAGES;
	}
}
