package com.miui.todo.data.mode;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.miui.common.tool.DbQueryHelper;
import com.miui.notes.NoteApp;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.provider.TodoDao;
import com.miui.todo.data.utils.TodoDataUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchModeImpl implements SearchMode {

    @Override
    public Observable<List<TodoEntity>> queryItem(Context context, String searchString) {
        return queryItem(context, searchString, 2);
    }

    @Override
    public Observable<List<TodoEntity>> queryItem(Context context, String searchString, int limit) {
        return Observable.create(new ObservableOnSubscribe<List<TodoEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TodoEntity>> emitter) {
                List<TodoEntity> items = new ArrayList<>();
                // A null key gives one empty list and completion instead of an error, so
                // subscribers need no null handling.
                if (searchString == null) {
                    emitter.onNext(items);
                    emitter.onComplete();
                    return;
                }
                // The trimmed copy is used only for the emptiness test below; the LIKE selection
                // is still built from the untrimmed key.
                String key = searchString.trim();
                // Matches plain_text against the formatted keywords and ANDs on a filter that
                // leaves out rows whose local_status is 3 or 4.
                String selection = DbQueryHelper.createLikeSelection("plain_text",
                        DbQueryHelper.formattedKeyWords(searchString)) + DbQueryHelper.wrapAndSelection("local_status <> 3 AND local_status <> 4");
                // Highest custom sort id first, the same order customSortIdComparator gives.
                String sortOrder = "custom_sort_id DESC";
                Cursor cursor = NoteApp.getInstance().getContentResolver().query(Uri.parse("content://com.miui.todo.provider/todo/outer"), null, selection,
                        null, sortOrder);
                // A key of only spaces still runs the query but yields an empty list; the cursor
                // is closed on this path before emitting.
                if (cursor == null || cursor.getCount() == 0 || key.length() == 0) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    emitter.onNext(items);
                    emitter.onComplete();
                    return;
                }
                cursor.moveToFirst();
                items.add(TodoDataUtils.getTodoEntity(cursor));
                // The first row is added before the loop and the loop adds up to this many more,
                // so the list holds at most limit + 1 entries; with a limit of 3 and 10 matching
                // rows, 4 are emitted.
                int limit = NoteApp.getInstance().getTodoNumLimit();
                int count = 0;
                while (!cursor.isLast() && count < limit) {
                    cursor.moveToNext();
                    items.add(TodoDataUtils.getTodoEntity(cursor));
                    count++;
                }
                cursor.close();

                emitter.onNext(items);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void deleteItem(TodoEntity todoEntity) {
        TodoDao.deleteItem(todoEntity.getId());
    }

    @Override
    public void updateItem(TodoEntity todoEntity) {
        TodoDao.updateItem(todoEntity.getId(), todoEntity);
    }

    @Override
    public void finishItem(TodoEntity todoEntity) {
        TodoDao.updateItemFinishStatus(todoEntity.getId(), true);
    }

    @Override
    public void unFinishItem(TodoEntity todoEntity) {
        TodoDao.updateItemFinishStatus(todoEntity.getId(), false);
    }
}
