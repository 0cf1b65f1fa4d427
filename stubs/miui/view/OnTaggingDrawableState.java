// Stand-in for miui.view.OnTaggingDrawableState (MIUI framework): a list that tells the platform's
// tagging (grouped-row) background whether a child looks like its neighbour.
package miui.view;

import android.view.ViewGroup;

public interface OnTaggingDrawableState {
    boolean sameWithNeighbour(ViewGroup parent, int index, boolean enabled, boolean neighborIsNext);
}
