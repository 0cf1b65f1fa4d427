// Stand-in for miuix.popupwidget.widget.DropDownSingleChoiceMenu (MIUI's miuix popup library): a list of
// single-choice items dropped down from an anchor view (Android's ListPopupWindow), the selected item
// checked, reporting the picked position to its listener.
package miuix.popupwidget.widget;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

public class DropDownSingleChoiceMenu {

    public interface OnMenuListener {
        void onItemSelected(DropDownSingleChoiceMenu menu, int position);

        default void onShow() {
        }

        default void onDismiss() {
        }
    }

    private final Context mContext;
    private List<String> mItems;
    private int mSelectedItem = -1;
    private View mAnchorView;
    private OnMenuListener mListener;
    private ListPopupWindow mPopup;

    public DropDownSingleChoiceMenu(Context context) {
        mContext = context;
    }

    public void setItems(String[] items) {
        mItems = Arrays.asList(items);
    }

    public void setItems(List<String> items) {
        mItems = items;
    }

    public void setSelectedItem(int position) {
        mSelectedItem = position;
    }

    public void setAnchorView(View anchor) {
        mAnchorView = anchor;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        mListener = listener;
    }

    public void show() {
        mPopup = new ListPopupWindow(mContext);
        mPopup.setAnchorView(mAnchorView);
        mPopup.setModal(true);
        mPopup.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, mItems));
        mPopup.setOnItemClickListener((parent, view, position, id) -> {
            mSelectedItem = position;
            if (mListener != null) {
                mListener.onItemSelected(this, position);
            }
            dismiss();
        });
        mPopup.setOnDismissListener(() -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
        });
        mPopup.show();
        ListView list = mPopup.getListView();
        if (list != null) {
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (mSelectedItem >= 0) {
                list.setItemChecked(mSelectedItem, true);
            }
        }
        if (mListener != null) {
            mListener.onShow();
        }
    }

    public void dismiss() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
    }
}
