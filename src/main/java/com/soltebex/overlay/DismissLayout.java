/*
 * A white full-screen layout with a top-right close button that reports dismissal to a listener
 * rather than removing itself; the back key reports it too.
 */
package com.soltebex.overlay;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.util.AppUtils;

/*
 * a layout that shows close button on top right
*/
public class DismissLayout extends RelativeLayout {

	private Context context;
	private DismissListener listener;

	public interface DismissListener {
		public void onDismiss();
	}
	
	public DismissLayout(Context context, DismissListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		buildLayout();
	}

	private void buildLayout() {
		setBackgroundColor(Color.WHITE);
		// Focusable in touch mode so the layout can receive the back key through dispatchKeyEvent.
		setFocusableInTouchMode(true);
		setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		CloseButton button = new CloseButton(context, 25);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The button sits 10dp from the top and right edges.
		int pixelMargin = (int) AppUtils.dpToPx(10.0f, context);
		relativeParams.setMargins(0, pixelMargin, pixelMargin, 0);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a null listener the button does nothing.
				if(listener != null)
				{
					listener.onDismiss();
				}
			}
		});
		
		addView(button,relativeParams);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// Every back key event is consumed, but onDismiss runs only above KitKat and with a
			// listener set; on KitKat and older the back key does nothing.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && listener != null)
			{
				listener.onDismiss();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
