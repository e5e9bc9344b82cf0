/*
 * Wraps an ImageView that shows a drawable placed in a RelativeLayout by top-left margins. Margins
 * are scaled by Constants.getRatio and one of them gets Constants.getSeparation, as in the button
 * helper. The bitmap is decoded at its raw pixel size, then resized by getResizedBitmap, either to
 * half its size times the ratio or to a given width and height times the ratio. The view's layout
 * size matches the resized bitmap.
 */
package com.elletor.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elletor.utils.Constants;

/**
 * Clase que permite agregar imágenes a la interfaz con funciones preestablecidas
 */
public class UIImageView {
	
	private ImageView imageView;
	private double ratio;

	public UIImageView(Context ctx, int marginLeft, int marginTop, int drawable) {
		
		ratio = Constants.getRatio();
		
		marginLeft *= ratio;
		marginTop *= ratio;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at the resource's own pixel size instead of adjusting it for screen density, so
		// only ratio controls the final size.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), drawable, options);
		// Arguments go height first, matching getResizedBitmap's order. A 200x100 bitmap with
		// ratio 1.5 becomes (int)(200*1.5/2)=150 wide and (int)(100*1.5/2)=75 high.
		bitmap = getResizedBitmap(bitmap, (int)(bitmap.getHeight() * ratio / 2.), (int)(bitmap.getWidth() * ratio / 2.));
		
		imageView = new ImageView(ctx);
		imageView.setImageBitmap(bitmap);
		
		// Uses the resized bitmap's size so the view fits the image exactly.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
		int separation = Constants.getSeparation();
		if(Constants.separationFromTop) {
			marginTop += separation;
		} else {
			marginLeft += separation;
		}
		System.out.println(marginLeft + " " + marginTop);
		lp.setMargins(marginLeft, marginTop, 0, 0);
		imageView.setLayoutParams(lp);
		// The drawable's resource id also becomes the view id.
		imageView.setId(drawable);
	    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public UIImageView(Context ctx, int marginLeft, int marginTop, int width, int height, int drawable) {
		
		ratio = Constants.getRatio();
		
		marginLeft *= ratio;
		marginTop *= ratio;
		
		width *= ratio;
		height *= ratio;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), drawable, options);
		// Stretches the image to exactly the scaled width and height, ignoring its aspect ratio.
		bitmap = getResizedBitmap(bitmap, height, width);
		
		imageView = new ImageView(ctx);
		imageView.setImageBitmap(bitmap);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		int separation = Constants.getSeparation();
		if(Constants.separationFromTop) {
			marginTop += separation;
		} else {
			marginLeft += separation;
		}
		lp.setMargins(marginLeft, marginTop, 0, 0);
		imageView.setLayoutParams(lp);
		imageView.setId(drawable);
	    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	public UIImageView(Context ctx, int marginLeft, int marginTop, int drawable, int alpha) {
		this(ctx, marginLeft, marginTop, drawable);
		
		// ImageView.setAlpha(int) takes 0 for transparent to 255 for opaque.
		imageView.setAlpha(alpha);
	}	

	/* GETTERS & SETTERS */
	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}	
	
    public void setOnClickListener(View.OnClickListener l) {
        imageView.setOnClickListener(l);
    }
    
    public void setOnTouchListener(View.OnTouchListener l) {
        imageView.setOnTouchListener(l);
    }

    /**
     * Builds a scale matrix from target size over current size, e.g. 200 wide to 150 gives 0.75,
     * and copies the whole bitmap through it, returning a new bitmap.
     */
    private Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
    	int width = bm.getWidth();
    	int height = bm.getHeight();
    	float scaleWidth = ((float) newWidth) / width;
    	float scaleHeight = ((float) newHeight) / height;
    	// CREATE A MATRIX FOR THE MANIPULATION
    	Matrix matrix = new Matrix();
    	// RESIZE THE BIT MAP
    	matrix.postScale(scaleWidth, scaleHeight);

    	// "RECREATE" THE NEW BITMAP
    	return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
	}
}
