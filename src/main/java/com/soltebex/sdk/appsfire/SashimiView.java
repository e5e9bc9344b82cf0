package com.soltebex.sdk.appsfire;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltebex.R;
import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGImpressionTrackingView;
import com.soltebex.sdk.umoove.UmooveManager;
import com.soltebex.sdk.umoove.UmooveTimeManager;
import com.soltebex.sdk.util.DeviceInfo;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.FontLoader;
import com.soltebex.sdk.util.Logger;

import java.util.Timer;

/**
 * A Sashimi is a view that displays an ad as a banner or as a square layout.
 */
public class SashimiView extends MNGImpressionTrackingView {

    public static enum SashimiStyle {
        Custom,
        Minimal,
        Extended
    }

    /**
     * View IDs come from this counter in build order. A RIGHT_OF, BELOW or ABOVE rule can only
     * point at a view that already has its ID.
     */
    private int nextViewId = 0;

    /**
     * Set this through setViewType before setImages, which builds the layout only once.
     */
    private ViewType viewType = ViewType.BANNER;

    /**
     * Multiplier for banner sizes in EXTENDED mode. Int fields scaled by it truncate: 8 sp × 1.8 =
     * 14.4 → 14.
     */
    private float extendedScale = 1.8f;

    /**
     * setImages switches this to EXTENDED for banners taller than 50 dp. The square layout never
     * reads it.
     */
    private SizeMode size = SizeMode.MINIMALE;

    Bitmap screenshot;
    Bitmap blurredScreenshot, icon;
    private Drawable badge;
    /**
     * These flags mark bitmaps decoded from bundled resources, so recycleBitmaps leaves them
     * alone.
     */
    private boolean usingDefaultScreenshot = false;
    private boolean usingDefaultIcon = false;
    Timer timer = null;
    int counter = 0;
    boolean bound;
    Context context;

    private ImageView iconView;
    private Button ctaButton;
    private RelativeLayout overlayLayout;
    private Typeface typeface;
    private float[] hsv;

    private DeviceInfo deviceInfo;

    public interface SashimiListener {
        public void onSashimiClicked(SashimiView sashimiView);

        public void onSashimiDisplayed(SashimiView sashimiView);

        public void onSashimiSeen(SashimiView sashimiView);
    }

    SashimiListener listener;
    /**
     * Keeps onSashimiDisplayed from firing more than once.
     */
    boolean notifiedDisplayed;

    MNGAdResponse response;

    // umoove (face tracking)
    private UmooveManager umooveManager;
    private UmooveTimeManager watchTimer;

    /**
     * Loads only the font and the badge. No child views exist until setImages.
     */
    public SashimiView(Context context, ImpressionListener listener, MNGAdResponse response) {
        super(context, listener);
        this.context = context;
        this.response = response;

        deviceInfo = new DeviceInfo(context);

        loadTypeface();
        initBadge();
    }

    private void loadTypeface() {
        typeface = FontLoader.getInstance().getTypeface(context, SashimiConstants.mediumFontPath);
    }

    private void initBadge() {
        badge = ContextCompat.getDrawable(context, R.drawable.adbadge);
    }

    private void addContent() {
        RelativeLayout layout = buildLayout();
        addView(layout);
    }

    /**
     * Builds ctaButton. In SQUARE it is centred in its parent; in BANNER it is vertically centred
     * against the right edge.
     */
    private void buildButton() {
        ctaButton = new Button(context);
        int marginRight = AssetLoader.dpToPx(SashimiConstants.buttonRightMargin, context);
        int fontSize = SashimiConstants.buttonTextSize;
        int height = AssetLoader.dpToPx(SashimiConstants.buttonHeight, context);
        int width = AssetLoader.dpToPx(SashimiConstants.buttonWidth, context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);

        if (viewType == ViewType.SQUARE) {
            height = AssetLoader.dpToPx(SashimiConstants.squareButtonHeight, context);
            width = AssetLoader.dpToPx(SashimiConstants.squareButtonWidth, context);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            // fixed position to the right
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, 0, marginRight, 0);
        }

        // The radius is half the unscaled height and is scaled with it, so the ends stay round. At
        // density 2, 28 dp gives 56 px high and radius 28; extended, that becomes 100 high and
        // radius 50.
        int radius = height / 2;

        if(size == SizeMode.EXTENDED) {
            marginRight *= extendedScale;
            fontSize *= extendedScale;
            width *= extendedScale;
            height *= extendedScale;
            radius *= extendedScale;
        }

        params.width = width;
        params.height = height;

        // setAllCaps exists from API 14 and keeps the call-to-action in its own case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ctaButton.setAllCaps(false);
        }
        ctaButton.setTypeface(typeface);
        ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        ctaButton.setTextColor(Color.WHITE);
        ctaButton.setIncludeFontPadding(false);
        String stripedCTA = AssetLoader.getInstance().stripQuestionMarks(response.getCallToAction());
        ctaButton.setText(stripedCTA);

        ctaButton.setPadding(0, 0, 0, 0);

        // -1 means no colour is stored for this ad identifier.
        int color = deviceInfo.getColor(response.getAdId());

        if (color == -1) {
            // The grey fallback is not saved, so a later build tries the icon again.
            color = Color.parseColor("#aaaaaa");

            if (icon != null &&
                    !icon.isRecycled()) {
                hsv = AssetLoader.getInstance().extractDominantColor(icon);
                color = Color.HSVToColor(hsv);
                deviceInfo.saveColor(color, response.getAdId());
            }
        }

        // setBackground exists from API 16; older releases need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ctaButton.setBackground(AssetLoader.createPressableDrawable(color, radius));
        } else {
            ctaButton.setBackgroundDrawable(AssetLoader.createPressableDrawable(color, radius));
        }

        ctaButton.setLayoutParams(params);
        ctaButton.setId(nextViewId++);
        ctaButton.setClickable(true);
        // Tapping the button reports a click and stops face tracking.
        ctaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClick();
            }
        });
    }

    /**
     * Children are added bottom to top: blurred background, badge, button, icon, title block.
     */
    private RelativeLayout buildLayout() {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(buildBackground());
        layout.addView(buildAdBadge());

        buildButton();

        layout.addView(ctaButton);
        // The icon must get its ID before buildTitleBlock anchors RIGHT_OF it.
        buildAppIcon();
        layout.addView(iconView);
        layout.addView(buildTitleBlock());

        return layout;
    }

    private RelativeLayout buildTitleBlock() {

        int marginLeft = AssetLoader.dpToPx(SashimiConstants.titleLeftMargin, context);
        int width = AssetLoader.dpToPx(SashimiConstants.titleWidth, context);
        int fontSize = SashimiConstants.titleTextSize;
        int subtitleFontSize = SashimiConstants.subtitleTextSize;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams subtitleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        RelativeLayout root = new RelativeLayout(context);

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());

        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        subtitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        if (size == SizeMode.EXTENDED) {
            fontSize *= extendedScale;
            subtitleFontSize *= extendedScale;
            marginLeft *= extendedScale;
            width *= extendedScale;
        }

        // The right margin of titleWidth (155 dp) equals buttonWidth 138 plus buttonRightMargin
        // 17, so the text stays clear of the button. Both are scaled by the same factor in
        // EXTENDED.
        rootParams.setMargins(marginLeft, 0, width, 0);
        rootParams.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView title = new TextView(context);
        // A null title or description leaves its text view empty.
        if(response.getTitle() != null) {
            title.setText(response.getTitle());
        }
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(typeface);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        title.setId(nextViewId++);
        title.setTextColor(Color.BLACK);
        title.setLayoutParams(params);
        root.addView(title);
        root.setLayoutParams(rootParams);

        TextView subtitle = new TextView(context);
        if(response.getDescription() != null) {
            subtitle.setText(response.getDescription());
        }
        subtitle.setMaxLines(1);
        subtitle.setTypeface(typeface);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, subtitleFontSize);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setTextColor(Color.BLACK);

        // The title has its ID by now, which this rule needs.
        subtitleParams.addRule(RelativeLayout.BELOW, title.getId());
        subtitle.setLayoutParams(subtitleParams);

        root.addView(subtitle);

        return root;
    }

    /**
     * Icon for the square layout. It is pinned to the top of the bottom-bar wrapper, which is half
     * an icon taller than the bar, so the icon overlaps the bar's top edge. The local size hides
     * the field.
     */
    private View buildIcon() {
        ImageView iconView = new ImageView(context);
        int size = AssetLoader.dpToPx(SashimiConstants.squareIconSize, context);
        int left = AssetLoader.dpToPx(SashimiConstants.squareIconMargin, context);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(left, 0, 0, 0);
        iconView.setLayoutParams(params);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (icon != null &&
                !icon.isRecycled()) {
            iconView.setImageBitmap(icon);
        }
        return iconView;
    }

    private void buildAppIcon() {
        int size = AssetLoader.dpToPx(SashimiConstants.iconSize, context);
        int left = AssetLoader.dpToPx(SashimiConstants.iconLeftMargin, context);

        // this.size is needed because the local size hides the field.
        if (this.size == SizeMode.EXTENDED) {
            size *= extendedScale;
            left *= extendedScale;
        }

        RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(size, size);
        paramsIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsIcon.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsIcon.setMargins(left, 0, 0, 0);

        iconView = new ImageView(context);
        iconView.setLayoutParams(paramsIcon);
        iconView.setId(nextViewId++);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (icon != null &&
                !icon.isRecycled()) {
            iconView.setImageBitmap(icon);
        }
    }

    private ImageView buildBackground() {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (blurredScreenshot != null &&
                !blurredScreenshot.isRecycled()) {
            imageView.setImageBitmap(blurredScreenshot);

            // View.setAlpha exists from API 11. Before that, an AlphaAnimation with fillAfter
            // holds the view at half opacity once its 100 ms run ends.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);
                alpha.setDuration(100);
                alpha.setFillAfter(true);
                imageView.startAnimation(alpha);
            } else {
                imageView.setAlpha(0.5f);
            }
        }

        return imageView;
    }

    /**
     * Puts the badge in the top right corner with equal top and right margins. SQUARE uses its own
     * size and margin.
     */
    private RelativeLayout buildAdBadge() {
        RelativeLayout badgeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int margin = AssetLoader.dpToPx(SashimiConstants.badgeTopMargin, context);
        int width = AssetLoader.dpToPx(SashimiConstants.badgeSize, context);
        int height = AssetLoader.dpToPx(SashimiConstants.badgeSize, context);

        if (viewType == ViewType.SQUARE) {
            margin = AssetLoader.dpToPx(SashimiConstants.squareBadgeMargin, context);
            width = AssetLoader.dpToPx(SashimiConstants.squareBadgeSize, context);
            height = AssetLoader.dpToPx(SashimiConstants.squareBadgeSize, context);
        }

        if (size == SizeMode.EXTENDED) {
            margin *= extendedScale;
            width *= extendedScale;
            height *= extendedScale;
        }

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, margin, margin, 0);

        badgeLayout.setLayoutParams(params);

        RelativeLayout.LayoutParams paramsBadge =
                new RelativeLayout.LayoutParams(width, height);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(badge);
        imageView.setLayoutParams(paramsBadge);

        badgeLayout.addView(imageView);

        return badgeLayout;
    }

    /**
     * Layers from the bottom up: screenshot, optional media overlay, bottom bar. Screenshot and
     * media both stop bottomBarHeight above the bottom edge.
     */
    private void buildSquareLayout() {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(buildScreenshot());
        overlayLayout = buildMediaLayout();

        if (overlayLayout != null) {
            layout.addView(overlayLayout);
        }

        RelativeLayout.LayoutParams superContainerParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        superContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        superContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        superContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        superContainerParams.setMargins(0, 0, 0, AssetLoader.dpToPx(SashimiConstants.bottomBarHeight, context));
        layout.addView(buildBottomBar());

        addView(layout);
    }

    private RelativeLayout buildTitleContainer() {
        RelativeLayout titleContainer = new RelativeLayout(context);
        // Needs layout params on this view with an exact pixel width. MATCH_PARENT (-1) halves to
        // 0, and WRAP_CONTENT (-2) halves to -1, which reads as MATCH_PARENT.
        RelativeLayout.LayoutParams titleContainerParams =
                new RelativeLayout.LayoutParams(getLayoutParams().width / 2, ViewGroup.LayoutParams.MATCH_PARENT);
        titleContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleContainer.setLayoutParams(titleContainerParams);

        int fontSize = SashimiConstants.titleTextSizeSmall;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView title = new TextView(context);
        title.setPadding(AssetLoader.dpToPx(5, context), 0, AssetLoader.dpToPx(5, context), 0);
        title.setGravity(Gravity.CENTER);
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(typeface);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        title.setId(nextViewId++);
        title.setTextColor(Color.BLACK);

        if(response.getTitle() != null) {
            title.setText(response.getTitle());
        }

        title.setLayoutParams(params);
        titleContainer.addView(title);

        return titleContainer;
    }

    private TextView buildDescription() {
        int fontSize = SashimiConstants.descriptionTextSize;

        TextView text = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(AssetLoader.dpToPx(SashimiConstants.descriptionLeftMargin, context), 0, AssetLoader.dpToPx(SashimiConstants.descriptionRightMargin, context), 0);

        if(response.getDescription() != null) {
            text.setText(response.getDescription());
        }

        text.setLayoutParams(params);
        text.setMaxLines(1);
        text.setTypeface(typeface);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);

        return text;
    }

    /**
     * The wrapper height is the bar plus half the icon. At density 2 with a 33 dp icon and a 69 dp
     * bar: 33 + 138 = 171 px, with the bar filling the lower 138 px.
     */
    private RelativeLayout buildBottomBar() {
        int iconSizePx = AssetLoader.dpToPx(SashimiConstants.squareIconSize, context);
        int bottomBarHeightPx = AssetLoader.dpToPx(SashimiConstants.bottomBarHeight, context);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setClipToPadding(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (iconSizePx / 2) + bottomBarHeightPx);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.setLayoutParams(params);
        layout.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout barLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams barLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeightPx);
        barLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        barLayout.setLayoutParams(barLayoutParams);
        barLayout.setBackgroundColor(Color.WHITE);

        barLayout.addView(buildAdBadge());

        buildButton();

        RelativeLayout buttonLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams buttonLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeightPx / 2);
        buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        // The description container is placed ABOVE this ID, so it must be set first.
        buttonLayout.setId(nextViewId++);
        RelativeLayout buttonContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams buttonContainerParams =
                new RelativeLayout.LayoutParams(getLayoutParams().width / 2, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonContainer.setLayoutParams(buttonContainerParams);
        buttonContainer.addView(ctaButton);
        buttonLayout.addView(buttonContainer);
        buttonLayout.addView(buildTitleContainer());

        RelativeLayout descriptionContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams descriptionContainerParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeightPx / 2 - iconSizePx / 2);
        descriptionContainerParams.addRule(RelativeLayout.ABOVE, buttonLayout.getId());
        descriptionContainer.setLayoutParams(descriptionContainerParams);
        descriptionContainer.addView(buildDescription());

        barLayout.addView(buttonLayout);
        barLayout.addView(descriptionContainer);

        layout.addView(barLayout);
        // Added last so the icon draws over the bar.
        layout.addView(buildIcon());

        return layout;
    }

    /**
     * The screenshot is stretched over the area above the bottom bar. It falls back to the bundled
     * default when the screenshot is null or recycled.
     */
    private ImageView buildScreenshot() {
        ImageView imageView = new ImageView(context);
        int bottomBarHeightPx = AssetLoader.dpToPx(SashimiConstants.bottomBarHeight, context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, bottomBarHeightPx);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if (screenshot != null &&
                !screenshot.isRecycled()) {
            imageView.setImageBitmap(screenshot);
        } else {
            imageView.setImageResource(R.drawable.default_screenshot);
        }

        return imageView;
    }

    /**
     * Returns null when the response has no media. Otherwise only the first media URL is used, so
     * at least one URL is expected whenever there is media.
     */
    private RelativeLayout buildMediaLayout() {
        RelativeLayout mediaView = null;

        if (response.getVideoUrls().length > 0) {
            int bottomBarHeightPx = AssetLoader.dpToPx(SashimiConstants.bottomBarHeight, context);
            mediaView = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 0, 0, bottomBarHeightPx);
            mediaView.setLayoutParams(layoutParams);

            View view = AssetLoader.createBlurredView(
                    context, response.getVideoUrls()[0], response.getVideoSettings(), screenshot);
            mediaView.addView(view);
        }

        return mediaView;
    }

    /**
     * Bundled default bitmaps are skipped. After the out-of-memory fallback, blurredScreenshot is
     * the same object as screenshot, and the isRecycled checks stop it being recycled twice.
     */
    private void recycleBitmaps() {
        Logger.debug("MNGAFBaseSashimiView", "freeRessources");

        if(screenshot != null &&
                !screenshot.isRecycled() &&
                !this.usingDefaultScreenshot) {
            screenshot.recycle();
            Logger.debug("MNGAFBaseSashimiView", "screen shot recycled");
        }
        if(icon != null &&
                !icon.isRecycled() &&
                !this.usingDefaultIcon) {
            icon.recycle();
            Logger.debug("MNGAFBaseSashimiView", "icon recycled");
        }

        if(blurredScreenshot != null &&
                !blurredScreenshot.isRecycled()) {
            blurredScreenshot.recycle();
            Logger.debug("MNGAFBaseSashimiView", "blured screen shot recycled");
        }
    }

    /**
     * Start the Umoove face tracking
     */
    private void startFaceTracking() {
        if (response == null) {
            return;
        }

        // check device compatibility
        if (!response.isFaceDetection()
                || !DeviceUtils.hasMemoryAbove(context, response.getMinRam())) {
            return;
        }

        // UmooveManager.getInstance takes an Activity, so any other context disables tracking.
        if (!(context instanceof Activity)) {
            Logger.error("MNGAFBaseSashimiView", " face detection : context must be an Activity");
            return;
        }

        // If this throws, umooveManager stays null and startSensors does nothing.
        try {
            watchTimer = new UmooveTimeManager(this);
            umooveManager = UmooveManager.getInstance((Activity) context, watchTimer, false, response.getUmooveKey());
        } catch (Exception e) {
            Logger.error("MNGAFBaseSashimiView", e.getMessage());
        }

    }

    /**
     * Start the Umoove sensors
     */
    private void startSensors() {
        if (umooveManager == null)
            return;

        umooveManager.setDirectionsParameters(50.0f, 20, 1000);
        umooveManager.enableDirections(true);

        umooveManager.startSensors();
        umooveManager.start(true);
    }

    /**
     * Terminate the watch time stuff and save retrieved value
     */
    private void stopTracking() {
        // saveWatchTime reads watchTimer, so it must run before watchTimer is terminated and
        // cleared. Both fields end up null, so repeated calls do nothing.
        if (umooveManager != null) {
            umooveManager.terminate();
            saveWatchTime();
            umooveManager = null;
        }

        if (watchTimer != null) {
            watchTimer.terminate();
            watchTimer = null;
        }
    }

    /**
     * Save watchTime in seconds
     */
    private void saveWatchTime() {
        if (watchTimer == null)
            return;

        // A zero reading keeps the response's current watch time. For example, 2500 ms is stored
        // as 2.5 s.
        if (watchTimer.getWatchTimeMillis() != 0) {
            response.setWatchTime(watchTimer.getWatchTimeMillis() / 1000f);
        }
    }

    /**
     * Only the first call has any effect. Null bitmaps are replaced by bundled defaults. The view
     * type and layout params must be set before this call.
     */
    public void setImages(Bitmap icon, Bitmap screenshot) {
        if (!bound) {
            bound = true;

            if (icon != null) {
                this.icon = icon;
            } else {
                this.icon = BitmapFactory.decodeResource(getResources(), R.drawable.default_icon);
                usingDefaultIcon = true;
            }

            if (screenshot != null) {
                this.screenshot = screenshot;
            } else {
                this.screenshot = BitmapFactory.decodeResource(getResources(), R.drawable.default_screenshot);
                usingDefaultScreenshot = true;
            }

            if (viewType == ViewType.SQUARE) {
                buildSquareLayout();
            } else {
                // The blurred banner background is cached under a key built from the first
                // screenshot URL, so the response needs at least one.
                if (deviceInfo.getCachedBitmap(AssetLoader.toCacheKey(response.getScreenshotUrls()[0]), true, false) == null) {
                    this.screenshot = AssetLoader.scaleBitmap(this.screenshot);

                    try {
                        this.blurredScreenshot = AssetLoader.fastBlur(this.screenshot, SashimiConstants.blurRadius);
                    } catch (OutOfMemoryError error) {
                        Logger.error("MNGAFBaseSashimiView", error.toString());
                        // Without memory for the blur, the scaled unblurred screenshot is shown
                        // and cached in its place.
                        this.blurredScreenshot = this.screenshot;
                    }

                    AssetLoader.saveBlurredBitmap(blurredScreenshot, context, AssetLoader.toCacheKey(response.getScreenshotUrls()[0]));
                } else {
                    blurredScreenshot = AssetLoader.loadBlurredFromCache(
                            AssetLoader.toCacheKey(response.getScreenshotUrls()[0]), context);
                }

                // This must come before addContent, because every banner builder reads size.
                if (DeviceUtils.pxToDp(getLayoutParams().height, context) > 50) {
                    size = SizeMode.EXTENDED;
                }

                addContent();
            }

            if (listener != null && !notifiedDisplayed) {
                notifiedDisplayed = true;
                listener.onSashimiDisplayed(this);
            }
        }
    }

    /**
     * Reports a click to the listener and stops face tracking.
     */
    protected void reportClick() {
        if (listener != null) {
            listener.onSashimiClicked(this);
        }

        stopTracking();
    }

    /**
     * Only releases the bitmaps.
     */
    public void releaseBitmaps() {
        recycleBitmaps();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Tracking has to start first, because startSensors returns early when there is no
        // manager.
        startFaceTracking();
        startSensors();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("MNGAFBaseSashimiView", "on detached from window");
        stopTracking();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view takes the whole gesture, and only the release that ends it is reported as a
        // click.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            reportClick();
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * The recorded impression is also reported to the listener as the view being seen.
     */
    @Override
    protected void notifyImpression() {
        super.notifyImpression();
        if (listener != null) {
            listener.onSashimiSeen(this);
        }
    }

    // setters

    public void setEventListener(SashimiListener listener) {
        // onSashimiDisplayed fires here if the listener is set after the images are bound, and in
        // setImages otherwise.
        this.listener = listener;

        if (bound && this.listener != null && !notifiedDisplayed) {
            notifiedDisplayed = true;
            this.listener.onSashimiDisplayed(this);
        }
    }

    public void setViewType(ViewType viewType) {
        // Affects only the layout built by a later first call to setImages.
        this.viewType = viewType;
    }
}
