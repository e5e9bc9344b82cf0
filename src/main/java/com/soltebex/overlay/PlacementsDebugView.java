/*
 * Full-screen overlay listing the placements passed in, rendered once as text when the view is
 * built. A scroll view holds a RelativeLayout wrapper, which holds a vertical white column with a
 * title and the placements text, plus the inherited close button. The queue is only iterated at
 * construction, so later changes to it do not appear.
 */
package com.soltebex.overlay;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltebex.util.AppUtils;
import com.soltebex.util.Placement;

import java.util.Iterator;
import java.util.Queue;

public class PlacementsDebugView extends BaseOverlay {

	private ScrollView scrollView;
	private LinearLayout contentLayout;
	private Queue<Placement> placements;
	private RelativeLayout wrapperLayout;
	
	public PlacementsDebugView(Context context , Queue<Placement> placements) {
		super(context);
		this.placements = placements;
		buildLayout();
	}
	
	private void buildLayout()
	{
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.setFillViewport(true);

		// The wrapper is a RelativeLayout so the close button's top-right rules from BaseOverlay
		// apply.
		wrapperLayout = new RelativeLayout(context);
		wrapperLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout.setLayoutParams(params);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setBackgroundColor(Color.WHITE);

		TextView titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleTextView.setText("Acme Debug");
		titleTextView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		titleParam.setMargins(0, (int)AppUtils.dpToPx(30, context), 0, (int)AppUtils.dpToPx(30, context));
		titleTextView.setLayoutParams(titleParam);
		contentLayout.addView(titleTextView);


		TextView placementsDetails = new TextView(context);
		placementsDetails.setTextColor(Color.BLACK);
		// With an empty queue this shows only the "Placements :" heading.
		placementsDetails.setText("Placements : \n" + getPlacementsDetailsString());
		placementsDetails.setGravity(Gravity.CENTER);
		placementsDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		LinearLayout.LayoutParams placementsParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		placementsParam.setMargins(0, 0, 0, (int)AppUtils.dpToPx(10, context));
		placementsDetails.setLayoutParams(placementsParam);
		contentLayout.addView(placementsDetails);

		wrapperLayout.addView(contentLayout);
		// Added after the column so it is drawn on top of it.
		wrapperLayout.addView(closeButton);

		scrollView.addView(wrapperLayout);
		addView(scrollView);
	}

	public String getPlacementsDetailsString()
	{
		String placementsDetails = "";
		
		Iterator<Placement> iterator = placements.iterator();
		while (iterator.hasNext()) {
			Placement placement = iterator.next();
			// Each entry is prepended, so the text lists placements in reverse iteration order: a
			// queue A, B, C gives "CBA". No separator is added between entries.
			placementsDetails = placement.toString() +  placementsDetails;
		}
		
		return placementsDetails;
	}

}
