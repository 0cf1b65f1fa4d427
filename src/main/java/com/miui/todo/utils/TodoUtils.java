package com.miui.todo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import miuix.core.util.SystemProperties;
import miuix.util.Log;

public class TodoUtils {
    private static final String TAG = "TodoUtils";

    public static final int EDIT_TEXT_MAX_LENGTH = 2000;
    /**
     * Plain static flag with no synchronization; nothing here reads or writes it.
     */
    public static boolean sIsMenuSwiping = false;

    public static String getString(int resId) {
        return NoteApp.getInstance().getResources().getString(resId);
    }

    public static String getQuantityString(int resId, int quantity, Object... formatArgs) {
        return NoteApp.getInstance().getResources().getQuantityString(resId, quantity, formatArgs);
    }

    public static Drawable getDrawable(int resId) {
        // Passing a null theme means theme attributes inside the drawable are not resolved.
        return NoteApp.getInstance().getResources().getDrawable(resId, null);
    }

    public static int getColor(int resId) {
        return NoteApp.getInstance().getResources().getColor(resId, null);
    }

    public static float getDimen(int resId) {
        return NoteApp.getInstance().getResources().getDimension(resId);
    }

    /**
     * Silently does nothing for a null view or context, or when the service is unavailable.
     */
    public static void showSoftInput(View v) {
        Log.i(TAG, "showSoftInput");
        if (v == null || v.getContext() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(v, 0);
        }
    }

    /**
     * Falls back to the decor view when nothing has focus so a window token is still available to
     * hide the keyboard.
     */
    public static void hideSoftInput(Activity activity) {
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = activity.getWindow().getDecorView();
        }
        hideSoftInput(currentFocus);
    }

    public static void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static String getAllItemTerms(int allCounts) {
        // No format arguments are passed, so the plural text is returned as written, placeholders
        // included.
        return NoteApp.getInstance().getResources().getQuantityString(R.plurals.todo_terms, allCounts);
    }

    /**
     * 获取屏幕高度，包括状态栏与导航栏的高度
     */
    public static int getRealHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display, including system bars; the same applies to
        // getRealWidth.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getRealWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 通过反射获取状态栏高度，失败时返回 0
     */
    public static int getStatusBarHeight(Context context) {

        Class<?> c = null;
        Object dimens = null;
        java.lang.reflect.Field field = null;
        int statusBarHeightId = 0, statusBarHeight = 0;
        try {
            // Reads the resource id from the platform's internal dimen class, parses it from its
            // string form, then resolves it in pixels; any exception along the way leaves the
            // result at 0.
            c = Class.forName("com.android.internal.R$dimen");
            dimens = c.newInstance();
            field = c.getField("status_bar_height");
            statusBarHeightId = Integer.parseInt(field.get(dimens).toString());
            statusBarHeight =
                    context.getResources().getDimensionPixelSize(statusBarHeightId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static boolean invokeIsInMultiWindowMode(Activity activity) {
        try {
            // Each of the three reflective failures is logged and falls through to false.
            Method method = Activity.class.getDeclaredMethod("isInMultiWindowMode");
            method.setAccessible(true);
            return (boolean) method.invoke(activity);
        } catch (NoSuchMethodException e) {
            Log.d(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Log.d(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Log.d(TAG, e.getMessage());
        }
        return false;
    }

    public static String obtainLocalInteger(int nums, int resId) {
        // Selects the plural text for nums and formats nums into it. For example, a "%d items"
        // form with 3 yields "3 items" in the default locale's digits.
        return obtainLocalNumber(NoteApp.getInstance().getResources().getQuantityText(resId, nums).toString(), nums);
    }

    public static String obtainLocalNumber(String format, int num) {
        // Uses the default locale, so digits follow the user's locale rather than always being
        // ASCII.
        return String.format(Locale.getDefault(), format, num);
    }

    public static String obtainLocalInteger(int num) {
        return obtainLocalNumber("%d", num);
    }
    /**
     * 是否在这个国家或者地区
     */
    public static boolean isInThisCountry(String region) {
        // An empty query returns false even when getRegion itself is empty.
        if (TextUtils.isEmpty(region)) {
            return false;
        }
        return getRegion().equals(region);
    }

    /**
     * Tries three system properties in order and falls back to the default locale's country; the
     * first non-empty value wins.
     */
    public static String getRegion() {
        String region = SystemProperties.get("ro.miui.region");
        if (TextUtils.isEmpty(region)) {
            region = SystemProperties.get("ro.product.locale.region");
            if (TextUtils.isEmpty(region)) {
                region = SystemProperties.get("persist.sys.country");
                if (TextUtils.isEmpty(region)) {
                    region = Locale.getDefault().getCountry();
                }
            }
        }
        return region;
    }

    /**
     * Maps group types 0 to 5 to header titles; today and tomorrow add a month-day date. Any other
     * value yields an empty string.
     */
    public static String getGroupName(int groupType) {
        StringBuilder sb = new StringBuilder("");
        switch (groupType) {
            case 0: // 过期
                sb.append(getString(R.string.todo_item_group_expired));
                break;
            case 1: // 今日
                sb.append(getString(R.string.todo_item_group_today)).append(" ")
                        .append(CalenderUtils.getStringByTimeStamp(System.currentTimeMillis(), getString(R.string.todo_schedule_time_md)));
                break;
            case 2: // 明日
                sb.append(getString(R.string.todo_item_group_tomorrow)).append(" ")
                        .append(CalenderUtils.getStringByTimeStamp(System.currentTimeMillis() + 24 * 3600 * 1000, getString(R.string.todo_schedule_time_md)));
                break;
            case 3: // 未来
                sb.append(getString(R.string.todo_item_group_further));
                break;
            case 4:
                sb.append(getString(R.string.todo_item_group_unschedule));
                break;
            case 5: // 已完成
                sb.append(getString(R.string.todo_item_group_finished));
                break;
            default:
                break;
        }
        return sb.toString();
    }

    /**
     * Only type 1 gets a title, the finished label; every other value returns an empty string.
     */
    public static String getGroupNameInCustMode(int groupType) {
        StringBuilder sb = new StringBuilder("");
        if (groupType == 1) {
            sb.append(getString(R.string.todo_item_group_finished));
        }
        return sb.toString();
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest by adding 0.5 before truncating: 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28.0, so 28 px.
        return (int) (dpValue * scale + 0.5f);
    }


    public static boolean isRTL() {
        // Direction comes from the default locale, not from any view's resolved layout direction.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
