/*
 * Shows a debug panel as two overlay windows: a full-screen black layer at half alpha for dimming,
 * and above it this view, a white 250dp-high panel. The panel holds a cache reset button and
 * buttons that open the placements and mediation overlays. show() first checks that overlay
 * drawing is allowed; on Android M and later, when it is not, it sends the user to the system
 * settings instead of showing anything. dismiss() removes both windows and is reached through the
 * close button, the back key or a touch outside the panel.
 */
package com.soltebex.overlay;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltebex.util.AdCache;
import com.soltebex.util.AppUtils;
import com.soltebex.util.Logger;
import com.soltebex.util.Placement;

import java.util.Queue;

public class DebugView extends RelativeLayout {
	private WindowManager windowManager;
	private RelativeLayout contentLayout;
	private Context context;
	private RelativeLayout dimLayout;
	private boolean attached;
	/**
	 * Handed unchanged to each PlacementsDebugView this panel opens.
	 */
	private Queue<Placement> placements;
	private PlacementsDebugView placementsView;
	private MediationView mediationView;
	/**
	 * Set when a child overlay is opened so the next back key is passed on instead of dismissing
	 * this panel; that back key clears it again.
	 */
	private boolean subviewShown = false;
	
	protected String tag = DebugView.class.getSimpleName();
	
	public DebugView(Context context , Queue<Placement> placements) {
		super(context);
		this.context = context;
		this.placements = placements;
		this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		buildContent();
	}

	private void buildContent()
	{
		// background
		dimLayout = new RelativeLayout(context);
		dimLayout.setBackgroundColor(Color.BLACK);
		contentLayout = new RelativeLayout(context);
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setAlpha(1);
		
		//title label
		TextView titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTextView.setText("Acme Debug Mode");
		titleTextView.setGravity(Gravity.CENTER);
		LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		titleParam.setMargins(0, (int)AppUtils.dpToPx(30, context), 0, 0);
		titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		titleTextView.setLayoutParams(titleParam);
		contentLayout.addView(titleTextView);
		
		//buttons
		LinearLayout viewLayout = new LinearLayout(context);
		viewLayout.setGravity(Gravity.CENTER);
		viewLayout.setOrientation(LinearLayout.VERTICAL);
		Button resetCacheButton = new Button(context);
		resetCacheButton.setText("Reset Cache");
		resetCacheButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		resetCacheButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap clears the cache through a new AdCache built for this context.
				new AdCache(context).clear();
				Logger.info(tag, "Cache Reset. ");
			}
		});
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		Button placementsButton = new Button(context);
		placementsButton.setText("Debug Placements");
		placementsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		placementsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDebugPlacements();
			}
		});
		Button mediationSettingsButton = new Button(context);
		mediationSettingsButton.setText("Mediation Settings");
		mediationSettingsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mediationSettingsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showMediationSettings();
			}
		});

		buttonLayout.addView(placementsButton);
		buttonLayout.addView(mediationSettingsButton);
		
		// The button column is pinned 30dp above the panel's bottom, while the title sits 30dp
		// below its top.
		LayoutParams buttonParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParam.setMargins(0, 0,0,(int)AppUtils.dpToPx(30, context));
		viewLayout.addView(resetCacheButton);
		viewLayout.addView(buttonLayout);
		contentLayout.addView(viewLayout,buttonParam);
		
		//add button
		CloseButton button = new CloseButton(context, 25);
		LayoutParams relativeParams = new LayoutParams( LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeParams.setMargins(0, (int) AppUtils.dpToPx(5.0f, context),
				(int) AppUtils.dpToPx(5.0f, context), 0);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		button.setLayoutParams(relativeParams);
		button.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentLayout.addView(button);
		
		// The panel is 250dp tall and as wide as this view; the content window added in show()
		// wraps this size and is centred.
		LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,((int)AppUtils.dpToPx(250.0f, context)));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(contentLayout, params);
	}
	
	private void showMediationSettings()
	{
		// Each tap builds a new MediationView, so its status text is recomputed; one still on
		// screen from an earlier tap is removed first.
		if(mediationView != null && mediationView.isAttached())
			mediationView.hide();
		
		this.mediationView = new MediationView(context);
		this.mediationView.show();
		subviewShown = true;
	}
	
	private void showDebugPlacements()
	{
		if(placementsView != null && placementsView.isAttached())
			placementsView.hide();
		
		this.placementsView = new PlacementsDebugView(context, placements);
		this.placementsView.show();
		subviewShown = true;
	}
	
	private boolean hasOverlayPermission()
	{
		// Used only below Android M, where SYSTEM_ALERT_WINDOW is an install-time permission and
		// so reflects whether the manifest declares it.
		return (ContextCompat.checkSelfPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED);
	}

	private void getDrawOverlayPermission() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context) == false) {
			Logger.info(tag, "request Draw Overlay Permission");
			// The settings screen opens only when the context is an Activity, with request code 1;
			// from any other context the request is only logged.
			Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
			if (context instanceof Activity)
				((Activity) context).startActivityForResult(intent,1);
		}
	}
	
	public void dismiss()
	{
		// Removes this window before the dim layer; both must currently be added, so show() must
		// have passed its permission checks.
		windowManager.removeView(this);
		windowManager.removeView(dimLayout);
		attached = false;
	}
		
	public void show()
	{
		Logger.info(tag, "show");
		// From M on, a missing permission starts the settings request and show() returns without
		// waiting for the answer, so show() has to be called again once permission is granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Settings.canDrawOverlays(context) == false) {
				getDrawOverlayPermission();
				return;
			}
		}
		else if(hasOverlayPermission() == false){
			Logger.error(tag, "missing <uses-permission android:name=\"android.permission.SYSTEM_ALERT_WINDOW\" /> in manifest.xml ");
			return;
		}

		// add dim layout
		WindowManager.LayoutParams params;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			params  = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,  PixelFormat.TRANSLUCENT);
		} else {
			params  = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,  PixelFormat.TRANSLUCENT);
		}
		params.gravity= Gravity.CENTER;
		params.alpha =  0.5f;
		// The dim layer is added first so the content window, added next, stacks above it.
		windowManager.addView(dimLayout, params);

		// add content
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// WRAP_CONTENT lets this window take the size of the view, which is the 250dp panel.
			params  = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,  PixelFormat.TRANSLUCENT);
		} else {
			params  = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,  PixelFormat.TRANSLUCENT);
		}

		params.gravity= Gravity.CENTER;
		windowManager.addView(this, params);
	}
	
	
	public boolean isAttached()
	{
		return attached;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// The first back key after a child overlay opens only resets the flag and goes to
			// normal dispatch; the next one dismisses this panel.
			if(subviewShown)
			{
				subviewShown = false;
				return super.dispatchKeyEvent(event);
			}
			dismiss();
			return true;
		}
		else
			return super.dispatchKeyEvent(event);
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Rect bounds = new Rect();
		contentLayout.getGlobalVisibleRect(bounds);
		// A touch outside the panel's visible rectangle dismisses both windows and is consumed;
		// touches inside reach the buttons as usual.
		if (event.getX() < bounds.left  || event.getX() > bounds.right ||
				event.getY() > bounds.bottom || event.getY() < bounds.top) 
		{
			dismiss();
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}
	
	
	
	

}
