package com.miui.todo.feature.todolist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.StrikeTextView.StrikeTextView;
import com.miui.common.view.StrikeTextView.StrikeThroughPainting;
import com.miui.floatwindow.feature.todo.FwTodoListItemVh;
import com.miui.notes.R;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.utils.TodoUtils;

public class SubTodoItemVh extends RecyclerView.ViewHolder {

    protected StrikeTextView mTvContent;

    protected CheckBox mCbSubTodo;

    private SubTodoDataListener mDataListener = null;

    private SubTodoListBindContext mBindContext;

    private View mItemView;
    private View mCheckGroup;

    /**
     * When set and its checkBoxClick returns true, the tap is consumed and neither the checkbox
     * nor the data changes.
     */
    private FwTodoListItemVh.SubTodoCheckBoxClickCallback mCheckBoxClickCallback;

    /**
     * Keeps the text color in step with the checkbox, including the changes made by the click
     * handler below.
     */
    private CompoundButton.OnCheckedChangeListener mCheckChangeListener = (buttonView, isChecked) -> {
        setContentCheckState(isChecked);
    };

    public static SubTodoItemVh newInstance(ViewGroup parent) {
        View view = UIUtils.inflateView(parent, R.layout.subtodo_item);
        return new SubTodoItemVh(view);
    }

    public SubTodoItemVh(View itemView) {
        super(itemView);
        mItemView = itemView;
        initView(itemView);
    }

    private void initView(View itemView) {
        mTvContent = (StrikeTextView) itemView.findViewById(R.id.tv_content);
        mCheckGroup = itemView.findViewById(R.id.check_group);
        mCbSubTodo = (CheckBox) itemView.findViewById(R.id.cb_subtodo);
        mCbSubTodo.setOnCheckedChangeListener(null);
        mCbSubTodo.setChecked(false);
        mCbSubTodo.setOnCheckedChangeListener(mCheckChangeListener);
        mCheckGroup.setOnClickListener(v -> {
            // The state the tap asks for, read before the callback can swallow the tap.
            boolean status = !mCbSubTodo.isChecked();
            if (null != mCheckBoxClickCallback && mCheckBoxClickCallback.checkBoxClick()) {
                return;
            }
            if (status) {
                mCbSubTodo.setActivated(true);
                mCbSubTodo.setChecked(true);
                // The checkbox and text color change at once, but onFinishStatusChanged fires only
                // in the animation callback, after which the strike line is removed.
                StrikeThroughPainting painting = new StrikeThroughPainting(mTvContent);
                painting
                    .cutTextEdge(true)
                    .color(TodoUtils.getColor(R.color.theme_main_color))
                    .strokeWidth(6.f)
                    .totalTime(300L);
                painting.strikeThrough();
                painting.callback(() -> {
                    changeDataFinishStatus(true);
                    painting.clearStrikeThrough();
                });
            } else {
                mCbSubTodo.setActivated(false);
                mCbSubTodo.setChecked(false);
                changeDataFinishStatus(false);
            }
        });
    }

    /**
     * Haptic feedback is turned off for the row. The check listener is detached while the stored
     * state is applied, and the explicit setContentCheckState call does the recoloring instead.
     */
    public void bind(SubTodoEntity todo, SubTodoListBindContext context) {
        itemView.setHapticFeedbackEnabled(false);
        this.mBindContext = context;
        mCbSubTodo.setOnCheckedChangeListener(null);
        mCbSubTodo.setActivated(false);
        mCbSubTodo.setChecked(todo.getIsFinish());
        mTvContent.setText(getHighLightText(todo.getContent(), context.getSearchToken()));
        setContentCheckState(mCbSubTodo.isChecked());
        mCbSubTodo.setOnCheckedChangeListener(mCheckChangeListener);
    }

    /**
     * Protected hook that passes the content and the bind context's search token to
     * ContentUtils.changeHighLight.
     */
    protected CharSequence getHighLightText(final String content, String token) {
        return ContentUtils.changeHighLight(content, token);
    }

    /**
     * Applies to the whole row, separately from the check group's own tap handling.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mItemView.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mItemView.setOnLongClickListener(listener);
    }

    public void setDataListener(SubTodoDataListener listener) {
        this.mDataListener = listener;
    }

    /**
     * Reports the new state with getAdapterPosition() as it stands; nothing happens without a data
     * listener.
     */
    private void changeDataFinishStatus(boolean isFinished) {
        if (mDataListener != null) {
            mDataListener.onFinishStatusChanged(isFinished, getAdapterPosition());
        }
    }

    /**
     * Finished items use the disabled text color and open items the common one, the same colors
     * the edit row uses.
     */
    protected void setContentCheckState(boolean isChecked) {
        if (isChecked) {
            mTvContent.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
        } else {
            mTvContent.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_common_color));
        }
    }

    public void setCheckBoxCallBack(FwTodoListItemVh.SubTodoCheckBoxClickCallback callback) {
        this.mCheckBoxClickCallback = callback;
    }
}
