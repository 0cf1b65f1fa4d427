// Stand-in for miuix's mask style under its minified name (miuix.appcompat.app.n1_2), which no registry serves: a
// colour and the 17 alpha stops and positions of its vertical fade; d and e hold the default stops.
package miuix.appcompat.app;

public class n1_2 {
    public static final float[] d = new float[17];
    public static final float[] e = new float[17];

    static {
        for (int i = 0; i < 17; i++) {
            d[i] = i / 16f;
            e[i] = i / 16f;
        }
    }

    final int color;
    final float[] alphas;
    final float[] positions;

    public n1_2(int color, float[] alphas, float[] positions) {
        this.color = color;
        this.alphas = alphas;
        this.positions = positions;
    }
}
