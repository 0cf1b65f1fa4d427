// Stand-in for miuix.appcompat.app.strategy.ActionBarConfig (MIUI's miuix appcompat library): a
// strategy's answer for an action bar: whether it can collapse and expand (resizable), and its
// expand mode, type and whether its title expands (used by miuix's own bar, not by this build's).
package miuix.appcompat.app.strategy;

public class ActionBarConfig {
    public int mode;
    public boolean enabled;
    public int type;
    public boolean resizable;
}
