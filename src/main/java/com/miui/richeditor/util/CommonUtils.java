/*
 * Reports screen and window sizes in pixels for layout code. The width and height helpers read the
 * default display's real metrics on Android N and later, and the app's resource display metrics
 * before that. The "real" variants first call isSmallWindowMode, which reads the hidden windowing
 * mode from the configuration by reflection. When that mode matches, they switch to
 * getDisplayMetricsInSmallWindow, which fills metrics from the display's hidden DisplayInfo and
 * falls back to the real display metrics if reflection fails. No state is kept between calls.
 */
package com.miui.richeditor.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.miui.notes.NoteApp;
import com.miui.todo.utils.MetaReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CommonUtils {
    /**
     * True on API level 31 (Android S) and above.
     */
    public static boolean isAboveAndroidS() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
    /** 没有去掉nav bar高度,默认竖屏下长边为高*/
    public static int getWindowHeight(Context context) {
        // On N and later this fresh object is filled by getRealMetrics, which reports the full
        // display size including system bars. Before N it is discarded and the resource display
        // metrics are read instead.
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            outMetrics = context.getResources().getDisplayMetrics();
        } else {
            Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getRealMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    /** 没有去掉nav bar宽度,默认竖屏下短边为宽*/
    public static int getWindowWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            outMetrics = context.getResources().getDisplayMetrics();
        } else {
            Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getRealMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    /**
     * 获取"可用"高度
     * 如果处于小窗模式，则需要区别对待
     */
    public static int getRealHeight(Context context) {
        // The small-window check runs first so a freeform window reports its own size instead of
        // the whole display's.
        boolean isSmallWindowMode = isSmallWindowMode(context);
        if (isSmallWindowMode) {
            return getDisplayMetricsInSmallWindow(context).heightPixels;
        }

        // Same display lookup as getWindowHeight when not in a small window.
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            outMetrics = context.getResources().getDisplayMetrics();
        } else {
            Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getRealMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    /**
     * 获取"可用"宽度
     * 如果处于小窗模式，则需要区别对待
     */
    public static int getRealWidth(Context context) {
        boolean isSmallWindowMode = isSmallWindowMode(context);
        if (isSmallWindowMode) {
            return getDisplayMetricsInSmallWindow(context).widthPixels;
        }

        // Same display lookup as getWindowWidth when not in a small window.
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            outMetrics = context.getResources().getDisplayMetrics();
        } else {
            Display display = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getRealMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    public static boolean isSmallWindowMode(Context context) {
        boolean inSmallWindowMode = false;
        Configuration configuration = context.getResources().getConfiguration();
        // Any reflection failure, such as a missing field or method or an inaccessible member,
        // lands in the empty catch and leaves the result false, so callers treat the window as
        // full screen.
        try {
            Field windowConfigurationField = configuration.getClass().getDeclaredField("windowConfiguration");
            windowConfigurationField.setAccessible(true);
            Object windowConfiguration = windowConfigurationField.get(configuration);

            Method getWindowingModeMethod = windowConfiguration.getClass().getDeclaredMethod("getWindowingMode");
            Object windowingMode = getWindowingModeMethod.invoke(windowConfiguration);
            // Only the single mode value compared here counts as a small window; every other
            // windowing mode returns false.
            if ((int) windowingMode == 5 /*WINDOWING_MODE_FREEFORM*/) {
                inSmallWindowMode = true;
            }
        } catch (Exception e) {
        }
        return inSmallWindowMode;
    }

    /** 此方法专门用来获取小窗时的宽高 */
    public static DisplayMetrics getDisplayMetricsInSmallWindow(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        try {
            // The WindowManager comes from the application instance, not the passed context; the
            // context is used only in the fallback below.
            WindowManager windowManager = (WindowManager)NoteApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Class displayCls = display.getClass();
            Class displayInfoCls = Class.forName("android.view.DisplayInfo");
            Method getDisplayInfoMethod = displayCls.getDeclaredMethod("getDisplayInfo", displayInfoCls);
            // DisplayInfo is created empty and then filled in place by the hidden
            // Display.getDisplayInfo call.
            Object displayInfo = displayInfoCls.newInstance();
            getDisplayInfoMethod.invoke(display, displayInfo);

            Class displayMetricsCls = displayMetrics.getClass();
            Class compatibilityInfoCls = Class.forName("android.content.res.CompatibilityInfo");
            Field defaultCIField = compatibilityInfoCls.getDeclaredField("DEFAULT_COMPATIBILITY_INFO");
            defaultCIField.setAccessible(true);
            // The static default compatibility info is passed to getLogicalMetrics together with a
            // null configuration.
            Object defaultCompatibilityInfo = defaultCIField.get(null);

            // getLogicalMetrics writes the DisplayInfo's logical width and height into
            // displayMetrics; its return value is ignored.
            MetaReflectUtil.callObjectMethod(displayInfo, "getLogicalMetrics",
                    new Class[]{displayMetricsCls, compatibilityInfoCls, Configuration.class},
                    displayMetrics, defaultCompatibilityInfo, null);
        } catch (Exception e) {
            // 保护措施：如果发生异常，则根据默认方式获取宽高。但是注意，小窗时获取的宽高是错误的，但是此路不通
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            // The fallback fills the same object, so callers always get a non-null DisplayMetrics,
            // even when reflection fails.
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        return displayMetrics;
    }
}
