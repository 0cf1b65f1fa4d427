// Stand-in for miuix.transition.ActivityOptionsHelper (MIUI's miuix transition library, whose rounded
// scale-up launch needs MIUI's window manager): Android's scale-up launch animations from a view. The
// animation type and the start/finish callbacks of MIUI's system transition have no counterpart in
// Android's ActivityOptions and are not used.
package miuix.transition;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class ActivityOptionsHelper {

    private ActivityOptionsHelper() {
    }

    /** The platform's scale-up launch animation, which these options use, is always there. */
    public static boolean isSupportScaleUpDown() {
        return true;
    }

    /** Scales the new activity up from the rect of the view. */
    public static ActivityOptions makeScaleUpAnim(View view, Rect rect, int cornerRadius, int color, int type) {
        return ActivityOptions.makeScaleUpAnimation(view, rect.left, rect.top, rect.width(), rect.height());
    }

    /** Scales the new activity up from the thumbnail drawn at (x, y) of the view's parent. */
    public static ActivityOptions makeScaleUpAnim(View view, Bitmap thumbnail, int x, int y, int cornerRadius,
            int color, float scale, Handler handler, Runnable exitRunnable, Runnable enterRunnable,
            Runnable callback, Runnable teardown, int type) {
        return ActivityOptions.makeThumbnailScaleUpAnimation(view, thumbnail, x - view.getLeft(), y - view.getTop());
    }

    /** Hands the launched activity data for its scale-down return (extras of its intent). */
    public static void updateScaleUpDownData(Activity activity, Bundle data) {
        if (activity != null && activity.getIntent() != null) {
            activity.getIntent().putExtras(data);
        }
    }
}
