// Stand-in for the native shader store of the micurve engine (libmicurve), which can't be had: it holds no shader,
// so every program the renderers ask for is 0 and nothing is drawn.
package xc.engine.cbridge;

public final class SStore {

    private SStore() {
    }

    /** The vertex shader source of the given id; none here. */
    public static String s1(int id) {
        return null;
    }

    /** The fragment shader source of the given id; none here. */
    public static String s2(int id) {
        return null;
    }
}
