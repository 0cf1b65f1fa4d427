/*
 * Static display, settings and font helpers. The "real" size queries read the full physical
 * display through getRealMetrics. When UIUtils.isSmallWindowMode() is true, they instead read
 * logical display metrics obtained by reflection from hidden platform classes. The "multi" queries
 * read the app window through getMetrics, and getMultiRatio combines both kinds. Status bar
 * height, navigation bar presence and the gesture line flag are read through reflection into
 * hidden APIs, and each falls back to 0, false or null on any exception. The rest are unit
 * conversions, tolerance comparisons and TextView typeface setters that cache Typefaces in static
 * fields.
 */
package com.miui.common.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.notes.NoteApp;
import com.miui.todo.utils.MetaReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import miuix.core.util.MiuixUIUtils;
import miuix.core.util.SystemProperties;

public class DisplayUtils {
    private static final String TAG = "DisplayUtils";
    /**
     * Absolute tolerances used by floatEquals and doubleEquals.
     */
    private static final float EPS = 1.0E-7f;
    private static final double EPSF = 1.0E-7;
    /**
     * Settings.Global key read by isEnableGestureLine, where 0 or an absent value makes it return
     * true.
     */
    private static final String HIDE_GESTURE_LINE = "hide_gesture_line";
    /**
     * Key passed to the reflective MiuiSettings$Global.getBoolean call in isSupportGestureLine.
     */
    private static final String USE_GESTURE_VERSION_THREE = "use_gesture_version_three";
    /** The system's normal font scale; a larger Configuration.fontScale means a big font. */
    public static final float DEFAULT_FONT_SIZE = 1.0f;

    public static int[] getScreenSizeDp(Context context) {
        return MiuixUIUtils.getScreenSizeDp(context);
    }

    /**
     * Each call returns a new DisplayMetrics, so the caller may modify it freely.
     */
    public static DisplayMetrics getRealScreenSize(Context context) {
        if (UIUtils.isSmallWindowMode()) {
            return getDisplayMetricsInSmallWindow(context);
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * Same two-way choice as getRealScreenSize, returning only heightPixels; getRealWidth below
     * mirrors it with widthPixels, and each call runs its own query.
     */
    public static int getRealHeight(Context context) {
        if (UIUtils.isSmallWindowMode()) {
            return getDisplayMetricsInSmallWindow(context).heightPixels;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getRealWidth(Context context) {
        if (UIUtils.isSmallWindowMode()) {
            return getDisplayMetricsInSmallWindow(context).widthPixels;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * getMetrics, unlike getRealMetrics, gives the app's usable window area, which shrinks in
     * split-screen; getMultiWidth is the width counterpart.
     */
    public static int getMultiHeight(Activity activity){
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getMultiWidth(Activity activity){
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Ties count as portrait: a 1080x1080 display yields ORIENTATION_PORTRAIT.
     */
    public static int getRealScreenOrientation(Context context) {
        return getRealWidth(context) <= getRealHeight(context) ?
                Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * In multi-window with a landscape display it returns real height over real width, e.g.
     * 1080/2400 = 0.45. Otherwise it returns window height over real height, e.g. a 1200 px window
     * on a 2400 px tall screen gives 0.5.
     */
    public static float getMultiRatio(Activity activity){
        boolean isInMultiWindowMode = isInMultiWindowMode(activity);
        Log.d("Display", " isInMultiWindowMode = " + isInMultiWindowMode);
        // Every getRealHeight/getRealWidth call re-queries the display, so this branch performs
        // four queries.
        if(isInMultiWindowMode && getRealHeight(activity) < getRealWidth(activity)){
            return (float)  getRealHeight(activity) / (float)  getRealWidth(activity);
        }

        return (float) getMultiHeight(activity) / (float) getRealHeight(activity);
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    /**
     * Calls hidden Display.getDisplayInfo to fill a new DisplayInfo, then
     * DisplayInfo.getLogicalMetrics with the default CompatibilityInfo and a null Configuration to
     * fill dm. Any exception, such as a missing class, method or field, is logged, and dm is then
     * filled from the caller's context display instead.
     */
    public static DisplayMetrics getDisplayMetricsInSmallWindow(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        try {
            // Uses the application's WindowManager, not the passed context; the context is only
            // used in the catch fallback.
            WindowManager wm = (WindowManager) NoteApp.getInstance()
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Class<?> cls = display.getClass();
            Class displayInfoCls = Class.forName("android.view.DisplayInfo");
            Method getDisplayInfoMethod = cls.getDeclaredMethod("getDisplayInfo",
                    displayInfoCls);
            Object displayInfo = displayInfoCls.newInstance();
            // getDisplayInfo writes the display's current state into the passed DisplayInfo object
            // in place.
            getDisplayInfoMethod.invoke(display, displayInfo);

            Class<?> compatibilityInfoClass = Class
                    .forName("android.content.res.CompatibilityInfo");
            Field defaultCompatibilityInfo = compatibilityInfoClass
                    .getDeclaredField("DEFAULT_COMPATIBILITY_INFO");
            // Needed so the non-public static field can be read with get(null) below.
            defaultCompatibilityInfo.setAccessible(true);
            MetaReflectUtil.callObjectMethod(displayInfo, "getLogicalMetrics",
                    new Class<?>[] { dm.getClass(), compatibilityInfoClass,
                            Configuration.class },
                    dm, defaultCompatibilityInfo.get(null), null);
        } catch (Exception e) {
            Log.e(TAG, "error in getDisplayMetricsInSmallWindow " + e);
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(dm);
        }
        return dm;
    }

    /**
     *
     * @param context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the resource id from the static status_bar_height field of the internal R$dimen
        // class, parses it from its string form, and converts it to pixels with the context's
        // resources. Any failure prints the stack trace and yields 0.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimens = c.newInstance();
            Field field
                    = c.getField("status_bar_height");
            int statusBarHeightId = Integer.parseInt(field.get(dimens).toString());
            return context.getResources().getDimensionPixelSize(statusBarHeightId);
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Gets the height of the navigation bar when it is placed at the bottom of the screen.
     * 导航栏高度
     */
    public static int getNavigationBarHeightFromProp(Context context) {
        Resources resources = context.getResources();

        // getIdentifier returns 0 when the framework dimen is not found, so the result stays 0.
        // The value is the configured dimen and does not say whether a bar is currently shown.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = 0;
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        Log.i(TAG, "getNavigationBarHeightFromProp = " + navigationBarHeight);
        return navigationBarHeight;
    }

    /**
     * Calls the hidden static getBoolean(ContentResolver, String) reflectively; if the class or
     * method is absent or the call throws, it returns false.
     */
    public static boolean isSupportGestureLine(Context context) {
        try {
            Class<?> clazz = Class.forName("android.provider.MiuiSettings$Global");
            Method getBoolean = clazz.getDeclaredMethod("getBoolean", ContentResolver.class, String.class);
            getBoolean.setAccessible(true);
            return (boolean) getBoolean.invoke(null, context.getContentResolver(),USE_GESTURE_VERSION_THREE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isEnableGestureLine(Context context) {
        // Defaults to 0 when the key was never written, so an unset value returns true.
        return Settings.Global.getInt(context.getContentResolver(), HIDE_GESTURE_LINE, 0) == 0;
    }

    /**
     * @param context
     * @return 启动设备是否有navigation Bar
     */
    public static boolean hasNavigationBar(Context context) {
        // Above P (API 29+), it asks the window manager service per display, using the display id
        // fetched reflectively from the context. On P and older it uses the no-argument variant.
        // Both paths return false on any reflection failure.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P ){
            try
            {
                Class windowManager = Class.forName("android.view.WindowManagerGlobal");
                Method getWmService = windowManager.getMethod("getWindowManagerService");
                Object windowManagerService = getWmService.invoke(null);//调用静态方法需要在invoke第一个参数为null。
                Method hasNavBar = windowManagerService.getClass().getMethod("hasNavigationBar", int.class);
                Method getDisplayId = context.getClass().getMethod("getDisplayId");
                int displayId = (int) getDisplayId.invoke(context);
                return (boolean) hasNavBar.invoke(windowManagerService,displayId);
            }catch(Exception e)
            {
                Log.d(TAG, "hasNavigationBar Q", e);
                return false;
            }
        }else {
            try
            {
                Class windowManager = Class.forName("android.view.WindowManagerGlobal");
                Method getWmService = windowManager.getMethod("getWindowManagerService");
                Object windowManagerService = getWmService.invoke(null);//调用静态方法需要在invoke第一个参数为null。
                Method hasNavBar = windowManagerService.getClass().getMethod("hasNavigationBar");
                return (boolean) hasNavBar.invoke(windowManagerService);
            }catch(Exception e)
            {
                Log.d(TAG, "hasNavigationBar", e);
                return false;
            }
        }
    }

    /**
     * Reads the qemu.hw.mainkeys system property through the hidden SystemProperties.get; returns
     * null only if the reflective call fails.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;

        try {
            @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            sNavBarOverride = (String) get.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable e) {
            Log.d(TAG, "error in " + e);
        }
        return sNavBarOverride;
    }

    public static int getFontWeight(Context context) {
        // Returns 50 when the system setting has never been written.
        return Settings.System.getInt(context.getContentResolver(),"key_miui_font_weight_scale",50);
    }

    public static String getSystemFontName(Context context) {
        // Falls back to the literal font path when the property is absent; the theme_apply
        // property read next is only logged, not returned.
        String miuiTypeFaceName = SystemProperties.get("ro.miui.ui.fonttype", "/system/fonts/MiSansVF1.ttf");
        String isProMax = SystemProperties.get("ro.miui.ui.font.theme_apply", "false");
        Log.d("Note:MiFontStyle", "fontName = " + miuiTypeFaceName);
        Log.d("Note:MiFontStyle", "applyTheme = " + isProMax);
        return miuiTypeFaceName;
    }

    public static boolean floatEquals(float a, float b) {
        return floatNear(a, b, EPS);
    }

    public static boolean doubleEquals(double a, double b) {
        return doubleNear(a, b, EPSF);
    }

    /**
     * Strict less-than, so a difference exactly equal to epsilon is not near, and NaN input always
     * gives false; epsilon's sign is ignored.
     */
    public static boolean floatNear(float a, float b, float epsilon) {
        return Math.abs(a - b) < Math.abs(epsilon);
    }

    public static boolean doubleNear(double a, double b, double epsilon) {
        return Math.abs(a - b) < Math.abs(epsilon);
    }

    public static boolean equals(Object obj1, Object obj2) {
        // Null-safe: two nulls are equal, while a null obj1 with a non-null obj2 is not.
        return (obj1 == obj2) || (obj1 != null && obj1.equals(obj2));
    }

    public static boolean isNightMode() {
        // Reads the application's configuration, so a per-activity night-mode override is not
        // reflected here.
        int currentNightMode = NoteApp.getInstance().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Adds 0.5 before truncating to round non-negative values, e.g. 10 dip at density 2.75 gives
     * 27.5 + 0.5 = 28 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: 100 px at density 2.75 gives 36.36 + 0.5, truncated to 36.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale, e.g. 14 sp at 3.0 gives 42 px.
        final float scale2 = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale2 + 0.5f);
    }

    public static float clamp(float x, float a, float b) {
        // The upper bound is checked first, so if a > b, any x above b yields b.
        if (x > b) return b;
        if (x < a) return a;
        return x;
    }

    /**
     * Shared scratch TypedValue, locked on itself in getXmlDef so concurrent callers do not
     * overwrite each other's value.
     */
    private static final TypedValue mTmpValue = new TypedValue();

    public static int getXmlDef(Context context, int resId) {
        synchronized (mTmpValue) {
            TypedValue value = mTmpValue;
            context.getResources().getValue(resId, value, true);
            // complexToFloat returns the number in the resource's own unit with no density
            // conversion, then the cast truncates, e.g. 12.7dp gives 12.
            return (int) TypedValue.complexToFloat(value.data);
        }
    }



    /**
     * Typeface caches, null until the first setter call that needs each one; FONT_MIUI_BOLD is
     * shared by the medium, bold and demibold setters on their non-mipro path.
     */
    public static Typeface FONT_MIUI_REGULAR = null;
    public static Typeface FONT_MIUI_BOLD = null;
    public static Typeface FONT_MIPRO_MEDIUM = null;
    public static Typeface FONT_MIPRO_REGULAR = null;
    public static Typeface FONT_MIPRO_BOLD = null;
    private static Typeface FONT_MIPRO_DEMIBOLD = null;

    /**
     * Three-way choice: an international build gets the default family, a build where
     * isMiuiXISdkSupported is true gets the mipro family, and any other build gets the miui
     * family.
     */
    public static void setMiuiRegularTypeFace(TextView textView) {
        if (RomUtils.isInternationalBuild()) {
            textView.setTypeface(null, Typeface.NORMAL);
        } else {
            if (UIUtils.isMiuiXISdkSupported()) {
                if (FONT_MIPRO_REGULAR == null) {
                    FONT_MIPRO_REGULAR = Typeface.create("mipro-regular", Typeface.NORMAL);
                }
                textView.setTypeface(FONT_MIPRO_REGULAR);
            } else {
                if (FONT_MIUI_REGULAR == null) {
                    FONT_MIUI_REGULAR = Typeface.create("miui-regular", Typeface.NORMAL);
                }
                textView.setTypeface(FONT_MIUI_REGULAR);
            }
        }
    }

    /**
     * There is no medium miui family here, so the non-mipro path uses miui-bold, and international
     * builds get the default family in BOLD style.
     */
    public static void setMiuiMediumTypeFace(TextView textView) {
        if (RomUtils.isInternationalBuild()) {
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            if (UIUtils.isMiuiXISdkSupported()) {
                if (FONT_MIPRO_MEDIUM == null) {
                    FONT_MIPRO_MEDIUM = Typeface.create("mipro-medium", Typeface.NORMAL);
                }
                textView.setTypeface(FONT_MIPRO_MEDIUM);
            } else {
                if (FONT_MIUI_BOLD == null) {
                    FONT_MIUI_BOLD = Typeface.create("miui-bold", Typeface.NORMAL);
                }
                textView.setTypeface(FONT_MIUI_BOLD);
            }
        }
    }

    /**
     * FONT_MIPRO_BOLD is created from the "mipro-semibold" family name.
     */
    public static void setMiuiBoldTypeFace(TextView textView) {
        if (RomUtils.isInternationalBuild()) {
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            if (UIUtils.isMiuiXISdkSupported()) {
                if (FONT_MIPRO_BOLD == null) {
                    FONT_MIPRO_BOLD = Typeface.create("mipro-semibold", Typeface.NORMAL);
                }
                textView.setTypeface(FONT_MIPRO_BOLD);
            } else {
                if (FONT_MIUI_BOLD == null) {
                    FONT_MIUI_BOLD = Typeface.create("miui-bold", Typeface.NORMAL);
                }
                textView.setTypeface(FONT_MIUI_BOLD);
            }
        }
    }

    /**
     * Unlike the other cached faces, the mipro demibold face is created with the Typeface.BOLD
     * style.
     */
    public static void setMiuiDemiboldTypeFace(TextView textView) {
        if (RomUtils.isInternationalBuild()) {
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            if (UIUtils.isMiuiXISdkSupported()) {
                if (FONT_MIPRO_DEMIBOLD == null) {
                    FONT_MIPRO_DEMIBOLD = Typeface.create("mipro-demibold", Typeface.BOLD);
                }
                textView.setTypeface(FONT_MIPRO_DEMIBOLD);
            } else {
                if (FONT_MIUI_BOLD == null) {
                    FONT_MIUI_BOLD = Typeface.create("miui-bold", Typeface.NORMAL);
                }
                textView.setTypeface(FONT_MIUI_BOLD);
            }
        }
    }
}
