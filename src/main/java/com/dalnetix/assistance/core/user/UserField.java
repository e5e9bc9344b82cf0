/*
 * Holds one user-profile entry: a key, a stored value and a label that is either an int string
 * resource id or a string resource name. getRealString resolves that label through the Context,
 * optionally under another Locale, while getValueXML gives the value escaped for XML.
 */
package com.dalnetix.assistance.core.user;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dalnetix.assistance.core.utils.XmlUtils;

import java.util.Locale;

/**
 * Clase para almacenar cada una de los campos del Perfil de Usuario.
 */
public class UserField {
    
    private String key;
    private int resourceString;
    private String resourceKey;
    private String value;
    
    public UserField(String key, int resourceString, String value) {
        this.key = key;
        this.resourceString = resourceString;
        this.value = value;
    }
    
    /**
     * Sets resourceString to 0 so getRealString looks the label up by name instead of by id.
     */
    public UserField(String key, String resourceKey, String value) {
        this.key = key;
        resourceString = 0;
        this.resourceKey = resourceKey;
        this.value = value;
    }
    
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }
    public int getResourceString() {
        return resourceString;
    }
    public void setResourceString(int resourceString) {
        this.resourceString = resourceString;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getValueXML() {
        return XmlUtils.escapeXMLChars(value);
    }
    public String getResourceKey() {
        return resourceKey;
    }
    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }
    
    public String getRealString(Context context) {
        String realString;
        // A zero id selects the lookup by name: getIdentifier finds the id of the string resource
        // named resourceKey in the app's own package, and getString then loads it.
        if (resourceString == 0) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(getResourceKey(), "string", context.getPackageName());
            realString = context.getString(resourceId);
        } else {
            realString = context.getString(getResourceString());
        }
        return realString;
    }
    
    /**
     * Obtenemos el resourceString en otro idioma
     */
    public String getRealString(Context context, Locale locale) {
       
        Resources res = context.getResources();
     // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        // The Configuration object is changed in place and pushed with updateConfiguration, which
        // affects every lookup on these Resources until the restore below.
        Configuration conf = res.getConfiguration();
        // Save the current locale
        Locale oldLocale = conf.locale;
        
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
        String realString;
        // Same lookup as the single-argument overload, now resolved under the temporary locale.
        if (resourceString == 0) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier(getResourceKey(), "string", context.getPackageName());
            realString = context.getString(resourceId);
        } else {
            realString = context.getString(getResourceString());
        }
        // restoring old locale
        conf.locale = oldLocale;
        res.updateConfiguration(conf, dm);
        
        return realString;
        
    }

}
