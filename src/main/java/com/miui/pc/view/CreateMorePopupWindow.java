/*
 * Drop-down popup offering three create actions, each a CreateMenuView filled with its text and
 * its normal and highlight icons. The constructor configures the window and routes each item's
 * clicks to this popup. The popup forwards the clicked item view to the caller's listener and then
 * closes itself. showPopupWindow acts as a toggle: it opens the popup under an anchor, or
 * dismisses it when it is already open.
 */
package com.miui.pc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.miui.notes.R;

/**
 * 创建类型[便签，思维笔记，分组]的弹窗
 */
public class CreateMorePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private View.OnClickListener mListener;
    private View mSharpView;
    private View mContentView;
    private CreateMenuView mNoteView;
    private CreateMenuView  mMindView;
    private CreateMenuView  mFolderView;
    private LinearLayout mMenuLayout;

    public CreateMorePopupWindow(Context context, View.OnClickListener listener) {
        mContext = context;
        mListener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.create_more_popup_win, null);
        setContentView(mContentView);
        setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.pc_create_more_menu));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Focusable together with outside-touchable lets a tap outside the window dismiss it.
        setOutsideTouchable(true);
        update();
        mMenuLayout = (LinearLayout) mContentView.findViewById(R.id.pop_menu_layout);
        initMenu();

        mSharpView = mContentView.findViewById(R.id.sharp_view);
    }

    private void initMenu() {
        mNoteView = (CreateMenuView) mMenuLayout.findViewById(R.id.create_note_view);
        mMindView = (CreateMenuView) mMenuLayout.findViewById(R.id.create_mind_view);
        mFolderView = (CreateMenuView) mMenuLayout.findViewById(R.id.create_folder_view);
        mNoteView.setData(mContext.getString(R.string.pc_action_create_new_normal_note), R.drawable.pc_icon_text_note, R.drawable.pc_icon_text_note_highlight);
        mMindView.setData(mContext.getString(R.string.pc_action_create_new_mind_note), R.drawable.pc_icon_mind_note, R.drawable.pc_icon_mind_note_highlight);
        mFolderView.setData(mContext.getString(R.string.pc_action_create_new_folder), R.drawable.pc_icon_folder, R.drawable.pc_icon_folder_highlight);
        mNoteView.setOnClickListener(this);
        mMindView.setOnClickListener(this);
        mFolderView.setOnClickListener(this);

    }

    /**
     * Calling this again while the popup is shown closes it. The sharp view's start margin is set
     * to -xOffset to cancel the window's horizontal shift. With xOffset 40 in a left-to-right
     * layout, the window moves 40 px right and the sharp view moves 40 px back, so it stays at the
     * anchor's left edge.
     */
    public void showPopupWindow(View parent, int xOffset, int yOffset) {
        if (!isShowing()) {
            ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) mSharpView.getLayoutParams();
            layoutParams.setMarginStart(-xOffset);
            mSharpView.setLayoutParams(layoutParams);
            // For a right-to-left anchor the window shift is negated, to match the mirrored start
            // margin.
            if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) { // for rtl
                showAsDropDown(parent, -xOffset, yOffset);
            } else {
                showAsDropDown(parent, xOffset, yOffset);
            }

        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The listener receives the item view itself, so it tells the actions apart by the view's
        // id.
        mListener.onClick(v);
        dismiss();
    }
}
