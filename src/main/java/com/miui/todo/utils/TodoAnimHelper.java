package com.miui.todo.utils;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.Utils;
import com.miui.common.view.DoneSparkAnim;
import com.miui.common.view.StrikeTextView.StrikeTextView;
import com.miui.common.view.StrikeTextView.StrikeThroughPainting;
import com.miui.todo.base.todolist.BaseTodoChildItemVh;
import com.miui.todo.base.todolist.BaseTodoListAdapter;
import com.miui.todo.base.todolist.IBaseTodoListContract;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.feature.todolist.ITodoItemFakeVh;
import com.miui.todo.view.SparkFrameLayout;

import io.reactivex.schedulers.Schedulers;

import miuix.animation.utils.EaseManager;
import miuix.log.R;
import miuix.recyclerview.widget.MiuiScaleItemAnimator;

public class TodoAnimHelper {

    /**
     * Finishes one row. endAction runs only after both scale stages finish and after the adapter
     * has executed its pending data task, so callers can rely on the list being unfrozen by then.
     */
    public static void doFinishAnim(IBaseTodoListContract.View view, TodoEntity entity, int position, View itemView, Runnable endAction) {
        BaseTodoListAdapter dataAdapter = view.getListAdapter();
        RecyclerView rvTodo = view.getListView();

        // Freezing and suppressing before finishTodoInData keeps the data change from rebinding or
        // moving this row while it animates; both are released together in the inner end action.
        dataAdapter.frozenDataChanged(true);
        rvTodo.suppressLayout(true);

        // Read before finishTodoInData so the id comes from the item still at this position.
        TodoEntity todoEntity = dataAdapter.getChildItem(position);
        if (todoEntity != null) {
            dataAdapter.setLastFinishId(todoEntity.getId());
        }
        view.finishTodoInData(entity, position);

        HapticFeedbackTool.getInstance().performFinishOneTodo(itemView);

        TextView tvCreateTime = itemView.findViewById(R.id.time);
        ImageView ivAlarm = itemView.findViewById(com.miui.notes.R.id.iv_clock);
        StrikeTextView tvContent = itemView.findViewById(miuix.media.R.id.content);

        StrikeThroughPainting strikeThroughPainting = new StrikeThroughPainting(tvContent);
        CheckBox checkBox = itemView.findViewById(android.R.id.checkbox);
        // The row switches to its disabled look at once, before any animation; only the strike
        // colour changes later.
        int disableColor = TodoUtils.getColor(com.miui.notes.R.color.todo_item_content_text_disable_color);
        tvContent.setTextColor(disableColor);
        tvCreateTime.setTextColor(disableColor);
        Drawable clockColorDrawable = TodoUtils.getDrawable(com.miui.notes.R.drawable.ic_todo_item_clock_d);
        // A drawable with no bounds draws nothing, so it is sized to its minimum dimensions before
        // being set.
        clockColorDrawable.setBounds(0, 0, clockColorDrawable.getMinimumWidth(), clockColorDrawable.getMinimumHeight());
        ivAlarm.setImageDrawable(clockColorDrawable);
        checkBox.setActivated(true);
        checkBox.setChecked(true);

        // Stage one scales to 1.03 over 300 ms with a spring. Its end action fades the strike to
        // the disabled colour over 150 ms and then springs back to 1.0 over 250 ms, for about 550
        // ms in all.
        itemView.
                animate()
                .scaleX(1.03f)
                .scaleY(1.03f)
                .setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        strikeThroughPainting.changeStrikeStyle(150, TodoUtils.getColor(com.miui.notes.R.color.todo_item_content_text_disable_color));
                        checkBox.setActivated(false);
                        itemView.
                                animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(250)
                                .setInterpolator(new EaseManager.SpringInterpolator())
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dataAdapter != null) {
                                            // Release order matters: layout and notifications are
                                            // restored before the pending data task runs, so the
                                            // deferred update is applied and laid out normally.
                                            rvTodo.suppressLayout(false);
                                            strikeThroughPainting.clearStrikeThrough();
                                            dataAdapter.frozenDataChanged(false);
                                            dataAdapter.getPresenter().executePendingDataTask();
                                            dataAdapter.setLastFinishId(-1);
                                        }
                                        if (endAction != null) {
                                            endAction.run();
                                        }
                                    }
                                })
                                .start();
                    }
                })
                .setInterpolator(new EaseManager.SpringInterpolator())
                .start();

        // Configured and started after the scale animation is queued; totalTime 300 matches stage
        // one, so the theme-coloured stroke draws while the row grows.
        strikeThroughPainting
                .cutTextEdge(true)
                .color(TodoUtils.getColor(com.miui.notes.R.color.theme_main_color))
                .strokeWidth(6f).totalTime(300);
        strikeThroughPainting.strikeThrough();
    }


    /**
     * Finishes the last remaining item with a spark effect on a fake copy of the row. Unlike
     * doFinishAnim, data notifications unfreeze as soon as the spark starts, while layout stays
     * suppressed until the end.
     */
    public static void doAllFinishAnim(IBaseTodoListContract.View view, TodoEntity entity, int position, View itemView, ViewGroup contentView, ViewGroup maskView, ITodoItemFakeVh vh, Listener listener) {

        View checkBox = itemView.findViewById(android.R.id.checkbox);
        if (checkBox != null) {
            checkBox.setActivated(false);
        }
        BaseTodoListAdapter dataAdapter = view.getListAdapter();
        RecyclerView rvTodo = view.getListView();

        dataAdapter.frozenDataChanged(true);
        rvTodo.suppressLayout(true);

        view.finishTodoInData(entity, position);

        int[] contentLocation = new int[2];
        contentView.getLocationInWindow(contentLocation);
        int[] itemLocation = new int[2];
        // Installed before data updates are released so the list's following item changes use the
        // scale animator.
        rvTodo.setItemAnimator(new MiuiScaleItemAnimator());

        // Consuming every touch stops taps on the list below while the overlay is shown.
        maskView.setOnTouchListener((v, event) -> {
            return true;
        });

        TodoEntity todoEntity = dataAdapter.getChildItem(position);
        if (todoEntity != null) {
            dataAdapter.setLastFinishId(todoEntity.getId());
        }

        // Bound before it is attached so the copy already shows the finished entity when first
        // drawn.
        vh.bind(entity);
        itemView.getLocationInWindow(itemLocation);
        // The mask takes contentView's current size, so it covers the whole content area.
        contentView.addView(maskView, new ViewGroup.LayoutParams(contentView.getWidth(), contentView.getHeight()));
        maskView.addView(vh.getItemView());
        // Places the copy over the real row in content coordinates. Example: content at window
        // (0,200) with paddingTop 20 and row at (32,500) gives X 32 and Y 500-200-20 = 280; under
        // RTL, X becomes -32.
        if (Utils.isRTL()) {
            vh.getItemView().setTranslationX(-itemLocation[0] + contentLocation[0]);
        } else {
            vh.getItemView().setTranslationX(itemLocation[0] - contentLocation[0]);
        }
        vh.getItemView().setTranslationY(itemLocation[1] - contentLocation[1] - contentView.getPaddingTop());
        // Both mask and spark root stop clipping so the spark can draw outside the row bounds.
        maskView.setClipChildren(false);
        vh.startCheckAnim();

        final SparkFrameLayout sparkView = vh.getItemView().findViewById(com.miui.notes.R.id.item_content_root);
        sparkView.setClipChildren(false);

        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                dataAdapter.frozenDataChanged(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the holder at adapter position 0, if it is a BaseTodoChildItemVh, gets
                // onCheckBox.
                RecyclerView.ViewHolder viewHolder = rvTodo.findViewHolderForAdapterPosition(0);
                if (viewHolder instanceof BaseTodoChildItemVh) {
                    ((BaseTodoChildItemVh) viewHolder).onCheckBox();
                }
                contentView.removeView(maskView);
                // Posted so layout unsuppression and the data reload happen on a later main-thread
                // pass, after the mask removal.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        rvTodo.suppressLayout(false);
                        dataAdapter.getPresenter().getAndUpdateDataToView();
                    }
                });
                dataAdapter.setLastFinishId(-1);
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel reloads data and clears the last finished id like the end path, then
                // reports onCancel instead of onEnd.
                dataAdapter.getPresenter().getAndUpdateDataToView();
                dataAdapter.setLastFinishId(-1);
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };
        // Posted so the spark starts only after the newly added mask and copy have been through a
        // layout pass; onStart then receives that view's DoneSparkAnim.
        sparkView.post(new Runnable() {
            @Override
            public void run() {
                sparkView.startSparkAnim(animatorListener, null);
                if (listener != null) {
                    listener.onStart(sparkView.doneSparkAnim);
                }
            }
        });

        // 在子线程播放震动与铃声
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // Runs on an IO thread and is not tied to the animation callbacks, so feedback may
                // finish before or after the spark.
                HapticFeedbackTool.getInstance().performFinishAllTodo(itemView);
                AudioUtils.playAllFinishRingtone();
            }
        });
    }

    /**
     * Callbacks for doAllFinishAnim: onStart once the spark is started, then exactly one of onEnd
     * or onCancel from the animator listener.
     */
    public interface Listener {
        void onStart(DoneSparkAnim sparkAnim);

        void onEnd();

        void onCancel();
    }

}
