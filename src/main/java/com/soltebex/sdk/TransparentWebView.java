/*
 * Base web view for ad content that tracks whether it was touched and whether a full click
 * happened. The public constructor applies the base settings through the private one, then
 * optionally switches to a software layer and installs a touch listener that feeds a
 * TouchGestureDetector. The detector's release callback sets the clicked flag that subclasses
 * read. Layer switching uses reflection resolved once in a static initializer and shared by all
 * instances.
 */
package com.soltebex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.util.TouchGestureDetector;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * WebView with a transparent background, no scrollbars and JavaScript on. It counts as clicked only
 * once the touch detector reports a release.
 */
public class TransparentWebView extends WebView implements TouchGestureDetector.ReleaseListener {
	private static final String		TAG	= TransparentWebView.class.getSimpleName();

	/**
	 * Both stay null when the lookup fails, and applyLayerType then does nothing.
	 */
	private static Method			setLayerTypeMethod;
	private static Field			layerTypeSoftwareField;

	private TouchGestureDetector	touchDetector;
	/**
	 * Set on any touch event and never reset.
	 */
	private boolean					touched;
	/**
	 * Set by onRelease and never cleared in this class, so after one release the view stays
	 * clicked.
	 */
	private boolean					clicked;
	private boolean					softwareLayer	= false;

	static {
		initLayerReflection();
	}
	/**
	 * Shared base setup, reached only through the public constructor.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private TransparentWebView( Context context ) {
		super( context );

		setPluginEnabled( false );

		setBackgroundColor( Color.TRANSPARENT );
		setVerticalScrollBarEnabled( false );
		setHorizontalScrollBarEnabled( false );
		setWebChromeClient( new WebChromeClient() );
		getSettings().setJavaScriptEnabled( true );
	}

	public TransparentWebView( Context context, boolean softwareLayer ) {
		this( context );
		this.softwareLayer = softwareLayer;
		setupTouch();
	}

	private void setPluginEnabled( boolean enabled ) {
		// Plugin state is set by reflection only below API level Jelly Bean MR2, and any failure
		// is logged and ignored.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
			try {
				Class<?> c = Class.forName( "android.webkit.WebSettings$PluginState" );
				Class<?>[] paramTypes = new Class[1];
				paramTypes[0] = c;
				Method m = getSettings().getClass().getDeclaredMethod( "setPluginState", paramTypes );

				String param = ( enabled ) ? "ON" : "OFF";
				Object pluginState = Enum.valueOf( ( Class<Enum> ) c, param );
				Object[] methodParams = { pluginState };
				m.invoke( getSettings(), methodParams );

			} catch ( Exception ex ) {
				Logger.debug( TAG, "Unable to modify WebView plugin state." );
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setupTouch() {
		// The layer must be applied here, after softwareLayer is assigned, because the private
		// constructor runs first.
		if ( softwareLayer ) {
			applyLayerType();
		}

		touchDetector = new TouchGestureDetector( getContext(), this );
		touchDetector.setReleaseListener( this );
		// The listener returns false, so the WebView still handles every touch itself. Focus is
		// requested on down and up only when the view lacks it.
		setOnTouchListener( new OnTouchListener() {
			public boolean onTouch( View v, MotionEvent event ) {
				touchDetector.handleTouch( event );
				touched = true;

				switch ( event.getAction() ) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if ( !v.hasFocus() ) {
							v.requestFocus();
						}
						break;
				}

				return false;
			}
		} );
	}

	// look up setLayerType and LAYER_TYPE_SOFTWARE through reflection
	private static void initLayerReflection() {
		try {
			// Takes the first public method named setLayerType, and if none exists the method
			// stays null.
			Method[] methods = WebView.class.getMethods();
			for ( Method mthd : methods ) {
				if ( mthd.getName().equals( "setLayerType" ) ) {
					setLayerTypeMethod = mthd;
					break;
				}
			}
			Logger.debug( TAG, "set layer " + setLayerTypeMethod );
			// A NoSuchFieldException leaves the field null, which turns the layer change off.
			layerTypeSoftwareField = WebView.class.getField( "LAYER_TYPE_SOFTWARE" );
			Logger.debug( TAG, "set1 layer " + layerTypeSoftwareField );
		} catch ( SecurityException e ) {
			Logger.debug( TAG, "SecurityException" );
		} catch ( NoSuchFieldException e ) {
			Logger.debug( TAG, "NoSuchFieldException" );
		}
	}

	private void applyLayerType() {

		if ( setLayerTypeMethod == null || layerTypeSoftwareField == null ) {
			Logger.debug( TAG, "Set Layer is not supported" );
		} else {
			try {
				Logger.debug( TAG, "Set Layer is supported" );
				// The constant is static, so the object passed to getInt is ignored, and the null
				// is the Paint argument of setLayerType.
				setLayerTypeMethod.invoke( this, layerTypeSoftwareField.getInt( WebView.class ), null );
			} catch ( InvocationTargetException e ) {
				Logger.debug( TAG, "Set InvocationTargetException" );
			} catch ( IllegalArgumentException e ) {
				Logger.debug( TAG, "Set IllegalArgumentException" );
			} catch ( IllegalAccessException e ) {
				Logger.debug( TAG, "Set IllegalAccessException" );
			}
		}

	}

	public boolean isTouched() {
		return touched;
	}

	@Override
	public void onRelease() {
		clicked = true;
	}

	public boolean isClicked() {
		return clicked;
	}

	/**
	 * Helper to remove the view from the view hierarchy gracefully.
	 */
	@Override
	public void destroy() {
		// Removes child views and the link from the parent before the WebView itself is destroyed.
		removeAllViews();
		if ( getParent() != null && getParent() instanceof ViewGroup ) {
			( ( ViewGroup ) getParent() ).removeView( this );
		}
		super.destroy();
	}

}
