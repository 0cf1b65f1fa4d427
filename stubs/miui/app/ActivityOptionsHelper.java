// Stand-in for miui.app.ActivityOptionsHelper (MIUI's framework launch animations from a rounded view):
// Android's scale-up launch animations. The callbacks of MIUI's system transition have no counterpart in
// Android's ActivityOptions and are not used.
package miui.app;

import android.app.ActivityOptions;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

public class ActivityOptionsHelper {

    private ActivityOptionsHelper() {
    }

    public static boolean isSupportScaleUpAnimationFromRoundedView() {
        return true;
    }

    /** Scales the new activity up from the rect of the view. */
    public static ActivityOptions makeScaleUpAnimationFromRoundedView(View view, Rect rect, int cornerRadius, int color) {
        return ActivityOptions.makeScaleUpAnimation(view, rect.left, rect.top, rect.width(), rect.height());
    }

    /** Scales the new activity up from the thumbnail drawn at screen position (left, top). */
    public static ActivityOptions makeScaleUpAnimationFromRoundedView(View view, Bitmap thumbnail, int left, int top,
            int width, int height, float scale, Handler handler, Runnable started, Runnable finished,
            Runnable callback, Runnable teardown) {
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);
        return ActivityOptions.makeThumbnailScaleUpAnimation(view, thumbnail, left - pos[0], top - pos[1]);
    }
}
