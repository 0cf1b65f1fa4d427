/*
 * Base app-widget provider for the sized note widgets. Each subclass supplies only a widget type
 * code, and this class keeps the note database's widget_id and widget_type columns in step with
 * the host's widget ids and redraws the widgets. Updates from onUpdate or refresh broadcasts go
 * through update, which for each valid id runs dataMigration and then updateWidgetView; the
 * WidgetLoadNoteTask callback there pushes the RemoteViews to the AppWidgetManager. Host id
 * remaps, bind-completed broadcasts and deletions rewrite or clear the note-to-widget link, and
 * the remap and delete work runs on the RxJava io scheduler. The options bundle's
 * "miuiMinusSource" key is shared state: "default" triggers a one-time import and is then reset to
 * "".
 */
package com.miui.notes.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.DataUtils;
import com.miui.notes.widget.view.WidgetViewFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import miuix.util.Log;

/**
 * Subclasses implement only getWidgetType. That value is written as widget_type and passed to view
 * loading, so one provider class can serve several widget sizes.
 */
public abstract class NoteWidgetProvider extends AppWidgetProvider {
    protected static final String TAG = "Notes:NoteWidgetProvider";
    public static final String INTENT_EXTRA_IS_HIDDEN = "com.miui.notes.is_hidden";
    public static final String INTENT_EXTRA_FOLDER_ID = "com.miui.notes.folder_id";
    /**
     * The three scheme constants are chosen by getWidgetEditPageUri according to the device: pad,
     * foldable, or otherwise phone.
     */
    public static final String SCHEME_WIDGET_NOTE_LIST_PAGE = "widget_note_list";
    public static final String SCHEME_PAD_WIDGET_NOTE_LIST_PAGE = "pad_widget_note_list";
    public static final String SCHEME_PHONE_WIDGET_NOTE_LIST_PAGE = "phone_widget_note_list";

    /**
     * For each deleted id, calls DataUtils.deleteWidget with values that set widget_id to 0 and a
     * selection on that id. The loop runs inside an Observable subscribed on the io scheduler, so
     * database work stays off the broadcast thread. The argument-less subscribe() starts the work
     * without a consumer for its result.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Built once and reused for every id in the loop, because the replacement value 0 is the
        // same for all of them.
        final ContentValues values = new ContentValues();
        values.put("widget_id", Integer.valueOf(0));
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                for (int newWidgetIds : appWidgetIds) {
                    Log.getFullLogger(context).info(TAG, "-----onDeleted------ newWidgetIds:" + newWidgetIds);
                    DataUtils.deleteWidget(context, values, "widget_id=?",
                            new String[]{String.valueOf(newWidgetIds)});
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Three cases are checked in order. If the stored options carry miuiMinusSource "default",
     * dataMigration runs and then a full redraw. If the new options flag miuiIdChanged, note links
     * are remapped from the old ids to the new ones. Otherwise a plain redraw runs.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        // The migration flag is read from the options the manager has stored, not from newOptions.
        Bundle bundle = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId);
        // The instanceof test guards the cast, since the value may be absent or of another type.
        // After dataMigration the key holds "", so this branch no longer matches on later calls.
        if (bundle != null && bundle.get("miuiMinusSource") instanceof String && TextUtils.equals((String) bundle.get("miuiMinusSource"), "default")) {
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                dataMigration(context, appWidgetId);
                updateWidgetView(context, appWidgetManager, appWidgetId, getWidgetType());
            }
        } else if (newOptions != null && newOptions.getBoolean("miuiIdChanged")) {
            android.util.Log.d(TAG, "---------miuiIdChanged-----");
            // Old and new ids are paired by index: the old id at position i is replaced by the new
            // id at position i.
            int[] oldWidgets = newOptions.getIntArray("miuiOldIds");
            int[] newWidgets = newOptions.getIntArray("miuiNewIds");
            onIdRemap(context, oldWidgets, newWidgets, newOptions, appWidgetManager);
        } else if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // This redraw skips dataMigration, and unlike updateWidgetView it does not rewrite the
            // miuiEditUri option.
            new WidgetLoadNoteTask() {
                @Override
                public void callback(RemoteViews remoteViews) {
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                }
            }.execute(context, appWidgetManager, appWidgetId, getWidgetType());
        }
    }

    /**
     * For each old/new pair on the io thread, this finds the note linked to the old id (excluding
     * parent_id -3), relinks it to the new id through DataUtils.updateNoteWidgetId, reloads it by
     * the new id and builds its view. Each successful relink is emitted as a RemoteViewsWrap and
     * applied on the main thread. Pairs with no linked note, or with zero affected rows, emit
     * nothing.
     */
    private void onIdRemap(Context context, int[] oidWidgets, int[] newWidgets, Bundle newOptions, AppWidgetManager appWidgetManager) {
        Observable.create(new ObservableOnSubscribe<RemoteViewsWrap>() {
            @Override
            public void subscribe(ObservableEmitter<RemoteViewsWrap> emitter) throws Exception {
                int oidLen = oidWidgets.length;
                for (int i = 0; i < oidLen; i++) {
                    android.util.Log.d(TAG, "-----onIdRemap------oldWidgets:" + oidWidgets[i] + " newWidgetIds:" + newWidgets[i]);
                    int newWidgetId = newWidgets[i];
                    // Example: old ids {12} and new ids {40}. The note with widget_id 12 is looked
                    // up, its widget_id is set to 40, and it is then reloaded with widget_id 40,
                    // so the view is built from the stored row.
                    NoteEntity data = NoteEntity.loadByDB(context, "widget_id=? AND parent_id!=-3",
                            new String[]{String.valueOf(oidWidgets[i])});
                    if (data != null) {
                        int affectedCount = DataUtils.updateNoteWidgetId(context, data.getId(), newWidgetId, getWidgetType());
                        if (affectedCount > 0) {
                            NoteEntity newData = NoteEntity.loadByDB(context, "widget_id=? AND parent_id!=-3",
                                    new String[]{String.valueOf(newWidgetId)});
                            RemoteViews remoteViews = WidgetViewFactory.createWidgetView(context, appWidgetManager, newWidgetId, getWidgetType(), newData, Integer.MAX_VALUE);
                            RemoteViewsWrap remoteViewsWrap = new RemoteViewsWrap();
                            remoteViewsWrap.remoteViews = remoteViews;
                            remoteViewsWrap.widgetId = newWidgetId;
                            emitter.onNext(remoteViewsWrap);
                        }
                    }
                }
                // Signals the end only after every pair has been processed, which ends the
                // observer chain.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RemoteViewsWrap>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RemoteViewsWrap remoteViewsWrap) {
                        android.util.Log.d(TAG, "-----onIdRemap------onNext newWidgetIds:" + remoteViewsWrap.widgetId);
                        if (newOptions != null) {
                            newOptions.putBoolean("miuiIdChangedComplete", true);
                            AppWidgetManager.getInstance(context).updateAppWidgetOptions(remoteViewsWrap.widgetId, newOptions);
                        }
                        AppWidgetManager.getInstance(context).updateAppWidget(remoteViewsWrap.widgetId, remoteViewsWrap.remoteViews);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Delegates to update, so host update requests, refresh broadcasts and bind results all take
     * the same path.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        update(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // ResourceManager.clearThemes is called before super.onReceive dispatches to
        // onAppWidgetOptionsChanged, so the clearing happens before that redraw.
        if (AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(intent.getAction())) {
            ResourceManager.clearThemes();
        }
        super.onReceive(context, intent);
        String action = intent.getAction();
        Log.getFullLogger(context).info(TAG, "------------action-----------" + action);
        // Refresh actions redraw every instance of the concrete subclass, found through its own
        // ComponentName. When there are no instances and UIUtils.isNeedRefreshWidget is true, the
        // 2x1 icon widget is refreshed instead.
        if ("com.miui.notes.action.REFRESH_WIDGET".equals(action) || "miui.appwidget.action.APPWIDGET_UPDATE".equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, this.getClass());
            int[] appWidgetIds = manager.getAppWidgetIds(componentName);
            if (appWidgetIds.length > 0) {
                update(context, manager, appWidgetIds);
            } else {
                if (UIUtils.isNeedRefreshWidget()) {
                    NoteWidgetProvider_2x1_Icon.updateWidget(context, manager);
                }
            }
        } else if ("miui.intent.action.BIND_WIDGET_COMPLETED".equals(action)) {
            // The extra holds a note id followed by a widget id. An absent array, or one shorter
            // than two, is ignored, and a note id of -2 also ends handling.
            long[] result = intent.getLongArrayExtra("miui.intent.extra.bind_widget_result");
            if (result == null || result.length < 2) {
                return;
            }
            long noteId = result[0];
            int widgetId = (int) result[1];
            Log.getFullLogger(context).info(TAG, "receive broadcast from desktop success,note id:" + noteId + ",widget id:" + widgetId);
            if (noteId == -2L) {
                return;
            }
            // Only ids bound to this concrete provider class go on, so a result for another widget
            // size is not written with this class's widget type.
            if (!isBoundWidget(context, widgetId)) {
                return;
            }
            // Redraws only when the update changed at least one row; a count of 0 leaves the
            // widget as it is.
            int affectCount = DataUtils.updateNoteWidgetId(context, noteId, widgetId, getWidgetType());
            if (affectCount > 0) {
                Log.getFullLogger(context).info(TAG, "cursor update success,note id:" + noteId + ",widget id:" + widgetId);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int[] appWidgetIds = new int[]{widgetId};
                onUpdate(context, appWidgetManager, appWidgetIds);
            }
        }
    }

    /**
     * Returns true only when widgetId is valid and appears in the host's id list for this
     * provider's component. A null id array yields false.
     */
    private boolean isBoundWidget(Context context, int widgetId) {
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return false;
        }
        int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, this.getClass()));
        if (ids != null) {
            for (int id : ids) {
                if (id == widgetId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each id, dataMigration runs before updateWidgetView, so any imported note is already in
     * the database when the view is loaded. Entries equal to INVALID_APPWIDGET_ID are skipped.
     */
    protected void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int i = 0; i < appWidgetIds.length; i++) {
            if (appWidgetIds[i] != AppWidgetManager.INVALID_APPWIDGET_ID) {
                dataMigration(context, appWidgetIds[i]);
                updateWidgetView(context, appWidgetManager, appWidgetIds[i], getWidgetType());
            }
        }
    }

    /**
     * Static, so callers can redraw a single widget given its id and type. WidgetLoadNoteTask
     * produces the RemoteViews. In its callback, when UIUtils.isMiuiWidgetSupported is true, the
     * options first get a miuiEditUri from getWidgetEditPageUri, and then updateAppWidget applies
     * the view.
     */
    public static void updateWidgetView(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, final int widgetType) {
        //更新处理widget相关信息
        Log.getFullLogger(context).info(TAG, "before query updateWidgetView widgetId=" + appWidgetId + " widgetType=" + widgetType);
        new WidgetLoadNoteTask() {
            @Override
            public void callback(RemoteViews remoteViews) {
                if (UIUtils.isMiuiWidgetSupported(context)) {
                    Bundle bundle = appWidgetManager.getAppWidgetOptions(appWidgetId);
                    bundle.putString("miuiEditUri", getWidgetEditPageUri(widgetType, appWidgetId).toString());
                    appWidgetManager.updateAppWidgetOptions(appWidgetId, bundle);
                }
                Log.getFullLogger(context).info(TAG, "updateAppWidgetView widgetId=" + appWidgetId + " widgetType=" + widgetType);
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }.execute(context, appWidgetManager, appWidgetId, widgetType);
    }

    /**
     * The URI is built as the chosen scheme, authority com.miui.notes, path
     * widget/notelist/<activity>/<type>, and query miuiWidgetId. Pad is checked before foldable,
     * so a device reporting both gets the pad scheme. Example: on a phone, type 2 and id 57 give
     * scheme phone_widget_note_list, path widget/notelist/PhoneWidgetNoteListActivity/2 and
     * miuiWidgetId=57.
     */
    private static Uri getWidgetEditPageUri(int appWidgetType, int appWidgetId) {
        Uri uri = null;
        String scheme = "";
        String path = "";
        if (RomUtils.isPadDevice()) {
            scheme = SCHEME_PAD_WIDGET_NOTE_LIST_PAGE;
            path = "PadWidgetNoteListActivity";
        } else if (RomUtils.isFoldDevice()) {
            scheme = SCHEME_WIDGET_NOTE_LIST_PAGE;
            path = "WidgetNoteListActivity";
        } else {
            scheme = SCHEME_PHONE_WIDGET_NOTE_LIST_PAGE;
            path = "PhoneWidgetNoteListActivity";
        }
        uri = new Uri.Builder()
                .scheme(scheme)
                .authority("com.miui.notes")
                .appendPath("widget")
                .appendPath("notelist")
                .appendPath(path)
                .appendPath(String.valueOf(appWidgetType))
                .appendQueryParameter("miuiWidgetId", String.valueOf(appWidgetId))
                .build();
        return uri;
    }

    /**
     * One-time import, running on the calling thread, for a widget whose options hold
     * miuiMinusSource "default". If a type 0 note outside parent -3 is already linked to this id,
     * nothing is imported. Otherwise the queryNoteBoard call on an external content provider
     * supplies a "note" string. A non-empty string is inserted with the resource title, this
     * widget id and this provider's widget type. Every path through the "default" branch resets
     * the flag to "".
     */
    public void dataMigration(Context context, int appWidgetId) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        Bundle bundle = widgetManager.getAppWidgetOptions(appWidgetId);
        if (bundle != null) {
            Object miuiMinusSource = bundle.get("miuiMinusSource");
            android.util.Log.d("NoteWidgetProvider_4x2", "dataMigration appWidgetOptions != null   miuiMinusSource：(" + miuiMinusSource + ")");
            if (miuiMinusSource instanceof String && TextUtils.equals((String) miuiMinusSource, "default")) {
                String[] projection = new String[]{"_id"};
                String[] selectArg = new String[]{String.valueOf(appWidgetId)};
                Cursor now = WidgetProcessDatabaseUtils.queryNote(context, projection,
                        "type=0 AND widget_id=? AND parent_id!=-3",
                        selectArg, null);
                // The cursor is closed on both branches, so the early return needs its own close.
                if (now.getCount() > 0) {
                    now.close();
                    //该小部件已有对应便签，无需迁移
                    bundle.putString("miuiMinusSource", "");
                    widgetManager.updateAppWidgetOptions(appWidgetId, bundle);
                    return;
                }
                now.close();
                //从个人助理中获取数据
                Uri uri = Uri.parse("content://com.miui.personalassistant.widget.notes");
                String note = null;
                // Any failure of the cross-process call is logged and treated like an empty
                // result. The flag is still reset below, so the import is not attempted again.
                try {
                    Bundle callBundle = context.getContentResolver().call(uri, "queryNoteBoard", null, null);
                    if (callBundle != null) {
                        note = callBundle.getString("note");
                        android.util.Log.d("NoteWidgetProvider_4x2", "====note====" + note);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    android.util.Log.d("NoteWidgetProvider_4x2", "context.getContentResolver().call--" + e.getMessage());
                }
                if (!TextUtils.isEmpty(note)) {
                    ContentValues values = new ContentValues();
                    values.put("snippet", note);
                    // Without resources the note is inserted with no title.
                    if (context.getResources() != null) {
                        String title = context.getResources().getString(R.string.widget_take_notes_title);
                        values.put("title", title);
                    }
                    values.put("widget_id", appWidgetId);
                    values.put("widget_type", getWidgetType());
                    WidgetProcessDatabaseUtils.insertPersonalAssistantNote(context, values);
                }
                bundle.putString("miuiMinusSource", "");
                widgetManager.updateAppWidgetOptions(appWidgetId, bundle);
            }
        }
    }

    /**
     * Type code stored in widget_type and passed to view loading. The 2x2, 4x2, 4x4 and 8x4
     * providers return 1, 2, 3 and 4.
     */
    protected abstract int getWidgetType();

}
