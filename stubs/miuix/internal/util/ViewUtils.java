// Stand-in for miuix.internal.util.ViewUtils (MIUI's miuix library): view layout helpers.
package miuix.internal.util;

import android.view.View;

public class ViewUtils {
    public static class RelativePadding {
        public int start;
        public int top;
        public int end;
        public int bottom;

        public RelativePadding(int start, int top, int end, int bottom) {
            this.start = start;
            this.top = top;
            this.end = end;
            this.bottom = bottom;
        }

        public RelativePadding(RelativePadding other) {
            this(other.start, other.top, other.end, other.bottom);
        }

        public void applyToView(View view) {
            view.setPaddingRelative(start, top, end, bottom);
        }
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static void resetPaddingTop(View view) {
        view.setPaddingRelative(view.getPaddingStart(), 0, view.getPaddingEnd(), view.getPaddingBottom());
    }

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }
}
