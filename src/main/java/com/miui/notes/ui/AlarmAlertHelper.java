package com.miui.notes.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.SpannableStringBuilder;

import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.DataUtils;
import com.miui.richeditor.util.EditorUtils;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.data.utils.TimeUtils;
import com.miui.todo.data.utils.TodoDataUtils;
import com.miui.todo.feature.remind.TodoAlarmAlertActivity;

import java.util.ArrayList;

import miuix.util.Log;

public class AlarmAlertHelper {
    private static final String TAG = "AlarmReceiver";

    public static final String EXTRA_NOTE_ID = "extra_note_id";
    public static final String EXTRA_TODO_ID = "extra_todo_id";
    private static final String APP_LOCK_FLAG = "showOnLockScreen";
    /**
     * 5 × 60 × 1000 = 300,000 ms.
     */
    private static final int FIVE_MINUTES_IN_MILLISECONDS = 5 * 60 * 1000;
    /**
     * Maximum snippet length in characters before the suffix string is appended.
     */
    protected static final int SNIPPET_PREW_MAX_LEN = 60;

    /**
     * Pending batches written from caller threads and drained on the main thread; every access
     * synchronizes on the list itself.
     */
    ArrayList<Bundle> mAlarmDataBundles = new ArrayList<>();
    ArrayList<Bundle> mTodoDataBundles = new ArrayList<>();

    private static AlarmAlertHelper mInstance = null;

    /**
     * Bound to the main looper, so getInstance may first be called on any thread (the alarm
     * job's worker too), and the alerts start from the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private AlarmAlertHelper() {
    }

    public static AlarmAlertHelper getInstance() {
        if (mInstance == null) {
            synchronized (AlarmAlertHelper.class) {
                if (mInstance == null) {
                    mInstance = new AlarmAlertHelper();
                }
            }
        }

        return mInstance;
    }

    /**
     * Launches everything accumulated so far and then clears it. The lock is held throughout, so a
     * concurrent add waits and is never lost between launch and clear.
     */
    Runnable mLaunchAlarmRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (mAlarmDataBundles) {
                launchAlarm(NoteApp.getInstance(), mAlarmDataBundles);
                mAlarmDataBundles.clear();
            }
        }
    };

    Runnable mLaunchTodoRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (mTodoDataBundles) {
                launchTodo(NoteApp.getInstance(), mTodoDataBundles);
                mTodoDataBundles.clear();
            }
        }
    };

    public void handleAlarmLaunchIntent(Context context, Intent intent) {
        ArrayList<Bundle> bundles = new ArrayList<>();
        handleAlarmData(context, intent, bundles);
        synchronized (mAlarmDataBundles) {
            mAlarmDataBundles.addAll(bundles);
        }
        // Removing and reposting acts as a debounce. For example, alarms at t=0 and t=50 ms
        // produce one launch at t=150 ms carrying both entries.
        mHandler.removeCallbacks(mLaunchAlarmRunnable);
        mHandler.postDelayed(mLaunchAlarmRunnable, 100);
    }

    public void handleTodoLaunchIntent(Context context, Intent intent) {
        ArrayList<Bundle> bundles = new ArrayList<>();
        handleTodoData(context, intent, bundles);
        synchronized (mTodoDataBundles) {
            mTodoDataBundles.addAll(bundles);
        }
        mHandler.removeCallbacks(mLaunchTodoRunnable);
        mHandler.postDelayed(mLaunchTodoRunnable, 100);
    }

    public static void handleAlarmData(Context context, Intent intent, ArrayList<Bundle> dataBundles) {
        if (context == null) {
            return;
        }

        // ContentUris.parseId reads the last path segment of the data URI as the note id.
        long noteId = ContentUris.parseId(intent.getData());
        long alertDate = intent.getLongExtra("com.miui.notes.alert_date", 0);
        Log.getFullLogger(context).info(TAG, "launchAlarm: noteId=" + noteId + ", alertDate=" + Utils.formatTime(alertDate));
        // 如果时间早于当前时间5分钟以上，则直接跳过重复的
        if (alertDate < System.currentTimeMillis() - FIVE_MINUTES_IN_MILLISECONDS) {
            Log.getFullLogger(context).warn(TAG, "launchAlarm: invalid time " + alertDate);
            return;
        }

        if (noteId <= 0) {
            Log.getFullLogger(context).info(TAG, "addIntent failed: noteId=" + noteId);
            return;
        }

        Bundle bundle = null;

        String snippet = DataUtils.verifyNoteAlert(context, noteId, alertDate);
        try {
            // Runs whether or not a snippet came back; failures are logged and ignored.
            DataUtils.updateAlertTag(context, noteId);
        } catch (Exception e) {
            android.util.Log.e(TAG, "onReceive error");
            e.printStackTrace();
        }

        // A null snippet adds no entry.
        if (snippet != null) {
            // add bundle
            CharSequence prefix = EditorUtils.normalizeSnippet(context, snippet).toString();
            // For example, a 75-character snippet keeps its first 60 characters and gets the
            // suffix string appended.
            if (prefix.length() > SNIPPET_PREW_MAX_LEN) {
                SpannableStringBuilder ssb = new SpannableStringBuilder(prefix.subSequence(0, SNIPPET_PREW_MAX_LEN));
                ssb.append(context.getResources().getString(R.string.notelist_string_info));
                prefix = ssb;
            }
            bundle = new Bundle();
            bundle.putLong(AlarmAlertHelper.EXTRA_NOTE_ID, noteId);
            Log.getFullLogger(context).info(TAG, "addIntent success: noteId=" + noteId);
            bundle.putCharSequence("extra_formatted_snippet", prefix);
            dataBundles.add(bundle);
        }
    }

    public static void handleTodoData(Context context, Intent intent, ArrayList<Bundle> dataBundles) {
        if (context == null) {
            return;
        }

        long todoId = ContentUris.parseId(intent.getData());
        long alertDate = intent.getLongExtra("com.miui.notes.alert_date", 0);
        Log.getFullLogger(context).info(TAG, "launchAlarm: todoId=" + todoId + ", alertDate=" + Utils.formatTime(alertDate));
        // 如果时间早于当前时间5分钟以上，则直接跳过重复的
        if (alertDate < System.currentTimeMillis() - FIVE_MINUTES_IN_MILLISECONDS) {
            Log.getFullLogger(context).warn(TAG, "launchAlarm: todo invalid time " + alertDate);
            return;
        }
        TodoEntity todoEntity = TodoDataUtils.getAlertTodoInfo(context, todoId);

        if (todoEntity == null || (todoEntity.getLocalStatus() == 3)) {
            return;
        }

        if (todoEntity.getRemindRepeatType() > 0) {
            long nextRemindDate = TimeUtils.getNextRemindTime(todoEntity.getRemindRepeatType(), todoEntity.getRemindTime(), todoEntity.getFirstRemindTime());
            Log.getFullLogger(context).info(TAG, "launchAlarm: todoId=" + todoId + " is a repeatType(" + todoEntity.getRemindRepeatType() + ") todo , will remind at next time point: " + nextRemindDate);
            AlarmReceiver.scheduleTodoAlert(context, todoEntity.getId(), nextRemindDate, false);
        }
        Bundle data = new Bundle();
        data.putLong(AlarmAlertHelper.EXTRA_TODO_ID, todoId);
        String content;
        if (todoEntity.getListType() == 1) {
            SubModeImpl subEntity = new SubModeImpl(todoEntity.getContent());
            content = subEntity.getPlainTextForAlert();
        } else {
            content = todoEntity.getPlainText();
        }
        CharSequence prefix = EditorUtils.normalizeSnippet(context, content).toString();

        if (prefix.length() > SNIPPET_PREW_MAX_LEN) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(prefix.subSequence(0, SNIPPET_PREW_MAX_LEN));
            ssb.append(context.getResources().getString(R.string.notelist_string_info));
            prefix = ssb;
        }
        data.putCharSequence("extra_formatted_snippet", prefix);
        dataBundles.add(data);
    }

    public static void launchAlarm(Context context, ArrayList<Bundle> dataBundles) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // The wake lock has a 10-second timeout. It is released early only when there is nothing
        // to launch; otherwise it expires on its own.
        wakeLock.acquire(10 * 1000);

        if (dataBundles == null || dataBundles.size() == 0) {
            wakeLock.release();
            return;
        }

        // Shallow copy handed to the intent, so the caller can clear its own list right after this
        // returns.
        ArrayList<Bundle> intentBundles = (ArrayList<Bundle>) dataBundles.clone();
        Intent intent = new Intent("com.miui.notes.action.LAUNCH_ALARM");
        intent.setClass(context, AlarmAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra("com.miui.notes.snippet.list", intentBundles);
        intent.putExtra(APP_LOCK_FLAG, true);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "failed to start alarm activity, " + e.getMessage());
        }
    }


    public static void launchTodo(Context context, ArrayList<Bundle> dataBundles) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.acquire(10 * 1000);

        if (dataBundles == null || dataBundles.size() == 0) {
            wakeLock.release();
            return;
        }

        ArrayList<Bundle> intentBundles = (ArrayList<Bundle>) dataBundles.clone();
        Intent intent = new Intent("com.miui.notes.action.LAUNCH_TODO_ALARM");
        intent.setClass(context, TodoAlarmAlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra("com.miui.notes.snippet.list", intentBundles);
        intent.putExtra(APP_LOCK_FLAG, true);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "failed to start todo activity, " + e.getMessage());
        }
    }
}
