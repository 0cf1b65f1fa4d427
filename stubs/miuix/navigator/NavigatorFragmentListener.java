// Stand-in for miuix.navigator.NavigatorFragmentListener (MIUI's miuix navigator library): a fragment
// told when its navigator's pane mode or its content's visibility changes.
package miuix.navigator;

public interface NavigatorFragmentListener {
    default void onNavigatorModeChanged(Navigator.Mode oldMode, Navigator.Mode newMode) {
    }

    default void onContentVisibilityChanged(int visibility) {
    }
}
