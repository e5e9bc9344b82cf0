/*
 * Full-screen viewer that uses ImageLoader to load the image at the launching Intent's "url" extra
 * into a pinch-zoomable ImageViewTouch. When the Intent carries no extras, nothing is loaded.
 */
package com.valvivik.ski360.controlleurs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.valvivik.ski360.R;
import com.elletor.utils.asyncimageview.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageZoomable extends AppCompatActivity {

	private Context context;
	private String url;
	private ImageViewTouch image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_zoomable);
		context = this;
		image = (ImageViewTouch) findViewById(R.id.imageViewTouchZoom);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			ImageLoader loader = new ImageLoader(context);
			loader.displayImage(url, image);
		}
	}
}
