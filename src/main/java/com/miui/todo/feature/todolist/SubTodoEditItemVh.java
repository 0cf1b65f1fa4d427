package com.miui.todo.feature.todolist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.richeditor.base.FloatingCompatEditText;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.utils.CharUtils;
import com.miui.todo.utils.TodoUtils;

import java.util.ArrayList;
import java.util.List;

public class SubTodoEditItemVh extends RecyclerView.ViewHolder {

    protected FloatingCompatEditText mSubTodoEditor;

    private CheckBox mCbSubTodo;
    private SubTodoDataListener mDataListener = null;

    private SubTodoEditListBindContext mBindContext;

    private SubTodoEntity mWorkingSubTodo;

    private final CompoundButton.OnCheckedChangeListener mCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            changeDataFinishStatus(isChecked);
            if (mBindContext != null) {
                mBindContext.getAdapter().notifyDataSetChanged();
            }
        }
    };

    /**
     * Gaining focus shows the cursor and reports a click at this row's adapter position; losing
     * focus ends any open text action mode. bind unhooks this listener while it moves focus
     * itself, so programmatic focus does not count as a click.
     */
    private final View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mSubTodoEditor.setCursorVisible(true);
                if (mDataListener != null) {
                    mDataListener.onDataClick(v, getAdapterPosition());
                }
            } else {
                mSubTodoEditor.destroyActionMode();
            }
        }
    };

    private final TextWatcher mTextWatcher = new TextWatcher() {

        // Set by onTextChanged when a lone newline is inserted before the end of the text;
        // afterTextChanged reads it to choose where the cursor goes after a split, then clears it.
        private boolean isInputEnterInMiddle = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, text "abcd" with Enter pressed after "ab": start 2, count 1, endIndex
            // 3, new length 5, so the newline counts as in the middle.
            int endIndex = start + count;
            if ("\n".contentEquals(s.subSequence(start, endIndex))) {
                if (endIndex < s.length()) {
                    isInputEnterInMiddle = true;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                deleteData();
            } else {
                boolean containEnterChar = false;
                for (int i = 0; i < s.length(); ++i) {
                    if (s.charAt(i) == '\n') {
                        containEnterChar = true;
                    }
                }
                if (containEnterChar) {
                    // A two-character text with a newline at either end is the marker plus Enter
                    // on an empty row; it is reset to the marker alone instead of adding a row.
                    // Because the watcher is still attached, this setText runs the watcher again,
                    // and that pass takes the no-newline branch and saves.
                    if (s.length() == 2 && (s.charAt(1) == '\n' || s.charAt(0) == '\n')) {
                        mSubTodoEditor.setText("\ufeff");
                        return;
                    }

                    // Finished items never split: newlines are stripped and the content saved. The
                    // watcher is detached around setText so the stripped text does not re-enter
                    // this method.
                    if (mWorkingSubTodo.getIsFinish()) {
                        mSubTodoEditor.removeTextChangedListener(this);
                        mSubTodoEditor.setText(CharUtils.removeCharFromString(s.toString(), '\n'));
                        mSubTodoEditor.addTextChangedListener(this);
                        saveData(false);
                        isInputEnterInMiddle = false;
                        return;
                    }

                    // Stays detached until after the branches below, so their setText calls are
                    // not seen as fresh user input.
                    mSubTodoEditor.removeTextChangedListener(this);
                    String[] subData = CharUtils.getStringArrayByChar(s.toString(), '\n');

                    // With one piece the row keeps it, and the bind context marks this row for
                    // editing before the adapter's editNext is asked to move on; the save then
                    // reports that Enter was pressed.
                    if (subData.length == 1) {
                        mSubTodoEditor.setText(subData[0]);
                        if (mBindContext != null) {
                            mBindContext.setEditIndex(getLayoutPosition());
                            mBindContext.setDoEditIndex(getLayoutPosition());
                            mBindContext.getAdapter().editNext();
                        }
                        saveData(true);
                    } else if (subData.length > 1) {
                        // This row keeps the first piece and the rest become new rows. A middle
                        // newline sends the cursor to the start of the next row; otherwise it goes
                        // to the last new row, e.g. position 3 with 3 pieces gives 3 + 3 - 1 = 5.
                        mSubTodoEditor.setText(subData[0]);
                        if (mBindContext != null) {
                            if (isInputEnterInMiddle) {
                                mBindContext.setSplitDataIndex(getLayoutPosition() + 1);
                                if (itemView.getParent() != null) {
                                    RecyclerView parentView = (RecyclerView) itemView.getParent();
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) parentView.getLayoutManager();
                                    // When this row is the last one visible, scrolling one further
                                    // brings the split-off row on screen so it can be bound and
                                    // focused.
                                    if (layoutManager != null && getLayoutPosition() == layoutManager.findLastVisibleItemPosition()) {
                                        layoutManager.scrollToPosition(getLayoutPosition() + 1);
                                    }
                                }
                            } else {
                                mBindContext.setEditIndex(getLayoutPosition() + subData.length - 1);
                                mBindContext.setDoEditIndex(getLayoutPosition() + subData.length - 1);
                            }
                        }

                        addMultiData(subData, true);
                    }
                    mSubTodoEditor.addTextChangedListener(this);
                } else {
                    saveData(false);
                }
            }
            // Cleared after every pass that does not return early, so a newline from one edit
            // cannot affect the next.
            isInputEnterInMiddle = false;
        }
    };

    public static SubTodoEditItemVh newInstance(ViewGroup parent) {
        View view = UIUtils.inflateView(parent, R.layout.subtodo_edit_item);
        return new SubTodoEditItemVh(view);
    }

    public SubTodoEditItemVh(View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(View itemView) {
        mSubTodoEditor = (FloatingCompatEditText) itemView.findViewById(R.id.editor);
        DisplayUtils.setMiuiRegularTypeFace(mSubTodoEditor);
        mSubTodoEditor.setCursorVisible(false);
        mSubTodoEditor.setHighlightColor(
                itemView.getContext().getResources().getColor(R.color.theme_default_high_light_color)
        );
        CompatUtils.invokeCursorColor(mSubTodoEditor,
                itemView.getContext().getResources().getColor(R.color.theme_default_cursor_color),
                itemView.getContext().getResources().getColor(R.color.theme_default_cursor_handle_color));

        mCbSubTodo = (CheckBox) itemView.findViewById(R.id.cb_subtodo);
        mCbSubTodo.setOnCheckedChangeListener(null);
        mCbSubTodo.setChecked(false);
        mCbSubTodo.setClickable(false);

        mSubTodoEditor.setOnFocusChangeListener(mFocusChangeListener);
        mSubTodoEditor.addTextChangedListener(mTextWatcher);

        // Consumes a single backspace press only when there is no selection and the cursor sits at
        // offset 0, before the marker character; any other key or cursor position falls through to
        // normal editing.
        mSubTodoEditor.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                if (mSubTodoEditor.getSelectionStart() == mSubTodoEditor.getSelectionEnd()) {
                    if (mSubTodoEditor.getSelectionStart() == 0) {
                        mergeData();
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /**
     * Both the watcher and the checkbox listener are detached first, so the text and check state
     * set here are not reported back as user edits.
     */
    public void bind(SubTodoEntity todo, SubTodoEditListBindContext bindContext, int position, boolean lastItem) {
        this.mBindContext = bindContext;
        mSubTodoEditor.removeTextChangedListener(mTextWatcher);
        mCbSubTodo.setOnCheckedChangeListener(null);
        mCbSubTodo.setChecked(todo.getIsFinish());
        mCbSubTodo.setActivated(false);

        String content = todo.getContent();

        // Captured before the text is replaced. In the merge branch the cursor is moved to this
        // offset if it is still inside the new text.
        int lastIndexForDataMerge = mSubTodoEditor.getText().length();

        if (content != null && content.length() != 0) {
            mSubTodoEditor.setText("\ufeff"
                    + CharUtils.getStringBuilder(CharUtils.getStringBuilder(content, '\ufeff'), '\n'));
        } else {
            mSubTodoEditor.setText("\ufeff");
        }

        setContentCheckState(mCbSubTodo.isChecked());

        // Split is checked first, then merge, then edit. The matching index is reset to
        // INVALID_CURSOR_INDEX, so only one bind acts on it. The last item requests focus at once;
        // the posted runnable requests it again after layout, sets the selection and restores the
        // focus listener.
        if (position == mBindContext.getSplitDataEditIndex()) {
            mBindContext.setSplitDataIndex(SubTodoEditListBindContext.INVALID_CURSOR_INDEX);
            mSubTodoEditor.setCursorVisible(true);
            mSubTodoEditor.setOnFocusChangeListener(null);
            if (lastItem) {
                mSubTodoEditor.requestFocus();
            }
            mSubTodoEditor.post(new Runnable() {
                @Override
                public void run() {
                    mSubTodoEditor.requestFocus();
                    mSubTodoEditor.setSelection(0);
                    mSubTodoEditor.setOnFocusChangeListener(mFocusChangeListener);
                }
            });
        } else if (position == mBindContext.getMergeIndex()) {
            mBindContext.setMergeIndex(SubTodoEditListBindContext.INVALID_CURSOR_INDEX);
            mSubTodoEditor.setCursorVisible(true);
            mSubTodoEditor.setOnFocusChangeListener(null);
            if (lastItem) {
                mSubTodoEditor.requestFocus();
            }
            mSubTodoEditor.post(()-> {
                mSubTodoEditor.requestFocus();
                if (lastIndexForDataMerge < mSubTodoEditor.length()) {
                    mSubTodoEditor.setSelection(lastIndexForDataMerge);
                }
                mSubTodoEditor.setOnFocusChangeListener(mFocusChangeListener);
            });
        } else if (position == mBindContext.getEditIndex()) {
            mBindContext.setEditIndex(SubTodoEditListBindContext.INVALID_CURSOR_INDEX);
            mSubTodoEditor.setCursorVisible(true);
            mSubTodoEditor.setOnFocusChangeListener(null);
            if (lastItem) {
                mSubTodoEditor.requestFocus();
            }
            // Puts the cursor at the end of the text after a 5 ms delay.
            mSubTodoEditor.postDelayed(() -> {
                mSubTodoEditor.requestFocus();
                mSubTodoEditor.setSelection(mSubTodoEditor.getText().toString().length());
                mSubTodoEditor.setOnFocusChangeListener(mFocusChangeListener);
            }, 5L);
        }
        mWorkingSubTodo = createNewData(todo.getId());
        mSubTodoEditor.addTextChangedListener(mTextWatcher);
    }

    public void setDataListener(SubTodoDataListener listener) {
        this.mDataListener = listener;
    }

    /**
     * Copies the current text and check state into the working entity. It skips the callback when
     * getAdapterPosition() is negative, i.e. when the holder has no adapter position.
     */
    private void saveData(boolean afterEnterClicked) {
        if (mWorkingSubTodo != null) {
            mWorkingSubTodo.setContent(mSubTodoEditor.getText().toString());
            mWorkingSubTodo.setIsFinish(mCbSubTodo.isChecked());
            if (mDataListener != null) {
                int position = getAdapterPosition();
                if (position >= 0) {
                    mDataListener.onDataSave(mWorkingSubTodo, position, afterEnterClicked);
                }
            }
        }
    }

    private void deleteData() {
        if (mDataListener != null) {
            int position = getAdapterPosition();
            if (position >= 0) {
                mDataListener.onDataDelete(position);
            }
        }
    }

    private void mergeData() {
        if (mDataListener != null) {
            int position = getAdapterPosition();
            if (position >= 0) {
                // Points the merge index at the row above, so that row's next bind puts the cursor
                // where the merged text joins. For position 0 this gives -1, the same as
                // INVALID_CURSOR_INDEX.
                mBindContext.setMergeIndex(position - 1);
                mDataListener.onDataMerge(position);
            }
        }
    }

    /**
     * The list starts with the working entity, which holds the first piece, and adds one
     * unfinished entity per later piece, with ids counting from 1. For example ["a","b","c"] gives
     * the working entity, then (1,"b") and (2,"c").
     */
    private void addMultiData(String[] content, boolean afterEnter) {
        List<SubTodoEntity> dataList = new ArrayList<>();

        if (mWorkingSubTodo != null) {
            mWorkingSubTodo.setContent(mSubTodoEditor.getText().toString());
            mWorkingSubTodo.setIsFinish(mCbSubTodo.isChecked());
            dataList.add(mWorkingSubTodo);
        }

        for (int i = 1; i < content.length; ++i) {
            SubTodoEntity newData = new SubTodoEntity(i, content[i], false);
            dataList.add(newData);
        }

        if (mDataListener != null) {
            int position = getAdapterPosition();
            if (position >= 0) {
                mDataListener.onMultiDataAdd(dataList, position, afterEnter);
            }
        }
    }

    /**
     * Stores the checkbox's current state, recolors the text and reports the passed flag with the
     * adapter position; it does nothing before the first bind has created mWorkingSubTodo.
     */
    private void changeDataFinishStatus(boolean isFinished) {
        if (mWorkingSubTodo != null) {
            mWorkingSubTodo.setIsFinish(mCbSubTodo.isChecked());
            setContentCheckState(isFinished);
            if (mDataListener != null) {
                mDataListener.onFinishStatusChanged(isFinished, getAdapterPosition());
            }
        }
    }

    /**
     * Finished items use the disabled text color and open items the common one.
     */
    protected void setContentCheckState(boolean isChecked) {
        if (isChecked) {
            mSubTodoEditor.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
        } else {
            mSubTodoEditor.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_common_color));
        }
    }

    private SubTodoEntity createNewData(int id) {
        return new SubTodoEntity(id, mSubTodoEditor.getText().toString(), mCbSubTodo.isChecked());
    }
}
