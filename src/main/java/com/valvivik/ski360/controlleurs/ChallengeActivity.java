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

	private Context context;
	private Button imageNouveauxParcours;
	private Button imageMenu1;
	private Button imageMenu2;
	private Button imageMenu3;
	private Button imageMenu4;
	private Button imageMenu5;
	private Button imageMenu6;
	private TextView textName;
	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.challenge_activity);
		context = this;
		/**
		 * ATTRIBUTS
		 */
		imageMenu1 = (Button) findViewById(R.id.buttonParcours);
		imageMenu2 = (Button) findViewById(R.id.buttonClassement);
		imageMenu3 = (Button) findViewById(R.id.buttonChallenges);
		imageMenu4 = (Button) findViewById(R.id.buttonModeEmploi);
		imageMenu5 = (Button) findViewById(R.id.buttonDefierAmi);
		imageMenu6 = (Button) findViewById(R.id.buttonJeuConcours);
		textName = (TextView) findViewById(R.id.textViewChallengeTitre);

		imageMenu1.getBackground().setAlpha(0);
		imageMenu2.getBackground().setAlpha(0);
		imageMenu3.getBackground().setAlpha(0);
		imageMenu4.getBackground().setAlpha(0);
		imageMenu5.getBackground().setAlpha(0);
		imageMenu6.getBackground().setAlpha(0);

		textName.setText(getResources().getString(R.string.lbl_hello, ((ApplicationInstance) getApplicationContext()).getFacebookName()));

		imageNouveauxParcours = (Button) findViewById(R.id.buttonNouveauParcours);
		imageNouveauxParcours.getBackground().setAlpha(0);
		imageNouveauxParcours.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, NouveauxParcoursActivity.class);
				startActivity(i);
			}
		});

		final Intent i = new Intent(context, WebViewActivity.class);

		/**
		 * GESTION MENUS
		 */
		imageMenu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i.putExtra("url", "https://www.snowtrail.example/2013/parcours.php?fb=" + ((ApplicationInstance) getApplicationContext()).getFacebookId() + "&udid="
						+ Utils.getUniqueId(context));
				i.putExtra("title", "MES PARCOURS");
				startActivity(i);
			}
		});

		imageMenu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i.putExtra("url", "https://www.snowtrail.example/2013/classement.php?fb=" + ((ApplicationInstance) getApplicationContext()).getFacebookId() + "&udid="
						+ Utils.getUniqueId(context));
				i.putExtra("title", "MES CLASSEMENTS");
				startActivity(i);
			}
		});

		imageMenu3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i.putExtra("url", "https://www.snowtrail.example/2013/challenge.php?fb=" + ((ApplicationInstance) getApplicationContext()).getFacebookId() + "&udid="
						+ Utils.getUniqueId(context));
				i.putExtra("title", "MES CHALLENGES");
				startActivity(i);
			}
		});

		imageMenu6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				i.putExtra("url", "https://www.snowtrail.example/2013/gps_concours.php?from=gps&fb=" + ((ApplicationInstance) getApplicationContext()).getFacebookId()
						+ "&udid=" + Utils.getUniqueId(context));
				i.putExtra("title", "CONCOURS");
				startActivity(i);
			}
		});

		imageMenu4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				i.putExtra("url", "https://www.snowtrail.example/2013/gps_me.php");
				i.putExtra("title", "MODE D'EMPLOI");
				startActivity(i);
			}
		});
		/**
		 * BARRE DE NAVIGATION
		 */

		final LinearLayout ll = (LinearLayout) findViewById(R.id.frameLayoutChallenge);
		NavigationBar nb = new NavigationBar(this);
		nb.setLeftBarButton(R.drawable.back);
		nb.setBarTitle("GPS CHALLENGE");
		NavigationBar.NavigationBarListener nbl = new NavigationBar.NavigationBarListener() {
			@Override
			public void OnNavigationButtonClick(int which) {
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
		super.onDestroy();
		((ApplicationInstance) getApplicationContext()).setCanLaunchChallengeActivity(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
