/*
 * Callbacks set on a ruler: its data changed, or whether a touch is down on it.
 */
package xc.engine.operate.rule;

public interface IGlobalRulerListener {

    void onGlobalRulerDataChanged();

    void hasDownOnRuler(boolean isDown);
}
