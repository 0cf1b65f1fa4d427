// Stand-in for miuix.appcompat.app.strategy.CommonActionBarStrategy (MIUI's miuix appcompat library): the
// default strategy, which keeps the action bar as it is; screens subclass it to adjust the bar.
package miuix.appcompat.app.strategy;

import miuix.appcompat.app.ActionBar;

public class CommonActionBarStrategy implements ActionBarStrategy {
    @Override
    public ActionBarConfig config(ActionBar actionBar, ActionBarSpec spec) {
        return null;
    }
}
