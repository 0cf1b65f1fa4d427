/*
 * Contract for objects that hold a NavigatorInfo through a getter and setter.
 */
package miuix.navigator;

import miuix.navigator.navigatorinfo.NavigatorInfo;

public interface NavigationItem {
    NavigatorInfo getNavigatorInfo();

    void setNavigatorInfo(NavigatorInfo info);
}
