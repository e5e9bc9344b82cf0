/*
 * Builds the sentinel payload objects: AppInfo from app config or explicit values, KyrosInfo for
 * ecall, notify and custom notify incidents, and UserInfo from a device id and location. The Kyros
 * builders switch the Resources locale of the context to each requested language in turn, so the
 * title string is read in that language. They collect one grid entry and one case entry per
 * language, restore the original locale, and wrap both collections in an XmlDisplay. Exceptions
 * from the AppInfo, KyrosInfo and UserInfo constructors propagate to the caller.
 */
package com.dalnetix.assistance.core.sentinel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.util.DisplayMetrics;

import com.dalnetix.assistance.core.client.AXAConfig;
import com.dalnetix.assistance.core.notify.ResponseQuestions;
import com.dalnetix.assistance.core.sentinel.commons.MultiXmlCase;
import com.dalnetix.assistance.core.sentinel.commons.MultiXmlGrid;
import com.dalnetix.assistance.core.sentinel.commons.XmlCase;
import com.dalnetix.assistance.core.sentinel.commons.XmlDisplay;
import com.dalnetix.assistance.core.sentinel.commons.XmlGrid;
import com.dalnetix.assistance.core.user.IUserAdapter;
import com.dalnetix.assistance.core.utils.AndroidUtils;
import com.dalnetix.assistance.core.utils.Language;
import com.dalnetix.assistance.core.utils.Languages;
import com.dalnetix.assistance.core.utils.XmlUtils;

import java.util.Locale;

/**
 * Stateless; every method is static.
 */
public class SentinelGenerator {

    /**
     * Method that creates a AppInfo instance from a valid AXAConfig.
     *
     * @param config
     * @return the created AppInfo instance
     *
     * @see AppInfo
     * @see AXAConfig
     */
    public static AppInfo generateAppInfo(AXAConfig config) {
        // Passes getAppVersionUi as versionId. The version name and device identifier are looked
        // up from the context in the overload below.
        return generateAppInfo(
                config.getContext(),
                config.getAppSentinelFleetIdentifier(),
                config.getAppName(),
                config.getAppVersionUi(),
                config.getAppCountryName());
    }

    /**
     * Creates an appInfo instance from the data provided
     *
     * @param context
     * @param applicationKyrosID
     * @param applicationName
     * @param versionId
     * @param countryName
     * @return the created AppInfo instance
     *
     * @see AppInfo
     */
    public static AppInfo generateAppInfo(
            Context context,
            String applicationKyrosID,
            String applicationName,
            String versionId,
            String countryName) {
        // Both values are read from the device at call time. If either is empty, the AppInfo
        // constructor throws EmptyStringException.
        String versionName = AndroidUtils.getCodeVersionNameApp(context);
        String deviceUniqueIdentifier = AndroidUtils.getIMEINumber(context);

        return new AppInfo(applicationKyrosID, applicationName, versionName, versionId, countryName, deviceUniqueIdentifier);
    }

    /**
     * Produces an ECALL record. With languages giving "es" and "en", the grid gets two XmlGrid
     * entries whose title is read from titleId under each locale. The case also gets two XmlCase
     * entries.
     */
    public static KyrosInfo generateKyrosEcallInfo(Context context, IUserAdapter userAdapter, int titleId, Language languages[]) {
        Languages helper = new Languages(languages);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Saved so the locale can be restored after the loops. The Configuration object is changed
        // in place and applied with updateConfiguration.
        Locale currentLang = conf.locale;

        MultiXmlGrid multiXmlGrid = new MultiXmlGrid();
        MultiXmlCase multiXmlCase = new MultiXmlCase();

        // Columns 02 to 05 are XML-escaped here, while the title and columns 08 to 10 are passed
        // unchanged.
        for (String lang : helper.getISOLanguage()) {
            // Trimmed so that an entry such as " en" builds Locale "en".
            lang = lang.trim();
            conf.locale = new Locale(lang);
            res.updateConfiguration(conf, dm);
            multiXmlGrid.addLanguage(new XmlGrid(
                    lang,
                    XmlUtils.escapeXMLChars(userAdapter.getColumn02()),
                    XmlUtils.escapeXMLChars(userAdapter.getColumn03()),
                    XmlUtils.escapeXMLChars(userAdapter.getColumn04()),
                    XmlUtils.escapeXMLChars(userAdapter.getColumn05()),
                    context.getString(titleId),
                    userAdapter.getColumn08(),
                    userAdapter.getColumn09(),
                    userAdapter.getColumn10()
            ));
        }

        // Switches the locale again before each getCaseFields call, matching the grid loop.
        for (String lang : helper.getISOLanguage()) {
            lang = lang.trim();
            conf.locale = new Locale(lang);
            res.updateConfiguration(conf, dm);
            multiXmlCase.addLanguage(new XmlCase(lang,
                    userAdapter.getCaseFields(lang)));
        }

        // Restores the saved locale only after both loops. Until this point the resources stay on
        // the last language in the list.
        conf.locale = currentLang;
        res.updateConfiguration(conf, dm);

        XmlDisplay xmlDisplay = new XmlDisplay(multiXmlGrid, multiXmlCase);

        // The ECALL case XML is requested with an empty case id.
        return new KyrosInfo(KyrosInfo.INCIDENT_TYPE_ECALL,xmlDisplay,userAdapter.getXMLCase(""));
    }

    /**
     * Builds the grid the same way as the ECALL method. Case entries come from responseQuestions
     * instead of the adapter, and the case XML uses caseId.
     */
    public static KyrosInfo generateKyrosNotifyInfo(Context context, IUserAdapter userAdapter, int titleId, Language languages[], ResponseQuestions responseQuestions, String caseId) {
        Languages helper = new Languages(languages);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale currentLang = conf.locale;

        MultiXmlGrid multiXmlGrid = new MultiXmlGrid();
        MultiXmlCase multiXmlCase = new MultiXmlCase();

        for (String lang : helper.getISOLanguage()) {
            lang = lang.trim();
            conf.locale = new Locale(lang);
            res.updateConfiguration(conf, dm);
            multiXmlGrid.addLanguage(new XmlGrid(
                    lang,
                    XmlUtils.escapeXMLChars(userAdapter.getColumn02()),
                    XmlUtils.escapeXMLChars(userAdapter.getColumn03()),
                    XmlUtils.escapeXMLChars(userAdapter.getColumn04()),
                    XmlUtils.escapeXMLChars(userAdapter.getColumn05()),
                    context.getString(titleId),
                    userAdapter.getColumn08(),
                    userAdapter.getColumn09(),
                    userAdapter.getColumn10()
            ));
        }

        // No locale switch in this loop: the language is passed to getCaseFields explicitly, while
        // the resources still hold the last language from the grid loop.
        for (String lang : helper.getISOLanguage()) {
            lang = lang.trim();
            multiXmlCase.addLanguage(new XmlCase(lang,
                    responseQuestions.getCaseFields(lang)));
        }

        conf.locale = currentLang;
        res.updateConfiguration(conf, dm);

        XmlDisplay xmlDisplay = new XmlDisplay(multiXmlGrid, multiXmlCase);

        return new KyrosInfo(KyrosInfo.INCIDENT_TYPE_NOTIFY,xmlDisplay,userAdapter.getXMLCase(caseId));
    }

    /**
     * Identical to generateKyrosNotifyInfo except that incidentRecordType becomes the KyrosInfo
     * type. An empty value makes the KyrosInfo constructor throw EmptyStringException.
     */
    public static KyrosInfo generateKyrosCustomNotifyInfo(Context context, String incidentRecordType, IUserAdapter userAdapter, int titleId, Language languages[], ResponseQuestions responseQuestions, String caseId) {
        Languages helper = new Languages(languages);

        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale currentLang = conf.locale;

        MultiXmlGrid multiXmlGrid = new MultiXmlGrid();
        MultiXmlCase multiXmlCase = new MultiXmlCase();

        for (String lang : helper.getISOLanguage()) {
            lang = lang.trim();
            conf.locale = new Locale(lang);
            res.updateConfiguration(conf, dm);
            multiXmlGrid.addLanguage(new XmlGrid(
                    lang,
                    XmlUtils.escapeXMLChars(userAdapter.getColumn02()),
                    XmlUtils.escapeXMLChars(userAdapter.getColumn03()),
                    XmlUtils.escapeXMLChars(userAdapter.getColumn04()),
                    XmlUtils.escapeXMLChars(userAdapter.getColumn05()),
                    context.getString(titleId),
                    userAdapter.getColumn08(),
                    userAdapter.getColumn09(),
                    userAdapter.getColumn10()
            ));
        }

        for (String lang : helper.getISOLanguage()) {
            lang = lang.trim();
            multiXmlCase.addLanguage(new XmlCase(lang,
                    responseQuestions.getCaseFields(lang)));
        }

        conf.locale = currentLang;
        res.updateConfiguration(conf, dm);

        XmlDisplay xmlDisplay = new XmlDisplay(multiXmlGrid, multiXmlCase);

        return new KyrosInfo(incidentRecordType,xmlDisplay,userAdapter.getXMLCase(caseId));
    }

    //LLamar este metodo con el objeto location NO nulo
    public static UserInfo generateUserInfo(String kyrosDeviceId, Location location) {
        // UserInfo throws NullPointerException for a null location and EmptyStringException for an
        // empty device id.
        return new UserInfo(kyrosDeviceId, location);
    }

}
