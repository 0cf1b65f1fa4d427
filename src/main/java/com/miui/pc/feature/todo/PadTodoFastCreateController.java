/*
 * Runs a collapsible quick-entry bar for new to-dos: an editor, a reminder icon that is enabled
 * only while the editor has text, and a date popup anchored to that icon. Pressing Enter or
 * picking a reminder time hands the text and the pending reminder config to the registered
 * SaveListener, then clears focus and text. The reminder config is shared state: the popup
 * callback sets it and saveData consumes it. show and hide animate the root view's height between
 * zero and the height measured once in the constructor.
 */
package com.miui.pc.feature.todo;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.miui.notes.R;
import com.miui.pc.view.datepopupview.view.DatePopupWindow;
import com.miui.todo.data.bean.RemindTimeConfig;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public class PadTodoFastCreateController {

    private View mRootView;
    private EditText mEditor;
    private ImageView mRemindImage;
    private int rootViewHeight = 0;
    private SaveListener mListener = null;
    private RemindTimeConfig mRemindTimeConfig = null;
    private View mFastCreateRegion;

    /**
     * Runs when the collapse animation started by hide finishes, so the view leaves the layout
     * only after its height has reached zero.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag, UpdateInfo update) {
            super.onComplete(toTag, update);
            mRootView.setVisibility(View.GONE);
        }
    };

    public PadTodoFastCreateController(View rootView) {
        mRootView = rootView;
        //设置添加TODO快速编辑大组件
        mRootView.measure(Integer.MIN_VALUE, 0);
        rootViewHeight = mRootView.getMeasuredHeight();
        initView(mRootView);
    }

    private void initView(View rootView) {

        mEditor = rootView.findViewById(R.id.todo_fast_editor);
        mRemindImage = rootView.findViewById(R.id.iv_remind);
        mFastCreateRegion = mRootView.findViewById(R.id.todo_fast_create_group);
        mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The background's selected state follows editor focus, so the field looks active
                // only while it is being edited.
                mFastCreateRegion.findViewById(R.id.todo_fast_create_bg).setSelected(hasFocus);
            }
        });
        mEditor.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every Enter key-down is consumed, even on empty text, so Enter never inserts a
                // line break; key-up and all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                    //过滤掉末尾的换行符
                    if (mEditor.getText().length() > 0) {
                        // Drops one trailing newline so that text which is only a newline counts
                        // as empty and is not saved.
                        if (mEditor.getText().subSequence(mEditor.getText().length() - 1, mEditor.getText().length()).toString().equals("\n")) {
                            mEditor.getText().delete(mEditor.getText().length() - 1, mEditor.getText().length());
                        }
                    }
                    // Same post-save sequence as the reminder callback: save, drop focus, clear
                    // the text and disable the icon until new text is typed.
                    if (mEditor.getText().length() > 0) {
                        saveData();
                        clearEditorFocus();
                        mEditor.getText().clear();
                        mRemindImage.setEnabled(false);
                    }
                    return true;
                }
                return false;
            }
        });
        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据编辑框字符数量，设置图标的可用状态
                if (mEditor.getText().length() > 0) {
                    mRemindImage.setEnabled(true);
                } else {
                    mRemindImage.setEnabled(false);
                }
            }
        });
        mRemindImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出日期配置框
                showDateConfigDialog();
            }
        });
        mRemindImage.setEnabled(false);
    }

    /**
     * Turns a popup width or height into a measure spec: WRAP_CONTENT becomes UNSPECIFIED, and any
     * other value is kept as an EXACTLY size, e.g. 600 gives EXACTLY 600.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode = measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT
                ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    public void setSaveListener(SaveListener listener) {
        mListener = listener;
    }

    public void clearEditorFocus() {
        mEditor.clearFocus();
    }

    /**
     * The pending reminder config is reset to null only after it has been handed to a listener.
     * With no listener set, it stays and is sent with the next save.
     */
    public void saveData() {
        if (mListener != null) {
            mListener.onSave(mEditor.getText().toString(), mRemindTimeConfig);
            mRemindTimeConfig =null;
        }
    }

    public void show() {
        //设置显示添加TODO快速编辑大组件
        mRootView.setVisibility(View.VISIBLE);
        Folme.useAt(mRootView).state().to(ViewProperty.HEIGHT, rootViewHeight);
    }

    public void hide() {
        // Collapses the height to 0 while the view is still visible. The dismiss listener then
        // sets GONE.
        Folme.useAt(mRootView).state().to(ViewProperty.HEIGHT, 0,mDismissListener);
    }

    interface SaveListener {
        void onSave(String content, RemindTimeConfig config);
    }

    public void showDateConfigDialog() {

        // The popup starts one minute (60000 ms) after the current time.
        DatePopupWindow window = new DatePopupWindow(mRootView.getContext(), System.currentTimeMillis() + 60000, 0, new PadTodoListFragment.OnTimeSetListener() {
            @Override
            public void onTimeSet(RemindTimeConfig config) {

                //处理提醒时间设置回调,选择时间后直接保存
                mRemindTimeConfig = config;
                if (!TextUtils.isEmpty(mEditor.getText())) {
                    saveData();
                    clearEditorFocus();
                    mEditor.getText().clear();
                    mRemindImage.setEnabled(false);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // The content is measured first so its width is known before the popup is placed.
        window.getContentView().measure(makeDropDownMeasureSpec(window.getWidth()), makeDropDownMeasureSpec(window.getHeight()));
        //根据popwindow本身的宽度定位
        window.showAsDropDown(mRemindImage, -(window.getContentView().getMeasuredWidth() - 65), -(mFastCreateRegion.getHeight() + 16));
    }
}
