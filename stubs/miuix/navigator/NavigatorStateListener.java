// Stand-in for miuix.navigator.NavigatorStateListener (MIUI's miuix navigator library): told when the
// secondary content opens or closes and when the pane mode changes.
package miuix.navigator;

public interface NavigatorStateListener {
    default void onContentOpened() {
    }

    default void onContentClosed() {
    }

    default void onNavigatorModeChanged(Navigator.Mode oldMode, Navigator.Mode newMode) {
    }
}
