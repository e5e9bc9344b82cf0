package com.valvivik.ski360.auth;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.WebServiceHarness;

@RunWith(RobolectricTestRunner.class)
public class UserFunctionsTest extends WebServiceHarness {

    @Test
    public void registeredUserLogsInWithHisPasswordOnly() throws Exception {
        UserFunctions userFunctions = new UserFunctions();
        // Success comes back as the string "1", together with the given udid and the user.
        JSONObject registered = userFunctions.registerUser("Jean Dupont", "jean@ski.example", "udid-jean", "secret",
                "1", "2", "Jean", "Dupont");
        assertEquals("1", registered.getString("success"));
        assertEquals("udid-jean", registered.getString("udid"));
        assertEquals("Jean Dupont", registered.getJSONObject("user").getString("pseudo"));

        // Login takes only the email and password. The udid given at registration comes back with
        // it.
        JSONObject login = userFunctions.loginUser("jean@ski.example", "secret");
        assertEquals("1", login.getString("success"));
        assertEquals("udid-jean", login.getString("udid"));
        assertEquals("jean@ski.example", login.getJSONObject("user").getString("email"));

        // A wrong password gives success "0" and a non-null error_msg.
        JSONObject refused = userFunctions.loginUser("jean@ski.example", "wrong");
        assertEquals("0", refused.getString("success"));
        assertEquals(false, refused.isNull("error_msg"));
    }
}
