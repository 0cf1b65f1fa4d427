// Stand-in for the parameters of miuix's blur drawable (package blurdrawable), which no registry serves: the
// overlay colours for light and dark backdrops, the shadow offset and the blur radius and scale.
package blurdrawable;

public class BlurParams {
    public int colorBlack;
    public int colorWhite;
    public int xOffset;
    public int yOffset;
    public final float radius;
    public final float scale;

    public BlurParams(int colorBlack, int colorWhite, int xOffset, int yOffset, float radius, float scale) {
        this.colorBlack = colorBlack;
        this.colorWhite = colorWhite;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.radius = radius;
        this.scale = scale;
    }
}
