package com.soltebex.sdk.appsfire;

/**
 * Sizes are in dp (converted with dpToPx) and text sizes in sp. The fields are mutable statics, so
 * a change applies to every view built afterwards.
 */
public class SashimiConstants {

    public static String lightFontPath = "fonts/gotham_light.ttf";
    public static String mediumFontPath = "fonts/gotham_medium.ttf";
    public static String arialFontPath = "fonts/Arial.ttf";

    public static String downloadPrompt = "Download now?";
    public static String yesLabel = "Yes";
    public static String noLabel = "No";
    public static String downloadNowKey = "downLoadNow";
    public static String yesButtonLabel = "Yes";
    public static String noButtonLabel = "NO";

    /**
     * Radius passed to AssetLoader.fastBlur for the banner background.
     */
    public static int blurRadius = 25;

    public static int largeSize = 80;
    public static int paddingSmall = 10;
    public static int marginMedium = 19;
    public static int heightLarge = 38;
    public static int paddingTiny = 10;
    public static int paddingMedium = 15;
    public static int spacingMedium = 20;
    public static int textSizeMedium = 16;
    public static int heightXLarge = 40;
    public static int spacingLarge = 20;
    public static int widthWide = 162;
    public static int widthMax = 200;
    public static int widthMedium = 100;
    public static int widthNarrow = 120;
    public static int marginLarge =20;
    public static int heightMedium = 60;
    public static int textSizeLarge = 18;
    public static int textSizeXLarge = 22;
    public static int textSizeBody = 18;

    public static int badgeTopMargin = 5;
    public static int badgeSize = 11;
    public static int iconLeftMargin = 14;
    public static int iconSize = 36;
    /**
     * Together with buttonRightMargin this must add up to titleWidth: 138 + 17 = 155. Changing
     * either one means changing titleWidth too.
     */
    public static int buttonWidth = 138;
    public static int buttonHeight = 28;
    public static int buttonRightMargin = 17;
    /**
     * In sp, like the other text sizes.
     */
    public static int buttonTextSize = 8;
    public static int titleLeftMargin = 14;
    /**
     * Equals buttonWidth plus buttonRightMargin: the space the banner title block leaves for the
     * button.
     */
    public static int titleWidth = 155;
    public static int titleTextSize = 12;
    public static int subtitleTextSize = 10;

    public static int bottomBarHeight = 69;
    public static int squareIconSize = 33;
    public static int squareIconMargin = 43;
    public static int squareBadgeSize = 20;
    public static int squareBadgeMargin = 3;
    public static int squareButtonWidth = 134;
    public static int squareButtonHeight = 25;
    public static int descriptionTextSize = 10;
    public static int descriptionRightMargin = 10;
    public static int descriptionLeftMargin = 10;
    public static int titleTextSizeSmall = 12;
}
