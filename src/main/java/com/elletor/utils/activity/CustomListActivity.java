/*
 * List activity that reads a class from the "parent" extra and reopens it on back. The
 * startActivity overload is the sending side: it stores the given class under "parent", starts the
 * intent and finishes this activity.
 */
package com.elletor.utils.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

/**
 * ListActivity base que vuelve a la actividad padre al pulsar atrás.
 */
public class CustomListActivity extends ListActivity {

	private Class<?> parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
        	parent =  (Class<?>) extras.get("parent");
        }
        
	}

    public void startActivity(Intent intent, Class<?> parent) {
        // Stored under the same "parent" key that onCreate reads in the activity that is started.
        intent.putExtra("parent", parent);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();

            if(parent != null) {
	            // Skipped when no "parent" extra arrived, leaving only the default back behaviour.
	            startActivity(new Intent(this, parent));
            }

    }
}
