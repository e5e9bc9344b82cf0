/*
 * Base activity that remembers a class passed in the launching intent's "parent" extra and, when
 * back is pressed, starts that class after the default back handling. launchIntent swaps to a new
 * activity and closes this one; subclasses share the context and parent fields.
 */
package com.elletor.utils.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Activity base que vuelve a la actividad padre al pulsar atrás.
 */
public class CustomActivity extends Activity {

	protected Context context;
	/**
	 * Null unless the intent carried a value under "parent"; when null, back only does the default
	 * handling.
	 */
	protected Class<?> parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		
        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
        	// Throws ClassCastException if "parent" holds anything other than a Class.
        	parent =  (Class<?>) extras.get("parent");
        	if(parent != null) {
        		Log.i("CustomActivity", parent.getName());
        	}
        }
	}
	
	protected void launchIntent(Intent intent){
		context.startActivity(intent);
		// Finishing right after starting removes this activity from the back stack.
		this.finish();
        System.gc();
	}
	
    @Override
    public void onBackPressed() {
            super.onBackPressed();
            
            // Runs after super.onBackPressed, so the parent is opened as a fresh activity.
            if(parent != null) {
	    		context.startActivity(new Intent(this, parent));
            }

            System.gc();
    }

}
