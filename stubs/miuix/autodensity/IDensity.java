// Stand-in for miuix.autodensity.IDensity (MIUI's miuix autodensity library): whether an app or activity
// wants MIUI's automatic density.
package miuix.autodensity;

public interface IDensity {
    boolean shouldAdaptAutoDensity();
}
