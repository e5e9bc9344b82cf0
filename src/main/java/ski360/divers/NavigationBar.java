package ski360.divers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Barre de navigation : un bouton image à gauche et à droite (affichés une fois définis) et un titre
 * centré.
 */
public class NavigationBar extends RelativeLayout {

	public interface NavigationBarListener {
		/** which : 0 pour le bouton de gauche, 1 pour celui de droite. */
		public void OnNavigationButtonClick(int which);
	}

	private static final int HEIGHT_DP = 48;

	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView title;
	private NavigationBarListener listener;

	public NavigationBar(Context context) {
		super(context);
		// 48 dp in pixels, truncated by the cast; for example, density 2.0 gives 96 px.
		int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		setBackgroundColor(Color.rgb(0x1b, 0x3a, 0x5c));

		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		// One bar height of padding on each side keeps the centred title clear of the square
		// buttons, even while they are hidden.
		title.setPadding(height, 0, height, 0);
		// Added before the buttons, so the buttons are drawn over it and receive touches first.
		addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		leftButton = addButton(context, 0, ALIGN_PARENT_LEFT, height);
		rightButton = addButton(context, 1, ALIGN_PARENT_RIGHT, height);
	}

	/**
	 * Square button of size px, pinned to the side given by rule.
	 */
	private ImageButton addButton(Context context, final int which, int rule, int size) {
		ImageButton button = new ImageButton(context);
		button.setBackgroundColor(Color.TRANSPARENT);
		// Hidden until an image is set with setLeftBarButton or setRightBarButton.
		button.setVisibility(View.GONE);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before a listener is set are ignored.
				if (listener != null) {
					listener.OnNavigationButtonClick(which);
				}
			}
		});
		LayoutParams lp = new LayoutParams(size, size);
		lp.addRule(rule);
		addView(button, lp);
		return button;
	}

	public void setLeftBarButton(int resource) {
		leftButton.setImageResource(resource);
		leftButton.setVisibility(View.VISIBLE);
	}

	public void setRightBarButton(int resource) {
		rightButton.setImageResource(resource);
		rightButton.setVisibility(View.VISIBLE);
	}

	/** Titre de la barre (null : pas de titre). */
	public void setBarTitle(String text) {
		title.setText(text);
	}

	public void setNavigationBarListener(NavigationBarListener listener) {
		this.listener = listener;
	}
}
