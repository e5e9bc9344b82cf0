package com.dalnetix.assistance.core.base;

import com.dalnetix.assistance.core.client.AXAConfig;

/**
 * Holds the configuration of the host application for the helpers that have no access to it, such
 * as {@link com.dalnetix.assistance.core.xml.utils.Languages}. The host sets it once, before them.
 */
public class PropertiesHolder {

    private static final PropertiesHolder INSTANCE = new PropertiesHolder();

    private AXAConfig configuration;

    public static PropertiesHolder getInstance() {
        return INSTANCE;
    }

    public AXAConfig getConfiguration() {
        // Null until the host calls setConfiguration; helpers that read it earlier get null.
        return configuration;
    }

    public void setConfiguration(AXAConfig configuration) {
        this.configuration = configuration;
    }
}
