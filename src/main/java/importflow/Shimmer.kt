package importflow

import android.animation.TimeInterpolator
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable

/** The shimmer bars' fill: a grey that fades to transparent across the bar. [which] names the bar style (0). */
class ShimmerShaderFactory(private val which: Int) : ShapeDrawable.ShaderFactory() {
    override fun resize(width: Int, height: Int): Shader =
        LinearGradient(0f, 0f, width.toFloat(), 0f, Color.GRAY, Color.TRANSPARENT, Shader.TileMode.CLAMP)
}

/** The shimmer's pace: eases in and out. [which] names the curve (0). */
class ShimmerInterpolator(private val which: Int) : TimeInterpolator {
    override fun getInterpolation(input: Float): Float = (Math.cos((input + 1) * Math.PI) / 2.0 + 0.5).toFloat()
}
