// Stand-in for miuix's mask style (minified there as n1_2, named here after its use), which no registry serves: a
// colour and the 17 alpha stops and positions of its vertical fade; DEFAULT_ALPHAS and DEFAULT_POSITIONS hold the
// default stops.
package miuix.appcompat.app;

public class MaskStyle {
    public static final float[] DEFAULT_ALPHAS = new float[17];
    public static final float[] DEFAULT_POSITIONS = new float[17];

    static {
        for (int i = 0; i < 17; i++) {
            DEFAULT_ALPHAS[i] = i / 16f;
            DEFAULT_POSITIONS[i] = i / 16f;
        }
    }

    final int color;
    final float[] alphas;
    final float[] positions;

    public MaskStyle(int color, float[] alphas, float[] positions) {
        this.color = color;
        this.alphas = alphas;
        this.positions = positions;
    }
}
