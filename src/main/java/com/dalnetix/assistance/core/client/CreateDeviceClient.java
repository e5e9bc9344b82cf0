package com.dalnetix.assistance.core.client;

import com.dalnetix.assistance.core.commons.Device;
import com.dalnetix.assistance.core.commons.DeviceAttribute;
import com.dalnetix.assistance.core.commons.Person;
import com.dalnetix.assistance.core.commons.UserInformation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import static com.dalnetix.assistance.core.client.MobileServiceRequest.element;

/**
 * This class provides {@link CreateDeviceClient#post(AXAConfig, Device, AsyncHttpResponseHandler)}
 * that sends an asynchronous SOAP message to the <code>/CreateDevice</code> ProxyMobile method,
 * with the device and its user information in the envelope. The service answers a
 * CreateDeviceResult of 0 when it registered the device.
 */
public class CreateDeviceClient {

    /**
     * One client shared by every post; MobileServiceRequest sets its SOAP action, timeout and
     * credentials again on each post.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void post(AXAConfig axaConfig, Device device, AsyncHttpResponseHandler handler) {
        MobileServiceRequest.post(client, axaConfig, "CreateDevice", generateDevice(device), handler);
    }

    /**
     * The device's members in alphabetical order, as the service's data contract lists them.
     */
    private static String generateDevice(Device device) {
        StringBuilder xml = new StringBuilder("<device>");
        xml.append(element("brand", device.getBrand()));
        xml.append(element("countryId", device.getCountryId()));
        xml.append("<deviceAttributes>");
        // An empty attribute list still gives an empty deviceAttributes element.
        for (DeviceAttribute attribute : device.getDeviceAttributes().getDeviceAttribute()) {
            // List items are named after their type, DeviceAttribute, unlike the lower-case
            // members around them.
            xml.append("<DeviceAttribute>");
            xml.append(element("deviceUniqueIdentifier", attribute.getDeviceUniqueIdentifier()));
            xml.append(element("key", attribute.getKey()));
            xml.append(element("value", attribute.getValue()));
            xml.append("</DeviceAttribute>");
        }
        xml.append("</deviceAttributes>");
        // element() takes only strings, so String.valueOf turns these values into text before
        // escaping.
        xml.append(element("deviceOs", String.valueOf(device.getDeviceOs())));
        xml.append(element("deviceType", String.valueOf(device.getDeviceType())));
        xml.append(element("deviceUniqueIdentifier", device.getDeviceUniqueIdentifier()));
        xml.append(element("model", device.getModel()));
        xml.append(element("os", device.getOs()));
        xml.append(element("tokenDevice", device.getTokenDevice()));

        UserInformation userInformation = device.getUserInformation();
        // userInformation, its drivers, fleet manager and owner must not be null, since their
        // methods are called here; only the leaf strings may be null.
        xml.append("<userInformation><drivers>");
        for (Person driver : userInformation.getDrivers().getPerson()) {
            xml.append(generatePerson("Person", driver));
        }
        xml.append("</drivers>");
        xml.append(generatePerson("fleetManager", userInformation.getFleetManager()));
        xml.append(generatePerson("owner", userInformation.getOwner()));
        xml.append(element("phoneNumber", userInformation.getPhoneNumber()));
        xml.append(element("registrationNumber", userInformation.getRegistrationNumber()));
        xml.append("</userInformation>");

        // versionId comes after userInformation to keep the members in alphabetical order.
        xml.append(element("versionId", device.getVersionId()));
        xml.append("</device>");
        return xml.toString();
    }

    /**
     * The caller picks the wrapper name: Person for list items, fleetManager or owner for single
     * members. A null person throws.
     */
    private static String generatePerson(String name, Person person) {
        return "<" + name + ">" + element("firstName", person.getFirstName())
                + element("lastName", person.getLastName())
                + element("surName", person.getSurName()) + "</" + name + ">";
    }
}
