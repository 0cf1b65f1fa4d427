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
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class PcTodoFastCreateController {
    private View mRootView;
    private EditText mEditor;
    private ImageView mRemindImage;
    private View mFastCreateRegion;
    /**
     * While null, saveData does nothing and keeps any pending reminder config.
     */
    private SaveListener mListener = null;
    /**
     * Set from the date popup and passed with the next save. It is reset to null only after a save
     * that reached a listener.
     */
    private RemindTimeConfig mRemindTimeConfig = null;
    private int rootViewHeight = 0;

    /**
     * Only a completed hide animation sets GONE; show() sets VISIBLE before animating so the
     * height change can be seen.
     */
    private final TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object tag) {
            super.onComplete(tag);
            mRootView.setVisibility(View.GONE);
        }
    };

    public PcTodoFastCreateController(View rootView) {
        mRootView = rootView;
        // Measured once here, and the stored height is the value show() animates back to.
        rootView.measure(View.MeasureSpec.AT_MOST, 0);
        rootViewHeight = mRootView.getMeasuredHeight();
        initView(mRootView);
    }

    private void initView(View rootView) {
        mEditor = rootView.findViewById(R.id.todo_fast_editor);
        mRemindImage = rootView.findViewById(R.id.iv_remind);
        mFastCreateRegion = mRootView.findViewById(R.id.todo_fast_create_group);
        mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                mFastCreateRegion.findViewById(R.id.todo_fast_create_bg).setSelected(isFocus);
            }
        });

        mEditor.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On Enter key down, a trailing newline is removed first: "buy milk\n" becomes
                // "buy milk" and is saved, while an editor holding only "\n" ends up empty and
                // saves nothing. Enter down is consumed either way; Enter up and other keys return
                // false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mEditor.getText().length() > 0 && mEditor.getText().subSequence(mEditor.getText().length() - 1, mEditor.getText().length()).toString().equals("\n")) {
                        mEditor.getText().delete(mEditor.getText().length() - 1, mEditor.getText().length());
                    }
                    if (mEditor.getText().length() > 0) {
                        // Saving comes before clearing because saveData reads the editor text.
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
                mRemindImage.setEnabled(mEditor.getText().length() > 0);
            }
        });
        mRemindImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateConfigDialog();
            }
        });
        mRemindImage.setEnabled(false);
    }

    /**
     * Turns a popup width or height into a measure spec; for example, 300 gives EXACTLY with size
     * 300.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        // WRAP_CONTENT measures unbounded; any other value is taken as an exact size.
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }

        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    public void setSaveListener(SaveListener listener) {
        mListener = listener;
    }

    public void clearEditorFocus() {
        mEditor.clearFocus();
    }

    public void saveData() {
        if (mListener != null) {
            mListener.onSave(mEditor.getText().toString(), mRemindTimeConfig);
            mRemindTimeConfig = null;
        }
    }

    public void show() {
        mRootView.setVisibility(View.VISIBLE);
        Folme.useAt(mRootView).state().to(ViewProperty.HEIGHT, rootViewHeight);
    }

    public void hide() {
        Folme.useAt(mRootView).state().to(ViewProperty.HEIGHT, (Object) 0,new AnimConfig().addListeners(mDismissListener));
    }

    public void showDateConfigDialog() {
        // The picker starts one minute after now. If the editor has text when a time is set, it is
        // saved at once with that reminder; if empty, the config waits for the next Enter save.
        DatePopupWindow timePickerDialog = new DatePopupWindow(mRootView.getContext(), System.currentTimeMillis() + 60000L, 0, new PcTodoListFragment.OnTimeSetListener() {
            @Override
            public void onTimeSet(RemindTimeConfig config) {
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
        // The content is measured before showing so its measured width can place the popup. The x
        // offset shifts it left by that width less 65, and the y offset moves it up by the region
        // height plus 16.
        timePickerDialog.getContentView().measure(makeDropDownMeasureSpec(timePickerDialog.getWidth()), makeDropDownMeasureSpec(timePickerDialog.getHeight()));
        timePickerDialog.showAsDropDown(mRemindImage, -(timePickerDialog.getContentView().getMeasuredWidth() - 65), -(mFastCreateRegion.getHeight() + 16));
    }

    interface SaveListener {
        void onSave(String content, RemindTimeConfig remindTimeConfig);
    }
}
