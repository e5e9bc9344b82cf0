/*
 * Draws a round close button by hand (a dark translucent disc, a light grey ring and a white
 * cross) and always measures itself as a square of the requested size.
 */
package com.soltebex.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.widget.ImageButton;

import com.soltebex.util.AppUtils;

public class CloseButton extends ImageButton {

	private Paint circlePaint;
	private Paint ringPaint;
	private Paint crossPaint;
	private RectF bounds;
	private int ringColor = Color.argb(0x96, 0xcc, 0xcc, 0xcc);
	private int circleColor = Color.argb(0xc8, 0, 0, 0);
	private int crossColor = Color.rgb(0xff, 0xff, 0xff);
	/**
	 * In pixels, not dp: it is both the ring's stroke width and how far the ring's bounds sit
	 * inside the view edges.
	 */
	private final int inset = 3;
	private int size ;
	
	public CloseButton(Context context, int size) {
		super(context);
		bounds = new RectF();
		
		// The size is passed in dp-like units through dpToPx, and the result is the side length
		// onMeasure reports.
		this.size = (int) AppUtils.dpToPx(size, context);
		
		// transparent button background
		this.setBackgroundColor(Color.TRANSPARENT);
		
		// ring paint
		ringPaint = new Paint();
		ringPaint.setStyle(Style.STROKE);
		ringPaint.setColor(this.ringColor);
		ringPaint.setAntiAlias(true);
		ringPaint.setStrokeWidth(inset);
		
		// circle paint
		circlePaint = new Paint();
		circlePaint.setColor(this.circleColor);
		circlePaint.setAntiAlias(true);
		
		// cross paint
		crossPaint = new Paint();
		crossPaint.setColor(this.ringColor);
		crossPaint.setAntiAlias(true);
		crossPaint.setStyle(Style.FILL);
		crossPaint.setStrokeWidth(1.0f);
		// This second setColor replaces the ring colour set above, so the cross is drawn white.
		crossPaint.setColor(crossColor);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		bounds.set(inset, inset,getWidth() - inset,getHeight() - inset);
		//draw center
		int radius = (getWidth() - inset) / 2;
		canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, circlePaint);
		//draw circle
		canvas.drawArc(bounds, 0, 360, false, ringPaint);
		
		// Integer thirds: a width of 75 gives 25 and 50, so the diagonals run from (25,25) to
		// (50,50) and from (50,25) to (25,50).
		int third = getWidth()/3;
		int twoThirds = third *2;
		canvas.drawLine(third, third, twoThirds, twoThirds, crossPaint);
		
		canvas.drawLine(twoThirds, third, third, twoThirds, crossPaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//force a square of the given size
		setMeasuredDimension(size, size);
	}

}
