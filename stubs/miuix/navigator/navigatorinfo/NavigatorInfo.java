// Stand-in for miuix.navigator.navigatorinfo.NavigatorInfo (MIUI's miuix navigator library): one
// navigation target, with an id; onNavigate does the move on the navigator it is given and says whether
// it did.
package miuix.navigator.navigatorinfo;

import miuix.navigator.Navigator;

public abstract class NavigatorInfo {
    private final int mNavigationId;

    public NavigatorInfo(int navigationId) {
        mNavigationId = navigationId;
    }

    public int getNavigationId() {
        return mNavigationId;
    }

    public abstract boolean onNavigate(Navigator navigator);
}
