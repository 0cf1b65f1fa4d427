/*
 * Chooses scale factors for the quick menu and the popup color picker from the current window
 * state. Orientation comes from display rotation, and the portrait cases compare window height
 * with the real screen height through UIUtils. The window mode code comes from the miuix
 * WindowBaseInfo read at construction. Each get*Scale call re-reads rotation and heights but
 * reuses that stored mode, and transformScale turns the chosen enum into a float.
 */
package com.miui.handwriting.common.view.quickMenu.utils

import android.content.Context
import android.view.Surface
import android.view.WindowManager

import com.miui.handwriting.common.tools.UIUtils

import miuix.core.util.EnvStateManager
import miuix.core.util.WindowBaseInfo

class ScreenModeHelper(private val context: Context) {
    /**
     * Read once here, and nothing in this class reassigns it, so the mode checks reflect the
     * window at construction time.
     */
    private var mWindowBaseInfo: WindowBaseInfo = EnvStateManager.getWindowInfo(context)

    /**
     * Only ROTATION_90 and ROTATION_270 return true. ROTATION_180 and any other value return
     * false.
     */
    private fun isLandSpace() = when ((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation) {
        Surface.ROTATION_90, Surface.ROTATION_270 -> true
        Surface.ROTATION_0 -> false
        else -> {
            false
        }
    }

    /**
     * Pairs the rotation test with a mode predicate, passed as a function reference.
     */
    private fun isLandSpace(modeMethod: () -> Boolean) = isLandSpace() && modeMethod()

    // 非横屏且窗口高度等于屏幕真实高度
    private fun isPortraitHorizontal() = UIUtils.getWindowHeight(context) == UIUtils.getRealScreenSize(context).heightPixels
            && !isLandSpace()

    /**
     * Window shorter than the real screen while not in landscape.
     */
    private fun isPortraitVertical() = UIUtils.getWindowHeight(context) < UIUtils.getRealScreenSize(context).heightPixels
            && !isLandSpace()

    private fun isPortraitHorizontal(lambda: () -> Boolean) = isPortraitHorizontal() && lambda()

    fun isPortraitVertical(lambda: () -> Boolean) = isPortraitVertical() && lambda()

    /**
     * Each predicate compares the one stored code against a distinct constant, so at most one of
     * the six is true at a time.
     */
    fun isFreeWindow_9_16() = mWindowBaseInfo.windowMode == 8193

    fun isFreeWindow_4_3() = mWindowBaseInfo.windowMode == 8194

    fun isFreeWindow_3_4() = mWindowBaseInfo.windowMode == 8195

    fun isSplitScreen_1_3() = mWindowBaseInfo.windowMode == 4097

    fun isSplitScreen_1_2() = mWindowBaseInfo.windowMode == 4098

    fun isSplitScreen_2_3() = mWindowBaseInfo.windowMode == 4099

    // 全屏1 半屏0.8 1/3模式0.8 自由窗口9:16 0.7 冻结窗口4:3 1 自由窗口3:4 0.8 分屏2:3、1:2 1
    fun getQuickMenuScale() = when {
        (isPortraitHorizontal(::isSplitScreen_1_2)
                || isLandSpace(::isSplitScreen_1_3)
                || isFreeWindow_3_4()) -> QuickMenuScale.ZERO_POINT_EIGHT
        // Branch order matters: free window 3:4 already matched above, and landscape with 1/3
        // split also yields 0.8.
        isFreeWindow_9_16() -> QuickMenuScale.ZERO_POINT_SEVEN
        else -> QuickMenuScale.ONE
    }

    // 全屏1 半屏0.9 1/3模式0.9 自由窗口9:16 0.8 自由窗口3:4 0.8 冻结窗口4:3 1 分屏2:3、1:2 1
    fun getPopupColorPickerScale() = when {
        (isPortraitHorizontal(::isSplitScreen_1_2)
                || isLandSpace(::isSplitScreen_1_3)) -> QuickMenuScale.ZERO_POINT_NINE
        // Here 9:16 gives 0.8, where the quick menu gives it 0.7.
        isFreeWindow_9_16() || isFreeWindow_3_4() -> QuickMenuScale.ZERO_POINT_EIGHT
        else -> QuickMenuScale.ONE
    }

    /**
     * There is no else branch, so this compiles only while these four cases cover every
     * QuickMenuScale value.
     */
    fun transformScale(scale: QuickMenuScale) = when (scale) {
        QuickMenuScale.ZERO_POINT_NINE -> 0.9f
        QuickMenuScale.ONE -> 1f
        QuickMenuScale.ZERO_POINT_EIGHT -> 0.8f
        QuickMenuScale.ZERO_POINT_SEVEN -> 0.7f
    }
}
