// Stand-in for miuix.smooth.SmoothFrameLayout2 (MIUI's miuix smooth-corner library): a FrameLayout whose
// content is clipped to rounded corners.
package miuix.smooth;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class SmoothFrameLayout2 extends FrameLayout {
    private float mCornerRadius;

    public SmoothFrameLayout2(Context context) {
        this(context, null);
    }

    public SmoothFrameLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothFrameLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // An ordinary round-rect outline clips the content, so corners are circular, not
                // miuix's smooth continuous-curvature ones.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidateOutline();
    }
}
