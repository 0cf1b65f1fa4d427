// Stand-in for miuix.appcompat.internal.app.widget.ActionBarContainer (MIUI's miuix appcompat library): the
// view that holds the miuix action bar's content. The window blur that miuix lays behind the bar is not
// rebuilt, so updateBackground leaves the bar's own background as it is.
package miuix.appcompat.internal.app.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ActionBarContainer extends FrameLayout {

    public ActionBarContainer(Context context) {
        super(context);
    }

    /** Whether the bar's background should blur the content scrolled under it. */
    public void updateBackground(boolean blur) {
    }
}
