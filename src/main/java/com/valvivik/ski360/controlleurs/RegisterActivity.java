/*
 * Collects a registration form, checks it when the register button is pressed, and sends it to the
 * server on a background task; on success it stores the returned user locally and opens the main
 * screen. The two radio group listeners keep sexe and typeski as the codes "1" or "2", which are
 * read only at submit time. The terms checkbox handler sets cgv, and validation refuses to submit
 * while it is false. The server reply counts as a success only when its success field parses to 1;
 * otherwise its error_msg, or a default message, is shown in an alert.
 */
package com.valvivik.ski360.controlleurs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvivik.ski360.MainActivity;
import com.valvivik.ski360.R;
import com.valvivik.ski360.auth.DatabaseHandler;
import com.valvivik.ski360.auth.UserFunctions;
import com.elletor.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    /**
     * JSON keys read from the server reply to the registration call.
     */
    private static String KEY_SUCCESS = "success";
    private static String KEY_ERROR = "error";
    private static String KEY_ERROR_MSG = "error_msg";
    private static String KEY_UDID = "udid";
    private static String KEY_PSEUDO = "pseudo";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";

    /**
     * Only cgvClick changes this, so the form can be submitted only after the terms checkbox has
     * been ticked.
     */
    private Boolean cgv = false;
    private ImageButton btnRegister;
    private EditText inputPassword;
    private EditText inputEmail;
    private TextView registerErrorMsg;

    /**
     * Sent as "1" when no radio change fires; the listener below sets "1" or "2" from the checked
     * button.
     */
    public String sexe = "1";
    public String typeski = "1";

    private EditText inputFirstName;
    private EditText inputLastName;
    private EditText inputFullName;
    private EditText inputPasswordRepeat;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners and the background task can build dialogs and intents on
        // this activity.
        context = this;
        setContentView(R.layout.register);

        inputLastName = (EditText) findViewById(R.id.lastname);
        inputFirstName = (EditText) findViewById(R.id.firstname);
        inputPasswordRepeat = (EditText) findViewById(R.id.registerPasswordRepeat);
        inputEmail = (EditText) findViewById(R.id.registerEmail);
        inputPassword = (EditText) findViewById(R.id.registerPassword);
        btnRegister = (ImageButton) findViewById(R.id.btnRegister);
        final RadioGroup sexeGroup = (RadioGroup) findViewById(R.id.sexe);
        sexeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.Homme:
                        sexe = "1";
                        break;
                    case R.id.Femme:
                        sexe = "2";
                        break;
                }
            }
        });

        final RadioGroup typeskiGroup = (RadioGroup) findViewById(R.id.typeski);
        typeskiGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.ski:
                        typeski = "1";
                        break;
                    case R.id.snowboard:
                        typeski = "2";
                        break;
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String firstname = inputFirstName.getText().toString();
                String lastname = inputLastName.getText().toString();
                // The pseudo is the first and last names joined by one space: "Jean" and "Dupont"
                // give "Jean Dupont".
                String pseudo = firstname + " " + lastname;
                String email = inputEmail.getText().toString();
                String password = inputPassword.getText().toString();
                String passwordRepeat = inputPasswordRepeat.getText().toString();
                String udid = Utils.getUniqueId(context);

                Boolean isFormOk = true;

                Log.d("sexe", "d" + sexe + "d");
                Log.d("typeski", "d" + typeski + "d");

                // Checks run in this fixed order and stop at the first failure, so only one
                // message is shown per tap: an empty email is reported even when the passwords
                // also differ.
                if (email.length() == 0) {
                    new AlertDialog.Builder(context)
                            .setMessage("L'email est obligatoire")
                            .setPositiveButton("J'ai compris", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {}})
                            .show();
                    isFormOk = false;
                } else if (password.length() == 0) {
                    new AlertDialog.Builder(context)
                        .setMessage("Le mot de passe est obligatoire")
                        .setPositiveButton("J'ai compris", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}})
                        .show();
                    isFormOk = false;
                } else if (!password.equals(passwordRepeat)) {
                    new AlertDialog.Builder(context)
                        .setMessage("Les deux mots de passe ne sont pas identique")
                        .setPositiveButton("J'ai compris", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}})
                        .show();
                    isFormOk = false;
                } else if (firstname.length() == 0 || lastname.length() == 0) {
                    new AlertDialog.Builder(context)
                            .setMessage("Le nom et le prenom sont obligatoire")
                            .setPositiveButton("J'ai compris", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {}})
                            .show();
                    isFormOk = false;
                } else if (!cgv) {
                    new AlertDialog.Builder(context)
                            .setMessage("Vous devez accepter les CGU")
                            .setPositiveButton("J'ai compris", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {}})
                            .show();
                    isFormOk = false;
                }

                // The network call runs only when every check above passed.
                if (isFormOk) {
                    final UserFunctions userFunction = new UserFunctions();
                    // Appel réseau hors du thread principal
                    new AsyncTask<Void, Void, JSONObject>() {
                        @Override
                        protected JSONObject doInBackground(Void... params) {
                            return userFunction.registerUser(pseudo, email, udid, password, sexe, typeski, firstname, lastname);
                        }

                        @Override
                        protected void onPostExecute(JSONObject json) {
                            // Default text shown when the reply is null, lacks a success key, or
                            // lacks error_msg.
                            String message = "L'inscription a échoué, veuillez réessayer";
                            try {
                                // org.json getString throws JSONException when the key is missing,
                                // so a reply without success skips to the catch block and the
                                // default message stays.
                                if (json != null && json.getString(KEY_SUCCESS) != null) {
                                    if(Integer.parseInt(json.getString(KEY_SUCCESS)) == 1){
                                        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                                        // Pseudo, email and creation date come from the nested
                                        // user object, while the udid is read from the top level
                                        // of the reply.
                                        JSONObject json_user = json.getJSONObject("user");
                                        // logoutUser runs before addUser, so the new user is
                                        // written after the logout step.
                                        userFunction.logoutUser(getApplicationContext());
                                        db.addUser(json_user.getString(KEY_PSEUDO), json_user.getString(KEY_EMAIL), json_user.getString(KEY_CREATED_AT),json.getString(KEY_UDID));
                                        Intent dashboard = new Intent(getApplicationContext(), MainActivity.class);
                                        // CLEAR_TOP removes activities above an existing
                                        // MainActivity, and finish below also removes this screen,
                                        // so back does not return to the form.
                                        dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(dashboard);
                                        finish();
                                        // Returning here skips the error alert below.
                                        return;
                                    }
                                    // A success value other than 1, such as 0, shows the server's
                                    // own message.
                                    message = json.getString(KEY_ERROR_MSG);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            new AlertDialog.Builder(context)
                                    .setMessage(message)
                                    .setPositiveButton("J'ai compris", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {}})
                                    .show();
                        }
                    }.execute();
                }
            }
        });
    }

    /**
     * Takes a View so it fits the click handler signature; it replaces this screen with the email
     * login screen.
     */
    public void openConnexion(View v){
        Log.i("Login","register");
        Intent i = new Intent(context, EmailLoginActivity.class);
        startActivity(i);
        this.finish();
    }

    /**
     * Closes the form without sending anything.
     */
    public void closeActivity(View v){
        finish();
    }

    /**
     * Ticking the box sets cgv and opens the terms page in a browser; unticking only clears cgv.
     */
    public void cgvClick(View v){
        boolean checked = ((CheckBox) v).isChecked();
        this.cgv = checked;
        if(checked) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.snowportal.example/2015/cgu.php?lang=fr&udid=00000000-0000-0000-0000-000000000000"));
            startActivity(browserIntent);
        }
    }
}
