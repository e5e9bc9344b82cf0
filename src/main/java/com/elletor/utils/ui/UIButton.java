/*
 * Wraps a transparent Button placed in a RelativeLayout by top-left margins. The constructors
 * scale the given margins and size by Constants.getRatio, then add Constants.getSeparation to one
 * margin. The other constructors delegate to the first and add text from a String or resource id,
 * a text size and, optionally, a text color.
 */
package com.elletor.utils.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elletor.utils.Constants;

/**
 * Clase que permite agregar botones a la interfaz con funciones preestablecidas
 */
public class UIButton{
	
	private Button button;
	private double ratio;

	public UIButton(Context ctx, int marginLeft, int marginTop, int width, int height) {
		
		ratio = Constants.getRatio();
		
		// Compound assignment of an int by a double truncates: with ratio 1.5, a margin of 15
		// becomes 22, not 22.5.
		marginLeft *= ratio;
		marginTop *= ratio;
		
		width *= ratio;
		height *= ratio;
		
		
		button = new Button(ctx);
		button.setBackgroundColor(Color.TRANSPARENT);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		// The separation is added after scaling, so it is not multiplied by ratio.
		int separation = Constants.getSeparation();
		// Only one margin receives the separation: the top when separationFromTop is set,
		// otherwise the left.
		if(Constants.separationFromTop) {
			marginTop += separation;
		} else {
			marginLeft += separation;
		}
		// Right and bottom margins stay 0; position comes only from left and top.
		lp.setMargins(marginLeft, marginTop, 0, 0);
		button.setLayoutParams(lp);
	}
	
	public UIButton(Context ctx, int marginLeft, int marginTop, int width, int height, String title, float textSize) {
		this(ctx, marginLeft, marginTop, width, height);
		button.setTextSize(textSize);
		button.setText(title);
	}
	
	public UIButton(Context ctx, int marginLeft, int marginTop, int width, int height, int resource, float textSize) {
		this(ctx, marginLeft, marginTop, width, height);

		button.setTextSize(textSize);
		button.setText(resource);
	}
	
	
	public UIButton(Context ctx, int marginLeft, int marginTop, int width, int height, String title, float textSize, int color) {
		this(ctx, marginLeft, marginTop, width, height);
		
		button.setTextColor(color);
		button.setTextSize(textSize);
		button.setText(title);
	}
	
	public UIButton(Context ctx, int marginLeft, int marginTop, int width, int height, int title, float textSize, int color) {
		this(ctx, marginLeft, marginTop, width, height);
		
		button.setTextColor(color);
		button.setTextSize(textSize);
		button.setText(title);
	}


	/* GETTERS & SETTERS */
	public Button getButton() {
		return button;
	}

	/**
	 * Replaces the wrapped button without copying its layout params; later listener calls go to
	 * the new button.
	 */
	public void setButton(Button button) {
		this.button = button;
	}	
	
    public void setOnClickListener(View.OnClickListener l) {
        button.setOnClickListener(l);
    }
    
    public void setOnTouchListener(View.OnTouchListener l) {
        button.setOnTouchListener(l);
    }
}
