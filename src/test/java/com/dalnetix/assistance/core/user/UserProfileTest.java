package com.dalnetix.assistance.core.user;

import android.content.Context;

import com.valvivik.ski360.axa.SmartUserAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The profile kept in the preferences: its fields, their labels and the saved flag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserProfileTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void committedProfileIsRecoveredWithItsFieldsAndSavedFlag() {
        SmartUserAdapter adapter = new SmartUserAdapter(context);
        // Nothing is stored yet, so recovery reports false.
        assertFalse(new UserProfile(context).recovery());
        // Saving null still stores a profile, with the values checked below.
        assertTrue(adapter.saveUserProfile(null));
        adapter.markAsSaved();

        UserProfile profile = new UserProfile(context);
        assertTrue(profile.recovery());
        assertTrue(profile.isSaved());
        UserField holder = profile.getByKey(SmartUserAdapter.USER_PROFILE_POLICY_HOLDER);
        assertEquals("956333Example", holder.getValue());
        // The label follows the locale passed in, not the device's.
        assertEquals("Souscripteur", holder.getRealString(context, Locale.FRENCH));
        assertEquals("Policy holder", holder.getRealString(context, Locale.ENGLISH));
        assertEquals("Pat Sample", profile.getByKey(SmartUserAdapter.USER_PROFILE_PHONE_CONTACT).getValue());
        // A fresh adapter reads the stored flags, which shows that the saved state persisted.
        SmartUserAdapter next = new SmartUserAdapter(context);
        assertTrue(next.isSaved());
        assertTrue(next.isAllowLocation());
    }
}
