/*
 * Static helpers the handwriting UI uses for window, screen and display queries, bitmap
 * conversion, unit conversion and system-bar styling. One main-looper Handler backs runOnUIThread
 * and removeRunnable, so posted work runs on the main thread. That Handler is built in the static
 * initializer from the application singleton, so the application must be available when the class
 * first loads. Many screen queries branch on getWindowMode, which reads the Configuration
 * reflectively, or on isSmallWindowMode, which reads the application context rather than the
 * caller's. Most reflective paths into hidden platform APIs catch Exception and fall back to 0,
 * false or the public display metrics.
 */
package com.miui.handwriting.common.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.miui.aimodel.sd.ScreenModeUtils;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.view.BaseActivity;
import com.miui.libhandwritingpage.utils.MetaReflectUtil;
import com.miui.libhandwritingpage.utils.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.core.util.MiuixUIUtils;
import miuix.core.util.SystemProperties;
import miuix.responsive.map.ScreenSpec;

import com.miui.common.tool.DisplayUtils;

public class UIUtils {
    private static final String TAG = "UIUtils";
    /**
     * Created once when the class loads. Every runOnUIThread and removeRunnable call goes through
     * this one handler, whatever thread the caller is on.
     */
    private static Handler sHandler = new Handler(HandWritingViewApplication.INSTANCE.getApplication().getMainLooper());
    /**
     * Settings.System key read by isActiveDekstopMode.
     */
    private static String MIUI_DESKTOP_MODE = "miui_dkt_mode";
    private static final String PROP_NAV_BAR_HEIGHT = "navigation_bar_height"; // 获取导航条高度的系统资源名

    /**
     * Posts even when already on the main thread. The runnable never runs inline; it runs later,
     * after the current message finishes.
     */
    public static void runOnUIThread(Runnable runnable) {
        sHandler.post(runnable);
    }

    /**
     * The delay counts from this call. Pass the same Runnable instance to removeRunnable to cancel
     * it before it runs.
     */
    public static void runOnUIThread(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Removes every pending post of this exact Runnable instance from the shared handler. A
     * runnable that is already running is not stopped.
     */
    public static void removeRunnable(Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout params. The caller must
     * add the returned view itself.
     */
    public static View inflateView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * 获取MIUI的版本信息
     */
    public static int getMiuiVersion() {
        // A missing property reads as 0, so every version check below reports false on such a
        // build.
        return SystemProperties.getInt("ro.miui.ui.version.code", 0);
    }

    /**
     * 支持MiuiX的Sdk
     */
    public static boolean isMiuiXSdkSupported() {
        // Each check in this group is a >= threshold on the same version code, so a higher code
        // passes every lower check. For example, code 10 passes the 8, 9 and 10 checks but fails
        // 11 and 12.
        return 8 <= getMiuiVersion();
    }

    /**
     * 支持MiuiX-2的sdk
     */
    public static boolean isMiuiXISdkSupported() {
        return 9 <= getMiuiVersion();
    }

    /**
     * 支持MiuiX-3的sdk
     */
    public static boolean isMiuiXIISdkSupported() {
        return 10 <= getMiuiVersion();
    }

    /**
     * 支持MiuiX-3的H线sdk
     */
    public static boolean isMiuiXII_H_SdkSupported() {
        return 11 <= getMiuiVersion();
    }

    /**
     * 支持MiuiX-4的S线sdk
     */
    public static boolean isMiuiXIIISdkSupported() {
        return 12 <= getMiuiVersion();
    }


    public static boolean isMIUI14AndAbove() {
        return 14 <= getMiuiVersion();
    }

    /**
     * 是否支持Mipro字体
     */
    public static boolean isMiproFontSupported() {
        if (RomUtils.isInternationalBuild()) {
            // 国际版不支持
            return false;
        }
        // Otherwise the version code must be 9 or higher.
        return isMiuiXISdkSupported();
    }

    /**
     * Only the night bits of uiMode are tested, so both UI_MODE_NIGHT_NO and
     * UI_MODE_NIGHT_UNDEFINED give false.
     */
    public static boolean isNightMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Returns how much space the navigation bar takes, or 0 when it takes none. The result is
     * never negative.
     */
    public static int getNavigationBarHeight(Context context) {
        int paramNavigationBarHeight = 0;
        // In full-window gesture mode a height is read only when the version code is 10 or more
        // and DisplayUtils reports the gesture line as both supported and enabled. Any failed
        // check leaves 0.
        if (UIUtils.isInFullWindowGestureMode(context)) {
            if (isMiuiXIISdkSupported()) {
                if (DisplayUtils.isSupportGestureLine(context)) {
                    if (DisplayUtils.isEnableGestureLine(context)) {
                        paramNavigationBarHeight = DisplayUtils.getNavigationBarHeightFromProp(context);
                    }
                }
            }
        } else {
            // Outside gesture mode the height is always read from DisplayUtils.
            paramNavigationBarHeight = DisplayUtils.getNavigationBarHeightFromProp(context);
        }
        // Clamps any negative value from DisplayUtils to 0.
        if (paramNavigationBarHeight < 0){
            paramNavigationBarHeight =  0;
        }
        Log.i(TAG, "getNavigationBarHeight = " + paramNavigationBarHeight);
        return  paramNavigationBarHeight;
    }
    /**
     * Looks up the framework dimen by name at runtime. getIdentifier returns 0 when no such
     * resource exists, which leaves the height at 0. Unlike getNavigationBarHeight, this ignores
     * gesture mode entirely.
     */
    public static int getNavigationBarHeightFromProp(Context context) { //从系统资源获取
        int resourceId = 0;
        int navigationBarHeight = 0;
        Resources rs = context.getResources();
        resourceId = rs.getIdentifier(PROP_NAV_BAR_HEIGHT, "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = rs.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * Returns 0 whenever isInMultiWindowMode reports true. That check gives false when its
     * reflection fails, and in that case the gesture-aware height is returned.
     */
    public static int getRealNavigationBarHeight(Activity activity) {
        if (isInMultiWindowMode(activity)) {
            return 0;
        }
        else {
            return getNavigationBarHeight(activity);
        }
    }

    /**
     * This overload skips the multi-window check and always defers to getNavigationBarHeight with
     * the window's context.
     */
    public static int getRealNavigationBarHeight(Window window) {
        return getNavigationBarHeight(window.getContext());
    }

    /**
     * Gives the height of the display area visible to this window, after screen decorations
     * positioned above it are taken out.
     */
    public static int getAppHeight(Window window) {
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }


    /**
     * Any positive value of the notch property counts as a notch. A missing property, or a failure
     * while reading it, gives false.
     */
    public static boolean hasNotchScreen() {
        int notch = 0;
        try {
            notch = SystemProperties.getInt("ro.miui.notch", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notch > 0 ? true : false;
    }

    /**
     * Reads a global setting through the application context. Only the value 1 counts, and a
     * missing setting defaults to 0, which gives false.
     */
    public static boolean hasHideNotchScreenMode2() {
        return Settings.Global.getInt(HandWritingViewApplication.INSTANCE.getApplication().getContentResolver(), "force_black_v2", 0) == 1;
    }

    /**
     * Draws the drawable at its intrinsic size into a new ARGB_8888 bitmap, or returns null for a
     * null drawable. Intrinsic sizes below 1 are raised to 1, so createBitmap never gets a zero or
     * negative dimension. For example, a drawable reporting -1 by 20 yields a 1x20 bitmap. The
     * drawable's bounds are changed as a side effect and are not restored.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null){
            return null;
        }
        // Only a size of exactly 0 is logged, with the caller's stack trace. A size of -1 passes
        // without a log.
        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0){
            // 尺寸为0时记录调用栈
            Log.d("AudioSpanDebug", "drawableToBitmap drawable size zero " + Log.getStackTraceString(new Throwable()));
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        drawable.setBounds(0, 0, width, height);
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        drawable.draw(mCanvas);
        return bitmap;
    }

    /**
     * Stretches the drawable to the requested size by setting its bounds rather than using its
     * intrinsic size. The drawable must not be null, and width and height must be positive or
     * createBitmap throws.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bitmap);
        drawable.draw(mCanvas);
        return bitmap;
    }

    /**
     * 将drawable转bitmap
     * 需要自己设置bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height, Bitmap.Config config) {
        // Same as the sizing overload, but the caller chooses the pixel config. A drawable with
        // transparency drawn into RGB_565 loses its alpha, because that config stores none.
        drawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas mCanvas = new Canvas(bitmap);
        drawable.draw(mCanvas);
        return bitmap;
    }

    /**
     * 缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int toWidth, int toHeight) {
        // Defaults to recycling the source. Whenever a new bitmap was created, the caller's
        // original is no longer usable after this call.
        return scaleBitmap(bitmap, toWidth, toHeight, true);
    }

    /**
     * 缩放图片
     *
     * @param isRecycle 源bitmap是否进行回收
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int toWidth, int toHeight, boolean isRecycle){
        if (bitmap == null){
            return null;
        }
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) toWidth) / width;
        // The two scale factors are independent, so the aspect ratio is not kept. For example, a
        // 200x100 source with a 100x100 target scales by 0.5 and 1.0, giving a squashed result.
        float scaleHeight = ((float) toHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // createBitmap can hand back the source itself, for example for an immutable source scaled
        // to its own size. The identity check keeps that shared object from being recycled.
        if (newBitmap != bitmap && !bitmap.isRecycled() && isRecycle) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * Copies the region inside rect with no transform. The rect must lie fully within the bitmap
     * or createBitmap throws.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect rect) {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height(), null, false);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28px. For negative input, truncation goes toward zero: -10dp gives
     * -27.5 + 0.5 = -27.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reads the internal dimen id by reflection and resolves it to pixels. It creates an instance
     * of the R$dimen class to read the field. Any failure prints the stack trace and returns 0.
     */
    @SuppressLint("PrivateApi")
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object dimens = null;
        Field field = null;
        int statusBarHeightId = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            dimens = c.newInstance();
            field = c.getField("status_bar_height");
            // The field holds a resource id. Going through toString and parseInt turns the boxed
            // value into an int.
            statusBarHeightId = Integer.parseInt(field.get(dimens).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Any non-zero value of this global setting counts as full-window gesture navigation. A
     * missing setting reads as 0.
     */
    public static boolean isInFullWindowGestureMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
    }

    /**
     * Gesture mode short-circuits to false before any reflection is tried. Otherwise the method
     * asks the window manager service, through hidden methods, whether the context's display has a
     * navigation bar. Any exception along the way returns false.
     */
    public static boolean hasNavigationBar(Context context) {
        if (isInFullWindowGestureMode(context)) {
            return false;
        }
        try {
            Class<?> cls = Class.forName("android.view.WindowManagerGlobal");
            Method method = cls.getMethod("getWindowManagerService");
            Object windowService = method.invoke(null);
            Method hasNavBar =
                    windowService.getClass().getMethod("hasNavigationBar", int.class);
            Object display = context.getClass().getMethod("getDisplayId").invoke(context);
            return (Boolean) hasNavBar.invoke(windowService, display);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls isInMultiWindowMode on the activity reflectively. A null activity gives false, and so
     * does a missing method or a failed invoke.
     */
    @SuppressLint("PrivateApi")
    public static boolean isInMultiWindowMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        // 如果方法没找到会抛出异常
        try {
            Method method = Activity.class.getDeclaredMethod("isInMultiWindowMode");
            method.setAccessible(true);
            return (boolean) method.invoke(activity);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.d(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * Sets or clears the status-bar dark-mode extra flag through reflection. The flag value is
     * read from a hidden LayoutParams class and then applied with the window's setExtraFlags.
     * Returns true only when every reflective step succeeds; a null window or any exception gives
     * false.
     */
    @SuppressLint("BlockedPrivateApi")
    public static boolean setStatusBarLightMode(Window window, boolean darkModeEnable) {
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The flag is passed as the second argument in both branches. The first argument
                // is the flag itself when enabling and 0 when disabling.
                if (darkModeEnable) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Uses the application's configuration, so an activity-level configuration is not consulted.
     */
    public static boolean isNightMode() {
        Configuration cfg = HandWritingViewApplication.INSTANCE.getApplication().getResources().getConfiguration();
        boolean isNight = (cfg.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return isNight;
    }

    public static boolean isNightMode(Configuration configuration) {
        boolean isNight = (configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return isNight;
    }

    /**
     * Maps the display rotation to an ActivityInfo orientation constant, using the current width
     * and height to tell which way the screen is held. A null activity returns PORTRAIT. On a
     * phone that is tall at rotation 0, rotation 0 gives PORTRAIT and rotation 90, now wider than
     * tall, gives LANDSCAPE. On a screen that is wide at rotation 0, the second table applies and
     * rotation 0 gives LANDSCAPE.
     */
    public static int getScreenOrientation(Activity activity) {
        int orientation;

        if (activity == null) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        // getMetrics gives the app-usable area, not the real display size. A square area, where
        // width equals height, always falls into the second table.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to" + "portrait.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }

        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    Log.e(TAG, "Unknown screen orientation. Defaulting to" + "landscape.");
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    /**
     * Returns the configuration's LocaleList in string form, which lists all locales in brackets,
     * such as [en_US,fr_FR]. A null context instead gives the default Locale's toString, such as
     * en_US, which is a different format.
     */
    public static String getLocale(Context context) {
        if (context == null) return Locale.getDefault().toString();
        Configuration configuration = context.getResources().getConfiguration();
        LocaleList localeList = configuration.getLocales();
        String localeString = localeList.toString();
        return localeString;
    }

    /**
     * 检查当前手机系统是否在andriod S以上
     *
     * @return true, if AboveandriodS
     */
    public static boolean isAboveAndroidS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * True for any density at or below 1.31. For example, 1.0 and 1.25 pass, while 1.5 does not.
     */
    public static boolean isPcDensity(Context context) {
        return context.getResources().getDisplayMetrics().density == 1.0f || context.getResources().getDisplayMetrics().density <= 1.31f;
    }

    /**
     * getWindowMode returns 0 when its reflection fails, so a failure reports false here.
     */
    public static boolean isSmallWindowMode(Context context) {
        int windowMode = getWindowMode(context);
        // 5为freeform窗口模式
        if (windowMode == 5) {
            Log.d(TAG, "isSmallWindowMode is true");
            return true;
        }

        Log.d(TAG, "isSmallWindowMode is false");
        return false;

    }

    /**
     * Reads the hidden windowConfiguration field of the Configuration, then calls its
     * getWindowingMode by reflection. Returns 0 when any step fails.
     */
    public static int getWindowMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int windowMode = 0;

        try {
            Field field = configuration.getClass().getDeclaredField("windowConfiguration");
            field.setAccessible(true);
            Object windowConfiguration = field.get(configuration);

            Method method = windowConfiguration.getClass().getDeclaredMethod("getWindowingMode");
            windowMode = (int) method.invoke(windowConfiguration);
        } catch (Exception e) {
            Log.e(TAG, "getWindowMode error" + e);
        }
        Log.d(TAG, "getWindowMode " + windowMode);
        return windowMode;
    }

    /**
     * Checks the application context's configuration rather than any activity's. The screen-size
     * helpers below use this overload, and so do the brush and page-change checks.
     */
    public static boolean isSmallWindowMode() {
        return isSmallWindowMode(HandWritingViewApplication.INSTANCE.getApplication());
    }

    public static boolean isFullWindowMode(Context context) {
        int windowMode = getWindowMode(context);
        // 1为全屏窗口模式
        if (windowMode == 1) {
            Log.d(TAG, "isFullWindow is true");
            return true;
        }

        Log.d(TAG, "isFullWindow is false");
        return false;
    }

    /**
     * 判断矩形是否在多屏幕场景中的上屏
     *
     * @param rect    窗口矩形
     */
    public static boolean isInMultiScreenTop(Context context, Rect rect) {
        // Only rects spanning the full real screen width can match. For example, on a 1080x2400
        // screen the top region ends at 1800, so a rect 0,0,1080,1200 is top, while 0,0,1080,2000
        // is not.
        DisplayMetrics dm = getRealScreenSize(context);

        //多屏幕场景的上屏判断，从0到屏幕高度的0.75以内
        if (rect.left != 0 || rect.right != dm.widthPixels) {
            return false;
        }
        int topModeHeight = (int) (dm.heightPixels * 0.75f);
        if (rect.top >= 0 && rect.bottom <= topModeHeight) {
            return true;
        }
        return false;
    }

    /**
     * 判断矩形是否在多屏幕场景中的下屏
     *
     * @param rect    窗口矩形
     */
    public static boolean isInMultiScreenBottom(Context context, Rect rect) {
        // Uses the same full-width test, and the rect's bottom is not checked. With a height of
        // 2400 the lower region starts at 480, so a top of 1200 qualifies and a top of 300 does
        // not. A rect such as 0,600,1080,1500 counts as both top and bottom.
        DisplayMetrics dm = getRealScreenSize(context);

        //多屏幕场景的下屏判断，从屏幕高度的0.2到更大的部分
        if (rect.left != 0 || rect.right != dm.widthPixels) {
            return false;
        }
        int bottomModeTop = (int) (dm.heightPixels * 0.2f);
        if (rect.top >= bottomModeTop) {
            return true;
        }
        return false;
    }

    public static void setFolmeHoverEffect(View view) {
        // The floated-wrapped hover effect is bound to the view and reacts to hover events on that
        // same view.
        Folme.useAt(view).hover().setEffect(IHoverStyle.HoverEffect.FLOATED_WRAPPED).handleHoverOf(view);
    }

    public static void setFolmeCommonTouchEffect(View view) {
        Folme.useAt(view).touch().handleTouchOf(view);
    }

    /**
     * Starts from the root of the view's hierarchy, so any view in the window can be passed, not
     * only the decor view.
     */
    public static View getActionBarOverlayLayout(View decorView) {
        return getActionBarOverlayLayoutByDecorView(decorView.getRootView());
    }

    public static View getActionBarOverlayLayoutByDecorView(View decorView) {
        // Resolves the appcompat layout id at runtime. When no such layout is found, the root
        // itself is returned cast to ViewGroup, so that cast throws if the root is not a
        // ViewGroup.
        int id = MetaReflectUtil.getMiuixAppcompatViewId("action_bar_overlay_layout");
        ViewGroup actionBarOverlayLayout = decorView.findViewById(id);
        if (actionBarOverlayLayout == null){
            return (ViewGroup) decorView;
        }else{
            return actionBarOverlayLayout;
        }
    }

    /**
     * 判断是否窄屏幕
     */
    public static boolean isInNarrowScreen(Context context) {
        // Uses the shorter side in dp, so the answer does not change with rotation. For example, a
        // 393x851dp screen gives 393 and counts as narrow.
        final int[] screenSizeDp = getScreenSizeDp(context);
        final int width = Math.min(screenSizeDp[0], screenSizeDp[1]);
        Log.d("isInNarrowScreen", "realWidth:" + width);
        return width <= 394;
    }

    /**
     * Judge whether it is a J18 narrow screen device
     */
    public static boolean isInJ18NarrowScreen(Context context) {
        // Uses the same shorter-side test as isInNarrowScreen with a tighter limit, so any screen
        // passing here also passes that check.
        final int[] screenSizeDp = getScreenSizeDp(context);
        final int width = Math.min(screenSizeDp[0], screenSizeDp[1]);
        Log.d("isInNarrowScreen", "realWidth:" + width);
        return width <= 350;
    }

    private static int[] getScreenSizeDp(Context context) {
        return MiuixUIUtils.getScreenSizeDp(context);
    }

    /**
     * 折叠设备窄屏且screenMode为4103时返回4097，否则与ScreenSpec所得值一致
     */
    public static int getScreenStatus(Context context, ScreenSpec screenSpec) {
        if (RomUtils.isFoldDevice() && isInNarrowScreen(context) && screenSpec.screenMode == 4103) {
            return 4097;
        } else {
            return screenSpec.screenMode;
        }
    }

    /**
     * 判断是否为分屏模式
     */
    public static boolean isInSplitScreenMode(Context context) {
        // Every mode that is neither full-screen (1) nor freeform (5) counts as split screen. This
        // includes the 0 that getWindowMode returns when its reflection fails.
        int windowMode = getWindowMode(context);
        return windowMode != 1 && windowMode != 5;
    }

    /**
     * 判断当前是否为小屏
     */
    public static boolean isSmallScreen(Context context) {
        // Tests smallestScreenWidthDp, which does not change with rotation. The limit is lower
        // when uiMode bit 0x2000 is set. For example, 600dp is small without that bit but not with
        // it.
        final int screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        boolean isSmallScreen = true;
        final boolean mOnPcMode = (context.getResources().getConfiguration().uiMode & 0x2000) != 0;
        if (mOnPcMode) {
            if (screenWidthDp > 530) {
                isSmallScreen = false;
            }
        } else {
            if (screenWidthDp > 640) {
                isSmallScreen = false;
            }
        }
        Log.i(TAG, "smallestScreenWidthDp=" + context.getResources().getConfiguration().smallestScreenWidthDp);
        Log.i(TAG, "mOnPcMode=" + mOnPcMode + ",isSmallScreen=" + isSmallScreen);
        return isSmallScreen;
    }

    public static boolean isSmallScreenForBrush(Context context) {
        // Order matters. Full width returns false first, and then any smallest width under 480dp
        // returns true, whatever the split mode.
        if (ScreenModeUtils.isWidthFull(context)) return false;
        int screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        Log.i(TAG, "isOneBrush: smallestScreenWidthDp == " + screenWidthDp);
        if(screenWidthDp < 480){
            return true;
        }

        boolean needBrush = false;
        boolean oneThirdMode = ScreenModeUtils.isOneThird(context);
        boolean halfMode = ScreenModeUtils.isHalf(context);
        boolean twoThirdMode = ScreenModeUtils.isTwoThird(context);
        boolean smallWindowMode = isSmallWindowMode();
        boolean landScapeMode = ScreenModeUtils.isLandScape(context);
        Log.d(TAG, "isOneBrush: oneThirdMode:" + oneThirdMode + ", halfMode: " + halfMode + ", twoThirdMode: "
                + twoThirdMode + ", smallWindowMode: " + smallWindowMode +", landScapeMode: " + landScapeMode);
        // Past those checks, a one-third or half split gives true. So does a two-thirds split,
        // when in a small window or in portrait. A two-thirds split in landscape without a small
        // window gives false.
        if (oneThirdMode || halfMode || (twoThirdMode && (smallWindowMode || !landScapeMode))) {
            needBrush = true;
        }
        // 小窗模式且横屏时返回false
        if (smallWindowMode && landScapeMode) {
            needBrush = false;
        }
        Log.i(TAG, "isOneBrush == " + needBrush);
        return needBrush;
    }

    /**
     * Unlike isSmallScreenForBrush, this has no full-width or landscape test. A width under 480dp,
     * any split fraction, or a small window yields true.
     */
    public static boolean isSmallScreenForNoPageChange(Context context) {
        int screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        Log.i(TAG, "isSmallScreenForNoPageChange: smallestScreenWidthDp == " + screenWidthDp);
        if(screenWidthDp < 480){
            return true;
        }

        boolean noPageChange = false;
        boolean oneThirdMode = ScreenModeUtils.isOneThird(context);
        boolean halfMode = ScreenModeUtils.isHalf(context);
        boolean twoThirdMode = ScreenModeUtils.isTwoThird(context);
        boolean smallWindowMode = isSmallWindowMode();
        Log.d(TAG, "isSmallScreenForNoPageChange: oneThirdMode:" + oneThirdMode + ", halfMode: " + halfMode + ", twoThirdMode: "
                + twoThirdMode + ", smallWindowMode: " + smallWindowMode);
        if (smallWindowMode || oneThirdMode || halfMode || twoThirdMode) {
            noPageChange = true;
        }
        Log.i(TAG, "isSmallScreenForNoPageChange == " + noPageChange);
        return noPageChange;
    }

    /**
     * 窄屏、竖屏二分之一分屏或三分之一分屏时返回true
     */
    public static boolean isSmallScreenNoShare(Context context) {
        // Full width wins first. After that, a smallest width of 426dp or less is always true, and
        // wider screens are true only in a portrait half split or a one-third split.
        if (ScreenModeUtils.isWidthFull(context)) return false;
        final int screenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        if (screenWidthDp <= 426) {
            return true;
        } else {
            boolean noShareTool = ScreenModeUtils.isPortHalf(context) || ScreenModeUtils.isOneThird(context);
            Log.i(TAG, "isSmallScreenNoShare =" + noShareTool);
            return noShareTool;
        }
    }

    /**
     * 当前屏幕是否为横屏
     *
     * @param context Context
     * @return true表示当前处于横屏，false表示当前处于竖屏
     */
    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 判断是否为折叠屏内屏
     */
    public static boolean isFoldInternalScreen(Context context) {
        // Both real dimensions must exceed 1500px, so the result does not depend on orientation.
        // For example, 2200x2480 passes, while 1080x2400 fails. In small-window mode the sizes
        // come from the logical-metrics path of getRealScreenSize.
        DisplayMetrics realScreenSize = getRealScreenSize(context);
        int smallPadWidth = 1500;
        boolean isFoldInternalScreen = realScreenSize.widthPixels > smallPadWidth && realScreenSize.heightPixels > smallPadWidth;
        return isFoldInternalScreen;
    }

    /**
     * 折叠屏设备设置屏幕方向
     */
    public static void checkOrientationInFoldDevice(Activity activity){
        // Pads keep whatever orientation is already requested. Fold devices, apart from the one
        // Build.DEVICE that is excluded, lock to portrait unless isFoldInternalScreen is true; in
        // that case they let the system choose (UNSPECIFIED). Every other device is locked to
        // portrait.
        if (RomUtils.isPadDevice()) {
            return;
        }
        if (RomUtils.isFoldDevice() && !Build.DEVICE.equals("cetus")) {
            boolean responsive = !UIUtils.isFoldInternalScreen(activity);
            if (responsive) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {
            // 其他手机不适配横屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * In small-window mode the metrics come from the reflective logical-metrics path. Otherwise
     * getRealMetrics gives the full display size, including the system bars.
     */
    public static DisplayMetrics getRealScreenSize(Context context) {
        if (isSmallWindowMode()) {
            return getDisplayMetricsInSmallWindow(context);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm;
        }
    }

    /**
     * Unlike getRealScreenSize, small-window mode here uses getMetrics, the app-usable display
     * area, rather than the logical display info.
     */
    public static DisplayMetrics getWorkbenchesScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (isSmallWindowMode()) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            wm.getDefaultDisplay().getRealMetrics(dm);
        }
        return dm;
    }

    /**
     * Uses the same branching as getRealScreenSize but returns only the height; getRealWidth
     * mirrors it for the width.
     */
    public static int getRealHeight(Context context) {
        if (isSmallWindowMode()) {
            return getDisplayMetricsInSmallWindow(context).heightPixels;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm.heightPixels;
        }
    }

    public static int getRealWidth(Context context) {
        if (isSmallWindowMode()) {
            return getDisplayMetricsInSmallWindow(context).widthPixels;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealMetrics(dm);
            return dm.widthPixels;
        }
    }

    /**
     * Converts through inches at 25.4mm per inch, using the horizontal dpi xdpi. For example, 10mm
     * at an xdpi of 400 is 10 / 25.4 * 400 ≈ 157.5px. Vertical lengths use the same horizontal
     * dpi.
     */
    public static float mm2px(Context context, float mmValue) {
        float inch = mmValue / 25.4f;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        float density = displayMetrics.xdpi;
        return inch * density;
    }

    // px转毫米
    public static float px2mm(Context context, float pxValue) {
        // The inverse of mm2px with the same xdpi, so a round trip agrees up to float error.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.xdpi;
        float inch = pxValue / density;
        return inch * 25.4f;
    }

    /**
     * getDisplayInfo first fills a fresh DisplayInfo from the default display. That object's
     * getLogicalMetrics then writes into outMetrics, given the default compatibility info and a
     * null Configuration. Any reflection failure falls back to getRealMetrics, the full display
     * size.
     */
    @SuppressLint("PrivateApi")
    private static DisplayMetrics getDisplayMetricsInSmallWindow(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            Display display = wm.getDefaultDisplay();
            Class<? extends Display> displayClass = display.getClass();
            Object[] arg = new Object[1];
            Class<?> displayInfoClass = Class.forName("android.view.DisplayInfo");
            Method displayInfo = displayClass.getDeclaredMethod("getDisplayInfo",
                    displayInfoClass);
            arg[0] = displayInfoClass.newInstance();

            displayInfo.invoke(display, arg);

            Class<?> displayMetricClass = outMetrics.getClass();
            // These three parameter types must match getLogicalMetrics exactly, in this order, for
            // the method lookup to succeed.
            Class<?>[] parameterTypes = new Class[3];
            parameterTypes[0] = displayMetricClass;

            Class<?> compatInfo = Class.forName("android.content.res.CompatibilityInfo");
            Field null_compat = compatInfo.getDeclaredField("DEFAULT_COMPATIBILITY_INFO");
            null_compat.setAccessible(true);
            parameterTypes[1] = compatInfo;

            parameterTypes[2] = Configuration.class;
            Object[] parameterValues = new Object[3];
            parameterValues[0] = outMetrics;
            // The compatibility field is static, so get(null) reads it.
            parameterValues[1] = null_compat.get(null);
            parameterValues[2] = null;

            MetaReflectUtil.callObjectMethod(arg[0], "getLogicalMetrics", parameterTypes, parameterValues);

        } catch (Exception e) {
            Log.e(TAG, "error in getDisplayMetricsInSmallWindow " + e);
            wm.getDefaultDisplay().getRealMetrics(outMetrics);
        }
        return outMetrics;
    }

    /**
     * 大屏pad机器,工具栏等的大小做一次放大
     *
     * @param toolDimen old dimen
     * @return new dimen,
     */
    public static float getToolDimen(float toolDimen) {
        // On a large pad the dimension is scaled by 1.18, so 40 becomes 47.2. Elsewhere it is
        // returned unchanged.
        return RomUtils.isLargePad()? (float) (toolDimen * 1.18) : toolDimen;
    }

    /**
     * 是否支持miui桌面模式
     *
     * @return 返回是否支持
     */
    public static boolean isSupportMiuiDekstopModeByFK() {
        return SystemProperties.getBoolean("ro.config.miui_desktop_mode_enabled", false);
    }

    /**
     * 是否开启miui桌面模式
     *
     * @return 返回是否激活
     */
    public static boolean isActiveDekstopMode(Context context) {
        // The system-property gate is checked first. A missing setting throws
        // SettingNotFoundException, which maps to false, as does a stored 0.
        if(!isSupportMiuiDekstopModeByFK())
            return false;
        try {
            return Settings.System.getInt(context.getContentResolver(), MIUI_DESKTOP_MODE) != 0;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * 获取系统设置中的字体大小设置（fontScale）
     *
     * @return 系统字体大小系数
     */
    public static float getSystemScaleText(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        Log.i(TAG, "getSystemScaleText setting,fontScale=" + scale);
        return scale;
    }

    /**
     * 设置全屏
     *
     * @param full     是否全屏
     */
    public static void setFullScreenMode(Activity activity, boolean full) {
        // Adds or removes the same five flags as one group and leaves any other visibility flags
        // as they were. Turning full off clears all five, even ones that were already set before
        // full was turned on.
        if (activity == null) return;
        int uiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        if (full) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }

    public static int getWindowWidth(Context context) {
        WindowManager windowManager;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getCurrentWindowMetrics exists only from API 30, so callers must run on Android R or
        // later. The bounds cover the whole window, including the system-bar insets.
        return windowManager.getCurrentWindowMetrics().getBounds().width();
    }


    public static int getWindowHeight(Context context) {
        WindowManager windowManager;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getCurrentWindowMetrics().getBounds().height();
    }

    /**
     * 获取小窗模式下的window高度
     *
     * @return 长度
     */
    public static int getSmallModeHeight(Window window) {
        // Returns the bottom edge of the visible frame, not its height, so the frame's top offset
        // is included. For example, a frame from 100 to 900 gives 900.
        Rect anchorRect = new Rect();
        View anchorView = window.getDecorView();
        anchorView.getWindowVisibleDisplayFrame(anchorRect);
        int smallModeHeight = anchorRect.bottom;
        Log.i(TAG, "getSmallModeHeight=" + smallModeHeight);
        return smallModeHeight;
    }

    /**
     * 获取显示屏的屏幕模式:横屏 or 竖屏
     */

    public static int getRealScreenOrientation(Context context) {
        // 宽度不大于高度时视为竖屏
        if (UIUtils.getRealWidth(context) <= UIUtils.getRealHeight(context)) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        return Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 获取小窗界面的真实的屏幕模式: 横屏/竖屏
     */
    public static int getWindowScreenOrientation(Context context) {
        // 宽度不大于高度时视为竖屏
        if (UIUtils.getWindowWidth(context) <= UIUtils.getWindowHeight(context)) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        return Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 根据手机的分辨率从 px 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Rounds to the nearest value the same way dip2px does. For example, 100px at density 3.0
        // gives 33.33 + 0.5, which truncates to 33.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    //判断当前配置是否处于自由窗口
    public static boolean isFreeFormScreen(Configuration config) {
        // Searches the Configuration's toString output for the freeform windowing-mode text
        // instead of calling getWindowMode, so it depends on that string format. A null config
        // gives false.
        if (config != null && config.toString().contains("mWindowingMode=freeform")) {
            return true;
        }
        return false;
    }

    public static boolean isRTL() {
        // Decides from the default Locale only, not from any view's or configuration's layout
        // direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static void setNavigationColor(final Window window, int color) {
        window.setNavigationBarColor(color);
    }

    /**
     * 设置导航条透明颜色
     */
    public static void setNavigationTrans(final BaseActivity activity) {
        // Outside gesture mode the navigation bar is made non-translucent by clearing the flag; in
        // gesture mode it is made translucent. The status bar is set translucent in both cases.
        if (!UIUtils.isInFullWindowGestureMode(activity)) {
            activity.getWindow()
                    .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            activity.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
