package com.valvivik.ski360.controlleurs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.valvivik.ski360.MainActivity;
import com.valvivik.ski360.R;
import com.valvivik.ski360.auth.DatabaseHandler;
import com.valvivik.ski360.auth.UserFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailLoginActivity extends AppCompatActivity {

    /**
     * Keys of the login reply described on UserFunctions.loginUser.
     */
    private static String KEY_SUCCESS = "success";
    private static String KEY_UDID = "udid";
    private static String KEY_PSEUDO = "pseudo";
    private static String KEY_EMAIL = "email";
    private static String KEY_CREATED_AT = "created_at";

    private EditText inputEmail;
    private EditText inputPassword;

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity context is kept for AlertDialog.Builder, which needs one to show a dialog.
        context = this;
        setContentView(R.layout.email_login);

        inputEmail = (EditText) findViewById(R.id.loginEmail);
        inputPassword = (EditText) findViewById(R.id.loginPassword);
    }

    public void login(View v) {
        final String email = inputEmail.getText().toString();
        final String password = inputPassword.getText().toString();

        // Empty fields are refused before any network call; whitespace-only input still passes.
        if (email.length() == 0) {
            showMessage("L'email est obligatoire");
        } else if (password.length() == 0) {
            showMessage("Le mot de passe est obligatoire");
        } else {
            // Appel réseau hors du thread principal
            new AsyncTask<Void, Void, JSONObject>() {
                @Override
                protected JSONObject doInBackground(Void... params) {
                    // Runs on the task's worker thread, where the blocking request is allowed.
                    return new UserFunctions().loginUser(email, password);
                }

                @Override
                protected void onPostExecute(JSONObject json) {
                    try {
                        // A null reply and any success other than 1 fall through to the error
                        // message below.
                        if (json != null && Integer.parseInt(json.getString(KEY_SUCCESS)) == 1) {
                            DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                            JSONObject json_user = json.getJSONObject("user");
                            // Stores the user locally, so isUserLoggedIn returns true from now on.
                            db.addUser(json_user.getString(KEY_PSEUDO), json_user.getString(KEY_EMAIL), json_user.getString(KEY_CREATED_AT), json.getString(KEY_UDID));
                            Intent dashboard = new Intent(getApplicationContext(), MainActivity.class);
                            // If MainActivity is already in the task, the activities above it are
                            // closed.
                            dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(dashboard);
                            finish();
                            // Skips the error dialog; a missing key throws JSONException and ends
                            // at that dialog.
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showMessage("L'email ou le mot de passe est incorrect");
                }
            }.execute();
        }
    }

    private void showMessage(String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("J'ai compris", new DialogInterface.OnClickListener() {
                    // The button only dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {}})
                .show();
    }
}
