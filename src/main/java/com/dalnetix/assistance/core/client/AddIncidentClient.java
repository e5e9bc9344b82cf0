package com.dalnetix.assistance.core.client;

import com.dalnetix.assistance.core.sentinel.AppInfo;
import com.dalnetix.assistance.core.sentinel.KyrosInfo;
import com.dalnetix.assistance.core.sentinel.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import static com.dalnetix.assistance.core.client.MobileServiceRequest.element;

/**
 * This class provides
 * {@link AddIncidentClient#post(AXAConfig, AppInfo, UserInfo, KyrosInfo, AsyncHttpResponseHandler)}
 * that sends an asynchronous SOAP message to the <code>/AddIncident</code> ProxyMobile method: the
 * application, the user with the location, and the incident with its display and case documents.
 */
public class AddIncidentClient {

    /**
     * One client shared by every post; MobileServiceRequest sets its SOAP action, timeout and
     * credentials again on each post.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void post(AXAConfig axaConfig, AppInfo appInfo, UserInfo userInfo, KyrosInfo kyrosInfo,
                            AsyncHttpResponseHandler handler) {
        // The body holds only the parameters; MobileServiceRequest adds the AddIncident element
        // and the SOAP envelope around it.
        MobileServiceRequest.post(client, axaConfig, "AddIncident", generateIncident(appInfo, userInfo, kyrosInfo),
                handler);
    }

    /**
     * The xmlDisplay and xmlCase documents come already escaped, so they go in as they are.
     */
    private static String generateIncident(AppInfo appInfo, UserInfo userInfo, KyrosInfo kyrosInfo) {
        // Within each group the members are in alphabetical order, as in CreateDeviceClient's
        // device; values go through element(), so null fields become empty elements.
        return "<appInfo>"
                + element("applicationName", appInfo.get_applicationName())
                + element("countryName", appInfo.get_countryName())
                + element("deviceUniqueIdentifier", appInfo.get_deviceUniqueIdentifier())
                + element("kyrosId", appInfo.get_kyrosId())
                + element("versionId", appInfo.get_versionId())
                + element("versionName", appInfo.get_versionName())
                + "</appInfo>"
                + "<userInfo>"
                + element("kyrosDeviceId", userInfo.get_kyrosDeviceId())
                + element("latitude", userInfo.getLatitude())
                + element("longitude", userInfo.getLongitude())
                + "</userInfo>"
                + "<kyrosInfo>"
                + element("incidenceType", kyrosInfo.get_incidenceType())
                + "<xmlCase>" + kyrosInfo.get_xmlCase() + "</xmlCase>"
                + "<xmlDisplay>" + kyrosInfo.get_xmlDisplay() + "</xmlDisplay>"
                + "</kyrosInfo>";
    }
}
