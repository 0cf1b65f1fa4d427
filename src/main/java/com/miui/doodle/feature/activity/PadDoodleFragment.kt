/*
 * Adapts the doodle editor fragment to tablet and foldable screens by choosing a layout, sizing
 * the panel margins and toolbar padding, and styling the system bars. On fold devices,
 * bindToolViews and onResponsiveLayout apply toolbar, palette and background margins together.
 * Other devices adjust only the brush panel margins and slide the action bar with Folme.
 * onResponsiveLayout stores the real display width in screenWidth. When that width changes on a
 * fold device, it drops the cached bitmap and state, clears undo/redo history and posts a
 * DoodleRestoreTask to rebuild the canvas.
 */
package com.miui.doodle.feature.activity

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import cache.DoodleCache
import com.miui.doodle.utils.DisplayUtils
import com.miui.doodle.utils.DoodleCacheManager
import com.miui.doodle.utils.RomUtils
import com.miui.doodle.utils.UIUtils
import com.miui.notes.R
import log.Logger2
import miuix.animation.Folme
import miuix.animation.property.ViewProperty
import miuix.responsive.map.ScreenSpec
import restore.DoodleRestoreTask

class PadDoodleFragment : DoodleFragment() {
    /**
     * Applies the background to doodleContainer rather than to the activity window.
     */
    override fun setWindowBackground(res: Int) {
        doodleContainer.setBackgroundResource(res)
    }

    /**
     * Changes only the brush config panel and gives it equal start and end margins. Screen modes
     * 4100 and 4103 use the float dimension, and every other mode uses the narrow one. Nothing
     * happens when brushConfigContainer is null.
     */
    private fun updatePanelMargins() {
        when (screenSpec.screenMode) {
            // floating window screen modes
            4100,
            4103 -> {
                // The params are changed in place and then assigned back, which makes the view
                // request a new layout. The cast throws if the parent does not supply
                // MarginLayoutParams.
                brushConfigContainer?.let { config ->
                    (config.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = requireContext().resources.getDimensionPixelSize(R.dimen.pad_panel_margin_float)
                        marginEnd = requireContext().resources.getDimensionPixelSize(R.dimen.pad_panel_margin_float)
                    }.let { config.layoutParams = it }
                }
            }
            else -> {
                brushConfigContainer?.let { config ->
                    (config.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = requireContext().resources.getDimensionPixelSize(R.dimen.pad_panel_margin_narrow)
                        marginEnd = requireContext().resources.getDimensionPixelSize(R.dimen.pad_panel_margin_narrow)
                    }.let { config.layoutParams = it }
                }
            }
        }
    }

    /**
     * screenSpec.type decides the dimension set. Type 1 uses the narrow dimensions for the
     * palette, brush panel, toolbar padding and buttons, and any other type uses the full/large
     * ones. The early return matters because requireContext throws when the fragment is detached.
     */
    private fun updateToolbarLayout() {
        if (!isAdded) return

        when (screenSpec.type) {
            1 -> {
                paletteContainer?.let { palette ->
                    (palette.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = requireContext().resources.getDimensionPixelSize(R.dimen.pad_panel_margin_narrow)
                        marginEnd = requireContext().resources.getDimensionPixelSize(R.dimen.pad_panel_margin_narrow)
                    }.let { palette.layoutParams = it }
                }

                brushConfigContainer?.let { config ->
                    (config.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = requireContext().resources.getDimensionPixelSize(R.dimen.pad_panel_margin_narrow)
                        marginEnd = requireContext().resources.getDimensionPixelSize(R.dimen.pad_panel_margin_narrow)
                    }.let { config.layoutParams = it }
                }

                actionBarContainer?.let { toolbar ->
                    val startMargin = requireContext().resources.getDimensionPixelSize(R.dimen.tool_bar_panel_margin_start_narrow)
                    val endMargin = requireContext().resources.getDimensionPixelSize(R.dimen.tool_bar_panel_margin_end_narrow)
                    // Only start and end padding change, and the current top and bottom padding
                    // are kept. The button margins below are updated only when actionBarContainer
                    // exists.
                    toolbar.setPaddingRelative(startMargin, toolbar.paddingTop, endMargin, toolbar.paddingBottom)

                    updateButtonMargin(startButton, endButton,
                        R.dimen.tool_bar_panel_btn_margin_narrow,
                        R.dimen.tool_bar_panel_btn_margin_narrow)
                }
            }
            else -> {
                paletteContainer?.let { palette ->
                    (palette.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = requireContext().resources.getDimensionPixelSize(R.dimen.pad_panel_margin_full)
                        marginEnd = requireContext().resources.getDimensionPixelSize(R.dimen.pad_panel_margin_full)
                    }.let { palette.layoutParams = it }
                }

                brushConfigContainer?.let { config ->
                    (config.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        marginStart = requireContext().resources.getDimensionPixelSize(R.dimen.pad_brush_panel_margin_full)
                        marginEnd = requireContext().resources.getDimensionPixelSize(R.dimen.pad_brush_panel_margin_full)
                    }.let { config.layoutParams = it }
                }

                actionBarContainer?.let { toolbar ->
                    val startMargin = requireContext().resources.getDimensionPixelSize(R.dimen.tool_bar_panel_margin_start_large)
                    val endMargin = requireContext().resources.getDimensionPixelSize(R.dimen.tool_bar_panel_margin_end_large)
                    toolbar.setPaddingRelative(startMargin, toolbar.paddingTop, endMargin, toolbar.paddingBottom)

                    updateButtonMargin(startButton, endButton,
                        R.dimen.tool_bar_panel_btn_margin_large,
                        R.dimen.tool_bar_panel_btn_margin_large)
                }
            }
        }
    }

    /**
     * startMargin and endMargin are dimension resource ids, converted to pixels here. The start
     * margin goes only on startBtn and the end margin only on endBtn.
     */
    private fun updateButtonMargin(startBtn: View?, endBtn: View?, startMargin: Int, endMargin: Int) {
        (startBtn?.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginStart = requireContext().resources.getDimensionPixelSize(startMargin)
        }.let { startBtn?.layoutParams = it }

        (endBtn?.layoutParams as ViewGroup.MarginLayoutParams).apply {
            marginEnd = requireContext().resources.getDimensionPixelSize(endMargin)
        }.let { endBtn?.layoutParams = it }
    }

    /**
     * paletteEntry and immerseEntry always get the same symmetric margin. It is the narrow value
     * only on a fold device in a narrow screen, and the full value otherwise. Nothing changes
     * unless both views exist.
     */
    private fun updatePalettePanelMargins() {
        if (!isAdded) return

        val entry = paletteEntry
        val immerse = immerseEntry
        if (entry != null && immerse != null) {
            val layoutParams = (entry.layoutParams as ViewGroup.MarginLayoutParams)
            val immerseLayoutParams = (immerse.layoutParams as ViewGroup.MarginLayoutParams)
            val margin = when {
                RomUtils.isFoldDevice() && UIUtils.isInNarrowScreen(requireContext()) -> {
                    requireContext().resources.getDimensionPixelSize(R.dimen.palette_panel_margin_start_narrow)
                }
                else -> {
                    requireContext().resources.getDimensionPixelSize(R.dimen.palette_panel_margin_start_full)
                }
            }

            layoutParams.apply {
                marginStart = margin
                marginEnd = margin
            }
            immerseLayoutParams.apply {
                marginStart = margin
                marginEnd = margin
            }
            // Assigning the mutated params back is what triggers the relayout for both views.
            entry.layoutParams = layoutParams
            immerse.layoutParams = immerseLayoutParams
        }
    }

    /**
     * Three checks decide the bar styling. Dark mode sets only LAYOUT_STABLE, and because the
     * assignment replaces every visibility bit, it also drops any light-bar flags. Light mode adds
     * the light status and navigation flags. For the navigation bar, multi-window gets transparent
     * without the translucent flag, non-gesture navigation gets an opaque bar matching the theme,
     * and full gesture mode gets transparent plus translucent. Example: light mode, button
     * navigation, not multi-window gives a white bar with translucent navigation cleared.
     */
    private fun updateSystemUiFlags() {
        // The translucent status flag is added on every call, whatever the branch.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val isMultiWindow = UIUtils.isInMultiWindowMode(requireActivity())
        val isDarkMode = UIUtils.isNightMode(requireContext())
        val isFullGesture = UIUtils.isInFullWindowGestureMode(requireContext())

        if (isDarkMode) {
            requireActivity().window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            if (isMultiWindow) {
                UIUtils.setNavigationColor(requireActivity().window, Color.TRANSPARENT)
                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            } else if (!isFullGesture) {
                UIUtils.setNavigationColor(requireActivity().window, Color.BLACK)
                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            } else {
                UIUtils.setNavigationColor(requireActivity().window, Color.TRANSPARENT)
                requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        } else {
            requireActivity().window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            if (isMultiWindow) {
                UIUtils.setNavigationColor(requireActivity().window, Color.TRANSPARENT)
                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            } else if (!isFullGesture) {
                UIUtils.setNavigationColor(requireActivity().window, Color.WHITE)
                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            } else {
                UIUtils.setNavigationColor(requireActivity().window, Color.TRANSPARENT)
                requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            }
        }
    }

    /**
     * The bars are styled once at creation, and onResponsiveLayout restyles them on non-fold
     * devices.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateSystemUiFlags()
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Fold devices inflate the full layout, and all others inflate the pad layout.
        return if (RomUtils.isFoldDevice()) {
            inflater.inflate(R.layout.pad_doodle_layout_full, container, false)
        } else {
            inflater.inflate(R.layout.pad_doodle_layout, container, false)
        }
    }

    override fun onResponsiveLayout(
        newConfig: Configuration?,
        spec: ScreenSpec?,
        screenChanged: Boolean,
    ) {
        super.onResponsiveLayout(newConfig, spec, screenChanged)
        // A null spec does nothing beyond the super call. The spec is stored before the isAdded
        // check, so even a detached fragment keeps the newest spec.
        spec?.let {
            screenSpec = it
            if (!isAdded) return

            // Example: unfolding from a stored 1080 px to a real 2200 px sets screenWidthChanged
            // to true and records 2200. The next callback at 2200 then reports no change.
            val realWidth = DisplayUtils.getRealWidth(requireContext())
            val screenWidthChanged = realWidth != screenWidth
            screenWidth = realWidth

            if (RomUtils.isFoldDevice()) {
                updateToolbarLayout()
                updatePalettePanelMargins()
                updateBackgroundContainerMargin()
                // Margins are refreshed on every callback, but the canvas is rebuilt only when the
                // width actually changed.
                if (!screenWidthChanged) return

                // A non-null processingRunnable means a reload is already pending. Returning here
                // avoids queuing a second restore task.
                if (processingRunnable != null) {
                    Logger2.i("DoodleLoadTest", "has reload task")
                    return
                }

                // Closes the tool helper only if it is currently showing.
                toolHelper?.takeIf { it.isShowing }?.dismiss()

                // This is true when the view has no temp doodle file path and its autosave job is
                // running. The restore task receives the negated value.
                val isRepositioning = TextUtils.isEmpty(doodleView?.tempDoodleFilePath) &&
                        (doodleView?.autoSaveJob?.isRunning() == true)

                // The bitmap is recycled and then the reference is nulled, so no later reader can
                // touch a recycled bitmap through the cache.
                DoodleCache.cachedBitmap?.recycle()
                DoodleCache.cachedBitmap = null
                DoodleCache.cachedState = null

                doodleView?.removeAllViews()
                // The task is posted rather than run inline. On the UI thread it therefore runs
                // after the translation reset and history clears below.
                uiHandler.post(DoodleRestoreTask(!isRepositioning, this, 3))

                // Resets the canvas pan offset to the origin on both axes.
                doodleView?.setDoodleTranslationX(0f)
                doodleView?.setDoodleTranslationY(0f)

                // The undo/redo stacks are emptied below, so the redo and undo buttons are
                // disabled to match.
                redoButton?.isEnabled = false
                // Both buttons are disabled because the stacks are cleared just below. That keeps
                // the buttons consistent with the emptied history.
                undoButton?.isEnabled = false

                doodleView?.apply {
                    undoStack.clear()
                    redoStack.clear()
                }
                // The cache manager is cleared together with the stacks, so all three start empty
                // for the rebuilt canvas.
                DoodleCacheManager.clear()
            } else {
                // On non-fold devices, only the brush panel margins and the action bar offset
                // follow the new spec.
                updatePanelMargins()

                // The action bar animates to 13 dp down for mode 4097, and for mode 4098 only in
                // portrait. Every other case animates it back to 0. Folme starts from the current
                // translation, so repeated calls are smooth.
                actionBarContainer?.let { container ->
                    when {
                        screenSpec.screenMode == 4097 -> {
                            Folme.useAt(container).state().to(
                                ViewProperty.TRANSLATION_Y,
                                UIUtils.dip2px(requireContext(), 13f)
                            )
                        }
                        screenSpec.screenMode == 4098 &&
                                resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT -> {
                            Folme.useAt(container).state().to(
                                ViewProperty.TRANSLATION_Y,
                                UIUtils.dip2px(requireContext(), 13f)
                            )
                        }
                        else -> {
                            Folme.useAt(container).state().to(
                                ViewProperty.TRANSLATION_Y,
                                0
                            )
                        }
                    }
                }

                // Night mode and multi-window state are re-read here, so the bar styling follows
                // configuration changes.
                updateSystemUiFlags()
            }
        }
    }

    /**
     * Returns a pixel offset from the fold or pad dimension, or 0 when detached.
     */
    override fun getToolTranslationY(): Float {
        if (!isAdded) return 0f
        return if (RomUtils.isFoldDevice()) {
            requireContext().resources.getDimension(R.dimen.tool_select_tran_y_full)
        } else {
            requireContext().resources.getDimension(R.dimen.tool_select_tran_y)
        }
    }

    override fun bindMainViews(view: View) {
        super.bindMainViews(view)
        // Fold devices only. The action bar's top padding is replaced by the status bar height,
        // pushing its content below the status bar.
        if (RomUtils.isFoldDevice()) {
            val statusBarHeight = DisplayUtils.getStatusBarHeight(requireContext())
            actionBarContainer?.let { actionBar ->
                actionBar.setPaddingRelative(
                    actionBar.paddingStart,
                    statusBarHeight,
                    actionBar.paddingEnd,
                    actionBar.paddingBottom
                )
            }

            (backgroundDotConfigContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                // The status bar height is added to the existing top margin rather than set.
                // Running this twice on the same view would shift the container twice.
                topMargin += statusBarHeight
            }.let { backgroundDotConfigContainer.layoutParams = it }

            // Sets a white navigation bar regardless of theme, overriding whatever color
            // updateSystemUiFlags chose earlier.
            UIUtils.setNavigationColor(requireActivity().window, Color.WHITE)
        }
    }

    override fun bindToolViews(
        context: Context,
        container: View,
        savedInstanceState: Bundle?,
    ) {
        // Runs after super so the tool views are already bound. Fold devices then get the palette,
        // toolbar and background margins, and other devices get only the brush panel margins.
        super.bindToolViews(context, container, savedInstanceState)
        if (RomUtils.isFoldDevice()) {
            updatePalettePanelMargins()
            updateToolbarLayout()
            updateBackgroundContainerMargin()
        } else {
            updatePanelMargins()
        }
    }
}
