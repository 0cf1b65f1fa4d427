/*
 * Navigator entry that performs no navigation: onNavigate only logs its id and returns true.
 */
package com.miui.notes.assist;

import miuix.navigator.Navigator;
import miuix.navigator.navigatorinfo.NavigatorInfo;
import miuix.util.Log;

public class EmptyNavigatorInfo extends NavigatorInfo {

    public EmptyNavigatorInfo(int navigationId) {
        super(navigationId);
    }

    @Override
    public boolean onNavigate(Navigator navigator) {
        Log.d("EmptyNavigatorInfo", "navigate id=" + getNavigationId());
        return true;
    }
}
