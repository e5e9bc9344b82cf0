/*
 * Shows twelve on/off filter switches, five keyed n1 to n5 and seven keyed t1 to t7, and keeps
 * each one in the app's default SharedPreferences. Each switch is first set from its stored value,
 * defaulting to off, and only then given a click listener that writes its new state straight back.
 * There is no separate save step, so leaving the screen keeps whatever was last tapped.
 */
package com.valvivik.ski360.controlleurs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Switch;

import com.valvivik.ski360.R;

public class FiltreStationActivity extends AppCompatActivity {
    private Switch mySwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtre_station);

        // Default SharedPreferences is one file per app, so these keys sit alongside any other
        // keys stored through getDefaultSharedPreferences. A key that has never been written reads
        // as false.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        final Switch switchN1 = (Switch) findViewById(R.id.n1);
        // The initial setChecked runs before the listener exists, and an OnClickListener fires
        // only on taps, so filling in stored values writes nothing back.
        switchN1.setChecked(prefs.getBoolean("n1", false));
        switchN1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the switch has already toggled, so isChecked is the
                // new state. Both branches together amount to storing that state under "n1".
                if (switchN1.isChecked()) {
                    // commit writes synchronously on the UI thread and returns a success flag,
                    // which is not checked here.
                    prefs.edit().putBoolean("n1", true).commit();
                } else {
                    prefs.edit().putBoolean("n1", false).commit();
                }
            }
        });

        // Same read-then-listen pattern. The key n2 appears in the read and in both writes, so
        // renaming a key means changing all three places.
        final Switch switchN2 = (Switch) findViewById(R.id.n2);
        switchN2.setChecked(prefs.getBoolean("n2", false));
        switchN2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchN2.isChecked()) {
                    prefs.edit().putBoolean("n2", true).commit();
                } else {
                    prefs.edit().putBoolean("n2", false).commit();
                }
            }
        });

        // Switches n3 to n5 repeat the pattern. Each view id is paired by hand with the key of the
        // same name.
        final Switch switchN3 = (Switch) findViewById(R.id.n3);
        switchN3.setChecked(prefs.getBoolean("n3", false));
        switchN3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchN3.isChecked()) {
                    prefs.edit().putBoolean("n3", true).commit();
                } else {
                    prefs.edit().putBoolean("n3", false).commit();
                }
            }
        });

        final Switch switchN4 = (Switch) findViewById(R.id.n4);
        switchN4.setChecked(prefs.getBoolean("n4", false));
        switchN4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchN4.isChecked()) {
                    prefs.edit().putBoolean("n4", true).commit();
                } else {
                    prefs.edit().putBoolean("n4", false).commit();
                }
            }
        });

        final Switch switchN5 = (Switch) findViewById(R.id.n5);
        switchN5.setChecked(prefs.getBoolean("n5", false));
        switchN5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchN5.isChecked()) {
                    prefs.edit().putBoolean("n5", true).commit();
                } else {
                    prefs.edit().putBoolean("n5", false).commit();
                }
            }
        });

        // The t group begins here: seven switches, t1 to t7, each stored under the key that
        // matches its view id.
        final Switch switchT1 = (Switch) findViewById(R.id.t1);
        switchT1.setChecked(prefs.getBoolean("t1", false));
        switchT1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchT1.isChecked()) {
                    prefs.edit().putBoolean("t1", true).commit();
                } else {
                    prefs.edit().putBoolean("t1", false).commit();
                }
            }
        });

        final Switch switchT2 = (Switch) findViewById(R.id.t2);
        switchT2.setChecked(prefs.getBoolean("t2", false));
        switchT2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchT2.isChecked()) {
                    prefs.edit().putBoolean("t2", true).commit();
                } else {
                    prefs.edit().putBoolean("t2", false).commit();
                }
            }
        });

        // As with every block, the stored value is read before the listener is attached, so the
        // screen opens showing the last saved state.
        final Switch switchT3 = (Switch) findViewById(R.id.t3);
        switchT3.setChecked(prefs.getBoolean("t3", false));
        switchT3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchT3.isChecked()) {
                    prefs.edit().putBoolean("t3", true).commit();
                } else {
                    prefs.edit().putBoolean("t3", false).commit();
                }
            }
        });

        final Switch switchT4 = (Switch) findViewById(R.id.t4);
        switchT4.setChecked(prefs.getBoolean("t4", false));
        switchT4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchT4.isChecked()) {
                    prefs.edit().putBoolean("t4", true).commit();
                } else {
                    prefs.edit().putBoolean("t4", false).commit();
                }
            }
        });

        final Switch switchT5 = (Switch) findViewById(R.id.t5);
        switchT5.setChecked(prefs.getBoolean("t5", false));
        switchT5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchT5.isChecked()) {
                    prefs.edit().putBoolean("t5", true).commit();
                } else {
                    prefs.edit().putBoolean("t5", false).commit();
                }
            }
        });

        final Switch switchT6 = (Switch) findViewById(R.id.t6);
        switchT6.setChecked(prefs.getBoolean("t6", false));
        switchT6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchT6.isChecked()) {
                    prefs.edit().putBoolean("t6", true).commit();
                } else {
                    prefs.edit().putBoolean("t6", false).commit();
                }
            }
        });

        // Last switch. Adding a filter means adding another block with its own view id and its own
        // key.
        final Switch switchT7 = (Switch) findViewById(R.id.t7);
        switchT7.setChecked(prefs.getBoolean("t7", false));
        switchT7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchT7.isChecked()) {
                    prefs.edit().putBoolean("t7", true).commit();
                } else {
                    prefs.edit().putBoolean("t7", false).commit();
                }
            }
        });

    }

    /**
     * Public with a single View parameter, the form that a layout's android:onClick method needs.
     * Closing only finishes the activity, because every switch has already saved its state on tap.
     */
    public void closeFiltre(View v) {
        // Filtre
        finish();
    }
}
