/*
 * Shows a popup menu of actions on a selection: cut, copy, copy-and-paste, copy as text and
 * delete. Each button passes an integer action code and a copy-to-paste flag to the listener given
 * to the constructor. updateSkins repaints the texts and the card from the current skin.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miui.penengine.R;

import skin.support.content.res.SkinCompatResources;

public class SelectPopupWindow extends PopupWindow {
    private Context mContext;
    private View view;
    private OnActionClickListener actionClickListener;
    /**
     * The window only stores this flag; callers set it and read it through setTag and isTag.
     */
    private boolean mTag = false;

    TextView mSelectDelete;
    TextView mSelectCut;
    TextView mSelectCopy;
    TextView mSelectCopyPaste;
    TextView mSelectCopyAsText;
    private LinearLayout mSelectCardView;

    public SelectPopupWindow(Context context, OnActionClickListener actionClickListener) {
        super(context);
        this.mContext = context;
        // The listener is called on every tap with no null check, so it must be non-null.
        this.actionClickListener = actionClickListener;
        view = View.inflate(context, R.layout.miui_penengine_select_pop_menu, null);
        setContentView(view);
        setOutsideTouchable(true);
        // Color 0 is fully transparent, so only the inflated layout's own backgrounds show.
        setBackgroundDrawable(new ColorDrawable(0));
        initView();
    }

    public boolean isTag() {
        return mTag;
    }

    public void setTag(boolean mTag) {
        this.mTag = mTag;
    }

    private void initView() {
        mSelectDelete = view.findViewById(R.id.miui_penengine_select_delete);
        mSelectCut = view.findViewById(R.id.miui_penengine_select_cut);
        mSelectCopy = view.findViewById(R.id.miui_penengine_select_copy);
        mSelectCopyPaste = view.findViewById(R.id.miui_penengine_select_copy_paste);
        mSelectCopyAsText = view.findViewById(R.id.miui_penengine_select_copy_as_text);
        mSelectCardView = view.findViewById(R.id.miui_penengine_select_card_view);

        // 操作类型：16384 剪切，4096 复制，65536 复制为文本，256 删除
        mSelectCut.setOnClickListener(v -> actionClickListener.onActionClick(16384, false));
        mSelectCopy.setOnClickListener(v -> actionClickListener.onActionClick(4096, false));
        // Copy-and-paste sends the same code 4096 as copy but with isCopyToPaste true, so the
        // listener tells the two apart only by the flag.
        mSelectCopyPaste.setOnClickListener(v -> actionClickListener.onActionClick(4096, true));
        mSelectCopyAsText.setOnClickListener(v -> actionClickListener.onActionClick(65536, false));
        mSelectDelete.setOnClickListener(v -> actionClickListener.onActionClick(256, false));
    }

    public void setSelectType(int type){}

    public void showSelectCopyAsText(boolean show){
        // GONE takes the item out of the layout, so the menu closes the gap instead of leaving a
        // blank space.
        mSelectCopyAsText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Colors are read from the skin resources on each call, so calling this after a skin change
     * refreshes a window that already exists.
     */
    public void updateSkins() {
        mSelectDelete.setTextColor(SkinCompatResources.getColor(mContext,R.color.miui_penengine_black));
        mSelectCut.setTextColor(SkinCompatResources.getColor(mContext,R.color.miui_penengine_black));
        mSelectCopy.setTextColor(SkinCompatResources.getColor(mContext,R.color.miui_penengine_black));
        mSelectCopyPaste.setTextColor(SkinCompatResources.getColor(mContext,R.color.miui_penengine_black));
        mSelectCopyAsText.setTextColor(SkinCompatResources.getColor(mContext,R.color.miui_penengine_black));
        mSelectCardView.setBackgroundColor(SkinCompatResources.getColor(mContext,R.color.miui_penengine_cardview_background));
    }

    public interface OnActionClickListener {
        /**
         * type is one of the codes wired in initView; isCopyToPaste is true only for the
         * copy-and-paste button.
         */
        void onActionClick(int type, boolean isCopyToPaste);
    }
}
