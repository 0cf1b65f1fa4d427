/*
 * Static helpers that convert between pixels and dp using the display density, and that estimate
 * whether the soft keyboard is showing. The keyboard check compares the decor view height with the
 * visible frame bottom plus the navigation bar height. The private constructor throws, so the
 * class is never instantiated.
 */
package com.miui.penengine.stylus.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

public class DensityUtil {

    private DensityUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = getScreenDendity(context);
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: 100 px at
        // density 3.0 gives 33.33+0.5, which becomes 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = getScreenDendity(context);
        // Example: 10 dp at density 2.75 gives 27.5+0.5=28.
        return (int) (dipValue * scale + 0.5f);
    }

    public static float getScreenDendity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * 判断软键盘是否显示
     * @param context 当前页面的 context，非 Activity 时返回 false
     * @return true/false
     */
    public static boolean isSoftShowing(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        //获取当前屏幕的真实高度
        int screenHeight = activity.getWindow().getDecorView().getHeight();

        Rect rect = new Rect();
        //获取当前屏幕的显示区域高度
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        int displayHeight = rect.bottom;

        // Adding the button bar height keeps a visible navigation bar alone from counting as a
        // keyboard. With height 2400, bottom 2270 and bar 130, the test 2400 > 2400 is false.
        if (screenHeight > displayHeight + getSoftButtonsBarHeight(activity)) {
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int getSoftButtonsBarHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        //这个方法获取可能不是真实屏幕的高度
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        //获取当前屏幕的真实高度
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // The gap between real and usable height is taken as the bar height, and it is 0 when they
        // are equal.
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }

    }

    public static boolean isAboveAndroidR(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
