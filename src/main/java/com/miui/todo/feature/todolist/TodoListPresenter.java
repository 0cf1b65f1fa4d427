package com.miui.todo.feature.todolist;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.miui.common.stat.ToDoStat;
import com.miui.common.tool.AudioUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.page.PadTodoPageContainerFragment;
import com.miui.notes.page.TodoPageFragment;
import com.miui.todo.base.BaseSchedulerProvider;
import com.miui.todo.base.todolist.BaseTodoListPresenter;
import com.miui.todo.base.todolist.IBaseTodoListContract;
import com.miui.todo.data.TodoDataDepository;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.data.provider.TodoDao;
import com.miui.todo.utils.TodoUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miuix.media.R;

public class TodoListPresenter extends BaseTodoListPresenter implements TodoListContract.Presenter {
    private static final String TAG = "TodoListPresenter";

    protected View.OnClickListener mEditViewClickListener = v -> {
        switch (v.getId()) {
            case com.miui.notes.R.id.group_tag_custom:
            case com.miui.notes.R.id.iv_tag_custom:
                if (getView() != null) {
                    if (mWorkingTodo != null && mWorkingTodo.getTodoData().getRemindType() != 0) {
                        getView().showRemindTimePickerDialog(mWorkingTodo.getCurrentCustomRemindTime(), mWorkingTodo.getWorkingRepeatMode());
                    } else {
                        // With no reminder yet, the picker starts 60000 ms (one minute) after now,
                        // with repeat mode 0.
                        getView().showRemindTimePickerDialog(System.currentTimeMillis() + 60000L, 0);
                    }
                }
                break;
            case com.miui.notes.R.id.iv_tag_cancel:
                cancelRemindCustom();
                break;
            case R.id.cancel_button:
            case com.miui.notes.R.id.root:  // 点击背景mask，关闭编辑
            case com.miui.notes.R.id.send_button:
            case com.miui.notes.R.id.todo_edit_mask:
                if (mWorkingTodo != null) {
                    TodoEntity todo = mWorkingTodo.getTodoData();
                    if (todo.getListType() == 1) {
                        SubMode subTodo = new SubModeImpl(todo.getContent());
                        List<SubTodoEntity> subTodos = subTodo.getSubTodoList().getList();
                        // The loop runs backwards, so deleting index i never shifts an index still
                        // to be visited; for sub-items ["a", "", "b"] it deletes index 1 and keeps
                        // indices 0 and 2.
                        for (int i = subTodos.size() - 1; i >= 0; i--) {
                            String content = subTodos.get(i).getContent();
                            // A sub-item that holds only the U+FEFF marker counts as empty, just
                            // like a null or zero-length one.
                            if (TextUtils.isEmpty(content) || "\ufeff".equals(content)) {
                                subTodo.delete(i);
                            }
                        }
                        if (subTodo.getSubTodoSize() > 0) {
                            mWorkingTodo.setContent(subTodo.getContent());
                        } else {
                            mWorkingTodo.setContent(subTodo.getTitle());
                            mWorkingTodo.setListType(0);
                        }
                    }
                    if (getView() instanceof PadTodoPageContainerFragment || getView() instanceof TodoPageFragment) {
                        ToDoStat.markDoneEdit(this, getView().getIsNewTodo());
                        getView().setIsNewTodo(false);
                    }
                    getView().exitEdit(true);
                }
                break;
            case com.miui.notes.R.id.record:
                getView().exitEdit(true);
                break;
        }
    };

    protected final TodoEditListener mTodoEditorListener = new TodoEditListener() {
        @Override
        public void onTextChanged(CharSequence input) {
            if (mView instanceof Fragment && ((Fragment) mView).isAdded() && ((Fragment) mView).getActivity() != null) {
                ((Fragment) mView).getActivity().onUserInteraction();
            }
            if (getWorkingTodo() != null) {
                getWorkingTodo().setContent(input.toString());
            }
        }

        @Override
        public void onTodoTypeChanged(int type) {
            if (mView instanceof Fragment && ((Fragment) mView).isAdded() && ((Fragment) mView).getActivity() != null) {
                ((Fragment) mView).getActivity().onUserInteraction();
            }
            if (getWorkingTodo() != null) {
                getWorkingTodo().setListType(type);
                getWorkingTodo().setPlaint(TodoUtils.getString(com.miui.notes.R.string.todo_list));
            }
        }

        @Override
        public void onSubTodoChanged(String input) {
            // U+FEFF markers are stripped before the text is stored or parsed, so they never reach
            // the saved content.
            input = input.replace("\ufeff", "");
            if (mView instanceof Fragment && ((Fragment) mView).isAdded() && ((Fragment) mView).getActivity() != null) {
                ((Fragment) mView).getActivity().onUserInteraction();
            }
            WorkingTodo workingTodo = getWorkingTodo();
            if (workingTodo == null) {
                return;
            }
            workingTodo.setContent(input);
            if (workingTodo.getListType() == 1) {
                SubMode subTodo = new SubModeImpl(input);
                int finishType = subTodo.getFinishOperation();
                if (finishType != 2) {
                    if (finishType == 1) {
                        subTodo.setExpand(false);
                        workingTodo.setContent(subTodo.getContent());
                    }
                    workingTodo.setFinishType(finishType);
                }

                getWorkingTodo().setPlaint(subTodo.getTitle());
            } else {
                getWorkingTodo().setContent(input);
            }
        }
    };

    /**
     * Created once in the constructor and reused for every register and unregister, so unregister
     * always removes the same instance that was registered.
     */
    private final TodoObserver mTodoProviderObserver;


    /**
     * The view is given this presenter at once. new Handler() binds to the calling thread's
     * looper, so the observer's onChange is delivered on the thread that built the presenter.
     */
    public TodoListPresenter(TodoListContract.View mView, BaseSchedulerProvider schedulerProvider) {
        super(mView, schedulerProvider);
        this.mView.setPresenter(this);
        mTodoProviderObserver = new TodoObserver(new Handler(), this);
    }

    @Override
    protected void initDataSource() {
        mDepository = TodoDataDepository.getInstance();
        mDataSource = mDepository.getDataSource();
    }


    public TodoListContract.View getView() {
        return (TodoListContract.View) mView;
    }

    private TodoListAdapter getMyListAdapter() {
        return (TodoListAdapter) getListAdapter();
    }

    @Override
    public void subscribe() {
        // The observer is registered before the first load, so a change that lands during the load
        // still schedules a reload.
        registerDataObserver(true);
        getAndUpdateDataToView();
    }

    @Override
    public void unsubscribe() {
        // Each disposable that is not already disposed is disposed; the list is then cleared, so
        // repeated calls do nothing extra.
        if (mDisposables.size() > 0) {
            for (int i = 0; i < mDisposables.size(); i++) {
                if (!mDisposables.get(i).isDisposed()) {
                    mDisposables.get(i).dispose();
                }
            }
            mDisposables.clear();
        }
        registerDataObserver(false);
    }

    @Override
    public void destroy() {
        unsubscribe();
        mView = null;
    }

    @Override
    public void setShowListType(int type, boolean needRefresh) {
        mDataSource.getBrowseConfig().setShowListType(type);
        if (needRefresh) {
            getAndUpdateDataToView();
        }
    }

    @Override
    public void enterEditMode(TodoEntity todoEntity, int position, boolean itemIsTop, boolean isMarkTodo) {
        super.enterEditMode(todoEntity, position, itemIsTop, isMarkTodo);
        registerDataObserver(false);
    }

    @Override
    public void exitEditMode(boolean needShowInList, boolean fromCancelButton) {
        super.exitEditMode(needShowInList, fromCancelButton);
        registerDataObserver(true);
    }

    @Override
    public void enterAudioEditMode() {
        mWorkingTodo = new WorkingTodo(true);
    }

    @Override
    public void enterSearchMode() {
        this.mInSearchMode = true;
    }

    @Override
    public void exitSearchMode() {
        this.mInSearchMode = false;
        // Leaving search refreshes the data source's cached data so the list reflects changes made
        // while searching.
        refreshCacheData();
    }

    @Override
    public void setTodosRemindCustom(RemindTimeConfig execTime, long[] positions) {
        // The view is read once into a local at the start of the task; a null view makes the task
        // emit false, and onNext then skips the refresh.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    List<TodoEntity> items = new ArrayList<>();
                    IBaseTodoListContract.View mView = this.mView;
                    if (mView == null) {
                        emitter.onNext(false);
                        emitter.onComplete();
                        return;
                    }
                    for (long position : positions) {
                        try {
                            // A position that cannot be resolved is printed and skipped; the
                            // remaining positions are still handled.
                            TodoEntity item = getMyListAdapter().getChildItem((int) position);
                            if (item != null) {
                                items.add(item);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Each long position is cast to int for the batch call; {3, 7} becomes {3, 7}.
                    int[] ids = new int[positions.length];
                    for (int i = 0; i < positions.length; i++) {
                        ids[i] = (int) positions[i];
                    }
                    // Reminder kind 1 is passed for a whole-day reminder and 2 otherwise, together
                    // with the chosen time.
                    mDataSource.setBatchTime(ids, execTime.isWholeDay ? 1 : 2, execTime.remindTime);
                    emitter.onNext(true);
                    emitter.onComplete();
                }
        ).subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept so that unsubscribe can dispose it if the
                        // presenter is torn down mid-task.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (!result) {
                            return;
                        }

                        if (mView != null) {
                            mView.refreshTodoList();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void hideTodo(TodoEntity todoData, int position, boolean hide) {
        if (hide) {
            mDataSource.hideItem(todoData, position);
        } else {
            mDataSource.cancelHideItem(todoData, position);
        }
    }

    @Override
    public void deleteTodo(TodoEntity todo, int position) {
        // The observer is off during the delete so the presenter's own write does not trigger a
        // reload; it is registered again at the end.
        registerDataObserver(false);
        if (mInSearchMode) {
            mSearchMode.deleteItem(todo);
        } else {
            if (mView != null) {
                // Outside search mode the adapter position is mapped through getItemInfo, and the
                // data source gets that item's sub-position instead of the raw list position.
                DataGroupInfo itemInfo = getMyListAdapter().getItemInfo(position);
                mDataSource.deleteItem(todo, itemInfo.mSubPosition);
            }
        }
        if (mView != null) {
            mView.onDeleteTodo();
        }
        // The delete sound plays even when mView is null.
        AudioUtils.playDeleteRingtone();
        registerDataObserver(true);
    }

    @Override
    public void deleteTodos(long[] positions) {
        Observable.create(
                (ObservableOnSubscribe<Boolean>) emitter -> {
                    IBaseTodoListContract.View mView = this.mView;
                    if (mView == null) {
                        emitter.onNext(false);
                        emitter.onComplete();
                        return;
                    }
                    int size = positions.length;
                    for (int i = 0; i < size; i++) {
                        try {
                            TodoEntity item = getMyListAdapter().getChildItem((int) positions[i]);
                            // Only the first position's item is sent to the card-operation
                            // statistic; lookup failures are printed and skipped.
                            if (i == 0) {
                                ToDoStat.markTodoCardOperate(item);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    int[] ids = new int[positions.length];
                    for (int i = 0; i < positions.length; i++) {
                        ids[i] = (int) positions[i];
                    }
                    mDataSource.deleteBatch(ids);
                    emitter.onNext(true);
                    emitter.onComplete();
                }
        ).subscribeOn(mSchedulerProvider.io())
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean result) {
                        if (!result) {
                            return;
                        }

                        if (mView != null) {
                            getView().onDeleteTodos();
                        }
                        AudioUtils.playDeleteRingtone();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 拖动记事时，直接调用记事提醒弹窗
    @Override
    public boolean moveTodo(TodoEntity todoDatum, int fromPosition, int toPosition) {
        // Only a drop onto position 3 that differs from the start position opens the reminder
        // picker; returning true tells the caller the move was handled here.
        if (fromPosition != toPosition && toPosition == 3) {
            this.mDraggedTodoData = todoDatum;
            if (mDraggedTodoData.getRemindType() == 0) {
                if (mView != null) {
                    mView.showRemindTimePickerDialog(null, mDraggedTodoData.getRemindRepeatType());
                }
            } else {
                if (mView != null) {
                    mView.showRemindTimePickerDialog(mDraggedTodoData.getRemindTime(), mDraggedTodoData.getRemindRepeatType());
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void setTodoFinishState(TodoEntity todo, int position, int newFinishState) {
        registerDataObserver(false);
        super.setTodoFinishState(todo, position, newFinishState);
        registerDataObserver(true);
    }

    @Override
    public void updateTodo(TodoEntity todo, int position, boolean hide) {
        registerDataObserver(false);
        super.updateTodo(todo, position, hide);
        registerDataObserver(true);
    }

    @Override
    public void setEditTodoFromIntent(long editTodoId) {
        TodoEntity todo = TodoDao.queryItemEntity(editTodoId);
        if (getView() != null && todo != null) {
            int pos = getMyListAdapter().getItemTotalPosByData(todo);
            getView().onMarkTodo(pos);
        }
    }

    @Override
    public void queryTodo(String keyword) {
        // Keyword searches default to type 2.
        queryTodo(keyword, 2);
    }

    @Override
    public void queryTodo(String keyword, int type) {
        TodoListContract.View view = getView();
        if (view == null) {
            return;
        }
        // Results are delivered on the ui scheduler; the thread the query runs on depends on what
        // queryItem returns, because no subscribeOn is applied here.
        mSearchMode.queryItem(view.getViewContext(), keyword, type)
                .observeOn(mSchedulerProvider.ui())
                .subscribe(new Observer<List<TodoEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(List<TodoEntity> items) {
                        if (getView() != null) {
                            getView().onShowSearchResult(items);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void registerDataObserver(boolean register) {
        if (register) {
            try {
                NoteApp.getInstance().getContentResolver().registerContentObserver(Uri.parse("content://com.miui.todo.provider/todo/private"), true, mTodoProviderObserver);
            } catch (Exception e) {
                // A failed register or unregister is only printed; the caller continues either
                // way.
                e.printStackTrace();
            }
        } else {
            try {
                NoteApp.getInstance().getContentResolver().unregisterContentObserver(mTodoProviderObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshCacheData() {
        mDataSource.refreshData();
    }

    /**
     * When the list's layout is already suppressed or the list is detached, the data is reloaded
     * at once. Otherwise layout is suppressed, and a posted runnable re-enables it and reloads on
     * a later pass of the message loop. Only the mView == null check guards this path, so a
     * destroyed presenter does nothing.
     */
    private void handleTodoChanged(boolean selfChange) {
        if (mView != null && mView.getListView() != null) {
            // 列表未暂停布局且已附加到窗口时，先暂停布局，待下一次消息处理时再恢复并刷新
            if (mView.getListView().isLayoutSuppressed() || !mView.getListView().isAttachedToWindow()) {
                getAndUpdateDataToView();
                return;
            }
            mView.getListView().suppressLayout(true);
            mView.getListView().post(new Runnable() {
                @Override
                public void run() {
                    // The view may have been destroyed before the posted runnable runs, so it is
                    // checked again.
                    if (mView != null && mView.getListView() != null) {
                        mView.getListView().suppressLayout(false);
                        //强制刷新数据
                        getAndUpdateDataToView();
                    }
                }
            });
        }
    }

    @Override
    public View.OnClickListener getEditViewClickListener() {
        return mEditViewClickListener;
    }

    @Override
    public TodoEditListener getTodoEditorListener() {
        return mTodoEditorListener;
    }

    /**
     * Holds the presenter only weakly, so an observer still registered with the content resolver
     * does not keep it reachable; once the presenter is collected, onChange does nothing.
     */
    private static final class TodoObserver extends ContentObserver {
        WeakReference<TodoListPresenter> presenterWeakReference;

        public TodoObserver(Handler handler, TodoListPresenter presenterImpl) {
            super(handler);
            presenterWeakReference = new WeakReference<>(presenterImpl);
        }

        @Override
        public void onChange(boolean selfChange) {
            TodoListPresenter presenter = presenterWeakReference == null ? null : presenterWeakReference.get();
            if (presenter != null) {
                presenter.handleTodoChanged(selfChange);
            }
        }
    }
}
