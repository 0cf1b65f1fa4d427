/*
 * Clips the image to a rounded rectangle that fills the view. onSizeChanged builds the rectangle
 * and path from the new size and the current radius, and either radius setter rebuilds the path
 * from the stored rectangle and redraws. onDraw clips to that path and draws the image only once
 * the rectangle is non-empty. Accessibility services are told the view's class is TextView.
 */
package com.miui.handwriting.common.mask

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.miui.creation.common.R

class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val mRoundCornerRect = RectF()
    private val path: Path = Path()
    /**
     * The starting radius comes from a dimension resource and is used until a setter replaces it.
     */
    private var mCornerRadius =
        resources.getDimension(R.dimen.ai_generate_picture_corner_radius)

    fun getMCornerRadius():Float{
        return mCornerRadius
    }
    /**
     * If this runs before the view has a size, the path is built on an empty rectangle;
     * onSizeChanged later rebuilds it with the new radius.
     */
    fun setMCornerRadius(value:Float){
        mCornerRadius = value
        path.reset()
        path.addRoundRect(mRoundCornerRect, mCornerRadius, mCornerRadius, Path.Direction.CW)
        invalidate()
    }
    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn until the view has a size and the clip path is built
        if (!mRoundCornerRect.isEmpty) {
            canvas.clipPath(path)
            super.onDraw(canvas)
        }
    }

    fun getmCornerRadius():Float{
        return mCornerRadius
    }

    /**
     * Does the same as setMCornerRadius under a second name, so either name updates the radius and
     * path.
     */
    fun setmCornerRadius(value:Float){
        this.mCornerRadius = value
        path.reset()
        path.addRoundRect(mRoundCornerRect, mCornerRadius, mCornerRadius, Path.Direction.CW)
        invalidate()
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero width or height leaves the earlier rectangle and path as they were.
        if (w == 0 || h == 0) {
            return
        }

        path.reset()
        // The indexed set assigns left, top, right and bottom, so a 200 by 100 view gives the
        // rectangle (0, 0, 200, 100).
        mRoundCornerRect[0f, 0f, w.toFloat()] = h.toFloat()
        path.addRoundRect(mRoundCornerRect, mCornerRadius, mCornerRadius, Path.Direction.CW)
    }


    public override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.className = TextView::class.java.getName()
    }


}
