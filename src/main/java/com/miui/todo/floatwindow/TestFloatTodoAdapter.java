package com.miui.todo.floatwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.R;
import com.miui.todo.data.bean.TodoEntity;

import java.util.List;

public class TestFloatTodoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, and getItemCount reads its size on each call.
     */
    private List<TodoEntity> mTodoEntities;
    /**
     * Starts at 0 and is never reset or lowered, so narrower later rows leave the stored maximum
     * unchanged.
     */
    private int mRecyclerViewWidth = 0;

    public TestFloatTodoAdapter(List<TodoEntity> todoEntities) {
        mTodoEntities = todoEntities;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON) {
            View view = inflater.inflate(R.layout.todo_float_item_test, viewGroup, false);
            // Both view types register the width tracking, so the edit row's list_content also
            // counts toward the maximum.
            changeRecyclerWidth(view);
            return new FloatTodoHolder(view);
        } else {
            View view = inflater.inflate(R.layout.todo_float_item_edit_test, viewGroup, false);
            changeRecyclerWidth(view);
            return new FloatTodoEditHolder(view);
        }
    }

    /**
     * Keeps the widest list_content width seen across inflated rows. The listener is registered
     * while the row is attached, so the width updates on every global layout pass meanwhile.
     */
    private void changeRecyclerWidth(View view) {
        LinearLayout listContentLayout = view.findViewById(R.id.list_content);
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getWidth is 0 before the view is laid out, and the max below then keeps the
                // earlier value.
                int recyclerViewWidth = listContentLayout.getWidth();
                mRecyclerViewWidth = (recyclerViewWidth > mRecyclerViewWidth) ? recyclerViewWidth : mRecyclerViewWidth;
            }
        };
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ViewTreeObserver vto = v.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(layoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removing on detach stops a recycled or removed row from reporting widths;
                // attaching it again re-adds the same listener.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Position 0 is the edit row, whose holder is not a FloatTodoHolder, so it is skipped.
        // With 3 entities, positions 1 to 3 bind entities 0 to 2.
        if (position != 0) {
            FloatTodoHolder floatTodoHolder = (FloatTodoHolder) viewHolder;
            floatTodoHolder.bindEntity(mTodoEntities.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // One extra for the edit row, so an empty list still yields a count of 1.
        return mTodoEntities.size() + 1;
    }

    public int getRecyclerViewWidth() {
        return mRecyclerViewWidth;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE.ITEM_TYPE_EDIT : ITEM_TYPE.ITEM_TYPE_COMMON;
    }

    private class FloatTodoHolder extends RecyclerView.ViewHolder {
        private TodoEntity mTodoEntity;
        private TextView mTextView;

        FloatTodoHolder(View todoView) {
            super(todoView);
            mTextView = todoView.findViewById(R.id.tv);
        }

        public void bindEntity(TodoEntity entity) {
            mTodoEntity = entity;
            mTextView.setText(mTodoEntity.getContent());
        }
    }

    private class FloatTodoEditHolder extends RecyclerView.ViewHolder {

        FloatTodoEditHolder(View todoView) {
            super(todoView);
        }
    }

    /**
     * Distinct int view types, returned by getItemViewType and compared in onCreateViewHolder.
     */
    public class ITEM_TYPE {
        public static final int ITEM_TYPE_COMMON = 0;
        public static final int ITEM_TYPE_EDIT = 1;
    }
}
