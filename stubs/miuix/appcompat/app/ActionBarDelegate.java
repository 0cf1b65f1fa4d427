// Stand-in for the action-bar delegate of miuix's activities and fragments (MIUI's miuix appcompat
// library): holds the action mode that is showing.
package miuix.appcompat.app;

import android.view.ActionMode;

public class ActionBarDelegate {
    ActionMode mActionMode;

    public ActionMode getActionMode() {
        return mActionMode;
    }
}
