/*
 * Builds the challenge menu screen. It greets the signed-in user by Facebook name, turns each menu
 * button into a transparent tap area, and opens either the route-creation screen or an in-app web
 * page for the tapped button. The web-page buttons share one Intent whose url and title extras are
 * overwritten on every tap. Most of those urls carry the user's Facebook id and a device id as
 * query parameters. A navigation bar added at runtime closes the screen, and destroying the screen
 * sets a launch flag on the application object.
 */
package com.valvivik.ski360.controlleurs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvivik.ski360.ApplicationInstance;
import com.valvivik.ski360.R;
import com.elletor.utils.Utils;

import ski360.divers.NavigationBar;

public class ChallengeActivity extends AppCompatActivity {

	/**
	 * Holds this activity for the anonymous listeners below, where `this` would be the listener
	 * rather than a Context.
	 */
	private Context context;
	private Button buttonNouveauParcours;
	private Button buttonParcours;
	private Button buttonClassement;
	private Button buttonChallenges;
	private Button buttonModeEmploi;
	private Button buttonDefierAmi;
	private Button buttonJeuConcours;
	private TextView textName;
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws, so this call has to stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.challenge_activity);
		context = this;
		/**
		 * ATTRIBUTS
		 */
		buttonParcours = (Button) findViewById(R.id.buttonParcours);
		buttonClassement = (Button) findViewById(R.id.buttonClassement);
		buttonChallenges = (Button) findViewById(R.id.buttonChallenges);
		buttonModeEmploi = (Button) findViewById(R.id.buttonModeEmploi);
		buttonDefierAmi = (Button) findViewById(R.id.buttonDefierAmi);
		buttonJeuConcours = (Button) findViewById(R.id.buttonJeuConcours);
		textName = (TextView) findViewById(R.id.textViewChallengeTitre);

		// Alpha runs from 0 to 255, so 0 makes each background drawable fully transparent while
		// the button text and click area remain.
		buttonParcours.getBackground().setAlpha(0);
		buttonClassement.getBackground().setAlpha(0);
		buttonChallenges.getBackground().setAlpha(0);
		buttonModeEmploi.getBackground().setAlpha(0);
		buttonDefierAmi.getBackground().setAlpha(0);
		buttonJeuConcours.getBackground().setAlpha(0);

		// lbl_hello is used as a format string; getString substitutes the Facebook name held by
		// the application object into it.
		textName.setText(getResources().getString(R.string.lbl_hello, ((ApplicationInstance) getApplicationContext()).getFacebookName()));

		buttonNouveauParcours = (Button) findViewById(R.id.buttonNouveauParcours);
		buttonNouveauParcours.getBackground().setAlpha(0);
		// Opens the route-creation screen with a fresh Intent and no extras, unlike the web
		// buttons that share the Intent below.
		buttonNouveauParcours.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, NouveauxParcoursActivity.class);
				startActivity(i);
			}
		});

		// Reusing this one Intent works only because every listener sets both "url" and "title"
		// before startActivity. A listener that set just one would carry the other over from the
		// previous tap.
		final Intent i = new Intent(context, WebViewActivity.class);

		/**
		 * GESTION MENUS
		 */
		buttonParcours.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the url by plain concatenation with no encoding. For example, a Facebook
				// id 123 and a unique id abc give parcours.php?fb=123&udid=abc.
				i.putExtra("url", "https://www.snowtrail.example/2013/parcours.php?fb=" + ((ApplicationInstance) getApplicationContext()).getFacebookId() + "&udid="
						+ Utils.getUniqueId(context));
				i.putExtra("title", "MES PARCOURS");
				startActivity(i);
			}
		});

		buttonClassement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i.putExtra("url", "https://www.snowtrail.example/2013/classement.php?fb=" + ((ApplicationInstance) getApplicationContext()).getFacebookId() + "&udid="
						+ Utils.getUniqueId(context));
				i.putExtra("title", "MES CLASSEMENTS");
				startActivity(i);
			}
		});

		buttonChallenges.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i.putExtra("url", "https://www.snowtrail.example/2013/challenge.php?fb=" + ((ApplicationInstance) getApplicationContext()).getFacebookId() + "&udid="
						+ Utils.getUniqueId(context));
				i.putExtra("title", "MES CHALLENGES");
				startActivity(i);
			}
		});

		buttonJeuConcours.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Here "from=gps" comes first, so the Facebook id follows as a second parameter
				// joined with &fb=.
				i.putExtra("url", "https://www.snowtrail.example/2013/gps_concours.php?from=gps&fb=" + ((ApplicationInstance) getApplicationContext()).getFacebookId()
						+ "&udid=" + Utils.getUniqueId(context));
				i.putExtra("title", "CONCOURS");
				startActivity(i);
			}
		});

		buttonModeEmploi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This help page is the only web entry that sends no user or device parameters.
				i.putExtra("url", "https://www.snowtrail.example/2013/gps_me.php");
				i.putExtra("title", "MODE D'EMPLOI");
				startActivity(i);
			}
		});
		/**
		 * BARRE DE NAVIGATION
		 */

		final LinearLayout ll = (LinearLayout) findViewById(R.id.frameLayoutChallenge);
		// The bar is built in code and appended to the layout after setContentView, with a back
		// drawable as its left button.
		NavigationBar nb = new NavigationBar(this);
		nb.setLeftBarButton(R.drawable.back);
		nb.setBarTitle("GPS CHALLENGE");
		NavigationBar.NavigationBarListener nbl = new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
				// Index 0 is treated as the left (back) button. Every other index is ignored.
				if (which == 0) {
					finish();
				}
			}
		};
		nb.setNavigationBarListener(nbl);
		ll.addView(nb);
	}

	@Override
	protected void onDestroy() {
		// The flag is stored on the application object, so its new value outlives this activity.
		super.onDestroy();
		((ApplicationInstance) getApplicationContext()).setCanLaunchChallengeActivity(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
