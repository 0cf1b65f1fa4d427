package miuix.navigator;

import miuix.appcompat.app.y0_2;

public abstract class NavigatorFragment extends y0_2 {
    public Navigator getNavigator() {
        // Returns the navigator that Navigator.get resolves for this fragment.
        return Navigator.get(this);
    }
}
