package com.valvivik.ski360.controlleurs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import com.valvivik.ski360.LoginActivity;
import com.valvivik.ski360.MainActivity;
import com.valvivik.ski360.R;
import com.valvivik.ski360.auth.DatabaseHandler;
import com.valvivik.ski360.auth.UserFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.WebServiceHarness;

/**
 * Extends WebServiceHarness for idleMainLooperUntil, which waits for the screens to get their
 * replies back from the service.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends WebServiceHarness {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view that shows this text, as the user would. */
    static void tap(Activity activity, String text) {
        // The first view showing the text is tapped. get(0) throws if none shows it, and
        // performClick returns false when the view has no click listener, which fails the test.
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
    }

    private static String dialogMessage() {
        // Only the most recent dialog is read, so a check straight after a click can pass on an
        // older dialog that shows the same message.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void assertOpensDashboard(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP together with finishing means Back from the dashboard does not return to this
        // form.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    private static RegisterActivity registerForm(String email) {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.firstname, "Anne");
        type(register, R.id.lastname, "Martin");
        type(register, R.id.registerPassword, "neige");
        type(register, R.id.registerPasswordRepeat, "neige");
        type(register, R.id.registerEmail, email);
        return register;
    }

    @Test
    public void registerThenLogInByEmail() throws Exception {
        final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // The e-mail is left empty at first, so the first refusal must be the e-mail check, which
        // runs before the terms check.
        final RegisterActivity register = registerForm("");
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals("L'email est obligatoire", dialogMessage());
        type(register, R.id.registerEmail, "anne@ski.example");
        register.findViewById(R.id.btnRegister).performClick();
        assertEquals("Vous devez accepter les CGU", dialogMessage());
        tap(register, "J'accepte les conditions générales d'utilisation");
        // Ticking the terms line also opens the terms for viewing. Taking that intent here leaves
        // the next started activity free to be the dashboard.
        assertEquals(Intent.ACTION_VIEW, shadowOf(register).getNextStartedActivity().getAction());
        register.findViewById(R.id.btnRegister).performClick();
        // Registration waits on the service, so the form finishes some time after the click, not
        // during it.
        idleMainLooperUntil(() -> register.isFinishing());
        assertOpensDashboard(register);
        assertEquals("Anne Martin", db.getUserDetails().get("pseudo"));

        // the same e-mail again: the service's refusal is shown
        RegisterActivity again = registerForm("anne@ski.example");
        tap(again, "J'accepte les conditions générales d'utilisation");
        // The dialog shown so far is kept, so the wait ends on the service's answer and not on an
        // older dialog.
        final AlertDialog accepted = ShadowAlertDialog.getLatestAlertDialog();
        again.findViewById(R.id.btnRegister).performClick();
        idleMainLooperUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != accepted);
        assertEquals("Cet e-mail est déjà inscrit", dialogMessage());

        // The failed login below must leave the user table empty.
        new UserFunctions().logoutUser(register);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        tap(login, "Se connecter par e-mail");
        Intent next = shadowOf(login).getNextStartedActivity();
        // The e-mail screen is built from the intent the login screen started, so it gets the same
        // extras.
        final EmailLoginActivity emailLogin = Robolectric.buildActivity(EmailLoginActivity.class, next).setup().get();
        tap(emailLogin, "Se connecter");
        assertEquals("L'email est obligatoire", dialogMessage());
        type(emailLogin, R.id.loginEmail, "anne@ski.example");
        type(emailLogin, R.id.loginPassword, "pluie");
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        tap(emailLogin, "Se connecter");
        idleMainLooperUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals("L'email ou le mot de passe est incorrect", dialogMessage());
        assertEquals(0, db.getRowCount());

        // The same screen retries with the right password; the wrong one left no stored user.
        type(emailLogin, R.id.loginPassword, "neige");
        tap(emailLogin, "Se connecter");
        idleMainLooperUntil(() -> emailLogin.isFinishing());
        assertOpensDashboard(emailLogin);
        assertEquals("anne@ski.example", db.getUserDetails().get("email"));
    }
}
