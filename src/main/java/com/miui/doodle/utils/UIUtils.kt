/*
 * Collects stateless UI helpers for the app. They post work to the main thread through one shared
 * Handler, read system properties and global settings to decide navigation-bar, notch and
 * gesture-mode behavior, convert, scale and round bitmaps, and measure screens. Several checks
 * reach hidden platform classes by reflection and fall back to a default (0, false or -1) when the
 * lookup throws. getNavigationBarHeight builds on isInFullWindowGestureMode and the version-code
 * checks, and the fold-device helpers build on isInNarrowScreen, so changes there reach every
 * caller.
 */
package com.miui.doodle.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import com.miui.doodle.DoodleApplication

import java.lang.reflect.InvocationTargetException

import kotlin.jvm.JvmStatic
import kotlin.math.sqrt

import miuix.animation.Folme
import miuix.animation.IHoverStyle
import miuix.core.util.SystemProperties

object UIUtils {
    const val SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 0x2000

    /**
     * Created when the object is first used, so the application instance must already exist by
     * then. All the post and remove helpers share this handler, which is why removeRunnable can
     * cancel what runOnUIThread posted.
     */
    private val sHandler =
        Handler(DoodleApplication.appInstance.mainLooper)

    /**
     * post runnable to ui thread
     */
    fun runOnUIThread(runnable: Runnable?) {
        // A null runnable throws NullPointerException here rather than being ignored.
        sHandler.post(runnable!!)
    }

    /**
     * post runnable to ui thread after delay
     */
    fun runOnUIThread(runnable: Runnable?, delay: Long) {
        sHandler.postDelayed(runnable!!, delay)
    }

    /**
     * remove runnable post to ui thread before
     */
    fun removeRunnable(runnable: Runnable?) {
        // Cancels only pending posts of this same Runnable instance; runnables that have already
        // run are unaffected.
        sHandler.removeCallbacks(runnable!!)
    }

    /**
     * inflate the target layout to given a parent, this parent will used to help create layout params
     */
    fun inflateView(parent: ViewGroup, layoutRes: Int): View {
        // attachToRoot is false, so parent only supplies layout params and the caller must add the
        // returned view itself.
        return LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    }

    /**
     * A missing property reads as 0, so all three version checks return false on such a device.
     * The thresholds 8, 9 and 10 nest: a true result at 10 implies the other two are true.
     */
    fun isMiuiXSdkSupported(): Boolean {
        return SystemProperties.getInt("ro.miui.ui.version.code", 0) >= 8
    }

    fun isMiuiXISdkSupported(): Boolean {
        return SystemProperties.getInt("ro.miui.ui.version.code", 0) >= 9
    }

    fun isMiuiXIISdkSupported(): Boolean {
        return SystemProperties.getInt("ro.miui.ui.version.code", 0) >= 10
    }

    fun isMiproFontSupported(): Boolean {
        // International builds never report support, whatever the version code.
        return if (RomUtils.isInternationalBuild) false else isMiuiXISdkSupported()
    }

    /**
     * In gesture mode the property height is used only when the version check and both
     * gesture-line checks pass; otherwise the height stays 0. Outside gesture mode the property
     * value is always used. Negative values are clamped, so -1 becomes 0.
     */
    fun getNavigationBarHeight(context: Context): Int {
        var navigationBarHeight = 0
        if (isInFullWindowGestureMode(context)) {
            if (isMiuiXIISdkSupported() && DisplayUtils.isSupportGestureLine(context)
                && DisplayUtils.isEnableGestureLine(context)
            ) {
                navigationBarHeight = DisplayUtils.getNavigationBarHeightFromProp(context)
            }
        } else {
            navigationBarHeight = DisplayUtils.getNavigationBarHeightFromProp(context)
        }
        if (navigationBarHeight < 0) {
            navigationBarHeight = 0
        }
        Log.i("UIUtils", "getNavigationBarHeight = $navigationBarHeight")
        return navigationBarHeight
    }

    fun getRealNavigationBarHeight(activity: Activity): Int {
        // An activity in multi-window mode reports 0 whatever the bar size; the Window overload
        // has no such check.
        return if (isInMultiWindowMode(activity)) 0 else getNavigationBarHeight(activity)
    }

    fun getRealNavigationBarHeight(window: Window): Int {
        return getNavigationBarHeight(window.context)
    }

    fun getAppHeight(window: Window): Int {
        val rect = Rect()
        // The visible frame leaves out areas covered by system windows, so this height shrinks
        // when bars or the soft keyboard overlap the window.
        window.decorView.getWindowVisibleDisplayFrame(rect)
        return rect.height()
    }

    fun hasNotchScreen(): Boolean {
        var ret = 0
        // Any failure reading the property is logged and treated as no notch; only a positive
        // value counts.
        try {
            ret = SystemProperties.getInt("ro.miui.notch", 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret > 0
    }

    /**
     * hide notch mode 2 is global setting.
     */
    fun hasHideNotchScreenMode2(): Boolean {
        // A missing setting reads as 0, so only an exact 1 returns true.
        return Settings.Global.getInt(
            DoodleApplication.appInstance.getContentResolver(), "force_black_v2", 0
        ) == 1
    }

    /**
     * Sizes the bitmap from the intrinsic size and always allocates ARGB_8888. A drawable with no
     * intrinsic size reports -1, which createBitmap rejects, so such drawables need a sized
     * overload.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        // setBounds changes the drawable itself, so a drawable shared with a view keeps these
        // bounds afterwards.
        drawable.setBounds(0, 0, w, h)
        val config =
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        return bitmap
    }

    fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        // Bounds come from the requested size, so the drawable is stretched to width by height
        // instead of being drawn at its intrinsic size.
        drawable.setBounds(0, 0, width, height)
        val config =
            if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        return bitmap
    }

    fun drawableToBitmap(
        drawable: Drawable,
        width: Int,
        height: Int,
        config: Bitmap.Config?
    ): Bitmap {
        drawable.setBounds(0, 0, width, height)
        // A null config throws here, after the drawable's bounds have already been changed.
        val bitmap = Bitmap.createBitmap(width, height, config!!)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        return bitmap
    }

    fun drawableToRound(
        context: Context,
        drawable: Drawable,
        width: Int,
        height: Int,
        radius: Float,
        borderColor: Int,
        borderWidth: Int
    ): Drawable {
        // Converts at intrinsic size first and then lets bitmapToRound rescale, which recycles
        // that intermediate bitmap.
        return bitmapToRound(
            context,
            drawableToBitmap(drawable), width, height, radius, borderColor,
            borderWidth
        )
    }

    fun bitmapToRound(
        context: Context,
        bitmap: Bitmap,
        width: Int,
        height: Int,
        radius: Float,
        borderColor: Int,
        borderWidth: Int
    ): Drawable {
        // Scales to the target width while keeping the aspect ratio, then limits the height to at
        // most height. Example: a 200x400 bitmap with width 100 and height 150 gives scale 0.5, h
        // 200 and desiredHeight 150, so the bottom 50 rows of the scaled image are cut off.
        val scale = width * 1.0f / bitmap.width
        val h = (bitmap.height * scale).toInt()
        val desiredHeight = if (h < height) h else height
        val roundBitmap =
            Bitmap.createBitmap(width, desiredHeight, Bitmap.Config.ARGB_8888)
        // scaleBitmap recycles the passed bitmap whenever it returns a new one, so the caller must
        // not use the input after this.
        val roundSourceBitmap = scaleBitmap(bitmap, width, h)
        val canvas = Canvas(roundBitmap)
        val rect = RectF(0f, 0f, width.toFloat(), desiredHeight.toFloat())
        val paint = Paint()
        paint.isAntiAlias = true
        // The rounded rect is drawn first as a mask. SRC_IN then keeps image pixels only where the
        // mask is opaque, which leaves transparent corners.
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(
            roundSourceBitmap!!, 0.0f, 0.0f, paint
        )
        // The border is stroked on top with the transfer mode cleared so it draws normally. Half
        // of the stroke lies outside rect and is clipped at the bitmap edge.
        if (borderWidth > 0) {
            paint.xfermode = null
            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE
            paint.color = borderColor
            paint.strokeWidth = borderWidth.toFloat()
            canvas.drawRoundRect(rect, radius + 2, radius + 2, paint)
        }
        return BitmapDrawable(context.resources, roundBitmap)
    }

    fun scaleBitmap(origin: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? {
        // Recycles the source by default; use the four-argument overload when the caller still
        // needs the original.
        return scaleBitmap(origin, newWidth, newHeight, true)
    }

    fun scaleBitmap(origin: Bitmap?, newWidth: Int, newHeight: Int, recycleOld: Boolean): Bitmap? {
        if (origin == null) {
            return null
        }
        val height = origin.height
        val width = origin.width
        val matrix = Matrix()
        // The x and y factors are independent, so the aspect ratio is not kept. For example,
        // 100x50 to 50x50 scales x by 0.5 and y by 1.0.
        matrix.postScale(newWidth * 1.0f / width, newHeight * 1.0f / height)
        // createBitmap can return the source itself when nothing changes, which is why recycling
        // first checks identity.
        val newBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true)
        if (newBitmap !== origin && !origin.isRecycled && recycleOld) {
            origin.recycle()
        }
        return newBitmap
    }

    fun cropBitmap(bitmap: Bitmap?, cropRect: Rect): Bitmap {
        // The rectangle must lie inside the bitmap or createBitmap throws; no scaling or filtering
        // is applied.
        return Bitmap.createBitmap(
            bitmap!!, cropRect.left, cropRect.top, cropRect.width(),
            cropRect.height(), null, false
        )
    }

    /**
     * Returns fractional pixels, e.g. 8 dp at density 2.75 gives 22.0; callers round as they need.
     */
    fun dip2px(context: Context, dpValue: Float): Float {
        val scale: Float = context.resources.displayMetrics.density
        return dpValue * scale
    }

    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        try {
            // Reads the status bar dimension id from the internal resource class by reflection. A
            // missing class or field is logged and the height stays 0.
            val c = Class.forName("com.android.internal.R\$dimen")
            val o = c.newInstance()
            val id = c.getField("status_bar_height")[o].toString().toInt()
            result = context.resources.getDimensionPixelSize(id)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun isInFullWindowGestureMode(context: Context): Boolean {
        // Any nonzero value counts as gesture navigation; an absent setting reads as 0.
        val mode = Settings.Global.getInt(
            context.contentResolver,
            "force_fsg_nav_bar", 0
        )
        return mode != 0
    }

    fun hasNavigationBar(context: Context): Boolean {
        // Gesture mode returns false at once, without asking the window manager.
        if (isInFullWindowGestureMode(context)) {
            return false
        }
        // Above API 28 the window manager query takes a display id, read from the context by
        // reflection; earlier releases use the no-argument form. A reflection failure in either
        // branch yields false.
        return if (Build.VERSION.SDK_INT > 28) {
            try {
                val wmCls = Class.forName("android.view.WindowManagerGlobal")
                val getMethod = wmCls.getMethod("getWindowManagerService")
                val wmService: Any = getMethod.invoke(null)
                val hasNavigationBarMethod =
                    wmService.javaClass.getMethod("hasNavigationBar", Int::class.javaPrimitiveType)
                val getDisplayMethod = context.javaClass.getMethod("getDisplayId")
                val displayId = getDisplayMethod.invoke(context)
                hasNavigationBarMethod.invoke(wmService, displayId) as Boolean
            } catch (e: java.lang.Exception) {
                false
            }
        } else {
            try {
                val wmCls = Class.forName("android.view.WindowManagerGlobal")
                val getMethod = wmCls.getMethod("getWindowManagerService")
                val wmService: Any = getMethod.invoke(null)
                val hasNavigationBarMethod =
                    wmService.javaClass.getMethod("hasNavigationBar")
                hasNavigationBarMethod.invoke(wmService) as Boolean
            } catch (e: java.lang.Exception) {
                false
            }
        }
    }

    /**
     * Check if the app is in multi-window mode that freeform windowing environments and Split
     * screen
     */
    fun isInMultiWindowMode(activity: Activity?): Boolean {
        // Only these three reflection failures are caught, logged and turned into false.
        try {
            val isInMultiWindowModeMethod = Activity::class.java.getDeclaredMethod(
                "isInMultiWindowMode"
            )
            isInMultiWindowModeMethod.isAccessible = true
            return isInMultiWindowModeMethod.invoke(activity) as Boolean
        } catch (e: NoSuchMethodException) {
            e.message?.let { Log.d("UIUtils", it) }
        } catch (e: IllegalAccessException) {
            e.message?.let { Log.d("UIUtils", it) }
        } catch (e: InvocationTargetException) {
            e.message?.let { Log.d("UIUtils", it) }
        }
        return false
    }

    @JvmStatic
    fun setNavigationTrans(activity: Activity) {
        // Translucent navigation is added only in gesture mode and cleared when a button bar
        // shows. The status bar is made translucent in both cases.
        if (!isInFullWindowGestureMode(activity)) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        } else {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    fun setNavigationColor(window: Window, color: Int) {
        window.navigationBarColor = color
    }

    fun getRealHeight(context: Context): Int {
        var dm = DisplayMetrics()
        // Below API 24 the app's resource metrics are used; from 24 on, getRealMetrics reports the
        // full display, including system bars.
        if (Build.VERSION.SDK_INT < 24) {
            dm = context.resources.displayMetrics
        } else {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)!!
                .defaultDisplay.getRealMetrics(dm)
        }
        return dm.heightPixels
    }

    fun getRealWidth(context: Context): Int {
        var dm = DisplayMetrics()
        if (Build.VERSION.SDK_INT < 24) {
            dm = context.resources.displayMetrics
        } else {
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)!!
                .defaultDisplay.getRealMetrics(dm)
        }
        return dm.widthPixels
    }

    fun setBottomMargin(view: View, bottomMargin: Int) {
        // Throws ClassCastException if the params are not margin params. Reassigning them requests
        // a new layout.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = bottomMargin
        view.layoutParams = params
    }

    fun setDialogFullScreen(dialog: Dialog, addBottom: Int) {
        // Does nothing on Android R and above. Failures such as a dialog without a window are
        // logged and ignored.
        if (isAboveAndroidR()) return
        try {
            val window = dialog.window!!
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setDialogPaddingBottom(dialog, addBottom)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setDialogPaddingBottom(dialog: Dialog, addBottom: Int) {
        val window = dialog.window!!
        // Padding accumulates: each call adds addBottom to the current bottom padding, so two
        // calls with 48 add 96.
        val v = window.decorView.requireViewById<View>(android.R.id.content)
        v.setPadding(
            v.paddingLeft, v.paddingTop, v.paddingRight,
            v.paddingBottom + addBottom
        )
    }

    fun setStatusBarLightMode(window: Window?, isFontColorDark: Boolean): Boolean {
        var result = false
        if (window != null) {
            val clazz: Class<*> = window.javaClass
            try {
                // Sets or clears an extra window flag found by reflection. Passing the flag as
                // both value and mask sets it, and 0 with the flag as mask clears it. Returns true
                // only if the lookups and the call all succeed.
                val clazzWL = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val darkModeFlag = clazzWL.getField(
                    "EXTRA_FLAG_STATUS_BAR_DARK_MODE"
                ).getInt(clazzWL)
                val extraFlagField = clazz.getMethod(
                    "setExtraFlags", Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                if (isFontColorDark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag)
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag)
                }
                result = true
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun isNightMode(context: Context?): Boolean {
        // Masking keeps only the night bits of uiMode. Only UI_MODE_NIGHT_YES returns true, so an
        // undefined mode counts as day.
        val nightModeFlags: Int = DoodleApplication.appInstance.resources.configuration.uiMode and
            Configuration.UI_MODE_NIGHT_MASK
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Edges are inclusive, so rects that only touch, such as right 10 and left 10, count as
     * intersecting. The two overloads below use the same test.
     */
    fun detectIntersect(a: RectF, b: RectF): Boolean {
        return a.left <= b.right && b.left <= a.right
            && a.top <= b.bottom && b.top <= a.bottom
    }

    fun detectIntersect(a: Rect, b: Rect): Boolean {
        return a.left <= b.right && b.left <= a.right
            && a.top <= b.bottom && b.top <= a.bottom
    }

    fun detectIntersect(a: Rect, b: RectF): Boolean {
        return a.left <= b.right && b.left <= a.right
            && a.top <= b.bottom && b.top <= a.bottom
    }

    fun dotsDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        // Euclidean distance computed in double; for example, (0,0) to (3,4) gives 5.
        return sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)).toDouble()).toFloat()
    }

    private fun isAboveAndroidR(): Boolean {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
    }

    fun getMiuixAppcompatViewId(idName: String?): Int {
        return getReflectField("miuix.appcompat.R\$id", idName)
    }

    fun getAndroidInternalViewId(idName: String?): Int {
        return getReflectField("com.android.internal.R\$id", idName)
    }

    /**
     * Reads a public static int field, such as a resource id. Returns -1 when the class or field
     * cannot be found or read, so callers must check for -1 before using the value.
     */
    fun getReflectField(className: String?, fieldName: String?): Int {
        try {
            val clazz = Class.forName(className)
            val field = clazz.getField(fieldName)
            field.isAccessible = true
            return field.getInt(null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    fun setFolmeHoverEffect(view: View?) {
        // Attaches a floating hover effect to the view and makes it respond to its own hover
        // events.
        Folme.useAt(view).hover().setEffect(IHoverStyle.HoverEffect.FLOATED_WRAPPED)
            .handleHoverOf(view)
    }

    fun isInNarrowScreen(context: Context): Boolean {
        val screenSize = DisplayUtils.getScreenSizeDp(context)
        // Narrow means the smaller of the two dp dimensions is at most 393, whatever the
        // orientation.
        return Math.min(screenSize[0], screenSize[1]) <= 393
    }

    fun getScreenStatus(context: Context, originResponsiveLayoutState: Int): Int {
        // Replaces 4103 with 4097 only on a fold device with a narrow screen; any other input is
        // returned unchanged.
        if (RomUtils.isFoldDevice && isInNarrowScreen(context) &&
            originResponsiveLayoutState == 4103
        ) {
            return 4097
        }
        return originResponsiveLayoutState
    }

    fun checkOrientationInFoldDevice(activity: Activity) {
        if (!RomUtils.isFoldDevice) return
        // Locks a narrow fold screen to portrait and releases the lock otherwise; changing
        // requestedOrientation can trigger a configuration change.
        if (isInNarrowScreen(activity)) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
