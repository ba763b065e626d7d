/*
 * Classifies the running display into one of three size codes (small, large, extra large) by
 * comparing its current pixel width and height with two pairs of thresholds. It then maps those
 * codes to platform strings, asset folder names, wallpaper heights, image widths and effect sizes.
 * identify() does the measuring and returns a platform string, and identifyScreen() turns that
 * string back into a code that the per-code getters accept. Density and screen layout are read
 * once, in a static block, from WeatherFlow.APP, and they back scale() and isLargeScreen(). If APP
 * is null when the class loads, both stay 0 and are not read again.
 */
package hu.garvetro.weatherflow.device;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import hu.garvetro.util.Preconditions;
import hu.garvetro.weatherflow.WeatherFlow;
import hu.garvetro.weatherflow.effects.EffectBase;
import hu.garvetro.weatherflow.log.WFLog;

/**
 * This class identifies your device based on the display resolution and the density of your screen.
 */
public class DeviceType {
    /**
     * Size codes accepted by the getters below; each getter rejects any other value through its
     * checkArgument call before reaching its switch.
     */
    public static final int SCREEN_SMALL = 1;
    public static final int SCREEN_LARGE = 2;
    public static final int SCREEN_EXTRA_LARGE = 4;

    /**
     * Thresholds are raw pixel counts compared with the current DisplayMetrics, so they follow
     * orientation: a 480x800 portrait screen is large, while the same screen in landscape (width
     * 800, height 480) reaches the warning branch of identify() and is also treated as large.
     */
    private static final int LIMIT_HEIGHT = 790;
    private static final int LIMIT_WIDTH = 475;

    /**
     * Both extra-large limits must be met together; a screen 690 wide and 1200 high fails the
     * width test and falls through to the large check, which it passes.
     */
    private static final int LIMIT_X_HEIGHT = 1100;
    private static final int LIMIT_X_WIDTH = 700;

    private static final String PLATFORM_LOWRES = "ANDROIDLOWRES";
    private static final String PLATFORM_HIGHRES = "ANDROID";
    private static final String PLATFORM_XHIGHRES = "ANDROIDEXTRALARGE";

    private static final String FOLDER_HIRES = "hires";
    private static final String FOLDER_LOWRES = "lowres";
    private static final String FOLDER_XHIRES = "xhires";

    private static final int NICEIMAGE_WIDTH_SMALL = 234;
    private static final int NICEIMAGE_WIDTH_BIG = 350;
    private static final String TAG = WFLog.generateTAG(DeviceType.class);

    private static final int WALLPAPER_HEIGHT_SMALL = 480;
    private static final int WALLPAPER_HEIGHT_BIG = 854;
    private static float sDensity;
    private static int sScreenSize;

    static {
        // Runs once, when the class is first used, so scale() and isLargeScreen() do not see later
        // changes in density or configuration.
        if (WeatherFlow.APP != null) {
            Context context = WeatherFlow.APP;
            sDensity = context.getResources().getDisplayMetrics().density;
            sScreenSize = context.getResources().getConfiguration().screenLayout;
        }
    }

    /**
     * Checks the current device type.
     * @return the device type string describing the specific devices
     */
    public static String identify() {
        // Unlike the static fields, the metrics are read again on every call, so the result
        // follows the current orientation.
        Context context = WeatherFlow.APP;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        int platform;
        // Checks go from largest to smallest, so a screen meeting the extra-large limits never
        // reaches the large test. The small case needs both sides under the large limits, so a
        // mixed case (one side over, one under) lands in the else branch.
        if(displayMetrics.heightPixels >= LIMIT_X_HEIGHT && displayMetrics.widthPixels >= LIMIT_X_WIDTH) {
            platform = SCREEN_EXTRA_LARGE;
        } else if (displayMetrics.heightPixels >= LIMIT_HEIGHT && displayMetrics.widthPixels >= LIMIT_WIDTH) {
            platform = SCREEN_LARGE;
        } else if(displayMetrics.heightPixels < LIMIT_HEIGHT && displayMetrics.widthPixels < LIMIT_WIDTH) {
            platform = SCREEN_SMALL;
        } else {
            // Mixed dimensions, such as width 500 and height 700, default to large and are logged
            // so the case can be spotted.
            platform = SCREEN_LARGE;
            WFLog.w(TAG, String.format("Unknown screen parameters. Platform is set to %d. " +
                    "width=%d, height=%d", platform, displayMetrics.widthPixels,
                    displayMetrics.heightPixels));
        }

        // platform always holds one of the three codes here, so the default branch is not reached.
        switch (platform) {
            case SCREEN_SMALL: return PLATFORM_LOWRES;
            case SCREEN_LARGE: return PLATFORM_HIGHRES;
            case SCREEN_EXTRA_LARGE: return PLATFORM_XHIGHRES;
            default: throw new IllegalStateException();
        }
    }

    /**
     * Gets the name of necessary a folder for a certain screen type (not for the whole platform)
     * @param screenSize the screen size (which folder)
     * @return the name of the folder as a path
     */
    public static String getFolder(int screenSize) {
        String folder;
        Preconditions.checkArgument(screenSize == SCREEN_LARGE || screenSize == SCREEN_SMALL || screenSize == SCREEN_EXTRA_LARGE);
        // Extra large shares the hires folder here; getAbsoluteFolder() is the variant that
        // returns xhires for it.
        switch (screenSize) {
            case SCREEN_SMALL:
                folder = FOLDER_LOWRES;
                break;
            case SCREEN_LARGE:
                folder = FOLDER_HIRES;
                break;
            case SCREEN_EXTRA_LARGE:
                folder = FOLDER_HIRES;
                break;
            default: throw new IllegalStateException("This just can't happen. Preconditions are not OK.");
        }
        return folder;
    }

    /**
     * Gets the height of a wallpaper for a certain screen type.
     * @param screenSize the screen type
     * @return the height of a wallpaper
     */
    public static int getWallpaperSize(int screenSize) {
        int wallpaperHeight;
        Preconditions.checkArgument(screenSize == SCREEN_LARGE || screenSize == SCREEN_SMALL || screenSize == SCREEN_EXTRA_LARGE);
        // Small maps to 480; large and extra large both map to 854.
        switch (screenSize) {
            case SCREEN_SMALL: wallpaperHeight = WALLPAPER_HEIGHT_SMALL;
                break;
            case SCREEN_LARGE: wallpaperHeight = WALLPAPER_HEIGHT_BIG;
                break;
            case SCREEN_EXTRA_LARGE: wallpaperHeight = WALLPAPER_HEIGHT_BIG;
                break;
            default: throw new IllegalStateException("This just can't happen. Preconditions are not OK.");
        }
        return wallpaperHeight;
    }

    /**
     * Maps identify()'s string back to its code, e.g. ANDROIDLOWRES gives SCREEN_SMALL (1); the
     * result can be passed to the getters.
     */
    public static int identifyScreen(){
        String platform = identify();
        int screenSize;
        // identify() returns only these three values, so the else branch is not reached.
        if (PLATFORM_LOWRES.equals(platform)){
            screenSize = SCREEN_SMALL;
        } else if(PLATFORM_HIGHRES.equals(platform)){
            screenSize = SCREEN_LARGE;
        } else if(PLATFORM_XHIGHRES.equals(platform)){
            screenSize = SCREEN_EXTRA_LARGE;
        } else {
            throw new IllegalStateException(String.format("Unknown platform: %s", platform));
        }
        return screenSize;
    }

    /**
     * Converts a dp value to pixels, rounding half up for non-negative input: with density 1.5,
     * scale(3) is (int)(4.5 + 0.5) = 5.
     */
    public static int scale(int i) {
        return (int)(i*sDensity+0.5f);
    }

    /**
     * True only for the LARGE size bucket; an XLARGE layout gives false.
     */
    public static boolean isLargeScreen() {
        // screenLayout also carries other flags, only the size bits are compared
        return (sScreenSize & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns {width, height} in pixels for the current orientation.
     */
    public static int[] getScreenDimensions() {
        Context context = WeatherFlow.APP;
        DisplayMetrics dMetrics = context.getResources().getDisplayMetrics();
        return new int[]{dMetrics.widthPixels, dMetrics.heightPixels};
    }

    /**
     * Chooses the effect item size from the stored WeatherFlow.SCREEN_SIZE rather than by
     * measuring. Small gives 107x80 and extra large 240x180, large uses EffectBase's item
     * constants, and any other stored code throws.
     */
    public static int[] getEffectsDimension() {
        int[] ret = new int[2];
        switch (WeatherFlow.SCREEN_SIZE) {
            case DeviceType.SCREEN_SMALL:
                ret[0] = 107;
                ret[1] = 80;
                break;
            case DeviceType.SCREEN_LARGE:
                ret[0] = EffectBase.ITEM_WIDTH;
                ret[1] = EffectBase.ITEM_HEIGHT;
                break;
            case DeviceType.SCREEN_EXTRA_LARGE:
                ret[0] = 240;
                ret[1] = 180;
                break;
            default:
                throw new IllegalStateException(String.format("%d is an unknown screen code", WeatherFlow.SCREEN_SIZE));
        }
        return ret;
    }

    /**
     * Gets the image size for a certain screen type
     * @param screenSize the screen type which identifies the best fitting image size
     * @return the width of the image to use
     */
    public static float getNiceImageSize(int screenSize){
        // Returns the width as a float: 234 for small, 350 for large and extra large.
        float width;
        Preconditions.checkArgument(screenSize == SCREEN_LARGE || screenSize == SCREEN_SMALL || screenSize == SCREEN_EXTRA_LARGE);
        switch (screenSize) {
            case SCREEN_SMALL: width = NICEIMAGE_WIDTH_SMALL;
                break;
            case SCREEN_LARGE: width = NICEIMAGE_WIDTH_BIG;
                break;
            case SCREEN_EXTRA_LARGE: width = NICEIMAGE_WIDTH_BIG;
                break;
            default: throw new IllegalStateException("This just can't happen. Preconditions are not OK.");
        }
        return width;
    }

    /**
     * Same as getFolder() except that extra large gets its own xhires folder.
     */
    public static String getAbsoluteFolder(int screenSize) {
        String folder;
        Preconditions.checkArgument(screenSize == SCREEN_LARGE || screenSize == SCREEN_SMALL || screenSize == SCREEN_EXTRA_LARGE);
        switch (screenSize) {
            case SCREEN_SMALL:
                folder = FOLDER_LOWRES;
                break;
            case SCREEN_LARGE:
                folder = FOLDER_HIRES;
                break;
            case SCREEN_EXTRA_LARGE:
                folder = FOLDER_XHIRES;
                break;
            default: throw new IllegalStateException("This just can't happen. Preconditions are not OK.");
        }
        return folder;
    }
}
