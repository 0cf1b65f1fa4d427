/*
 * Shared static helpers for a notes app's UI. They cover main-thread posting, detection of
 * MIUI/HyperOS versions and window modes, system bar sizes and styling, drawable and bitmap
 * conversion with rounded clipping, home-screen widget refresh, and Folme touch and hover effects.
 * Many checks read system settings, system properties or hidden framework members through
 * reflection, and on any failure they fall back to false or 0. The navigation-bar height path
 * chains several of them: the gesture-mode setting, the desktop-mode setting and the gesture-line
 * checks decide whether the property-based height is used. Main-thread work goes through one
 * handler on the application's main looper. The MIUI widget-support answer is fetched once and
 * cached.
 */
package com.miui.common.tool;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.miui.common.base.BaseActivity;
import com.miui.libhandwritingpage.utils.MetaReflectUtil;
import com.miui.notes.NoteApp;
import com.miui.notes.widget.NoteWidgetProvider;
import com.miui.notes.widget.NoteWidgetProvider_2x1_Notes;
import com.miui.notes.widget.NoteWidgetProvider_2x1_Todo;
import com.miui.notes.widget.NoteWidgetProvider_2x2;
import com.miui.notes.widget.NoteWidgetProvider_4x2;
import com.miui.notes.widget.NoteWidgetProvider_4x4;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import miui.app.MiuiFreeFormManager;

import miuix.animation.Folme;
import miuix.animation.IHoverStyle;
import miuix.core.util.SystemProperties;
import miuix.responsive.map.ScreenSpec;

public class UIUtils {
    /**
     * Built when the class first loads, so the application instance must already exist by then;
     * every post from any thread runs on the main looper.
     */
    private static Handler sHandler = new Handler(NoteApp.getInstance().getMainLooper());

    public static void runOnUIThread(final Runnable runnable) {
        sHandler.post(runnable);
    }
    public static void runOnUIThread(final Runnable runnable, long time) {
        sHandler.postDelayed(runnable, time);
    }
    /**
     * Removes only pending posts of this exact Runnable instance; a new lambda with the same body
     * will not match.
     */
    public static void removeRunnable(final Runnable runnable) {
        sHandler.removeCallbacks(runnable);
    }

    public static View inflateView(ViewGroup parent, int resId) {
        // Passing false for attachToRoot gives the view layout params sized for parent but leaves
        // it unattached, as list adapters expect.
        return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
    }

    public static int getMiuiVersion() {
        // A missing property yields 0, so every version predicate below reports false on builds
        // without it.
        return miuix.core.util.SystemProperties.getInt("ro.miui.ui.version.code", 0);
    }

    public static boolean isMiuiXSdkSupported() {
        return getMiuiVersion() >= 8;
    }

    public static boolean isMiuiXISdkSupported() {
        return getMiuiVersion() >= 9;
    }

    public static boolean isMiuiXIISdkSupported() {
        return getMiuiVersion() >= 10;
    }

    public static boolean isMiuiXII_H_SdkSupported() {
        return getMiuiVersion() >= 11;
    }

    public static boolean isMiuiXIIISdkSupported() {
        return getMiuiVersion() >= 12;
    }

    public static boolean isMIUI14AndAbove() {
        return getMiuiVersion() >= 14;
    }

    public static boolean isHyperOsAndAbove() {
        // Strictly greater than 14, so a build reporting exactly 14 counts as MIUI 14 but not
        // HyperOS.
        return getMiuiVersion() > 14;
    }

    public static boolean isMiproFontSupported() {
        // International builds never report support, regardless of the MIUI version.
        if (RomUtils.isInternationalBuild()) {
            return false;
        }
        return isMiuiXISdkSupported();
    }

    public static int getNavigationBarHeight(Context ctx) {
        int height = 0;
        // With classic navigation keys, or in desktop mode even under gestures, the height comes
        // from the system property.
        if (!UIUtils.isInFullWindowGestureMode(ctx)
                || UIUtils.isMiuiDktMode(ctx)) {
            height = DisplayUtils.getNavigationBarHeightFromProp(ctx);
        } else {
            // The gesture line takes the same height as the navigation bar
            if (isMiuiXIISdkSupported() && DisplayUtils.isSupportGestureLine(ctx)
                        && DisplayUtils.isEnableGestureLine(ctx)) {
                height = DisplayUtils.getNavigationBarHeightFromProp(ctx);
            }
        }
        // Clamps a negative property value, so callers can add the result to padding without a
        // further check.
        if (height < 0) {
            height = 0;
        }
        Log.i("UIUtils", "getNavigationBarHeight = " + height);
        return height;
    }

    public static boolean isMiuiDktMode(Context context) {
        boolean ret = false;
        try {
            // This getInt overload has no default and throws when the setting is absent, which the
            // catch turns into false.
            ret = Settings.System.getInt(context.getContentResolver(), "miui_dkt_mode") == MIUI_DKT_MODE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static final int MIUI_DKT_MODE = 1;

    public static int getRealNavigationBarHeight(Activity activity) {
        // A window in multi-window mode does not sit over the navigation bar, so it reserves no
        // inset.
        if (isInMultiWindowMode(activity)) {
            return 0;
        } else {
            return getNavigationBarHeight(activity);
        }
    }

    /**
     * Unlike the Activity overload, there is no multi-window check here; the height depends only
     * on the window's context.
     */
    public static int getRealNavigationBarHeight(Window window) {
        Context ctx = window.getContext();
        return getNavigationBarHeight(ctx);
    }

    public static int getAppHeight(Window window) {
        Rect rect = new Rect();
        View decorView = window.getDecorView();
        // The visible display frame excludes areas covered by system windows, so status bars or a
        // shown keyboard shrink the returned height.
        decorView.getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    public static boolean hasNotchScreen() {
        int result = 0;
        boolean hasNotch = false;
        try {
            // Any positive value of the notch property counts as a notch; a missing property reads
            // as 0.
            result = SystemProperties.getInt("ro.miui.notch", 0);
            hasNotch = result > 0 ? true  : false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hasNotch;
    }

    public static boolean hasHideNotchScreenMode2() {//全面屏隐藏刘海特性
        boolean hasHole = true;
        // True only when the global setting equals exactly 1; the initial true is always
        // overwritten.
        hasHole = Settings.Global.getInt(NoteApp.getInstance().getContentResolver(),
                                          "force_black_v2", 0) == 1;
        return hasHole;
    }

    public static boolean isMiniSmallWindowMode(Activity activity) {
        if (activity == null) {
            return false;
        }

        boolean isMiniSmallWindowMode = false;
        // Freeform version 2 exposes the stack state directly. Other versions need the
        // per-activity stack info, which may be null when the activity is not in a freeform stack.
        if (MiuiFreeFormManager.getMiuiFreeformVersion() == FREEFORM_MIUI12) {
            if (MINI_FREEFORM == MiuiFreeFormManager.getMiuiFreeformStackShowState(activity)) {
                isMiniSmallWindowMode = true;
            }
        } else {
            MiuiFreeFormManager.MiuiFreeFormStackInfo info = MiuiFreeFormManager.getFreeFormStackInfoByActivity(activity);
            if (info != null && MINI_FREEFORM == info.windowState) {
                isMiniSmallWindowMode = true;
            }
        }
        return isMiniSmallWindowMode;
    }

    public static final int MINI_FREEFORM = 1;
    public static final int FREEFORM_MIUI12 = 2;

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // Drawables with no intrinsic size report 0 or -1. The log records the caller, and the
        // Math.max calls below still yield at least a 1x1 bitmap.
        if (drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            Log.d("AudioSpanDebug", "drawableToBitmap drawable size zero "
                    + Log.getStackTraceString(new Throwable()));
        }
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);

        drawable.setBounds(0, 0, w, h);
        Bitmap.Config config = (drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // Always ARGB_8888, so transparent regions of the drawable keep their alpha.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The drawable is stretched to w by h via its bounds, whatever its intrinsic size; a zero or
     * negative size makes createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        drawable.setBounds(0, 0, w, h);
        Bitmap.Config config = (drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int w, int h,
                                   Bitmap.Config config) {
        // Setting the bounds changes the caller's drawable, so later draws of the same drawable
        // use w by h as well.
        drawable.setBounds(0, 0, w, h);

        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }


    public static Drawable drawableToRound(Context ctx, Drawable drawable, int w, int h,
                                           float roundPx, int strokeColor, int strokeWidth) {
        // The intermediate bitmap is created here and consumed by bitmapToRound, which recycles it
        // after scaling.
        Bitmap bitmap = drawableToBitmap(drawable);
        return bitmapToRound(ctx,bitmap, w, h, roundPx, strokeColor, strokeWidth);
    }

    public static Drawable bitmapToRound(Context ctx, Bitmap bitmap, int w, int h,
                                          float roundPx, int strokeColor, int strokeWidth) {
        // The height that keeps the aspect ratio at width w. Example: a 400x300 source with w=200
        // gives 300*0.5=150, and with h=120 the output is capped to 200x120.
        float ratio = bitmap.getHeight() * (1.0f * w / bitmap.getWidth());
        int newHeight = (int) ratio;
        int newWidth = w;
        if (newHeight >= h) {
            newHeight = h;
        }

        Bitmap output = Bitmap.createBitmap(w, newHeight, Bitmap.Config.ARGB_8888);
        // Scaled to the full proportional height; the output canvas crops what exceeds h
        Bitmap sbmp = scaleBitmap(bitmap, newWidth, (int) ratio);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();

        paint.setAntiAlias(true);

        Path path = new Path();
        RectF rectF = new RectF(0,0, newWidth, newHeight) ;

        path.addRoundRect(rectF, roundPx, roundPx, Path.Direction.CW);
        // First the rounded-rectangle mask is drawn in the paint's default opaque color; SRC_IN
        // then keeps bitmap pixels only where this mask is.
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sbmp, 0, 0, paint);

        // With strokeWidth of 0 or less, no border is drawn and the paint keeps its SRC_IN mode
        // unused.
        if (strokeWidth > 0) {
            paint.setXfermode(null);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            // This adds a second contour to the same path, with radius roundPx+2, so the stroke
            // pass outlines both the original and the wider-cornered rectangle.
            path.addRoundRect(rectF, roundPx + 2, roundPx + 2, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
        return new BitmapDrawable(ctx.getResources(), output);
    }

    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
        return scaleBitmap(bm, newWidth, newHeight, true);
    }

    public static Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight,
                                     boolean recycle) {
        if (bm == null) {
            return null;
        }

        int width = bm.getHeight();
        int height = bm.getWidth();
        // The two locals hold the source height and width respectively, so scaleWidth is newWidth
        // over the source width. Example: a 200x100 source scaled to 100x50 gives factors 0.5 and
        // 0.5.
        float scaleWidth = ((float) newWidth) / height;
        float scaleHeight = ((float) newHeight) / width;

        Matrix matrix = new Matrix();

        matrix.postScale(scaleWidth, scaleHeight);

        // Filtering is on for smoother downscaling; the source region is the whole bitmap, width
        // by height.
        Bitmap sbmp = Bitmap.createBitmap(bm, 0, 0, height, width, matrix, true);
        if (!bm.isRecycled()) {
            // createBitmap may hand back the source itself, which must stay usable
            if (recycle && sbmp != bm) {
                bm.recycle();
            }
        }

        return sbmp;
    }

    public static Bitmap cropBitmap(Bitmap bm, Rect newBounds) {
        int width = newBounds.width();
        int height = newBounds.height();
        // The bounds must lie inside bm, otherwise createBitmap throws IllegalArgumentException; a
        // null matrix copies the pixels without scaling.
        return Bitmap.createBitmap(bm, newBounds.left, newBounds.top, width, height, null, false);

    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel. Example: 10dp at density 2.75
        // gives 27.5+0.5=28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            // The internal dimen id is read by reflection. Any failure, such as a blocked hidden
            // field, leaves the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimens = c.newInstance();
            Field field = c.getField("status_bar_height");
            int statusBarHeightId = Integer.parseInt(field.get(dimens).toString());
            height = context.getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    public static boolean isInFullWindowGestureMode(Context ctx) {
        if (null == ctx) {
            // A null context falls back to the application. If that is also null, gesture mode is
            // assumed, so navigation-bar helpers report no bar.
            ctx = NoteApp.getInstance();
        }

        if (null == ctx) {
            return true;
        }

        return Settings.Global.getInt(ctx.getContentResolver(), "force_fsg_nav_bar", 0) == 0 ? false : true;
    }

    public static boolean hasNavigationBar(Context ctx) {
        // Gesture mode short-circuits to false without touching the window manager.
        if (isInFullWindowGestureMode(ctx)) {
            return false;
        }
        boolean result = false;
        int version = Build.VERSION.SDK_INT;
        // On API 29 and later, the window manager overload takes a display id, which is read from
        // the context by reflection. On older APIs the no-argument overload is used. Any
        // reflection failure gives false.
        if (version > 28) {
            try {
                Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
                Method getWindowManagerService = windowManagerGlobal.getMethod("getWindowManagerService");
                Object windowManagerService = getWindowManagerService.invoke(null);
                Class<?> iWindowManager = windowManagerService.getClass();
                Method hasNavigationBar = iWindowManager.getMethod("hasNavigationBar", int.class);
                int displayId = (int) ctx.getClass().getMethod("getDisplayId").invoke(ctx);
                result = (boolean) hasNavigationBar.invoke(windowManagerService, displayId);
            } catch (Exception e) {
                result = false;
            }
        } else {
            try {
                Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
                Method getWindowManagerService = windowManagerGlobal.getMethod("getWindowManagerService");
                Object windowManagerService = getWindowManagerService.invoke(null);
                Class<?> iWindowManager = windowManagerService.getClass();
                Method hasNavigationBar = iWindowManager.getMethod("hasNavigationBar");
                result = (boolean) hasNavigationBar.invoke(windowManagerService);
            } catch (Exception e) {
                result = false;
            }

        }
        return result;
    }

    public static boolean isInMultiWindowMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            // Looked up by reflection on Activity. A failed lookup or invoke is logged at debug
            // level and reported as not in multi-window.
            Method isInMultiWindowModeMethod = Activity.class.getDeclaredMethod("isInMultiWindowMode");
            isInMultiWindowModeMethod.setAccessible(true);
            Object result = isInMultiWindowModeMethod.invoke(activity);
            return (Boolean) result;
        } catch (NoSuchMethodException e) {
            android.util.Log.d("UIUtils", e.getMessage());
        } catch (IllegalAccessException e) {
            android.util.Log.d("UIUtils", e.getMessage());
        } catch (InvocationTargetException e) {
            android.util.Log.d("UIUtils", e.getMessage());
        }
        return false;
    }


    public static void setNavigationTrans(BaseActivity activity) {
        // With classic navigation keys the bar is made opaque so setNavigationColor takes effect;
        // under gestures it is made translucent.
        if (!isInFullWindowGestureMode(activity)) {//setNavigationBarColor 仅在非沉浸模式使用
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The translucent status flag is added in both modes and never cleared here.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setForceNavigationTrans(BaseActivity activity) {
        if (!isInFullWindowGestureMode(activity)) {//setNavigationBarColor 仅在非沉浸模式使用
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setNavigationColor(Window window, int color) {
        window.setNavigationBarColor(color);
    }

    @Deprecated
    public static int getRealHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Below API 24 the resource metrics are used, which may exclude system decorations; from
        // API 24 the default display's real metrics include them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            dm = context.getResources().getDisplayMetrics();
        } else {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getRealMetrics(dm);
        }
        return dm.heightPixels;
    }

    @Deprecated
    public static int getRealWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            dm = context.getResources().getDisplayMetrics();
        } else {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getRealMetrics(dm);
        }
        return dm.widthPixels;
    }


    public static void setBottomMargin(View view, int margin) {
        // The view must already have MarginLayoutParams, otherwise the cast throws;
        // setLayoutParams is what triggers the relayout.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 低于Android R时，让Dialog绘制到系统栏后方，并按导航条高度增加底部内边距
     *
     * @param navigationBarHeight 导航条高度
     */
    public static void setDialogFullScreen(Dialog dialog, int navigationBarHeight) {
        if (isAboveAndroidR()) {
            return;
        }
        try {
            // While the PC-mode activity is alive, the dialog is left unchanged. Any exception
            // from these steps is printed and swallowed, leaving the dialog partly configured.
            if (DualScreenManager.getInstance().isPcActivityLiving()) {
                return;
            }
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            setDialogPaddingBottom(dialog, navigationBarHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDialogPaddingBottom(Dialog dialog, int navigationBarHeight) {
        View decor = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        // Adds to the existing bottom padding rather than replacing it, so calling this twice on
        // one dialog doubles the extra space.
        decor.setPadding(decor.getPaddingLeft(), decor.getPaddingTop(), decor.getPaddingRight(),
                decor.getPaddingBottom() +  navigationBarHeight);
    }

    public static boolean setStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class<?> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The flag value is read from a MIUI-only class. On other builds the lookup throws
                // and the method returns false without changing the window.
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                // setExtraFlags takes a value and a mask; passing the flag as the value sets the
                // bit, and passing 0 clears only that bit.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isNightMode(Context context) {
        // Reads the application's configuration rather than the passed context, so a per-activity
        // night-mode override is not reflected.
        return (NoteApp.getInstance().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isAboveAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAboveAndroidS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isPcDensity(Context context) {
        // Any density at or below 1.31 counts.
        return context.getResources().getDisplayMetrics().density == 1.0f
                || context.getResources().getDisplayMetrics().density <= 1.31f;
    }

    public static boolean isSmallWindowMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        try {
            // Reads the hidden windowConfiguration field by reflection. Any failure is logged and
            // reported as not in a small window.
            Field windowConfigurationField = configuration.getClass().getDeclaredField("windowConfiguration");
            windowConfigurationField.setAccessible(true);
            Object windowConfigurationInfo = windowConfigurationField.get(configuration);
            Method getWindowingMode = windowConfigurationInfo.getClass().getDeclaredMethod("getWindowingMode");
            int windowingMode = (int) getWindowingMode.invoke(windowConfigurationInfo);
            // 5: freeform windowing mode
            if (windowingMode == 5) {
                return true;
            }
        } catch (Exception e) {
            Log.d("SmallWindowUtils", "error in isSmallWindowMode " + e.toString());
        }
        return false;
    }

    public static boolean isSmallWindowMode() {
        return isSmallWindowMode(NoteApp.getInstance());
    }

    public static boolean isInMultiScreenTop(Context context, Rect rect) {
        DisplayMetrics dm = DisplayUtils.getRealScreenSize(context);
        // Only a window spanning the full real screen width qualifies. Example: on 1080x2400 the
        // window must end at or above y=1800, which is 75% of the height.
        if ((rect.left == 0 && rect.right == dm.widthPixels)) {
            int height = (int) (dm.heightPixels * 0.75f);
            if (rect.top >= 0 && rect.bottom <= height) {
                return true;
            }
        }

        return false;
    }

    public static boolean isInMultiScreenBottom(Context context, Rect rect) {
        DisplayMetrics dm = DisplayUtils.getRealScreenSize(context);
        if ((rect.left == 0 && rect.right == dm.widthPixels)) {
            // Example: on a 1080x2400 screen a full-width window whose top is at y=480 or lower on
            // screen counts as the bottom pane.
            int height = (int) (dm.heightPixels * 0.2f);
            if (rect.top >= height) {
                return true;
            }
        }

        return false;
    }

    public static void updateWidgetNotes(Context ctx) {
        NoteWidgetProvider_2x1_Notes.updateWidget(ctx, AppWidgetManager.getInstance(ctx));
    }

    public static void updateWidgetTodo(Context ctx) {
        // Passes -1 as the number, where updateWidgetTodoNums passes a caller-supplied count.
        NoteWidgetProvider_2x1_Todo.updateWidget(ctx, AppWidgetManager.getInstance(ctx), -1);
    }

    public static void updateWidgetTodoNums(Context ctx, int number) {
        NoteWidgetProvider_2x1_Todo.updateWidget(ctx, AppWidgetManager.getInstance(ctx), number);
    }

    public static void updateWidget2x2(Context ctx, int[] appWidgetIds) {
        // An explicit broadcast to the 2x2 provider class; only the listed widget ids are asked to
        // refresh.
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setClass(ctx, NoteWidgetProvider_2x2.class);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        ctx.sendBroadcast(updateIntent);
    }

    public static void updateWidget4x2(Context ctx, int[] appWidgetIds) {
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setClass(ctx, NoteWidgetProvider_4x2.class);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        ctx.sendBroadcast(updateIntent);
    }

    public static void updateWidget4x4(Context ctx, int[] appWidgetIds) {
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setClass(ctx, NoteWidgetProvider_4x4.class);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        ctx.sendBroadcast(updateIntent);
    }

    private static Boolean IS_MIUI_WIDGET_SUPPORT = null;

    public static boolean isMiuiWidgetSupported(Context context) {
        // Lazily filled cache, kept for the process lifetime. Only setMiuiWidgetSupported
        // refreshes it.
        if (IS_MIUI_WIDGET_SUPPORT == null) {
            setMiuiWidgetSupported(context);
        }
        return IS_MIUI_WIDGET_SUPPORT;
    }

    public static void setMiuiWidgetSupported(Context context) {
        String WIDGET_AUTHORITY = "content://com.miui.personalassistant.widget.external";
        final Uri WIDGET_COMMON_URI = Uri.parse(WIDGET_AUTHORITY);
        String key = "isMiuiWidgetSupported";
        boolean isMiuiWidgetSupported = false;
        Bundle bundle = null;
        try {
            // Asks the personal-assistant provider through ContentResolver.call. A null bundle, a
            // missing key or any exception leaves false, and that false is cached too.
            bundle = context.getContentResolver().call(WIDGET_COMMON_URI, key, null, null);
            if (bundle != null) {
                isMiuiWidgetSupported = bundle.getBoolean(key);
            }
        } catch (Exception e) {
            miuix.util.Log.getFullLogger(context).info("NoteWidgetProvider", e.getMessage());
            e.printStackTrace();
        }
        miuix.util.Log.getFullLogger(context).info("NoteWidgetProvider", "isMiuiWidgetSupported:" + isMiuiWidgetSupported);
        IS_MIUI_WIDGET_SUPPORT = isMiuiWidgetSupported;
    }


    public static void startAppWidgetPage(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName com = new ComponentName(context, NoteWidgetProvider_2x2.class);
        // Nothing happens when the launcher cannot pin widgets. The extras bundle goes to the
        // launcher, and no success callback is supplied.
        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
            Bundle b = new Bundle();
            b.putString("addType", "appWidgetDetail");
            appWidgetManager.requestPinAppWidget(com, b, null);
        }
    }

    public static void updateWidget(Context context, int id, int type) {
        NoteWidgetProvider.updateWidgetView(context, AppWidgetManager.getInstance(context), id, type);
        miuix.util.Log.getFullLogger(context).info("NoteWidgetProvider", "user updateWidget widgetId=" + id + " widgetType=" + type);
    }

    /**
     * Applies the floated hover effect to the view.
     */
    public static void setFolmeHoverEffect(View view) {
        IHoverStyle.HoverEffect effect;
        effect = IHoverStyle.HoverEffect.FLOATED_WRAPPED;
        Folme.useAt(view).hover().setEffect(effect).handleHoverOf(view);
    }

    /**
     * Applies the default touch effect to the view.
     */
    public static void setFolmeCommonTouchEffect(View view) {
        Folme.useAt(view).touch().handleTouchOf(view);
    }

    public static View getActionBarOverlayLayout(View view) {
        return getActionBarOverlayLayoutByDecorView(view.getRootView());
    }

    public static View getActionBarOverlayLayoutByDecorView(View decorView) {
        // The view id is resolved from the miuix appcompat resources by name. Without that layout,
        // the decor view itself is returned.
        ViewGroup actionBarOverlayLayout = decorView.findViewById(MetaReflectUtil.getMiuixAppcompatViewId("action_bar_overlay_layout"));
        if (actionBarOverlayLayout == null) {
            return (ViewGroup) decorView;
        }
        return actionBarOverlayLayout;
    }

    public static boolean isInNarrowScreen(Context context) {
        int[] dpSize = DisplayUtils.getScreenSizeDp(context);
        // Uses the shorter side in dp so the result does not change with orientation. Example:
        // 393x851 dp gives 393, which is at most 394, so the screen counts as narrow.
        int realWidth = Math.min(dpSize[0], dpSize[1]);
        Log.d("isInNarrowScreen", "realWidth:" + realWidth);
        if (realWidth <= 394) {
            return true;
        }
        return false;
    }

    public static boolean isInJ18NarrowScreen(Context context) {
        int[] dpSize = DisplayUtils.getScreenSizeDp(context);
        int realWidth = Math.min(dpSize[0], dpSize[1]);
        Log.d("isInNarrowScreen", "realWidth:" + realWidth);
        // Same shorter-side rule as isInNarrowScreen with a lower threshold; 360 dp is not narrow
        // here, 350 is.
        if (realWidth <= 350) {
            return true;
        }
        return false;
    }

    public static int getScreenStatus(Context context, ScreenSpec spec) {
        if (RomUtils.isFoldDevice() && isInNarrowScreen(context)
                && spec.screenMode == 4103) {
            return 4097;
        } else {
            return spec.screenMode;
        }
    }

    public static void checkOrientationInFoldDevice(Activity activity) {
        // Pads keep whatever orientation they had. The device named cetus is handled like a
        // non-foldable phone and locked to portrait.
        if (RomUtils.isPadDevice()) {
            return;
        }
        if (RomUtils.isFoldDevice() && !Build.DEVICE.equals("cetus")) {
            // The outer screen is locked to portrait, and the inner screen lets the system choose
            // the orientation.
            if (!isFoldInternalScreen(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 判断是否在折叠屏内屏状态
     * @param context context
     * @return true:内屏 false:外屏
     */
    public static boolean isFoldInternalScreen(Context context) {
        DisplayMetrics dm = DisplayUtils.getRealScreenSize(context);
        // Both sides must exceed 1500 px. Example: a 1080x2400 outer screen fails on its width.
        return dm.widthPixels > 1500 && dm.heightPixels > 1500;
    }

    /**
     * 判断是否处于分屏模式。
     *
     * @param context 当前页面的上下文
     * @return 窗口模式既不是全屏(1)也不是小窗(5)时返回 true。
     */
    public static boolean isInSplitScreenMode(Context context) {
        try {
            // getMethod finds only public methods of the context's runtime class; when absent it
            // throws and falls through to false.
            Method getWindowingModeMethod = context.getClass().getMethod("getWindowingMode");
            Object windowingModeObject = getWindowingModeMethod.invoke(context);
            if (windowingModeObject instanceof Integer) {
                int windowingMode = ((Integer) windowingModeObject);
                return windowingMode != 1
                        && windowingMode != 5;
            }
        } catch (Exception e) {
            // do nothing
        }

        // 无法获取窗口模式时，直接返回 false。
        return false;
    }

    /**
     * Ends the Folme animations of the given view and of every view inside it, so menu items that
     * were animating do not keep a half-run state.
     */
    public static void cleanMenuViewFolme(View view) {
        // Cleans the parent before recursing depth-first into each child.
        Folme.clean(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                cleanMenuViewFolme(group.getChildAt(i));
            }
        }
    }

    /**
     * 判断是否是浏览模式。
     *
     * @return {@code true} if is brose mode
     */
    public static boolean isBrowseMode(Context context) {
        // 不在多窗口模式下的Activity不做浏览模式处理。
        if (context instanceof Activity && !((Activity) context).isInMultiWindowMode()) {
            return false;
        }
        if (null == context) {
            context = NoteApp.getInstance();
        }

        // On a phone-style (non-pad) device, a freeform configuration is never browse mode.
        if (!RomUtils.isPadMode() && isFreeFormScreen(context.getResources().getConfiguration())) {
            return false;
        }
        // Otherwise, browse mode needs no small window, plus a narrow screen when in pad mode,
        // plus landscape or a screen shorter than 300 dp.
        return !isSmallWindowMode() && context != null
                && (!RomUtils.isPadMode() || isInNarrowScreen(context))
                &&  (DisplayUtils.getRealScreenOrientation(context) == Configuration.ORIENTATION_LANDSCAPE
                        || context.getResources().getConfiguration().screenHeightDp < 300);
    }

    public static boolean isFreeFormScreen(Configuration configuration) {
        // Matches the windowing mode in Configuration's text form, so the check depends on that
        // toString format.
        return configuration != null && configuration.toString().contains("mWindowingMode=freeform");
    }

    /**
     * 检测是否需要刷新widget
     * @return true，是
     */
    public static boolean isNeedRefreshWidget() {
        // True only on international non-pad builds whose screen density is 600 dpi or more.
        return RomUtils.isInternationalBuild() && !RomUtils.isPadMode()
                && NoteApp.getInstance().getResources().getDisplayMetrics().densityDpi >= 600;
    }

}
