/*
 * Builds widget RemoteViews on an RxJava io thread and hands each built view to the subclass's
 * callback on the Android main thread. execute loads the note bound to one widget id and renders
 * it. executeWidget_2x1 renders without a note, passing a size taken from a row count or from the
 * caller's type. Both paths use the same steps: create, subscribeOn(io), observeOn(mainThread),
 * then subscribe. A null view from WidgetViewFactory skips onNext and only completes, so callback
 * is not called in that case.
 */
package com.miui.notes.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.miui.notes.model.NoteEntity;
import com.miui.notes.widget.view.WidgetViewFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import miuix.util.Log;

public abstract class WidgetLoadNoteTask {

    private static final String TAG = "WidgetLoadNoteTask";

    /**
     * Called on the main thread, once for each view the factory returns non-null; subclasses apply
     * the RemoteViews here.
     */
    public abstract void callback(RemoteViews remoteViews);

    /**
     * Loads the note row whose widget_id equals gridId and whose parent_id is not -3, then builds
     * the view with Integer.MAX_VALUE as the final size argument.
     */
    public void execute(final Context context, final AppWidgetManager appWidgetManager,
                        final int gridId, final int theme) {
        // The lambda body, including the database read, runs on the io scheduler because of
        // subscribeOn below.
        Observable.create((ObservableOnSubscribe<RemoteViews>) emitter -> {
            final String selection = "widget_id=? AND parent_id!=-3";
            String[] selectionArgs = new String[]{String.valueOf(gridId)};

            NoteEntity noteItem = NoteEntity.loadByDB(context, selection, selectionArgs);
            RemoteViews views = WidgetViewFactory.createWidgetView(context, appWidgetManager,
                    gridId, theme, noteItem, Integer.MAX_VALUE);

            // RxJava 2 rejects null items in onNext, so a null view goes straight to onComplete
            // without reaching callback.
            if (views != null) {
                emitter.onNext(views);
            }

            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RemoteViews>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(RemoteViews remoteViews) {
                        callback(remoteViews);
                    }

                    // A failure thrown while loading or building ends the stream here, and
                    // callback is then not called.
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void executeWidget_2x1(Context context, AppWidgetManager appWidgetManager, int theme, int type) {
        Observable.create((ObservableOnSubscribe<RemoteViews>) emitter -> {
            int size;
            if (5 == theme) {
                Cursor cursor = WidgetProcessDatabaseUtils.queryNotesNumbers(context);
                if (null == cursor) {
                    size = Integer.MAX_VALUE;
                } else {
                    size = cursor.getCount();
                    // The cursor is used only for getCount, so it is closed right away.
                    cursor.close();
                }
            } else if (7 == theme) {
                Cursor cursor = null;
                if (type < 0) {
                    cursor = WidgetProcessDatabaseUtils.queryTodoNumbers(context);
                }

                if (null == cursor) {
                    size = Integer.MAX_VALUE;
                } else {
                    size = cursor.getCount();
                    cursor.close();
                }
            } else {
                size = Integer.MAX_VALUE;
            }

            // Widget id 0 and a null note are passed because this layout is not tied to one stored
            // note. Example: theme 5 with 3 matching notes and type -1 passes 3, while type 2
            // passes 2 whatever the count.
            RemoteViews views = WidgetViewFactory.createWidgetView(context, appWidgetManager, 0,
                    theme, null, type < 0 ? size : type);

            if (views != null) {
                emitter.onNext(views);
            }

            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RemoteViews>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(RemoteViews remoteViews) {
                        callback(remoteViews);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Unlike execute, failures here are written to the full logger with the
                        // throwable's message.
                        Log.getFullLogger(context).info(TAG, "WidgetLoadNoteTask onError:" + throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
