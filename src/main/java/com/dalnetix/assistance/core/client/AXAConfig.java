package com.dalnetix.assistance.core.client;

import android.content.Context;

import com.dalnetix.assistance.core.utils.Language;

import org.apache.http.auth.NTCredentials;

/**
 * The host application's configuration of the library: its environment and credentials, how it
 * names itself to the assistance service, and the languages of its texts.
 */
public abstract class AXAConfig {

    private Context context;

    /**
     * This context is the one MobileServiceRequest hands to the HTTP client with each post.
     */
    public AXAConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * MobileServiceRequest looks up the endpoint from this value on every post and scopes the NTLM
     * credentials to that URL's host and port.
     */
    public abstract AXAEnvironment.ENVIRONMENT getAppEnvironment();

    /**
     * NTLM credentials of the ProxyMobile service.
     */
    public abstract NTCredentials getProxyMobileCredentials();

    /**
     * Version of the application as the service knows it, sent as versionId.
     */
    public abstract String getAppVersionUi();

    /**
     * Identifier of the application's fleet, sent as the incident's kyros id.
     */
    public abstract String getAppSentinelFleetIdentifier();

    public abstract String getAppName();

    public abstract String getAppCountryName();

    /**
     * Country code sent as the device's countryId.
     */
    public abstract String getAppCountryUi();

    /**
     * Languages of the incident texts, each with its code for the service.
     */
    public abstract Language[] getLanguages();
}
