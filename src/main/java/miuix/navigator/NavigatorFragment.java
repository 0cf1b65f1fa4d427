/*
 * Fragment base class whose getNavigator returns Navigator.get(this).
 */
package miuix.navigator;

import miuix.appcompat.app.Fragment;

public abstract class NavigatorFragment extends Fragment {
    public Navigator getNavigator() {
        return Navigator.get(this);
    }
}
