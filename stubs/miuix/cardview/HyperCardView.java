// Stand-in for miuix.cardview.HyperCardView (MIUI's miuix card library): a FrameLayout card; the tree
// subclasses it and sizes it through its layout params.
package miuix.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HyperCardView extends FrameLayout {
    public HyperCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
