package com.valvivik.ski360;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.valvivik.ski360.controlleurs.EmailLoginActivity;
import com.valvivik.ski360.controlleurs.RegisterActivity;

/**
 * Choix entre la connexion par e-mail et l'inscription
 */
public class LoginActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
	}

	/**
	 * Each button only opens its screen; this activity stays below it in the back stack.
	 */
	public void openEmailLogin(View v) {
		startActivity(new Intent(this, EmailLoginActivity.class));
	}

	public void openRegister(View v) {
		startActivity(new Intent(this, RegisterActivity.class));
	}
}
