/*
 * Wraps an existing empty-list layout. The constructor fills its image and content children with a
 * drawable looked up by name and a title string, and onDataEmpty shows or hides the whole layout.
 * The two constants are drawable names that can be passed as res.
 */
package com.miui.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import miuix.media.R;

public class ListBlankView {
    public static final String TODO_RES = "todo_blank_icon";
    public static final String NOTE_RES = "note_blank_icon";

    private TextView mTvTitle;
    protected ImageView mIvIcon;

    private Context mContext;
    private ViewGroup mParent;

    /**
     * view must be a ViewGroup with children whose ids are image and content from miuix.media R.
     * Its content description copies the title for accessibility.
     */
    public ListBlankView(Context context, View view, int titleRes, String res) {
        mContext = context;
        mParent = (ViewGroup) view;
        mIvIcon = mParent.findViewById(R.id.image);
        mIvIcon.setImageDrawable(getEmptyDrawable(res));
        mTvTitle = mParent.findViewById(R.id.content);
        mTvTitle.setText(titleRes);
        mParent.setContentDescription(mTvTitle.getText());

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

    }

    public void onDataEmpty(boolean isVisible) {
        if (isVisible) {
            mParent.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the layout from measuring, not only from view.
            mParent.setVisibility(View.GONE);
        }
    }

    private Drawable getEmptyDrawable(String resId) {
        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws
        // Resources.NotFoundException.
        int lResId = mContext.getResources().getIdentifier(resId, "drawable", mContext.getPackageName());
        return mContext.getDrawable(lResId);

    }
}
