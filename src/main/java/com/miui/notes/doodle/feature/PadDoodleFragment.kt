/*
 * Adapts the shared doodle screen to large and foldable displays, choosing between two layouts and
 * two margin schemes depending on whether RomUtils reports a fold device. Window bar colors and
 * flags are set in onCreate, and the margin helpers run again from onResponsiveLayout whenever the
 * screen spec changes. The latest ScreenSpec and the real display width are kept in inherited
 * fields that the helpers read. Each margin helper reads a view's current layout params, edits
 * them, and assigns them back, because the new margins only take effect on reassignment.
 */
package com.miui.notes.doodle.feature

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.miui.doodle.feature.DoodleFragment
import com.miui.doodle.utils.DisplayUtils
import com.miui.doodle.utils.RomUtils
import com.miui.doodle.utils.UIUtils
import com.miui.notes.R
import miuix.animation.Folme
import miuix.animation.property.ViewProperty
import miuix.responsive.map.ScreenSpec

class PadDoodleFragment : DoodleFragment() {

    /**
     * requireActivity works here because a fragment is attached to its activity before onCreate
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window flags and colors have to be in place before the view exists, so
        // status-bar-height padding added in initLayout matches a translucent status bar.
        updateWindowStatus()
    }

    override fun onInflateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Fold devices get the full layout and the other devices get the pad layout; the fold-only
        // margin helpers and transY assume the matching layout was inflated.
        return if (RomUtils.isFoldDevice) {
            inflater.inflate(
                R.layout.pad_doodle_layout_full, container, false
            )
        } else {
            inflater.inflate(
                R.layout.pad_doodle_layout, container, false
            )
        }
    }

    override fun initLayout(rootView: View) {
        super.initLayout(rootView)
        // FLAG_TRANSLUCENT_STATUS lets content draw under the status bar, so on fold devices the
        // action bar and the unimmerse button are pushed down by the status bar height.
        if (RomUtils.isFoldDevice) {
            val statusBarHeight = DisplayUtils.getStatusBarHeight(requireContext())
            if (actionBarContainer != null) {
                actionBarContainer!!.setPaddingRelative(
                    actionBarContainer!!.paddingStart,
                    statusBarHeight, actionBarContainer!!.paddingEnd,
                    actionBarContainer!!.paddingBottom
                )
            }
            // The cast requires btnUnImmerse to sit directly in a ConstraintLayout, or it throws
            // ClassCastException. Because of +=, each extra call adds the height again: with a 30
            // px bar and an 8 px margin, one call gives 38 and a second call gives 68.
            val params = btnUnImmerse.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin += statusBarHeight
            btnUnImmerse.layoutParams = params
        }
    }

    override fun initToolPanel(context: Context, rootView: View) {
        super.initToolPanel(context, rootView)
        // Fold devices adjust the tool, palette and background containers, while other devices
        // only adjust the brush config container. onResponsiveLayout repeats the same split.
        if (RomUtils.isFoldDevice) {
            updateToolContainerMargin()
            updatePaletteContainerMargin()
            updateBackgroundContainerMargin()
        } else {
            updatePadPaletteContainerMargin()
        }
    }

    /**
     * Gives the brush config container equal start and end margins: the float dimension for screen
     * modes 4100 and 4103, and the narrow one for every other mode. It has no isAdded check, so it
     * must only run while attached, because requireContext throws otherwise.
     */
    fun updatePadPaletteContainerMargin() {
        val screenMode = screenSpec.screenMode
        if (screenMode == 4100 || screenMode == 4103) {
            if (brushConfigContainer != null) {
                val brushParams = (brushConfigContainer!!.layoutParams as ViewGroup.MarginLayoutParams)
                brushParams.marginStart = requireContext().resources
                    .getDimensionPixelSize(R.dimen.pad_panel_margin_float)
                brushParams.marginEnd = requireContext().resources
                    .getDimensionPixelSize(R.dimen.pad_panel_margin_float)
                brushConfigContainer!!.layoutParams = brushParams
            }
        } else {
            if (brushConfigContainer != null) {
                val brushParams = (brushConfigContainer!!.layoutParams as ViewGroup.MarginLayoutParams)
                brushParams.marginStart = requireContext().resources
                    .getDimensionPixelSize(R.dimen.pad_panel_margin_narrow)
                brushParams.marginEnd = requireContext().resources
                    .getDimensionPixelSize(R.dimen.pad_panel_margin_narrow)
                brushConfigContainer!!.layoutParams = brushParams
            }
        }
    }


    override val transY: Float
        get() {
            // Returns 0 when detached, so the value can be read at any time without requireContext
            // throwing.
            if (!isAdded) {
                return 0f
            }
            return if (RomUtils.isFoldDevice) {
                // getDimension returns unrounded pixels as a Float, which suits a translation
                // value.
                requireContext().resources.getDimension(R.dimen.tool_select_tran_y_full)
            } else {
                requireContext().resources.getDimension(R.dimen.tool_select_tran_y)
            }
        }

    @SuppressLint("NewApi")
    fun updateWindowStatus() {
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val isInMultiWindowMode = UIUtils.isInMultiWindowMode(requireActivity())
        val isNightMode = UIUtils.isNightMode(requireContext())
        val isInFullWindowGestureMode =
            UIUtils.isInFullWindowGestureMode(requireContext())
        // In night mode only LAYOUT_STABLE is set, which clears the light-bar flags so the bar
        // icons draw light on a dark background.
        if (isNightMode) {
            requireActivity().window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // In multi-window mode the navigation bar is always transparent and not translucent,
            // whatever the gesture setting.
            if (isInMultiWindowMode) {
                UIUtils.setNavigationColor(requireActivity().window, Color.TRANSPARENT)
                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            } else {
                // With button navigation the bar gets a solid color and no translucency, for
                // example black at night. With gesture navigation it becomes transparent and
                // translucent so content can extend beneath it.
                if (!isInFullWindowGestureMode) {
                    UIUtils.setNavigationColor(requireActivity().window, Color.BLACK)
                    requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                } else {
                    UIUtils.setNavigationColor(requireActivity().window, Color.TRANSPARENT)
                    requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                }
            }
        } else {
            // In day mode the light status and navigation bar flags ask for dark icons. The
            // branches below mirror the night ones, with white as the solid color.
            requireActivity().window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            if (isInMultiWindowMode) {
                UIUtils.setNavigationColor(requireActivity().window, Color.TRANSPARENT)
                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            } else {
                if (!isInFullWindowGestureMode) {
                    UIUtils.setNavigationColor(requireActivity().window, Color.WHITE)
                    requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                } else {
                    UIUtils.setNavigationColor(requireActivity().window, Color.TRANSPARENT)
                    requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                }
            }
        }
    }

    /**
     * Gives colorView and btnPanelImmerse the same margin on both sides, and does nothing unless
     * both views exist. The narrow dimension is used only on a fold device in a narrow screen;
     * every other case, including non-fold devices, uses the full dimension.
     */
    fun updateToolContainerMargin() {
        if (!isAdded) {
            return
        }
        if (colorView != null && btnPanelImmerse != null) {
            val colorParams = (colorView!!.layoutParams as ViewGroup.MarginLayoutParams)
            val panelParams = (btnPanelImmerse!!.layoutParams as ViewGroup.MarginLayoutParams)
            val startPadding: Int = if (RomUtils.isFoldDevice) {
                if (UIUtils.isInNarrowScreen(requireContext())) {
                    requireContext().resources.getDimensionPixelSize(R.dimen.palette_panel_margin_start_narrow)
                } else {
                    requireContext().resources.getDimensionPixelSize(R.dimen.palette_panel_margin_start_full)
                }
            } else {
                requireContext().resources.getDimensionPixelSize(R.dimen.palette_panel_margin_start_full)
            }
            colorParams.marginStart = startPadding
            colorParams.marginEnd = startPadding
            panelParams.marginStart = startPadding
            panelParams.marginEnd = startPadding
            colorView!!.layoutParams = colorParams
            btnPanelImmerse!!.layoutParams = panelParams
        }
    }

    /**
     * Chooses between a narrow set of dimensions, when screenSpec.type is 1, and a full or large
     * set for every other type. It applies them to the palette and brush containers, the action
     * bar padding and the redo and immerse buttons.
     */
    fun updatePaletteContainerMargin() {
        if (!isAdded) {
            return
        }
        val screenSpecType = screenSpec.type
        if (screenSpecType == 1) {
            if (paletteContainer != null) {
                val paletteContainerParams =
                    (paletteContainer!!.layoutParams as ViewGroup.MarginLayoutParams)
                paletteContainerParams.marginStart = requireContext().resources
                    .getDimensionPixelSize(R.dimen.pad_panel_margin_narrow)
                paletteContainerParams.marginEnd = requireContext().resources
                    .getDimensionPixelSize(R.dimen.pad_panel_margin_narrow)
                paletteContainer!!.layoutParams = paletteContainerParams
            }
            if (brushConfigContainer != null) {
                val brushContainerParams =
                    (brushConfigContainer!!.layoutParams as ViewGroup.MarginLayoutParams)
                brushContainerParams.marginStart = requireContext().resources
                    .getDimensionPixelSize(R.dimen.pad_panel_margin_narrow)
                brushContainerParams.marginEnd = requireContext().resources
                    .getDimensionPixelSize(R.dimen.pad_panel_margin_narrow)
                brushConfigContainer!!.layoutParams = brushContainerParams
            }

            // Only horizontal padding changes; the top padding is kept, so the status bar height
            // added in initLayout survives.
            if (actionBarContainer != null) {
                val startPadding = requireContext().resources
                    .getDimensionPixelSize(R.dimen.tool_bar_panel_margin_start_narrow)
                val endPadding = requireContext().resources
                    .getDimensionPixelSize(R.dimen.tool_bar_panel_margin_end_narrow)
                actionBarContainer!!.setPaddingRelative(
                    startPadding, actionBarContainer!!.paddingTop, endPadding,
                    actionBarContainer!!.paddingBottom
                )

                // Undo, redo to the left or right.
                val btnRedoParams =
                    (btnRedo?.layoutParams as ViewGroup.MarginLayoutParams)
                // Redo gets a start margin and the immerse button gets an end margin, which spaces
                // them from their neighbours inside the padded action bar.
                btnRedoParams.marginStart = requireContext().resources
                    .getDimensionPixelSize(R.dimen.tool_bar_panel_btn_margin_narrow)
                btnRedo?.layoutParams = btnRedoParams
                val btnImmerseParams =
                    (btnImmerse?.layoutParams as ViewGroup.MarginLayoutParams)
                btnImmerseParams.marginEnd = requireContext().resources
                    .getDimensionPixelSize(R.dimen.tool_bar_panel_btn_margin_narrow)
                btnImmerse?.layoutParams = btnImmerseParams
            }
        } else {
            if (paletteContainer != null) {
                val paletteContainerParams =
                    (paletteContainer!!.layoutParams as ViewGroup.MarginLayoutParams)
                paletteContainerParams.marginStart = requireContext().resources
                    .getDimensionPixelSize(R.dimen.pad_panel_margin_full)
                paletteContainerParams.marginEnd = requireContext().resources
                    .getDimensionPixelSize(R.dimen.pad_panel_margin_full)
                paletteContainer!!.layoutParams = paletteContainerParams
            }
            if (brushConfigContainer != null) {
                val brushContainerParams =
                    (brushConfigContainer!!.layoutParams as ViewGroup.MarginLayoutParams)
                // In the wide case the brush container uses its own brush dimension instead of the
                // palette's pad_panel_margin_full.
                brushContainerParams.marginStart = requireContext().resources
                    .getDimensionPixelSize(R.dimen.pad_brush_panel_margin_full)
                brushContainerParams.marginEnd = requireContext().resources
                    .getDimensionPixelSize(R.dimen.pad_brush_panel_margin_full)
                brushConfigContainer!!.layoutParams = brushContainerParams
            }

            if (actionBarContainer != null) {
                val startPadding = requireContext().resources
                    .getDimensionPixelSize(R.dimen.tool_bar_panel_margin_start_large)
                val endPadding = requireContext().resources
                    .getDimensionPixelSize(R.dimen.tool_bar_panel_margin_end_large)
                actionBarContainer!!.setPaddingRelative(
                    startPadding, actionBarContainer!!.paddingTop, endPadding,
                    actionBarContainer!!.paddingBottom
                )

                // Undo, redo to the left or right.
                val btnRedoParams =
                    (btnRedo?.layoutParams as ViewGroup.MarginLayoutParams)
                btnRedoParams.marginStart = requireContext().resources
                    .getDimensionPixelSize(R.dimen.tool_bar_panel_btn_margin_large)
                btnRedo?.layoutParams = btnRedoParams
                val btnImmerseParams =
                    (btnImmerse?.layoutParams as ViewGroup.MarginLayoutParams)
                btnImmerseParams.marginEnd = requireContext().resources
                    .getDimensionPixelSize(R.dimen.tool_bar_panel_btn_margin_large)
                btnImmerse?.layoutParams = btnImmerseParams
            }
        }
    }

    override fun updateDoodleBackground(resId: Int) {
        // Does nothing when the container view is absent, for example before the layout is
        // inflated.
        if (doodleContainer != null) {
            doodleContainer!!.setBackgroundResource(resId)
        }
    }

    override fun onResponsiveLayout(
        config: Configuration?, screenSpec: ScreenSpec?,
        stateChanged: Boolean
    ) {
        // The superclass always runs first; the rest of the method only acts when a spec is
        // supplied.
        super.onResponsiveLayout(config, screenSpec, stateChanged)
        if (screenSpec == null) {
            return
        }

        // The spec is stored before the isAdded check, so the margin helpers read the newest spec
        // even if this call arrives while detached.
        this.screenSpec = screenSpec
        if (!isAdded) {
            return
        }

        // The width is compared with the last stored value. For example, going from 1600 to 2400
        // px reloads the doodle, but a change that keeps the width, such as one only in height,
        // does not.
        val newDisplayWidth = DisplayUtils.getRealWidth(requireContext())
        val widthChanged = newDisplayWidth != displayWidth
        displayWidth = newDisplayWidth

        // On fold devices the palette margins run before the tool margins, and all three helpers
        // run before any reload.
        if (RomUtils.isFoldDevice) {
            updatePaletteContainerMargin()
            updateToolContainerMargin()
            updateBackgroundContainerMargin()
            if (widthChanged) {
                reloadDoodleOnWindowChanged()
            }
        } else {
            updatePadPaletteContainerMargin()
            // The local copy of the mutable property allows a smart cast to non-null for the Folme
            // calls.
            val actionBarContainer = actionBarContainer
            if (actionBarContainer != null) {
                // The action bar is animated down by 13 dp for screen mode 4097, or for mode 4098
                // in portrait orientation. In every other case it is animated back to 0, so a
                // rotation out of the 4098 portrait case undoes the shift.
                if (screenSpec.screenMode == 4097) {
                    Folme.useAt(actionBarContainer).state()
                        .to(
                            ViewProperty.TRANSLATION_Y,
                            UIUtils.dip2px(requireContext(), 13.0f)
                        )
                } else if (screenSpec.screenMode == 4098 &&
                    resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                ) {
                    Folme.useAt(actionBarContainer).state()
                        .to(
                            ViewProperty.TRANSLATION_Y,
                            UIUtils.dip2px(requireContext(), 13.0f)
                        )
                } else {
                    Folme.useAt(actionBarContainer).state().to(ViewProperty.TRANSLATION_Y, 0)
                }
            }
            // The window state is re-applied because multi-window, night and gesture state are
            // re-read on each call and may have changed with the layout.
            updateWindowStatus()
        }
    }
}
