package com.valvivik.ski360.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elletor.utils.Utils;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keepsOnlyTheLastUser() {
        DatabaseHandler db = new DatabaseHandler(context);
        UserFunctions userFunctions = new UserFunctions();
        assertFalse(userFunctions.isUserLoggedIn(context));

        // The second addUser replaces the first, leaving one row with the second user's details.
        db.addUser("Jean Dupont", "jean@ski.example", "2015-01-02 10:00:00", "udid-jean");
        db.addUser("Marie Durand", "marie@ski.example", "2015-01-03 11:00:00", "udid-marie");

        assertEquals(1, db.getRowCount());
        assertTrue(userFunctions.isUserLoggedIn(context));
        // A new handler on the same context reads the same row, so the user is stored, not held by
        // the instance.
        HashMap<String, String> user = new DatabaseHandler(context).getUserDetails();
        assertEquals("Marie Durand", user.get("pseudo"));
        assertEquals("marie@ski.example", user.get("email"));
        assertEquals("udid-marie", user.get("udid"));
        assertEquals("2015-01-03 11:00:00", user.get("created_at"));

        // Logout removes the user row.
        userFunctions.logoutUser(context);
        assertFalse(userFunctions.isUserLoggedIn(context));
        // without a user, pages are still keyed by the device's id
        assertEquals(Utils.getUniqueId(context), db.getUserDetails().get("udid"));
    }
}
