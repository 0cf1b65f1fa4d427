/*
 * Runs the one-time setup that wires a builder's option menu, bottom tab menu and optional custom
 * bottom-tab view into the builder's navigator, then lets the builder create its primary and other
 * navigation.
 */
package miuix.navigator.app;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModel;

import miuix.navigator.Navigator;

public class NavigatorViewModel extends ViewModel {
    public NavigatorViewModel() {
    }

    public void init(NavigatorBuilder builder, Bundle savedInstanceState) {
        Navigator navigator = builder.getNavigator();
        navigator.setNavigationMenu(builder.getNavigationOptionMenu());
        navigator.setBottomTabMenu(builder.getBottomTabMenu(), builder.getBottomTabMenuNavInfoProvider());
        View bottomTabCustomView = builder.getBottomTabCustomView();
        if (bottomTabCustomView != null) {
            navigator.setBottomTabCustomView(bottomTabCustomView);
        }

        // Primary navigation is created before other navigation, and both run only after the menus
        // are set on the navigator.
        builder.onCreatePrimaryNavigation(navigator, savedInstanceState);
        builder.onCreateOtherNavigation(navigator, savedInstanceState);
    }
}
