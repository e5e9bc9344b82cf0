/*
 * Full-screen overlay reporting which optional ad and analytics SDK classes the app can load, and
 * whether the analytics service is declared in the manifest. The constructor builds a scrollable
 * white page holding the inherited close button, a title and one status text. The status is
 * computed once, while building, by getAdNetworkStatus(). Showing and hiding come from
 * BaseOverlay.
 */
package com.soltebex.overlay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.device.ads.AdRegistration;
import com.ezeeworld.b4s.android.sdk.B4SSettings;
import com.flurry.android.FlurryAgent;
import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.AppUtils;
import com.umoove.all.UmooveEngine;

import java.util.List;

public class MediationView extends BaseOverlay {

	private ScrollView scrollView;
	private RelativeLayout contentLayout;
	private TextView titleView;
	
	public MediationView(Context context) {
		super(context);
		buildLayout();
	}

	private void buildLayout() 
	{
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(
	            ViewGroup.LayoutParams.MATCH_PARENT,
	            ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.setFillViewport(true);


		contentLayout = new RelativeLayout(context);
		contentLayout.setBackgroundColor(Color.WHITE);
		
		// The close button's RelativeLayout rules from BaseOverlay take effect here because
		// contentLayout is a RelativeLayout.
		contentLayout.addView(closeButton);
		
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
	    
		//title label
	    titleView = new TextView(context);
	    titleView.setTextColor(Color.BLACK);
	    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	    titleView.setText("Acme Mediation Settings");
	    titleView.setGravity(Gravity.CENTER);
	    LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    titleParam.setMargins(0, (int)AppUtils.dpToPx(30, context), 0, (int)AppUtils.dpToPx(30, context));
	    titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    titleView.setLayoutParams(titleParam);
	    contentLayout.addView(titleView);
	    
	    TextView statusTextView = new TextView(context);
	    statusTextView.setTextColor(Color.BLACK);
	    statusTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	    statusTextView.setGravity(Gravity.CENTER);
	    statusTextView.setText(getAdNetworkStatus());
	    LayoutParams statusParam = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    // The status text is centred in the page on its own, not placed relative to the title.
	    statusParam.addRule(RelativeLayout.CENTER_IN_PARENT);
	    statusTextView.setLayoutParams(statusParam);
	    contentLayout.addView(statusTextView);

	    // MATCH_PARENT inside a ScrollView with setFillViewport(true) makes the page fill the
	    // screen when the text is short and scroll when it is longer.
	    contentLayout.setLayoutParams(params);

		scrollView.addView(contentLayout);
		addView(scrollView);
	}

	public boolean hasAnalyticsService() {
		Intent serviceIntent = new Intent(context, MNGAnalyticsService.class);

		// Check if there is any Service defined with this intent in the manifest file
		PackageManager pm = context.getPackageManager();
		// The explicit intent for the service class resolves only when a matching service is
		// declared in the manifest, so an empty list means it is missing.
		final List<ResolveInfo> list = pm.queryIntentServices(serviceIntent, PackageManager.MATCH_ALL);
		return list.size() > 0;
	}

	/**
	 * Builds one line per SDK in a fixed order: "Ok" when its marker class is available, otherwise
	 * "missing library"; some lines also append a version string.
	 */
	public String getAdNetworkStatus()
	{
		String statusString = "";
		
		statusString+= "Acme Sdk Version : 2.8\n\n\n";
		
		// Each check looks the class up by name, so a missing library yields a status line rather
		// than touching the class directly.
		if(AppUtils.isClassAvailable("com.smartadserver.android.library.SASBannerView")) {
			statusString += "Smartadserver : Ok - version : " + "6.7.2" + "\n";
		}
		else {
			statusString += "Smartadserver : missing library\n";
		}

		if(AppUtils.isClassAvailable("com.google.android.gms.ads.doubleclick.PublisherAdView"))
		{
			statusString += "DFP : Ok\n";
		}
		else {
			statusString += "DFP : missing library\n";
		}


		if (AppUtils.isClassAvailable("com.facebook.ads.AdView"))
		{
			statusString += "Facebook : Ok -version : " + "4.26.1" + "\n";
		}
		else {
			statusString += "Facebook : missing library\n";
		}

		if (AppUtils.isClassAvailable("com.retency.sdk.android.banner.AdView"))
		{
			statusString += "Retency : Ok - version " + "6.1.0" + "\n";
		}
		else {
			statusString += "Retency : missing library\n";
		}
	
		if (AppUtils.isClassAvailable("com.amazon.device.ads.AdLayout"))
		{
			// The SDK's own version getter is called only after its class check has succeeded.
			statusString += "Amazon : Ok -version : " + AdRegistration.getVersion() + "\n";
		}
		else {
			statusString += "Amazon : missing library\n";
		}

		if (AppUtils.isClassAvailable("com.flurry.android.ads.FlurryAdBanner"))
		{
			statusString += "Flurry : Ok - version : " + FlurryAgent.getReleaseVersion() + "\n";
		}
		else {
			statusString += "Flurry : missing library\n";
		}
		
		if (AppUtils.isClassAvailable("io.presage.Presage"))
		{
			statusString += "Presage : Ok\n";
		}
		else {
			statusString += "Presage : missing library\n";
		}

		if (AppUtils.isClassAvailable("com.ezeeworld.b4s.android.sdk.B4SSettings"))
		{
			statusString += "B4S : Ok -version : " + B4SSettings.getSdkVersionName() + "\n";
		}
		else {
			statusString += "B4S : missing library\n";
		}

		if (AppUtils.isClassAvailable("com.umoove.all.UmooveEngine"))
		{
			statusString += "Umoove : Ok -version : " + UmooveEngine.getVersion() + "\n";
		}
		else {
			statusString += "Umoove : missing library\n";
		}

		// The service gets a line only when it is missing; when it is declared, the text ends
		// after the last SDK line.
		if (!hasAnalyticsService())
		{
			statusString += "MNGAnalyticsService : missing manifest declaration\n";
		}
		
		return statusString;
	}

}
