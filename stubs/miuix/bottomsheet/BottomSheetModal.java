// Stand-in for miuix.bottomsheet.BottomSheetModal (MIUI's miuix bottom-sheet library): a modal sheet on an
// Android Dialog, at the bottom of the window and as wide as it, with a drag handle above the content.
// Its behavior sets how high the sheet stands: expanded (state 3) below the expanded offset, full height
// when forced, or wrapping the content; hidden (state 5) dismisses it.
package miuix.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public class BottomSheetModal extends Dialog {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /** How the sheet stands in the window. */
    public class Behavior {
        private boolean mForceFullHeight;
        private int mExpandedOffset;
        private boolean mSkipCollapsed;
        private boolean mDraggable = true;
        private int mState = STATE_EXPANDED;

        public void setForceFullHeight(boolean force) {
            mForceFullHeight = force;
            applyLayout();
        }

        public int getExpandedOffset() {
            return mExpandedOffset;
        }

        public void setExpandedOffset(int offset) {
            mExpandedOffset = offset;
            applyLayout();
        }

        public boolean getSkipCollapsed() {
            return mSkipCollapsed;
        }

        public void setSkipCollapsed(boolean skip) {
            mSkipCollapsed = skip;
        }

        public boolean isDraggable() {
            return mDraggable;
        }

        /**
         * Only stored: this stub handles no touch on the sheet or its handle, so the sheet cannot
         * be dragged whatever the flag, unlike the miuix sheet.
         */
        public void setDraggable(boolean draggable) {
            mDraggable = draggable;
        }

        public int getState() {
            return mState;
        }

        public void setState(int state) {
            mState = state == STATE_COLLAPSED && mSkipCollapsed ? STATE_HIDDEN : state;
            if (mState == STATE_HIDDEN) {
                dismiss();
            } else {
                applyLayout();
            }
        }
    }

    private final Behavior mBehavior = new Behavior();
    private final LinearLayout mSheet;
    private final View mDragHandle;
    private DialogInterface.OnShowListener mOnShowListener;

    public BottomSheetModal(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        mSheet = new LinearLayout(context);
        mSheet.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadii(new float[] {24 * dp, 24 * dp, 24 * dp, 24 * dp, 0, 0, 0, 0});
        mSheet.setBackground(bg);
        mDragHandle = new View(context);
        GradientDrawable handle = new GradientDrawable();
        handle.setColor(0x33000000);
        handle.setCornerRadius(2 * dp);
        mDragHandle.setBackground(handle);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (36 * dp), (int) (4 * dp));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = lp.bottomMargin = (int) (8 * dp);
        mSheet.addView(mDragHandle, lp);
        super.setContentView(mSheet);
        super.setOnShowListener(dialog -> {
            if (mOnShowListener != null) {
                mOnShowListener.onShow(dialog);
            }
        });
    }

    public Behavior getBehavior() {
        return mBehavior;
    }

    @Override
    public void setContentView(View view) {
        while (mSheet.getChildCount() > 1) {
            mSheet.removeViewAt(1);
        }
        mSheet.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        applyLayout();
    }

    public void setDragHandleViewEnabled(boolean enabled) {
        mDragHandle.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnOnShowListener(DialogInterface.OnShowListener listener) {
        mOnShowListener = listener;
    }

    private void applyLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        int height = mBehavior.mForceFullHeight ? screenHeight - mBehavior.mExpandedOffset
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        ViewGroup.LayoutParams content = mSheet.getChildCount() > 1 ? mSheet.getChildAt(1).getLayoutParams() : null;
        if (content instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) content).height = mBehavior.mForceFullHeight ? 0
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            ((LinearLayout.LayoutParams) content).weight = mBehavior.mForceFullHeight ? 1 : 0;
        }
    }
}
