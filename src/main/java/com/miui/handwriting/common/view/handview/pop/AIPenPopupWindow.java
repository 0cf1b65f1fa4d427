/*
 * Popup with two entries, whole page or selection. Its state comes from setUnlimited, setAiType
 * and setListener, and initView turns that state into enabled and selected flags on the two
 * entries. Each click dismisses the popup, then notifies the listener if one is set.
 */
package com.miui.handwriting.common.view.handview.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.view.popup.BaseNormalPopupWindow;

/**
 * The AI pen's popup under the tool box: AI on the whole page or on a selected area. The whole page
 * can't be chosen on an unlimited page; the current choice is shown selected.
 */
public class AIPenPopupWindow extends BaseNormalPopupWindow {
    public interface OnAIPenClickListener {
        void onFullPageClick();

        void onSelectClick();
    }

    /**
     * AI type 1 means the whole page; any other value counts as the selection choice.
     */
    private static final int AI_TYPE_ALL = 1;
    private boolean mUnlimited;
    /**
     * The default choice is the whole page.
     */
    private int mAiType = AI_TYPE_ALL;
    private OnAIPenClickListener mListener;
    private TextView mFullPage;
    private TextView mSelect;

    public AIPenPopupWindow(Context context) {
        super(context);
        // The content view is inflated here, after the base constructor has run; initView and
        // initListener look up their entries in it.
        mContentView = View.inflate(context, R.layout.popup_ai_pen, null);
        setContentView(mContentView);
        setWidth(-2);
        setHeight(-2);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setUnlimited(boolean unlimited) {
        mUnlimited = unlimited;
    }

    public void setAiType(int aiType) {
        mAiType = aiType;
    }

    public void setListener(OnAIPenClickListener listener) {
        mListener = listener;
    }

    /**
     * Reads mUnlimited and mAiType, so those setters change the entries only if they are called
     * before this runs.
     */
    @Override
    protected void initView() {
        mFullPage = mContentView.findViewById(R.id.ai_pen_full_page);
        mSelect = mContentView.findViewById(R.id.ai_pen_select);
        // Exactly one entry ends up selected. If unlimited, whole page is disabled and selection
        // is selected. Otherwise type 1 selects whole page, and any other type selects selection.
        mFullPage.setEnabled(!mUnlimited);
        mFullPage.setSelected(!mUnlimited && mAiType == AI_TYPE_ALL);
        mSelect.setSelected(mUnlimited || mAiType != AI_TYPE_ALL);
    }

    @Override
    protected void initListener() {
        mFullPage.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onFullPageClick();
            }
        });
        mSelect.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onSelectClick();
            }
        });
    }
}
