/*
 * Shows or hides the placeholder for a list with no data. An icon and a title, both found inside
 * the given parent view, are toggled together with that parent. The icon view also serves as the
 * handle that decides whether anything can be toggled.
 */
package com.miui.pc.component;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import miuix.media.R;

public class PcListBlankView {

    public static final String NOTE_RES = "note_blank_icon";
    public static final String TODO_RES = "todo_blank_icon";

    private Context mContext;

    private ViewGroup mParent;
    protected ImageView mImageView;

    private TextView mTvTitle;
    protected String mRes;
    private String mLightRes;
    private String mDarkRes;
    private boolean isActive;

    public PcListBlankView(Context context, View parent, int resId, String res) {
        mContext = context;
        mRes = res;
        mParent = (ViewGroup) parent;
        // For res "note_blank_icon" this gives "note_blank_icon_light" and "note_blank_icon_dark";
        // mRes then ends up holding the light name.
        mLightRes = res + "_light";
        mDarkRes = res + "_dark";
        mRes = mLightRes;
        mTvTitle = mParent.findViewById(R.id.content);
        mTvTitle.setText(resId);
        mImageView = mParent.findViewById(miuix.log.R.id.icon);
        // The icon is made non-clickable only when the lookup found it.
        if (getView() != null) {
            getView().setClickable(false);
        }
    }

    public View getView() {
        return mImageView;
    }

    public void onDataEmpty(boolean isEmpty) {
        // Without the icon the call does nothing, so the parent and title keep whatever visibility
        // they had.
        if (getView() == null) {
            return;
        }
        if (isEmpty) {
            getView().setVisibility(View.VISIBLE);
            mParent.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mParent.setVisibility(View.GONE);
            getView().setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
        }
    }

    public boolean isNightMode() {
        Configuration configuration = mContext.getResources().getConfiguration();
        // Only the night bits of uiMode are compared, so other flags in the same field do not
        // change the result.
        int uiMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }

}
