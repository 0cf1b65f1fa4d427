/*
 * Wraps an existing empty-state view instead of being a view itself. It looks up that view's
 * content and image children, sets the title from a string resource, and mirrors the title into
 * the view's content description. onDataEmpty toggles the wrapped view and its title together.
 */
package com.miui.pad.note;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import miuix.media.R;

public class PadListBlankView {
    private TextView mTvTitle;
    private ImageView mImage;
    private ViewGroup mParent;

    public PadListBlankView(Context context, View emptyView, int resId) {
        // The passed view must be a ViewGroup that contains the miuix content and image ids;
        // otherwise the cast or the lookups fail.
        mParent = (ViewGroup) emptyView;

        mTvTitle = mParent.findViewById(R.id.content);
        mImage = mParent.findViewById(R.id.image);

        mTvTitle.setText(resId);
        // The content description is set on the wrapped view so accessibility reads the title
        // text.
        mParent.setContentDescription(mTvTitle.getText());

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
    }

    public void onDataEmpty(boolean empty) {
        if (empty) {
            mParent.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mParent.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
        }
    }

    public void updateTitle(int id) {
        mTvTitle.setText(id);
        // The description is resynced after each title change.
        mParent.setContentDescription(mTvTitle.getText());
    }

    public void updateImage(boolean show) {
        if (show) {
            mImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the image's space, so the title stays in place.
            mImage.setVisibility(View.INVISIBLE);
        }
    }
}
