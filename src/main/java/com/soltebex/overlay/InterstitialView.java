/*
 * Extends the ad library's interstitial view so a listener learns when it is attached, and is told
 * once that it closed, by the back key or by detachment.
 */
package com.soltebex.overlay;

import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;

import com.smartadserver.android.library.SASInterstitialView;

public class InterstitialView extends SASInterstitialView
{
	public interface InterstitialListener
	{
		void onClosed();
		void onAttached();
	}

	private InterstitialListener listener;

	public InterstitialView(Context context, InterstitialListener listener)
	{
		super(context);
		this.listener = listener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && listener != null)
			{
				// The listener is cleared before the call, so onClosed fires at most once across
				// back key and detach, and onAttached no longer fires afterwards.
				InterstitialListener tmp = listener;
				listener = null;
				tmp.onClosed();
			}
			return true;
		}
		else
			return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if(listener != null){
			listener.onAttached();
		}
		// Made focusable once attached so back key events reach dispatchKeyEvent.
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		if (listener != null)
		{
			InterstitialListener tmp = listener;
			listener = null;
			tmp.onClosed();
		}
		super.onDetachedFromWindow();
	}
}
