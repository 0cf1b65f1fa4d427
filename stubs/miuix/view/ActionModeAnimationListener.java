// Stand-in for miuix.view.ActionModeAnimationListener (MIUI's miuix library): told when an action mode
// starts and stops showing.
package miuix.view;

public interface ActionModeAnimationListener {
    void onStart(boolean show);

    void onUpdate(boolean show, float progress);

    void onStop(boolean show);
}
