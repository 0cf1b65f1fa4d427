// Stand-in for miuix.appcompat.app.strategy.ActionBarStrategy (MIUI's miuix appcompat library): decides
// how an action bar behaves for the screen it is on (ActionBar.setActionBarStrategy applies the answer).
package miuix.appcompat.app.strategy;

import miuix.appcompat.app.ActionBar;

public interface ActionBarStrategy {
    /** The config for the bar in this situation; null keeps the bar as it is. */
    ActionBarConfig config(ActionBar actionBar, ActionBarSpec spec);
}
