/*
 * Static helpers that measure the window and display, classify the window mode and orientation,
 * convert between px, dp and millimetres, toggle immersive system UI flags and save bitmaps as
 * PNG. getWindowMode reads the windowing mode by reflection, and isSmallWindowMode,
 * isInSplitScreenMode and isFullWindowMode each branch on the integer it returns. The real-size
 * getters and getRealScreenSize switch to reflected logical metrics when that mode reports a small
 * window. detectScreenMode writes display sizes into two shared static Points and then reads them
 * back, so isLandscape only reflects the last such call, and concurrent callers share that state.
 */
package com.miui.libhandwritingpage.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import miuix.core.util.SystemProperties;

import xc.engine.api.CreationPageSDK;
import com.miui.common.tool.DisplayUtils;

/**
 * UI视图相关的工具类
 */

public class UIUtils {
    private final static String TAG = "UIUtils";
    /**
     * Return codes of detectScreenMode, one for each bucket of the window-to-screen size ratio;
     * isFull compares the result against the first.
     */
    public static final int RESPONSIVE_LAYOUT_FULL = 1100;
    public static final int RESPONSIVE_LAYOUT_ONE_THIRD = 1101;
    public static final int RESPONSIVE_LAYOUT_HALF = 1102;
    public static final int RESPONSIVE_LAYOUT_TWO_THIRD = 1103;

    private static final String PROP_NAV_BAR_HEIGHT = "navigation_bar_height";

    public static final float SCREEN_SCALE_RATIO_1F = 1.0f;
    public static final float SCREEN_SCALE_RATIO_075F = 0.75f;
    public static final float SCREEN_SCALE_RATIO_07F = 0.7f;
    public static final float SCREEN_SCALE_RATIO_0525F = 0.525f;
    /**
     * Shared scratch buffers filled by detectScreenMode. isLandscape reads sScreenRealSize as last
     * written, and both stay at (0, 0) until a call on API 30 or later fills them.
     */
    private static final Point sWindowSize = new Point();
    private static final Point sScreenRealSize = new Point();
    private static String MIUI_DESKTOP_MODE = "miui_dkt_mode";

    public static int getWindowWidth(Context context) {
        // Uses the bounds of the current window metrics, so in split or floating windows this is
        // the app window's width, not the display's. getCurrentWindowMetrics exists only from API
        // 30.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics().getBounds().width();
    }

    public static int getWindowHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getCurrentWindowMetrics().getBounds().height();
    }

    public static boolean isFreeFormScreen(Configuration configuration) {
        // Detects freeform by searching the Configuration's string form for the windowing-mode
        // text, so it depends on that toString format. A null configuration yields false.
        return configuration != null && configuration.toString().contains("mWindowingMode=freeform");
    }

    public static int getWindowScreenOrientation(Context context) {
        // A square window, with width equal to height, counts as portrait because of the <= test.
        return getWindowWidth(context) <= getWindowHeight(context) ? Configuration.ORIENTATION_PORTRAIT
                : Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取真实的屏幕方向
     * 横屏为2，竖屏为1
     */
    public static int getRealScreenOrientation(Context context) {
        // In small-window mode the sizes compared are the logical window metrics, not the physical
        // display. Equal sides count as portrait.
        return getRealWidth(context) <= getRealHeight(context) ? Configuration.ORIENTATION_PORTRAIT
                : Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for positive input; e.g. 100
        // px at density 2.75 gives 36.36 + 0.5 = 36.86, cast to 36.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // e.g. 16 dp at density 2.75 gives 44 + 0.5 = 44.5, which the cast truncates to 44.
        return (int) (dipValue * scale + 0.5f);
    }

    public static float mm2px(Context context, float mmValue) {
        // Divides by 25.4 mm per inch and scales by the horizontal physical dpi; e.g. 10 mm at
        // xdpi 400 gives 10 / 25.4 * 400 ≈ 157.5 px, returned unrounded.
        return mmValue / 25.4f * context.getResources().getDisplayMetrics().xdpi;
    }

    public static float px2mm(Context context, float pxValue) {
        // Inverse of mm2px using the same horizontal dpi, so 157.48 px at xdpi 400 maps back to
        // about 10 mm.
        return pxValue / context.getResources().getDisplayMetrics().xdpi * 25.4f;
    }

    public static int getRealHeight(Context mContext) {
        // In small-window mode the height comes from the reflected logical metrics. Otherwise it
        // comes from getRealMetrics, the full display size including system bars.
        if (isSmallWindowMode(mContext)) {
            return getDisplayMetricsInSmallWindow(mContext).heightPixels;
        } else {
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metric);
            return metric.heightPixels;
        }
    }

    public static int getRealWidth(Context mContext) {
        // Same source selection as getRealHeight, so width and height always come from the same
        // kind of metrics.
        if (isSmallWindowMode(mContext)) {
            return getDisplayMetricsInSmallWindow(mContext).widthPixels;
        } else {
            DisplayMetrics metric = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(metric);
            return metric.widthPixels;
        }
    }

    public static boolean isSmallWindowMode(Context mContext) {
        int windowMode = getWindowMode(mContext);
        // 5 is the freeform value listed in getWindowMode's doc. Every other value, including 0
        // from a failed reflection, is reported as not small.
        if (windowMode == 5) {
            Log.d(TAG, "isSmallWindowMode is true");
            return true;
        }
        Log.d(TAG, "isSmallWindowMode is false");
        return false;
    }

    /**
     * 通过反射获取Configuration中windowConfiguration的windowingMode
     *
     * @return 可能返回0，1，5 等（未定义、全屏、自由窗口）
     */
    public static int getWindowMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // Stays 0 if any reflective step fails, so callers get the undefined mode instead of an
        // exception.
        int windowMode = 0;
        try {
            // Reads the hidden windowConfiguration field and calls its getWindowingMode through
            // reflection. Any failure, such as a missing member or blocked access, is caught
            // below.
            Field windowConfigurationField = configuration.getClass().getDeclaredField("windowConfiguration");
            windowConfigurationField.setAccessible(true);
            Object windowConfiguration = windowConfigurationField.get(configuration);
            Method getWindowingMode = windowConfiguration.getClass().getDeclaredMethod("getWindowingMode");
            windowMode = (int) getWindowingMode.invoke(windowConfiguration);
        } catch (Exception e) {
            Log.e(TAG, "getWindowMode error" + e);
        }
        Log.d(TAG, "getWindowMode " + windowMode);
        return windowMode;
    }

    public static void setFullScreenMode(Activity activity, boolean isFullScreen) {
        if (activity == null) {
            return;
        }
        // Starts from the decor view's current flags, so only these five bits are set or cleared
        // and all other flags are kept.
        int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (isFullScreen) {
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // With sticky immersive, a swipe shows the bars only temporarily and the hidden state
            // is kept.
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
        } else {
            uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN; // show status bar
        }

        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * 通过反射从DisplayInfo获取小窗下的逻辑DisplayMetrics
     */
    private static DisplayMetrics getDisplayMetricsInSmallWindow(Context context) {
        // Filled either through DisplayInfo.getLogicalMetrics by reflection or, on any failure, by
        // getRealMetrics in the catch block. Either way the caller gets a populated object.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            Display display = windowManager.getDefaultDisplay();
            Method getDisplayInfo = display.getClass().getDeclaredMethod("getDisplayInfo",
                    Class.forName("android.view.DisplayInfo"));
            Class<?> clazz = Class.forName("android.view.DisplayInfo");
            // A fresh DisplayInfo is created and filled by Display.getDisplayInfo before its
            // logical metrics are read.
            Object jDisplayInfo = clazz.newInstance();
            getDisplayInfo.invoke(display, jDisplayInfo);
            Class<?> clazz1 = displayMetrics.getClass();
            Class<?> clazzCompatInfo = Class.forName("android.content.res.CompatibilityInfo");
            Field field = clazzCompatInfo.getDeclaredField("DEFAULT_COMPATIBILITY_INFO");
            field.setAccessible(true);
            // Passes the default compatibility info and a null Configuration. The method then
            // returns displayMetrics itself, so this call must fill that object in place.
            MetaReflectUtil.callObjectMethod(jDisplayInfo, "getLogicalMetrics",
                    new Class[]{clazz1, clazzCompatInfo, Configuration.class},
                    new Object[]{displayMetrics, field.get(null), null});
        } catch (Exception e) {
            Log.e(TAG, "error in getDisplayMetricsInSmallWindow " + e);
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        Method isMultiWindowMode;
        boolean result = false;
        try {
            // Looks up and calls isInMultiWindowMode reflectively. On any of the three caught
            // exceptions the result stays false.
            isMultiWindowMode = Activity.class.getDeclaredMethod("isInMultiWindowMode");
            isMultiWindowMode.setAccessible(true);
            Object o = isMultiWindowMode.invoke(activity);
            result = (boolean) o;
        } catch (NoSuchMethodException e) {
            Log.d(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Log.d(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Log.d(TAG, e.getMessage());
        }
        return result;
    }

    public static boolean isInSplitScreenMode(Context context) {
        // Any mode other than these two counts as split screen, including the 0 that getWindowMode
        // returns when reflection fails.
        int windowMode = getWindowMode(context);
        // 1: 全屏, 5: 自由窗口
        return windowMode != 1 && windowMode != 5;
    }

    public static int getAppHeight(Window window) {
        Rect outRect = new Rect();
        // The visible display frame leaves out areas covered by system decorations, so the result
        // can be smaller than the window height.
        window.getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.height();
    }

    public static int getNavigationBarHeight(Context mContext) {
        int navigationBarHeight = 0;
        // With fullscreen gestures on, a height is reported only when the gesture line is both
        // supported and enabled; otherwise the height stays 0. With gestures off, the property
        // value is always used. Negative values are then clamped to 0.
        if (isInFullWindowGestureMode(mContext)) {
            if (DisplayUtils.isSupportGestureLine(mContext) && DisplayUtils.isEnableGestureLine(mContext)) {
                navigationBarHeight = DisplayUtils.getNavigationBarHeightFromProp(mContext);
            }
        } else {
            navigationBarHeight = DisplayUtils.getNavigationBarHeightFromProp(mContext);
        }
        if (navigationBarHeight < 0) {
            navigationBarHeight = 0;
        }
        Log.i(TAG, "getNavigationBarHeight = " + navigationBarHeight);
        return navigationBarHeight;
    }

    public static boolean isInFullWindowGestureMode(Context context) {
        // A missing setting defaults to 0 and reads as not in gesture mode. Any non-zero value
        // means enabled.
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }

    public static boolean isActiveDekstopMode(Context context) {
        // The read-only system property is checked first, so the settings value is ignored on
        // devices without the feature. A missing setting also counts as inactive.
        if (!isSupportMiuiDekstopModeByFK()) {
            return false;
        } else {
            try {
                int mode = Settings.System.getInt(context.getContentResolver(), MIUI_DESKTOP_MODE);
                return mode != 0;
            } catch (Settings.SettingNotFoundException snfe) {
                return false;
            }
        }
    }

    public static boolean isSupportMiuiDekstopModeByFK() {
        return SystemProperties.getBoolean("ro.config.miui_desktop_mode_enabled", false);
    }

    public static boolean isFull(Context context) {
        return detectScreenMode(context) == RESPONSIVE_LAYOUT_FULL;
    }

    public static int detectScreenMode(Context context) {
        // miui中的分屏模式有2/3、1/3、1/2、全屏
        float ratio = 0.0f;
        // Below API 30 neither Point is refreshed, so values from an earlier call are reused.
        // Before any fill both are (0, 0), the ratio becomes NaN, every range test fails and the
        // mode is full.
        if (Build.VERSION.SDK_INT >= 30) {
            context.getDisplay().getRealSize(sScreenRealSize);
        }
        if (Build.VERSION.SDK_INT >= 30) {
            // getSize gives the app's current area and getRealSize the whole display. Their ratio
            // picks the bucket below.
            context.getDisplay().getSize(sWindowSize);
        }
        Log.d(TAG, "sWindowSize is " + sWindowSize + " sScreenRealSize is " + sScreenRealSize);
        // In landscape only widths are compared. In portrait the width ratio is tried first and,
        // if the window spans the full width, the height ratio is used; e.g. a 1080x1200 window on
        // a 1080x2400 screen gives 1.0, then 0.5, which is the half bucket.
        if (isLandscape()) {
            ratio = (float) sWindowSize.x / ((sScreenRealSize.x) + 0.0f);
        } else {
            ratio = (float) sWindowSize.x / ((sScreenRealSize.x) + 0.0f);
            if (ratio == 1.0f) {
                ratio = (float) sWindowSize.y / ((sScreenRealSize.y) + 0.0f);
            }
        }
        // Buckets are half-open: [0, 0.4) is one third, [0.4, 0.6) half, [0.6, 0.8) two thirds,
        // and 0.8 or more is full; e.g. a ratio of 0.66 is two thirds.
        if (isInRegion(ratio, 0.0f, 0.4f)) {
            Log.d(TAG, "screenMode is 1/3");
            return RESPONSIVE_LAYOUT_ONE_THIRD;
        } else if (isInRegion(ratio, 0.4f, 0.6f)) {
            Log.d(TAG, "screenMode is 1/2");
            return RESPONSIVE_LAYOUT_HALF;
        } else if (isInRegion(ratio, 0.6f, 0.8f)) {
            Log.d(TAG, "screenMode is 2/3");
            return RESPONSIVE_LAYOUT_TWO_THIRD;
        } else {
            Log.d(TAG, "screenMode is full");
            return RESPONSIVE_LAYOUT_FULL;
        }
    }

    private static boolean isInRegion(float ratio, float start, float end) {
        // The lower bound is inclusive and the upper exclusive, so a ratio of exactly 0.4 lands in
        // the half bucket, not the one-third bucket.
        return ratio >= start && ratio < end;
    }

    private static boolean isLandscape() {
        // Uses the real-size Point last written by detectScreenMode instead of querying the
        // display.
        return sScreenRealSize.x > sScreenRealSize.y;
    }

    public static boolean isNightMode() {
        // Reads the application-wide resources held by CreationPageSDK, not a caller's context, so
        // it reflects the night bit of the application's configuration.
        int nightModeFlags = CreationPageSDK.sApplication.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    public static String getLocale(Context context) {
        if (context == null) {
            // With no context, the default locale's string (e.g. en_US) is returned. Otherwise the
            // configuration's LocaleList string is returned, which has a different format, e.g.
            // [en_US].
            return Locale.getDefault().toString();
        }
        return context.getResources().getConfiguration().getLocales().toString();
    }

    public static String bitmapToPNG(Bitmap bmp, String dirPath, String fileName) {
        // Returns null without writing anything for a null or already recycled bitmap.
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }

        File file = new File(dirPath);
        // mkdirs creates any missing parent directories and returns false when the directory
        // already exists. The write is attempted either way.
        if (file.mkdirs()) {
            Log.d("BitmapUtil", dirPath + " dir is already exist");
        }

        file = new File(file, fileName);

        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 70 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 70, out);
            out.flush();
        } catch (IOException e) {
            // A write failure is only printed; execution continues and the path is still returned,
            // though the file may be missing or incomplete.
            e.printStackTrace();
        }

        // The bitmap is recycled after saving, so the caller must not draw or reuse it after this
        // call.
        if (!bmp.isRecycled()) {
            bmp.recycle();
        }
        return file.getAbsolutePath();
    }

    /**
     * 大屏平板上按比例放大工具尺寸
     *
     * @param originDimen 原始尺寸
     * @return 适配后的尺寸
     */
    public static float getToolDimen(float originDimen) {
        // On large pads the size is multiplied by 1.18, e.g. 20 becomes 23.6. Elsewhere it is
        // returned unchanged.
        return RomUtils.isLargePad() ? (float) (originDimen * 1.18) : originDimen; // 自适应放大的倍数
    }


    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context activity) {
        int statusBarHeight = 0;
        try {
            // Reads the hidden internal status_bar_height dimen id reflectively. The int id is
            // turned into a string, parsed back, then resolved through the caller's resources. Any
            // failure leaves 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            String heightStr = clazz.getField("status_bar_height").get(object).toString();
            int height = Integer.parseInt(heightStr);
            statusBarHeight = activity.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * 从系统属性里面获取导航栏高度
     */

    public static int getNavigationBarHeightFromProp(Context act) {
        int height = 0;
        Resources res = act.getResources();
        // getIdentifier returns 0 when the framework dimen is absent, so height then stays 0.
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = res.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    public static boolean isRTL() {
        // Based on the default locale, not on any view's or context's configured layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }


    /**
     * 获取Activity当前的显示方向
     *
     * @param mActivity
     * @return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
     * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
     */
    public static int getScreenOrientation(Activity mActivity) {
        if (null == mActivity) {
            // A null activity yields portrait without querying any display.
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        // Combines rotation with the current metrics to infer the device's natural orientation: a
        // portrait-shaped screen at 0 or 180, or a landscape-shaped one at 90 or 270, means the
        // device is naturally portrait.
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;

        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to" +
                            "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            // Naturally landscape devices, and square metrics, take this branch, where rotation 0
            // is landscape; e.g. a tablet at ROTATION_90 reporting 1600x2560 returns
            // SCREEN_ORIENTATION_PORTRAIT.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to" +
                            "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    public static boolean isAboveAndroidS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * 取得屏幕大小
     *
     * @return DisplayMetrics 屏幕信息类
     */
    public static DisplayMetrics getRealScreenSize(Context context) {
        // Same source selection as getRealWidth and getRealHeight, but returns the whole metrics
        // object, including the density fields.
        if (isSmallWindowMode(context)) {
            return UIUtils.getDisplayMetricsInSmallWindow(context);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            return dm;
        }
    }

    /**
     * 取得窗口可见区域的底部位置，用于多窗口模式
     */
    public static int getSmallModeHeight(Window window) {
        Rect outRect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(outRect);
        // Returns the bottom edge of the visible frame in screen coordinates, not its height, so a
        // window that starts below the top yields a larger value than getAppHeight.
        int windowHeight = outRect.bottom;
        Log.i(TAG, "getSmallModeHeight=" + windowHeight);
        return windowHeight;
    }

    /**
     * 获取系统字体缩放比例
     */
    public static float getSystemScaleText(Context context) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        Log.i(TAG, "getSystemScaleText setting,fontScale=" + fontScale);
        return fontScale;
    }

    /**
     * 获取工作区的可用尺寸
     */
    public static DisplayMetrics getWorkbenchesScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The reverse choice from getRealScreenSize: in small-window mode it uses getMetrics, the
        // app-adjusted size; otherwise it uses the real display size including system bars.
        if (isSmallWindowMode(context)) {
            windowManager.getDefaultDisplay().getMetrics(dm);
        } else {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
        }
        return dm;
    }

    /**
     * 是否为全屏
     */
    public static boolean isFullWindowMode(Context context) {
        int windowMode = getWindowMode(context);
        // Only mode 1 counts as full; the 0 returned on a failed reflection does not.
        if (windowMode == 1) {
            Log.d(TAG, "isFullWindow is true");
            return true;
        }
        Log.d(TAG, "isFullWindow is false");
        return false;
    }
}
