/*
 * Shows a full-screen overlay in its own system window and removes it through the close button,
 * the back key or hide(). show() adds the window only when overlay drawing is allowed. When the
 * context is an Activity, show() also switches that Activity to fullscreen and records whether
 * hide() must undo this. The attached flag is set by the framework when the window appears and
 * cleared by hide(). Subclasses build their content and place the shared close button in it
 * themselves.
 */
package com.soltebex.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.soltebex.util.AppUtils;

public class BaseOverlay extends RelativeLayout {

	private boolean attached;
	protected Context context;
	protected WindowManager windowManager;
	protected CloseButton closeButton;
	/**
	 * True only when show() turned fullscreen on for an Activity that was not already fullscreen,
	 * so hide() clears the flag only then; it is only ever set for an Activity context, which
	 * keeps the cast in hide() valid.
	 */
	private boolean restoreFullscreenOnHide;
	
	public BaseOverlay(Context context) {
		super(context);
		this.context = context;
		this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		
		//add button
		closeButton = new CloseButton(context, 25);
		// These are RelativeLayout rules (top-right, 5dp from the top and right edges), so the
		// button only lands there when a subclass adds it to a RelativeLayout; this constructor
		// never adds it anywhere.
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeParams.setMargins(0, (int) AppUtils.dpToPx(5.0f, context),
				(int) AppUtils.dpToPx(5.0f, context), 0);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setLayoutParams(relativeParams);
		closeButton.setOnClickListener(new OnClickListener()  {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}
	
	public void show()
	{
		// Below Android M the permission is granted at install time, so only M and later check it;
		// without permission nothing is shown and nothing is reported.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
			WindowManager.LayoutParams params;
			// TYPE_APPLICATION_OVERLAY is the overlay window type from Android O on; older
			// versions use TYPE_SYSTEM_ALERT.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				params  = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,  PixelFormat.TRANSLUCENT);
			} else {
				params  = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,  PixelFormat.TRANSLUCENT);
			}
			params.gravity= Gravity.TOP | Gravity.CENTER_HORIZONTAL;

			if(context instanceof Activity) {
				Window window = ((Activity) context).getWindow();
				restoreFullscreenOnHide = ((window.getAttributes().flags  & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			windowManager.addView(this, params);
		}

	}
	
	public void hide()
	{
		// Precondition: show() must have added this view, since the window manager throws when
		// asked to remove a view it does not hold.
		windowManager.removeView(this);
		attached = false;
		if(restoreFullscreenOnHide)
		{
			((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}
	}
	
	
	public boolean isAttached()
	{
		return attached;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// The back key is consumed here and closes the overlay instead of reaching the Activity
		// underneath.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			hide();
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

}
