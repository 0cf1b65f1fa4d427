// Stand-in for miuix.appcompat.app.strategy.ActionBarSpec (MIUI's miuix appcompat library): the situation
// of an action bar that a strategy is asked about (the bar's current resizable state).
package miuix.appcompat.app.strategy;

public class ActionBarSpec {
    public boolean resizable;
}
