package xc.engine.utils;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public class DisplayUtils {
    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 28 px.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
