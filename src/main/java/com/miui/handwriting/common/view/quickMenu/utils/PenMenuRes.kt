/*
 * Supplies the sizes, angles, colors, strings and icons the pen quick menu uses, read from Android
 * resources. Construction fills two per-pen-type tables, one of size info and one of brush
 * drawable ids, and computes a scale ratio from ScreenModeHelper. Size getters that multiply by
 * that ratio follow the menu scale. Angle getters read plain floats, and some stroke, limit and
 * gap sizes stay unscaled. Every getter reads resources again on each access, and the icon
 * builders return a new LayerDrawable with mutated layers on each call.
 */
package com.miui.handwriting.common.view.quickMenu.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.res.ResourcesCompat
import com.miui.creation.common.R
import com.miui.handwriting.common.view.quickMenu.base.PenSizeInfo
import kotlin.math.roundToInt
import miuix.internal.util.AttributeResolver
import xc.engine.core.graphics.pen.PenType

class PenMenuRes(private val context: Context) {
    /**
     * Holds PenSizeInfo for each pen type, read through getPenSizeInfoByType; its only keys are
     * the five types filled in init.
     */
    private val penSizeMap: MutableMap<PenType, PenSizeInfo> = mutableMapOf()
    /**
     * Holds the drawable ids for each pen's brush icon layers, which getBrushDrawable consumes.
     */
    private var brushResourceMap = mutableMapOf<PenType, BrushResource>()
    private val screenModeHelper = ScreenModeHelper(context)
    /**
     * Read once when the instance is created, not on each getter call; every getter that
     * multiplies by scaleRatio depends on this value.
     */
    private var scaleRatio = screenModeHelper.transformScale(screenModeHelper.getQuickMenuScale())

    /**
     * Both tables cover the same five pen types that the when in
     * getBrushMenuAccessibilityContentDescription lists; if a type is missing here, getValue
     * throws NoSuchElementException.
     */
    init {
        penSizeMap[PenType.INK] = PenSizeInfo(1, 30)
        penSizeMap[PenType.BALL] = PenSizeInfo(1, 22)
        penSizeMap[PenType.PENCIL] = PenSizeInfo(1, 6)
        // MARK and WATER_COLOR share the same size info, (5, 65), while the three pens above start
        // at 1.
        penSizeMap[PenType.MARK] = PenSizeInfo(5, 65)
        penSizeMap[PenType.WATER_COLOR] = PenSizeInfo(5, 65)
        brushResourceMap[PenType.INK] = BrushResource(
            R.drawable.quick_menu_brush_ink_head,
            R.drawable.quick_menu_brush_ink_body,
            R.drawable.quick_menu_brush_ink_shadow_s
        )
        brushResourceMap[PenType.BALL] = BrushResource(
            R.drawable.quick_menu_brush_ballpoint_head,
            R.drawable.quick_menu_brush_ballpoint_body,
            R.drawable.quick_menu_brush_ballpoint_shadow_s
        )
        brushResourceMap[PenType.PENCIL] = BrushResource(
            R.drawable.quick_menu_brush_pencil_head,
            R.drawable.quick_menu_brush_pencil_body,
            R.drawable.quick_menu_brush_pencil_shadow_s
        )
        brushResourceMap[PenType.MARK] = BrushResource(
            R.drawable.quick_menu_brush_markpen_head,
            R.drawable.quick_menu_brush_markpen_body,
            R.drawable.quick_menu_brush_markpen_shadow_s
        )
        brushResourceMap[PenType.WATER_COLOR] = BrushResource(
            R.drawable.quick_menu_brush_watercolor_head,
            R.drawable.quick_menu_brush_watercolor_body,
            R.drawable.quick_menu_brush_watercolor_shadow_s
        )
    }

    /**
     * Returns pixels for the current display density; callers apply scaleRatio themselves where
     * they need it.
     */
    private fun getDimension(resourceId: Int): Float {
        return context.resources.getDimension(resourceId)
    }

    private fun getColor(resourceId: Int): Int {
        return context.resources.getColor(resourceId, null)
    }

    /**
     * The result is nullable, so the builders below check each layer before using it.
     */
    private fun getDrawable(resourceId: Int): Drawable? {
        return ResourcesCompat.getDrawable(context.resources, resourceId, null)
    }

    private fun getString(resourceId: Int): String {
        return context.resources.getString(resourceId)
    }

    /**
     * Builds the brush icon as three stacked layers, bottom to top: shadow, tinted head, body.
     * Each layer is mutated first, so tinting it does not change other drawables loaded from the
     * same resource. For example, INK with a red itemColor in a light theme gives the ink shadow,
     * a red ink head and the ink body; in a dark theme, slot 0 is left null.
     */
    fun getBrushDrawable(brush: PenType, itemColor: Int): Drawable {
        val brushResource = brushResourceMap.getValue(brush)
        val drawableLayer = arrayOfNulls<Drawable>(3)
        val headDrawable = getDrawable(brushResource.headId)
        val bodyDrawable = getDrawable(brushResource.bodyId)
        val shadowDrawable = getDrawable(brushResource.shadowId)

        // Theme lightness decides only whether the shadow layer is included; the head tint applies
        // either way.
        val isLight = AttributeResolver.resolveBoolean(context, miuix.appcompat.R.attr.isLightTheme, true)
        if (shadowDrawable != null && isLight) {
            drawableLayer[0] = shadowDrawable.mutate()
        }
        if (headDrawable != null) {
            drawableLayer[1] = headDrawable.mutate()
            // Only the head takes the pen color; the shadow and body keep their resource colors.
            drawableLayer[1]?.setTint(itemColor)
        }
        if (bodyDrawable != null) {
            drawableLayer[2] = bodyDrawable.mutate()
        }

        // LayerDrawable draws index 0 first, so the body is drawn over the tinted head.
        return LayerDrawable(drawableLayer)
    }

    /**
     * Picks the selected or plain eraser icon and loads it again on each call; the result can be
     * null.
     */
    fun getEraserIcon(isSelected: Boolean): Drawable? {
        return if (!isSelected) {
            getDrawable(R.drawable.quick_menu_eraser_icon)
        } else {
            getDrawable(R.drawable.quick_menu_eraser_icon_selected)
        }
    }

    /**
     * Uses the same layering as getBrushDrawable without a head layer: the shadow sits below the
     * body, appears only in light themes, and nothing is tinted. It is rebuilt on each access, so
     * repeated reads return different LayerDrawable objects.
     */
    val eraserDrawable: Drawable
        get() {
        val drawableLayer = arrayOfNulls<Drawable>(2)
        val bodyDrawable = getDrawable(R.drawable.quick_menu_tool_eraser_body)
        val shadowDrawable = getDrawable(R.drawable.quick_menu_tool_eraser_shadow_s)

        val isLight = AttributeResolver.resolveBoolean(context, miuix.appcompat.R.attr.isLightTheme, true)
        if (shadowDrawable != null && isLight) {
            drawableLayer[0] = shadowDrawable.mutate()
        }

        if (bodyDrawable != null) {
            drawableLayer[1] = bodyDrawable.mutate()
        }
        return LayerDrawable(drawableLayer)
    }

    /**
     * Scaled by scaleRatio; for example, a 100px resource at a ratio of 0.8 gives 80px. The other
     * radii and the gap below follow the same rule.
     */
    val outerCircleRadius: Float
        get() {
        return getDimension(R.dimen.pen_menu_outer_circle_radius) * scaleRatio
    }

    val innerCircleRadius: Float
        get() {
        return getDimension(R.dimen.pen_menu_inner_circle_radius) * scaleRatio
    }

    val brushOuterCircleRadius: Float
        get() {
        return getDimension(R.dimen.pen_menu_brush_outer_circle_radius) * scaleRatio
    }

    val brushInnerCircleRadius: Float
        get() {
        return getDimension(R.dimen.pen_menu_brush_inner_circle_radius) * scaleRatio
    }

    val menuGapSize: Float
        get() {
        return getDimension(R.dimen.pen_menu_gap_size) * scaleRatio
    }

    /**
     * Angles are read with getFloat, so these dimen entries must be float-typed items. They are
     * not multiplied by scaleRatio, so they stay the same at every menu scale.
     */
    val pencilMenuStartAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_pencil_start_angle)
    }

    val pencilMenuEndAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_pencil_end_angle)
    }

    val colorMenuStartAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_color_start_angle)
    }

    val colorMenuEndAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_color_end_angle)
    }

    val eraserMenuStartAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_eraser_start_angle)
    }

    val eraserMenuEndAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_eraser_end_angle)
    }

    val brushAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_brush_angle)
    }

    val eraserAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_eraser_angle)
    }

    val eraserIconAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_eraser_icon_angle)
    }

    val pencilMenuSizeSeekbarStartAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_pencil_size_seekbar_start_angle)
    }

    val pencilMenuSizeSeekbarEndAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_pencil_size_seekbar_end_angle)
    }

    val pencilMenuAlphaSeekbarStartAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_pencil_alpha_seekbar_start_angle)
    }

    val eraserMenuSizeSeekbarStartAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_eraser_size_seekbar_start_angle)
    }

    val eraserMenuSizeSeekbarEndAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_eraser_size_seekbar_end_angle)
    }

    val pencilMenuAlphaSeekbarEndAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_pencil_alpha_seekbar_end_angle)
    }

    val alphaBackground: Drawable?
        get() {
        return getDrawable(R.drawable.pen_menu_color_seekbar_bg)
    }

    /**
     * Slider stroke widths are read without scaleRatio, so they keep the resource size at every
     * menu scale while sliderRadius changes.
     */
    val sliderStrokeBold: Float
        get() {
        return getDimension(R.dimen.pen_menu_slider_stroke_bold_size)
    }

    val sliderStrokeThin: Float
        get() {
        return getDimension(R.dimen.pen_menu_slider_stroke_thin_size)
    }

    val sliderStrokeMiddle: Float
        get() {
        return getDimension(R.dimen.pen_menu_slider_stroke_middle_size)
    }

    /**
     * The scaled value is truncated toward zero by toInt: 21px at a ratio of 0.9 is 18.9, which is
     * returned as 18.
     */
    val sliderRadius: Int
        get() {
        return (getDimension(R.dimen.pen_menu_slider_radius) * scaleRatio).toInt()
    }

    /**
     * Colors come from Resources.getColor with a null theme and are read again on each access.
     */
    val pencilSizeSeekbarBackgroundColor: Int
        get() {
        return getColor(R.color.pen_menu_pencil_size_seekbar_bg_color)
    }

    val sizeSliderStrokeColor: Int
        get() {
        return getColor(R.color.pen_menu_slider_stroke_color)
    }

    val alphaSliderStrokeColor: Int
        get() {
        return getColor(R.color.pen_menu_alpha_slider_stroke_color)
    }

    val alphaSeekbarInnerStrokeSize: Float
        get() {
        return getDimension(R.dimen.pen_menu_alpha_seekbar_inner_stroke_size)
    }

    val sizeSeekbarInnerStrokeSize: Float
        get() {
        return getDimension(R.dimen.pen_menu_size_seekbar_inner_stroke_size)
    }

    val alphaSeekbarInnerStrokeColor: Int
        get() {
        return getColor(R.color.pen_menu_alpha_seekbar_inner_stroke_color)
    }

    val alphaSeekbarGradientStartColor: Int
        get() {
        return getColor(R.color.pen_menu_alpha_seekbar_gradient_start_color)
    }

    /**
     * Uses getValue, so an unmapped type throws instead of returning null; all five types mapped
     * in init have an entry.
     */
    fun getPenSizeInfoByType(type: PenType): PenSizeInfo {
        return penSizeMap.getValue(type)
    }

    /**
     * Opacity bounds on a 0..255 scale: the minimum is 1% of 255, which is 2.55 and rounds to 3,
     * so the pair is (3, 255).
     */
    val alphaRange: Pair<Int, Int>
        get() {
        val maxOpacity = 255
        val minOpacity = (0.01f * maxOpacity).roundToInt()
        return minOpacity to maxOpacity
    }

    /**
     * Both preview height bounds and the width are scaled by the same ratio, so their proportions
     * hold at every menu scale.
     */
    val brushPreviewBitmapWidth: Float
        get() {
        return getDimension(R.dimen.pen_menu_brush_preview_bitmap_width) * scaleRatio
    }

    val brushPreviewBitmapMinHeight: Float
        get() {
        return getDimension(R.dimen.pen_menu_brush_preview_bitmap_min_height) * scaleRatio
    }

    val brushPreviewBitmapMaxHeight: Float
        get() {
        return getDimension(R.dimen.pen_menu_brush_preview_bitmap_max_height) * scaleRatio
    }

    /**
     * Edge-limit and wrapper sizes are read unscaled, unlike the ring sizes above.
     */
    val menuLimitTop: Float
        get() {
        return getDimension(R.dimen.pen_menu_limit_top)
    }

    val menuLimitLRB: Float
        get() {
        return getDimension(R.dimen.pen_menu_limit)
    }

    val wrapperExtendSize: Float
        get() {
        return getDimension(R.dimen.pen_menu_wrapper_extend_size)
    }

    val eraserIconSize: Float
        get() {
        return getDimension(R.dimen.pen_menu_eraser_icon_size) * scaleRatio
    }

    val uniformCircleDiameter: Float
        get() {
        return getDimension(R.dimen.pen_menu_uniform_circle_diameter) * scaleRatio
    }

    val eraserDrawTextSize: Float
        get() {
        return getDimension(R.dimen.pen_menu_eraser_draw_text_size) * scaleRatio
    }

    val eraserSwitchButtonSelectedColor: Int
        get() {
        return getColor(R.color.pen_menu_eraser_button_selected_color)
    }

    val eraserSwitchButtonUnselectedColor: Int
        get() {
        return getColor(R.color.pen_menu_eraser_button_unselected_color)
    }

    /**
     * Each of the three color buttons has its own angle resource; none of them is scaled.
     */
    val firstColorSelectButtonAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_first_color_select_angle)
    }

    val secondColorSelectButtonAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_second_color_select_angle)
    }

    val thirdColorSelectButtonAngle: Float
        get() {
        return context.resources.getFloat(R.dimen.pen_menu_third_color_select_angle)
    }

    val menuBackgroundColor: Int
        get() {
        return getColor(R.color.pen_menu_background_color)
    }

    val menuShadowColor: Int
        get() {
        return getColor(R.color.pen_menu_shadow_color)
    }

    /**
     * The horizontal limit is scaled, while the popup window gap below is not.
     */
    val colorMenuHorizontalGap: Float
        get() {
        return getDimension(R.dimen.pen_menu_color_horizontal_limit) * scaleRatio
    }

    val colorPopupWindowGap: Float
        get() {
        return getDimension(R.dimen.pen_menu_color_popup_window_gap)
    }

    /**
     * Strings are resolved for the context's current configuration each time they are read.
     */
    val penThicknessText: String
        get() {
        return getString(R.string.creation_pen_thickness)
    }

    val penAlphaText: String
        get() {
        return getString(R.string.creation_color_picker_popup_alpha_text_transparent)
    }

    val eraserSizeText: String
        get() {
        return getString(R.string.creation_eraser_size)
    }

    /**
     * The when has no else branch, so these five cases cover every PenType, and they match the
     * five keys filled in init. A new PenType needs entries in both tables there, or getValue
     * throws.
     */
    fun getBrushMenuAccessibilityContentDescription(penType: PenType): String {
        return when (penType) {
            PenType.INK -> getString(R.string.creation_tool_ink)
            PenType.MARK -> getString(R.string.creation_tool_mark)
            PenType.BALL -> getString(R.string.creation_tool_ballpoint)
            PenType.PENCIL -> getString(R.string.creation_tool_pencil)
            PenType.WATER_COLOR -> getString(R.string.creation_tool_watercolor)
        }
    }

}
