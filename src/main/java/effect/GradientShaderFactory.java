package effect;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

/**
 * Paints a shape with the given colours spread evenly from its left edge to its right edge.
 */
public class GradientShaderFactory extends ShapeDrawable.ShaderFactory {
    private final int[] mColors;

    public GradientShaderFactory(int[] colors) {
        mColors = colors;
    }

    @Override
    public Shader resize(int width, int height) {
        if (mColors.length == 1) {
            return new LinearGradient(0, 0, width, 0, mColors[0], mColors[0], Shader.TileMode.CLAMP);
        }
        return new LinearGradient(0, 0, width, 0, mColors, null, Shader.TileMode.CLAMP);
    }
}
