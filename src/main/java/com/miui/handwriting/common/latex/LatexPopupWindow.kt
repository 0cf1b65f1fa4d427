/*
 * Shows a LaTeX string in a math view and places the popup inside a limiting rectangle relative to
 * two anchor points. The constructor inflates and styles the content. setAnchorView must be called
 * first, or showAtLocation returns without showing. Each show reapplies the light or dark colors
 * and the LaTeX string, measures the natural size, then clamps the position.
 */
package com.miui.handwriting.common.latex

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.View.MeasureSpec
import android.widget.PopupWindow
import com.agog.mathdisplay.MTMathView
import com.miui.creation.common.R

class LatexPopupWindow(private val context: Context) : PopupWindow(context) {
    private var anchorView: View? = null
    private lateinit var mathView: MTMathView

    init {
        initView()
    }

    fun setAnchorView(view: View) {
        this.anchorView = view
    }

    fun initView() {
        val contentView = View.inflate(context, R.layout.popup_math_latex, null)
        setContentView(contentView)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mathView = contentView.findViewById(R.id.mathview)
        mathView.setFontSize(MTMathView.convertDpToPixel(18f))
        updateMathViewColors()
    }

    fun updateMathViewColors() {
        val isDarkMode = isDarkMode(context)
        if (isDarkMode) {
            mathView.setTextColor(context.getColor(R.color.white))
            mathView.setBackgroundColor(context.getColor(R.color.Late_bg_black_transparent))
        } else {
            mathView.setTextColor(context.getColor(R.color.black))
            mathView.setBackgroundColor(context.getColor(R.color.Late_bg_white_transparent))
        }
    }

    fun isDarkMode(context: Context): Boolean {
        return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    fun showAtLocation(
        gravity: Int,
        centerPointTop: Point,
        centerPointBottom: Point,
        limitArea: Rect,
        latex: String
    ) {
        if (anchorView == null) return

        updateMathViewColors()
        setLatexString(latex)

        // Unspecified specs let the view report the natural size of the formula, and that size
        // drives the placement below.
        mathView.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val height = mathView.measuredHeight
        val width = mathView.measuredWidth

        var x = centerPointTop.x - width / 2
        var y = centerPointTop.y

        val limitLeft = limitArea.left
        val limitTop = limitArea.top
        val limitRight = limitArea.right
        val limitBottom = limitArea.bottom

        // Clamps the left edge. For example, a width of 200 centered at x 500 gives 400, which
        // stays inside limits 0 to 1080, but centered at x 50 it gives -50 and becomes 0.
        x = when {
            x < limitLeft -> limitLeft
            x + width > limitRight -> limitRight - width
            else -> x
        }

        // Prefer placing above the top point; fall back to below the bottom point when out of bounds
        y -= height
        // For example, with height 80 and top y 50, y becomes -30, which is below a limitTop of 0.
        // With a bottom y of 120, the popup then goes to 120, because 200 still fits within
        // limitBottom.
        if (y < limitTop) {
            y = if (centerPointBottom.y + height > limitBottom) {
                limitBottom - height
            } else {
                centerPointBottom.y
            }
        } else {
            // Adds a 20 pixel gap above the top point. For example, a top y of 300 with height 80
            // ends at 200.
            y -= 20
        }
        super.showAtLocation(anchorView, gravity, x, y)
    }

    fun setLatexString(latex: String) {
        mathView.setLatex(latex)
    }
}
