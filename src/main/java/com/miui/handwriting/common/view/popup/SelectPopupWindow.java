/*
 * Shows a floating bar of actions for the current selection and turns each tap into one integer
 * action code sent to a single OnActionClickListener. The constructor inflates a layout chosen by
 * the caller, sets up the window (fade animation, transparent background, dismiss on outside
 * touch) and then calls initView. initView looks up the action views by fixed ids and wires their
 * clicks, and subclasses override it to bind a different set of views. Callers then toggle single
 * actions through the show and hide methods, and onConfigurationChanged binds the views again.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miui.creation.common.R;

import miuix.animation.Folme;

/**
 * @Description: 选中内容操作弹窗
 */
public class SelectPopupWindow extends PopupWindow {
    protected Context mContext;
    /**
     * Root of the inflated layout; every lookup in initView searches this view.
     */
    protected View view;

    /**
     * Receives every action code. The click lambdas call it without a null check, so it must be
     * non-null before the first tap.
     */
    protected OnActionClickListener actionClickListener;

    protected TextView mSelectSave;
    protected TextView mSelectCrop;
    protected TextView mSelectCopy;
    protected TextView mSelectCut;
    protected TextView mSelectCopyPaste;
    protected TextView mSelectCopyAsText;
    protected TextView mSelectRecognizeAsText;
    protected TextView mSelectDelete;
    protected LinearLayout mSelectCardView;
    protected ImageView mSelectMore;

    /**
     * layoutId must contain every id that initView (or a subclass override) looks up, because each
     * found view is cast and given a listener. A missing id yields null and the setOnClickListener
     * call throws NullPointerException.
     */
    public SelectPopupWindow(Context context, OnActionClickListener clickListener, int layoutId) {
        super(context);
        this.mContext = context;
        this.actionClickListener = clickListener;
        this.view = View.inflate(mContext, layoutId, null);
        setAnimationStyle(R.style.window_fade_anim);
        setContentView(view);
        setOutsideTouchable(true);
        // Gives the window a background so touches outside it reach the window and dismiss it; the
        // background is transparent so only the layout's own card is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Called last because it reads view, which was assigned above. A subclass override runs
        // here, before that subclass's constructor body.
        initView();
    }

    protected void initView() {
        mSelectSave = (TextView) view.findViewById(R.id.creation_select_save);
        mSelectDelete = (TextView) view.findViewById(R.id.creation_select_delete);
        mSelectCut = (TextView) view.findViewById(R.id.creation_select_cut);
        mSelectCopy = (TextView) view.findViewById(R.id.creation_select_copy);
        mSelectCrop = (TextView) view.findViewById(R.id.creation_select_crop);
        mSelectCopyPaste = (TextView) view.findViewById(R.id.creation_select_copy_paste);
        mSelectCopyAsText = (TextView) view.findViewById(R.id.creation_select_copy_as_text);
        mSelectRecognizeAsText = (TextView) view.findViewById(R.id.creation_select_recognize_as_text);
        mSelectCardView = (LinearLayout) view.findViewById(R.id.creation_select_card_view);
        mSelectMore = (ImageView) view.findViewById(R.id.creation_select_more);

        // Each listener sends one fixed code and reads actionClickListener at tap time, not at
        // bind time.
        mSelectCut.setOnClickListener(v -> actionClickListener.onActionClick(OnActionClickListener.CUT));
        mSelectSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionClickListener.onActionClick(OnActionClickListener.SAVE);
            }
        });
        mSelectCopy.setOnClickListener(v -> actionClickListener.onActionClick(OnActionClickListener.COPY));
        mSelectCopyPaste.setOnClickListener(v -> actionClickListener.onActionClick(OnActionClickListener.COPY_PASTE));
        mSelectCrop.setOnClickListener(v -> actionClickListener.onActionClick(OnActionClickListener.CROP));
        mSelectCopyAsText.setOnClickListener(v -> actionClickListener.onActionClick(OnActionClickListener.COPY_AS_TEXT));
        mSelectRecognizeAsText.setOnClickListener(v -> actionClickListener.onActionClick(OnActionClickListener.RECOGNIZE_AS_TEXT));
        mSelectDelete.setOnClickListener(v -> actionClickListener.onActionClick(OnActionClickListener.DELETE));
        mSelectMore.setOnClickListener(v -> actionClickListener.onActionClick(OnActionClickListener.MORE));

        // Press feedback from the animation library; mSelectSave gets a click listener above but
        // no feedback of this kind.
        Folme.useAt(mSelectCut).touch().setScale(1).setTintMode(1).handleTouchOf(mSelectCut);
        Folme.useAt(mSelectCopy).touch().setScale(1).setTintMode(1).handleTouchOf(mSelectCopy);
        Folme.useAt(mSelectCopyPaste).touch().setScale(1).setTintMode(1).handleTouchOf(mSelectCopyPaste);
        Folme.useAt(mSelectCrop).touch().setScale(1).setTintMode(1).handleTouchOf(mSelectCrop);
        Folme.useAt(mSelectCopyAsText).touch().setScale(1).setTintMode(1).handleTouchOf(mSelectCopyAsText);
        Folme.useAt(mSelectRecognizeAsText).touch().setScale(1).setTintMode(1).handleTouchOf(mSelectRecognizeAsText);
        Folme.useAt(mSelectDelete).touch().setScale(1).setTintMode(1).handleTouchOf(mSelectDelete);
        Folme.useAt(mSelectMore).touch().setScale(1).setTintMode(1).handleTouchOf(mSelectMore);
    }

    public void showSelectResize(boolean resize) {
    }

    /**
     * Only mSelectCopyAsText is toggled; mSelectRecognizeAsText keeps whatever visibility it had.
     */
    public void showSelectCopyOrRecognizeAsText(boolean show) {
        mSelectCopyAsText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showSelectCrop(boolean show) {
        // GONE rather than INVISIBLE, so the remaining items close the gap.
        mSelectCrop.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * No method in this class makes these three views visible again once this has run.
     */
    public void hideViewInNarrowScreen() {
        mSelectCopyPaste.setVisibility(View.GONE);
        mSelectCopyAsText.setVisibility(View.GONE);
        mSelectRecognizeAsText.setVisibility(View.GONE);
        mSelectMore.setVisibility(View.VISIBLE);
    }

    public void showSave(boolean show) {
        if (show) {
            mSelectSave.setVisibility(View.VISIBLE);
        } else {
            mSelectSave.setVisibility(View.GONE);
        }
    }

    public ImageView getSelectMore() {
        return mSelectMore;
    }

    /**
     * Runs the lookups again on the same inflated view and re-attaches the listeners. The layout
     * is not inflated again, so visibility set earlier is kept.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        initView();
    }

    /**
     * Each action has its own int value, and onActionClick receives exactly one of them per tap.
     */
    public interface OnActionClickListener {
        int COPY = 4096;
        int COPY_PASTE = 8192;
        int CUT = 16384;
        int DELETE = 256;
        int CROP = 512;
        int COPY_AS_TEXT = 65536;
        int RECOGNIZE_AS_TEXT = 131072;
        int BACK = 262144;
        int MORE = 196608;
        int SAVE = 524288;

        void onActionClick(int action);
    }
}
