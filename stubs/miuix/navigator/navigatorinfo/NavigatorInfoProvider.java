// Stand-in for miuix.navigator.navigatorinfo.NavigatorInfoProvider (MIUI's miuix navigator library):
// makes the NavigatorInfo for a menu item id (null for none).
package miuix.navigator.navigatorinfo;

public interface NavigatorInfoProvider {
    NavigatorInfo onCreateNavigatorInfo(int id);
}
