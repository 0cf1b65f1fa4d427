/*
 * Gathers static helpers for screen geometry, system bar and cutout sizes, tolerant number
 * comparison and typeface selection. Apart from four cached Typeface fields, the object holds no
 * mutable state. The screen-size helpers choose a measurement source by API level: window metrics
 * from 30 up, real display metrics on newer releases, and the app's resource display metrics on
 * the oldest ones. getMultiRatio combines isInMultiWindowMode, getRealHeight, getRealWidth and
 * getMultiHeight, and the last of these relies on getStatusBarHeight on releases before 24. Hidden
 * platform APIs are reached through reflection, and each of those calls catches its exceptions and
 * falls back to 0, false or null.
 */
package com.miui.doodle.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.TextView
import com.miui.doodle.DoodleApplication
import java.lang.reflect.Method
import kotlin.jvm.JvmStatic

object DisplayUtils {
    /**
     * Tolerance for floatEquals; only differences strictly smaller than this count as equal.
     */
    private const val EPS = 0.0000001f
    /**
     * Tolerance for doubleEquals, with the same magnitude as EPS but declared as a Double.
     */
    private const val EPSF = 0.0000001
    /**
     * Settings key passed to the reflected getBoolean call in isSupportGestureLine.
     */
    private const val USE_GESTURE_VERSION_THREE = "use_gesture_version_three"
    /**
     * Settings.Global key; isEnableGestureLine treats a missing value as 0, which it reports as
     * enabled.
     */
    private const val HIDE_GESTURE_LINE = "hide_gesture_line"

    /**
     * Typefaces shared by every caller; each stays null until a set*TypeFace method first needs it
     * and is then reused.
     */
    var FONT_MIUI_REGULAR: Typeface? = null
    var FONT_MIUI_BOLD: Typeface? = null
    var FONT_MIPRO_REGULAR: Typeface? = null
    var FONT_MIPRO_MEDIUM: Typeface? = null

    /**
     * convert dp to its equal px
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, truncated to 28 px.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Expects min <= max; the max check runs first, so with reversed bounds the result depends on
     * which side x falls.
     */
    fun clamp(x: Float, min: Float, max: Float): Float {
        var x = x
        if (x > max) {
            x = max
        } else if (x < min) {
            x = min
        }
        return x
    }

    fun getScreenSizeDp(context: Context): IntArray {
        var disw = 0
        var dish = 0
        val density = context.resources.displayMetrics.density
        // From API 30, maximumWindowMetrics gives the largest bounds the window could take,
        // regardless of its current multi-window size.
        if (Build.VERSION.SDK_INT >= 30) {
            val windowMetrics = context.getSystemService(WindowManager::class.java)!!.maximumWindowMetrics
            // Pixels are divided by density and truncated: 1080 px at density 2.75 is 392.7,
            // returned as 392 dp.
            disw = (windowMetrics.bounds.width() / density).toInt()
            dish = (windowMetrics.bounds.height() / density).toInt()
        } else if (Build.VERSION.SDK_INT > 24) {
            val metrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getRealMetrics(metrics)
            disw = (metrics.widthPixels / density).toInt()
            dish = (metrics.heightPixels / density).toInt()
        } else {
            // These are the app's resource metrics rather than the real display metrics used in
            // the branches above.
            val dm = context.resources.displayMetrics
            disw = (dm.widthPixels / density).toInt()
            dish = (dm.heightPixels / density).toInt()
        }
        Log.d("DisplayUtils", "getScreenSizeDp w $disw h $dish")
        return intArrayOf(disw, dish)
    }

    /**
     * Physical display height in pixels from API 24 on; earlier releases copy the resource display
     * metrics instead.
     */
    fun getRealHeight(context: Context): Int {
        val metrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT < 24) {
            metrics.setTo(context.resources.displayMetrics)
        } else {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getRealMetrics(metrics)
        }
        return metrics.heightPixels
    }

    /**
     * Width counterpart of getRealHeight, with the same API 24 split.
     */
    fun getRealWidth(context: Context): Int {
        val metrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT < 24) {
            metrics.setTo(context.resources.displayMetrics)
        } else {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getRealMetrics(metrics)
        }
        return metrics.widthPixels
    }

    /**
     * Height available to the activity: before API 24, the visible display frame plus the status
     * bar height; from 24 on, Display.getMetrics, which can report less than getRealMetrics.
     */
    fun getMultiHeight(activity: Activity): Int {
        var height: Int
        if (Build.VERSION.SDK_INT < 24) {
            val rect = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(rect)
            height = rect.bottom - rect.top + getStatusBarHeight(activity)
        } else {
            val manager = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            val realDisplayMetrics = DisplayMetrics()
            manager.defaultDisplay.getMetrics(realDisplayMetrics)
            height = realDisplayMetrics.heightPixels
        }
        return height
    }

    /**
     * In multi-window mode on a landscape screen this returns real height over real width, e.g.
     * 1080/2400 = 0.45; otherwise it returns window height over real height, e.g. 1200/2400 = 0.5.
     */
    fun getMultiRatio(activity: Activity): Float {
        val isInMW = isInMultiWindowMode(activity)
        Log.d("Display", " isInMultiWindowMode = $isInMW")
        return if (isInMW && getRealHeight(activity) < getRealWidth(activity)) {
            getRealHeight(activity).toFloat() / getRealWidth(activity)
        } else {
            getMultiHeight(activity).toFloat() / getRealHeight(activity)
        }
    }

    /**
     * Before API 24 there is no platform flag, so the activity counts as multi-window when its
     * visible frame, plus the status bar height, is shorter or narrower than the resource display
     * metrics.
     */
    fun isInMultiWindowMode(activity: Activity): Boolean {
        var isInMultiWindoyMode = false
        isInMultiWindoyMode = if (Build.VERSION.SDK_INT < 24) {
            val dm = activity.resources.displayMetrics
            val rect = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(rect)
            val height = rect.bottom - rect.top + getStatusBarHeight(activity)
            val width = rect.right - rect.left
            height < dm.heightPixels || width < dm.widthPixels
        } else {
            activity.isInMultiWindowMode
        }
        return isInMultiWindoyMode
    }

    /**
     * Reads the internal status_bar_height resource id from the hidden dimen class by reflection,
     * then resolves it to pixels; any failure is printed and yields 0.
     */
    fun getStatusBarHeight(context: Context): Int {
        try {
            val dimens = Class.forName("com.android.internal.R\$dimen")
            val `object` = dimens.newInstance()
            // The id field is read as an object and goes through toString and toInt before it is
            // used as a resource id.
            val heightStr: String = dimens.getField("status_bar_height")[`object`].toString()
            val height = heightStr.toInt()
            return context.resources.getDimensionPixelSize(height)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * 如果有虚拟按键，则会返回虚拟按键的高度
     * 如果没有虚拟按键，返回0
     */
    @JvmStatic
    fun getNavigationBarHeightFromProp(context: Context): Int {
        // Returns 0 without reading the dimension whenever hasNavigationBar reports false,
        // including when its reflection fails.
        if (!hasNavigationBar(context)) {
            return 0
        }
        var result = 0
        val resources = context.resources
        // getIdentifier returns 0 when the resource is not found, so the positive check leaves
        // result at 0 in that case.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        Log.i("DisplayUtils", "getNavigationBarHeightFromProp = $result")
        return result
    }

    @JvmStatic
    fun isSupportGestureLine(context: Context): Boolean {
        try {
            // Calls a hidden global-settings getBoolean(ContentResolver, String) through
            // reflection; when the class or method is absent, the exception is printed and false
            // is returned.
            val clazz = Class.forName("android.provider.MiuiSettings\$Global")
            val method: Method = clazz.getDeclaredMethod("getBoolean", ContentResolver::class.java, String::class.java)
            method.isAccessible = true
            return method.invoke(null, context.contentResolver, USE_GESTURE_VERSION_THREE) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun isEnableGestureLine(context: Context): Boolean {
        // True when the stored hide flag is 0 or absent, and false for any other value.
        return Settings.Global.getInt(context.contentResolver, HIDE_GESTURE_LINE, 0) == 0
    }

    /**
     * 获取挖孔/刘海区域，返回第一个挖孔/刘海区域；没有时返回空矩形。
     *
     * @param activity
     * @return
     */
    fun getDisplayCutout(activity: Activity): Rect {
        val displayCutoutRects = Rect()
        // The decor view's rootWindowInsets is null until the view is attached, so an early call
        // returns an empty rect even on a device with a cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activity.window.decorView.rootWindowInsets != null) {
            val cutout = activity.window.decorView.rootWindowInsets.displayCutout
            if (cutout != null && cutout.boundingRects.size > 0) {
                displayCutoutRects.set(cutout.boundingRects[0])
            }
        }
        Log.d("DisplayUtils", "getDisplayCutout $displayCutoutRects")
        return displayCutoutRects
    }

    fun hasNavigationBar(context: Context): Boolean {
        // Above API 28, the hidden window manager call takes a display id, which is itself fetched
        // reflectively through the context's getDisplayId; older releases call the parameterless
        // variant.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                val windowManagerClass = Class.forName("android.view.WindowManagerGlobal")
                val windowManagerService = windowManagerClass.getMethod("getWindowManagerService").invoke(null)
                val add = windowManagerService.javaClass.getMethod("hasNavigationBar", Int::class.javaPrimitiveType)
                    .invoke(windowManagerService, context.javaClass.getMethod("getDisplayId").invoke(context))
                return add as Boolean
            } catch (e: Exception) {
                // A reflection failure is only logged, and execution then falls through to return
                // false.
                Log.d("DisplayUtils", "hasNavigationBar Q", e)
            }
        } else {
            try {
                val windowManagerClass = Class.forName("android.view.WindowManagerGlobal")
                val windowManagerService = windowManagerClass.getMethod("getWindowManagerService").invoke(null)
                val getWindowManagerService = windowManagerService.javaClass.getMethod("hasNavigationBar")
                return getWindowManagerService.invoke(windowManagerService) as Boolean
            } catch (e: Exception) {
                Log.d("DisplayUtils", "hasNavigationBar", e)
            }
        }
        return false
    }

    /**
     * Reads the qemu.hw.mainkeys system property through the hidden SystemProperties.get; any
     * Throwable leaves the result null.
     */
    private val navBarOverride: String?
        private get() {
            var navBarOverride: String? = null
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    val c = Class.forName("android.os.SystemProperties")
                    val m = c.getDeclaredMethod("get", String::class.java) as Method
                    m.isAccessible = true
                    navBarOverride = (m.invoke(null, "qemu.hw.mainkeys") as String)
                } catch (e: Throwable) {
                }
            }
            return navBarOverride
        }

    /**
     * Floats near 1.0 are spaced about 1.19e-7 apart, which exceeds EPS, so in that range only
     * identical values match.
     */
    fun floatEquals(a: Float, b: Float): Boolean {
        return floatNear(a, b, EPS)
    }

    fun doubleEquals(a: Double, b: Double): Boolean {
        return doubleNear(a, b, EPSF)
    }

    /**
     * Uses the absolute value of epsilon, so a negative tolerance acts like a positive one; a zero
     * tolerance, or a NaN in any argument, makes the result false.
     */
    fun floatNear(a: Float, b: Float, epsilon: Float): Boolean {
        return Math.abs(a - b) < Math.abs(epsilon)
    }

    fun doubleNear(a: Double, b: Double, epsilon: Double): Boolean {
        return Math.abs(a - b) < Math.abs(epsilon)
    }

    /**
     * Checks identity first, then structural equality with ==; a null a never matches, because b
     * cannot be null.
     */
    fun equals(a: Any?, b: Any): Boolean {
        return a === b || a != null && a == b
    }

    fun isNightMode(context: Context?): Boolean {
        // Reads the application instance's configuration, masked to the night-mode bits, so the
        // result reflects the app-level uiMode.
        val mode = DoodleApplication.appInstance.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * International builds get the default typeface in NORMAL style; otherwise the UIUtils check
     * picks one of two named families, created once and cached in its field.
     */
    fun setMiuiRegularTypeFace(textView: TextView) {
        if (RomUtils.isInternationalBuild) {
            textView.setTypeface(null, Typeface.NORMAL)
            return
        }
        if (UIUtils.isMiuiXISdkSupported()) {
            if (FONT_MIPRO_REGULAR == null) {
                FONT_MIPRO_REGULAR = Typeface.create("mipro-regular", Typeface.NORMAL)
            }
            textView.setTypeface(FONT_MIPRO_REGULAR)
        } else {
            if (FONT_MIUI_REGULAR == null) {
                FONT_MIUI_REGULAR = Typeface.create("miui-regular", Typeface.NORMAL)
            }
            textView.setTypeface(FONT_MIUI_REGULAR)
        }
    }

    /**
     * Same flow as the regular variant, but the international path asks for BOLD style, while the
     * named families are created as NORMAL and take their weight from the family name.
     */
    fun setMiuiBoldTypeFace(textView: TextView) {
        if (RomUtils.isInternationalBuild) {
            textView.setTypeface(null, Typeface.BOLD);
            return
        }
        if (UIUtils.isMiuiXISdkSupported()) {
            if (FONT_MIPRO_MEDIUM == null) {
                FONT_MIPRO_MEDIUM = Typeface.create("mipro-medium", Typeface.NORMAL)
            }
            textView.setTypeface(FONT_MIPRO_MEDIUM)
        } else {
            if (FONT_MIUI_BOLD == null) {
                FONT_MIUI_BOLD = Typeface.create("miui-bold", Typeface.NORMAL)
            }
            textView.setTypeface(FONT_MIUI_BOLD)
        }
    }
}
