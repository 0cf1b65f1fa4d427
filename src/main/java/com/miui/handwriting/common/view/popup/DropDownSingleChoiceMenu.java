/*
 * Wraps a modal ListPopupWindow. The setters only store the items, the selection, the flags, the
 * anchor and the listener; show builds a new popup from them each time it is called. After the
 * popup is visible, show sets single-choice mode, checks either the custom (last) item or the
 * stored index, and then calls onShow. Item clicks and dismissal are forwarded to the listener.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The page-size menu of the tool box's more popup: a single-choice list under an anchor. The
 * "unbounded" entry (the first) can be disabled, and the custom entry (the last) can be marked as
 * the current choice.
 */
public class DropDownSingleChoiceMenu {

    public interface OnMenuListener {
        void onShow();

        void onItemSelected(DropDownSingleChoiceMenu popupMenu, int position);

        void onDismiss();
    }

    private final Context mContext;
    private List<String> mItems = new ArrayList<>();
    /**
     * -1 means nothing is checked, because the range check in show skips negative indices.
     */
    private int mSelectedItem = -1;
    private boolean mCustomSelected;
    private boolean mUnlimitedDisable;
    private View mAnchorView;
    private OnMenuListener mListener;
    private ListPopupWindow mPopup;

    public DropDownSingleChoiceMenu(Context context) {
        mContext = context;
    }

    public void setItems(List<String> items) {
        mItems = items;
    }

    public List<String> getItems() {
        return mItems;
    }

    public void setSelectedItem(int position) {
        mSelectedItem = position;
    }

    public void setCustomSelected(boolean customSelected) {
        mCustomSelected = customSelected;
    }

    public void setUnlimitedDisable(boolean disable) {
        mUnlimitedDisable = disable;
    }

    public void setAnchorView(View anchor) {
        mAnchorView = anchor;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        mListener = listener;
        // A listener set while the popup is already showing gets onShow straight away, so it
        // doesn't miss the show.
        if (listener != null && mPopup != null && mPopup.isShowing()) {
            listener.onShow();
        }
    }

    public void show() {
        // A new popup is created on every show, so changes made with the setters take effect at
        // the next show.
        mPopup = new ListPopupWindow(mContext);
        mPopup.setAnchorView(mAnchorView);
        mPopup.setModal(true);
        mPopup.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice, mItems) {
            @Override
            public boolean isEnabled(int position) {
                // Only position 0 can be disabled, and only when mUnlimitedDisable is set; every
                // other row stays enabled.
                return !(mUnlimitedDisable && position == 0);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The row view is also marked disabled so it looks disabled, not just unclickable.
                view.setEnabled(isEnabled(position));
                return view;
            }
        });
        // Selecting keeps the menu open; the listener dismisses it when the choice is applied.
        mPopup.setOnItemClickListener((parent, view, position, id) -> {
            if (mListener != null) {
                mListener.onItemSelected(this, position);
            }
        });
        mPopup.setOnDismissListener(() -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
        });
        mPopup.show();
        // The ListView is read only after show(), since the popup creates it then; a null list
        // skips the checking step.
        ListView list = mPopup.getListView();
        if (list != null) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // When custom is selected, the last index wins over mSelectedItem: with 4 items that
            // is index 3. An empty list or an index out of range checks nothing.
            int checked = mCustomSelected ? mItems.size() - 1 : mSelectedItem;
            if (checked >= 0 && checked < mItems.size()) {
                list.setItemChecked(checked, true);
            }
        }
        if (mListener != null) {
            mListener.onShow();
        }
    }

    /**
     * Does nothing if show has never been called.
     */
    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }
}
