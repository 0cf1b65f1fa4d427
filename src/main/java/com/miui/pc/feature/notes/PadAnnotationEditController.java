/*
 * Shows an inline editor over an image span so the user can type or change its annotation text,
 * then hands the text back through EditListener. The constructor inflates one of two layouts,
 * chosen by whether the span already has annotation text, and wires clicks on the root, the Enter
 * key and an optional done view to saveAndHide. show seeds the text, places the content panel at a
 * point inside a given ViewGroup and sizes it from the span through onMeasure, while onScroll
 * shifts the panel as the host scrolls. Saving reports the text to the listener before the root is
 * removed, and mIsShow tracks whether show or hide ran last.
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
import com.miui.notes.editor.RichEditView;
import com.miui.pc.frame.MirrorToastManager;

public class PadAnnotationEditController {

    private final String TAG = "PadAnnotationEditController";

    private FrameLayout mRootView;
    private FrameLayout mContentView;

    private EditText mEditText;
    private TextView mDone = null;

    private Context mContext; // 上下文
    /**
     * Span whose bounds width and annotation height size the panel, and whose existing annotation
     * seeds the text in show.
     */
    private RichEditView.SmartImageSpan mEditingSpan; // 工作中的标注样式
    /**
     * Panel height plus top and bottom vertical margins; onMeasure never sets the content height
     * below this.
     */
    private int mMinHeight = 0; // 标注编辑框最小高度

    /**
     * Set by show and cleared by hide; isShowing reports it.
     */
    private boolean mIsShow = false;
    /**
     * May stay null, in which case saving only hides the panel.
     */
    private EditListener mEditListener;

    /**
     * 标注文案修改接口
     */
    public interface EditListener {
        /**
         * isNeedNotify is true when called from saveAndHide and false when called from
         * saveNoForceAndHide.
         */
        void onCompete(String content,boolean isNeedNotify);// 输出标注
    }


    /**
     * 构造函数
     *
     * @param context
     * @param span        正在编辑的图片
     */
    public PadAnnotationEditController(Context context, RichEditView.SmartImageSpan span) {
        // Margin counts twice, for top and bottom; e.g. a panel height of 40px with an 8px margin
        // gives 56px.
        mMinHeight = context.getResources().getDimensionPixelSize(R.dimen.pc_image_annotation_panel_height) +
                context.getResources().getDimensionPixelSize(R.dimen.pc_image_annotation_edit_margin_vertical) * 2;
        this.mEditingSpan = span;
        this.mContext = context;
        // An empty or null annotation picks the layout for a new annotation, otherwise the edit
        // layout is used.
        if (TextUtils.isEmpty(mEditingSpan.getAnnotation())) {
            mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.pc_image_annotate_layout_new, null);
        } else {
            mRootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.pc_image_annotate_layout_edit, null);
        }
        // Clicks that reach the root itself save and close; cancel() fires this same listener.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndHide();
            }
        });

        mContentView = mRootView.findViewById(R.id.annotate_group);
        mEditText = mRootView.findViewById(R.id.edit_content);
        mEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter saves; returning true consumes it so the EditText does
                // not handle that key press itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() ==
                        KeyEvent.ACTION_DOWN) {
                    saveAndHide();
                    return true;
                }
                return false;
            }
        });
        mEditText.addTextChangedListener(mTextWatcher);
        int color = mRootView.getResources().getColor(R.color.v8_text_appearance_list_section_text_color, null);
        CompatUtils.invokeCursorColor(mEditText, color, color);
        mEditText.requestFocus();

        mDone = mRootView.findViewById(R.id.done);
        // The done view is null-checked because the inflated layout may not contain one.
        if (mDone != null) {
            mDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAndHide();
                }
            });
        }
    }

    /**
     * 内容大小改变，重新测量
     */
    public void onMeasure() {
        // Both specs are UNSPECIFIED, so these sizes act only as hints to the measure pass; the
        // final size comes from the layout params set below.
        int width = View.MeasureSpec.makeMeasureSpec(mEditingSpan.getBounds().width(), View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(mEditingSpan.getAnnotationHeight(), View.MeasureSpec.UNSPECIFIED);
        mContentView.measure(width, height);
        mContentView.getLayoutParams().width = mEditingSpan.getBounds().width();
        // Height is the larger of mMinHeight and the span's annotation height; e.g. a minimum of
        // 56 and an annotation height of 30 gives 56.
        mContentView.getLayoutParams().height = mMinHeight > mEditingSpan.getAnnotationHeight() ? mMinHeight : mEditingSpan.getAnnotationHeight();
        // Setting the same params object again makes the view request a new layout with the
        // changed size.
        mContentView.setLayoutParams(mContentView.getLayoutParams());
    }


    /**
     * 文本框发生变化需要监听已限制长度
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        // Limit counted in Editable.length() units.
        final int maxLength = 100;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text over the limit, whether typed or pasted, is cut to its first maxLength
            // characters after a warning toast; e.g. pasting 130 characters keeps 100.
            if (s.length() > maxLength) {
                MirrorToastManager.show(mRootView.getContext(), String.format(mRootView.getContext().getString(R.string.image_annotation_edit_length_warning), maxLength), false);
                // The watcher is removed while setText runs so the truncation does not re-enter
                // afterTextChanged, and it is added back afterwards.
                mEditText.removeTextChangedListener(this);
                mEditText.setText(s.subSequence(0, maxLength));
                // setText resets the selection, so the cursor is moved back to the end.
                mEditText.setSelection(mEditText.getText().toString().length());
                mEditText.addTextChangedListener(this);
            }
        }
    };


    /**
     * 编辑框滚动
     *
     * @param diff
     */
    public void onScroll(int diff) {
        Log.i(TAG, "onScroll scrollYBy = " + diff);
        // Offsets add to the current translation, so a diff of -20 applied twice moves the panel
        // up 40 pixels.
        mContentView.setTranslationY(mContentView.getTranslationY() + diff);
    }

    /**
     * 添加编辑框到指定ViewGroup，再显示
     *
     * @param group
     * @param initPoint
     */
    public void show(ViewGroup group, Point initPoint) {
        // setText runs the length watcher, so a stored annotation longer than 100 characters is
        // cut here as well.
        mEditText.setText(mEditingSpan.getAnnotation());
        mEditText.setSelection(mEditText.getText().toString().length());
        Log.i(TAG, "show initPoint = " + initPoint.toString());
        // Position is applied to the content panel inside the root, not to the root.
        mContentView.setX(initPoint.x);
        mContentView.setY(initPoint.y);
        onMeasure();
        group.addView(mRootView);
        mIsShow = true;
    }

    /**
     * 移除编辑框
     * 注意：该函数只销毁编辑框，不做额外逻辑
     */
    public void hide() {
        // Removal is wrapped so that a failure is only logged and mIsShow is still cleared.
        try {
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mRootView);
            }
        } catch (Exception e) {
            Log.e(TAG, "error hide " + e.toString());
        }
        mIsShow = false;
    }

    public void saveAndHide() {
        // The listener gets the text before the view is removed.
        if ( null != mEditListener) {
            mEditListener.onCompete(mEditText.getText().toString(),true);
        }
        hide();
    }
    /**
     * Reports the text with isNeedNotify false and, only when a listener is set, posts the
     * runnable 300 ms later through the edit text; the panel is hidden either way.
     */
    public void saveNoForceAndHide(Runnable runnable) {
        if ( null != mEditListener) {
            mEditListener.onCompete(mEditText.getText().toString(),false);
            if (null != runnable) {
                mEditText.postDelayed(runnable,300);
            }
        }
        hide();
    }

    /**
     * 返回编辑框当前显示状态
     *
     * @return true 显示，false 隐藏
     */
    public boolean isShowing() {
        return mIsShow;
    }

    /**
     * 模拟点击外部区域，保存并退出编辑框
     */
    public void cancel() {
        // Goes through the root's click listener, so it saves with notification, just as
        // saveAndHide does.
        mRootView.performClick();
    }

    /**
     * 设置返回编辑内容监听
     *
     * @param listener
     */
    public void setEditListener(EditListener listener) {
        this.mEditListener = listener;
    }


}
