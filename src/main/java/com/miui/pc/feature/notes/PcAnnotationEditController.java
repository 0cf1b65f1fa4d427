/*
 * Shows an inline annotation editor over a note image span. The constructor inflates either the
 * new or the edit layout and routes every dismissal to saveAndHide: a click on the root view,
 * Enter, or the done button. It also caps the text at 100 characters. show fills the field from
 * the span, then positions and sizes the panel through onMeasure before attaching the root to a
 * parent, and hide detaches it. Results reach the caller only through the EditListener, whose
 * onCompete receives the text and a force-save flag.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.graphics.Point;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.miui.common.tool.CompatUtils;
import com.miui.notes.R;
import com.miui.richeditor.style.NormalImageSpan;

public class PcAnnotationEditController {

    private FrameLayout mRootView;
    private FrameLayout mContentView;
    private EditText mEditText;
    /**
     * Span being annotated; its bounds width and annotation height size the panel in onMeasure.
     * Only the span constructor sets it.
     */
    private NormalImageSpan mEditingSpan;
    private Context mContext;

    private EditListener mEditListener;
    private final String TAG = "PadAnnotationEditController";
    private TextView mDone = null;
    /**
     * Lower bound for the panel height, set in the span constructor to the panel height dimension
     * plus twice the vertical edit margin; it stays 0 otherwise.
     */
    private int mMinHeight = 0;
    private boolean mIsShow = false;

    /**
     * Builds the same views as the span constructor from a plain annotation string, which only
     * decides the layout; it leaves the span, context and minimum height unset.
     */
    public PcAnnotationEditController(Context context, String annotation) {
        // init root view
        if (TextUtils.isEmpty(annotation)) {
            mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.pc_image_annotate_layout_new, null);
        } else {
            mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.pc_image_annotate_layout_edit, null);
        }
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndHide();
            }
        });
        // init content view
        mContentView = mRootView.findViewById(R.id.annotate_group);
        // init edit text
        mEditText = mRootView.findViewById(R.id.edit_content);
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter saves and is consumed; key-up and every other
                // key go to the field as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    saveAndHide();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // mTextWatcher is a field initializer, which Java runs before the constructor body, so it
        // is already assigned here.
        mEditText.addTextChangedListener(mTextWatcher);
        // 修改光标的颜色
        int cursorColor = mRootView.getResources().getColor(R.color.v8_text_appearance_list_section_text_color, null);
        CompatUtils.invokeCursorColor(mEditText, cursorColor, cursorColor);
        mEditText.requestFocus();
        mDone = mRootView.findViewById(R.id.done);
        if (null != mDone){
            mDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveAndHide();
                }
            });
        }
    }

    /**
     * Keeps the text at most maxLength characters. On overflow it tells the listener, cuts the
     * text to its first 100 characters and moves the cursor to the end, so pasting 130 characters
     * keeps characters 0 to 99.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        final int maxLength = 100;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > maxLength) {
                if (mEditListener != null) {
                    mEditListener.onOverLength();
                }

                // The watcher is detached around setText because setText fires afterTextChanged
                // again and would re-enter the truncation.
                mEditText.removeTextChangedListener(this);
                mEditText.setText(s.subSequence(0, maxLength));
                mEditText.setSelection(mEditText.getText().toString().length());
                mEditText.addTextChangedListener(mTextWatcher);
            }
        }
    };

    /**
     * Width follows the span bounds, and height is the larger of mMinHeight and the span's
     * annotation height. With mMinHeight 120 and an annotation height of 80 the panel is 120 tall;
     * with 200 it is 200.
     */
    public void onMeasure() {
        // UNSPECIFIED specs are only a hint to the children; the layout params set below decide the
        // final size.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(mEditingSpan.getBounds().width(), View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(mEditingSpan.getAnnotationHeight(), View.MeasureSpec.UNSPECIFIED);
        // update size
        mContentView.measure(widthSpec, heightSpec);
        mContentView.getLayoutParams().width = mEditingSpan.getBounds().width();
        mContentView.getLayoutParams().height = (mMinHeight > mEditingSpan.getAnnotationHeight()) ? mMinHeight : mEditingSpan.getAnnotationHeight();
        mContentView.setLayoutParams(mContentView.getLayoutParams());
    }

    public PcAnnotationEditController(Context context, NormalImageSpan editingSpan) {
        mMinHeight = context.getResources().getDimensionPixelSize(R.dimen.pc_image_annotation_panel_height) + context.getResources().getDimensionPixelSize(R.dimen.pc_image_annotation_edit_margin_vertical) * 2;
        mEditingSpan = editingSpan;
        mContext = context;
        // init root view
        if (TextUtils.isEmpty(editingSpan.getAnnotation())) {
            mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.pc_image_annotate_layout_new, null);
        } else {
            mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.pc_image_annotate_layout_edit, null);
        }
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndHide();
            }
        });
        // init content view
        mContentView = mRootView.findViewById(R.id.annotate_group);
        // init edit text
        mEditText = mRootView.findViewById(R.id.edit_content);
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    saveAndHide();
                    return true;
                } else {
                    return false;
                }
            }
        });
        mEditText.addTextChangedListener(mTextWatcher);
        // 修改光标的颜色
        int cursorColor = mRootView.getResources().getColor(R.color.v8_text_appearance_list_section_text_color, null);
        CompatUtils.invokeCursorColor(mEditText, cursorColor, cursorColor);
        mEditText.requestFocus();
        mDone = mRootView.findViewById(R.id.done);
        if (null != mDone){
            mDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveAndHide();
                }
            });
        }
    }

    /**
     * Adds the delta to the current translation, so calls accumulate: 30 then -10 leaves the panel
     * 20 pixels below where it was placed.
     */
    public void onScroll(int scrollYBy) {
        Log.i(TAG, "onScroll scrollYBy = " + scrollYBy);
        mContentView.setTranslationY(mContentView.getTranslationY() + scrollYBy);
    }

    /**
     * The text and cursor are set and the panel is positioned and sized before the root is added,
     * so it appears already filled at initPoint.
     */
    public void show(ViewGroup parent, Point initPoint) {
        mEditText.setText(mEditingSpan.getAnnotation());
        mEditText.setSelection(mEditText.getText().toString().length());
        Log.i(TAG, "show initPoint = "+initPoint.toString());
        mContentView.setX(initPoint.x);
        mContentView.setY(initPoint.y);
        onMeasure();
        parent.addView(mRootView);
        mIsShow = true;
    }

    /**
     * A root without a parent is a no-op, and any exception from removal is logged rather than
     * thrown; mIsShow is cleared either way.
     */
    public void hide() {
        try {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (null != parent){
                parent.removeView(mRootView);
            }
        } catch (Exception e) {
            Log.e(TAG,"error hide " + e.toString());
        }
        mIsShow = false;
    }

    public void saveAndHide(){
        if (null != mEditListener){
            mEditListener.onCompete(mEditText.getText().toString(),true);
        }
        hide();
    }
    /**
     * Passes needForceSave false, and only when a listener exists posts refreshRun on the edit
     * field 300 ms later; hide runs in both cases.
     */
    public void saveNoForceAndHide(Runnable refreshRun){
        if (null != mEditListener){
            mEditListener.onCompete(mEditText.getText().toString(),false);
            if (refreshRun != null) {
                mEditText.postDelayed(refreshRun,300);
            }
        }
        hide();
    }
    public boolean isShowing(){
        return mIsShow;
    }

    /**
     * Clicks the root, whose listener saves and hides like any other dismissal.
     */
    public void cancel() {
        mRootView.performClick();
    }

    public void setEditListener(EditListener editListener) {
        mEditListener = editListener;
    }

    public interface EditListener {
        void onCompete(String content, boolean needForceSave);

        void onOverLength();
    }
}
