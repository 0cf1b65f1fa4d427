/*
 * Runs note speech-recognition work for bound clients and for start intents on one background
 * HandlerThread. Most binder methods and onStartCommand wrap a request in a Message whose what is
 * a NoteAsrServiceHandlerMsgType ordinal, and ServiceHandler passes it to the
 * NoteFileRecognitionManager singleton, so requests are served one at a time in arrival order. The
 * public notify and onRecognize methods fan results out to every client in remoteCallbackList,
 * always while holding a lock on that list. onCreate must run first because it builds the handler
 * and queues INIT_ASR, and onDestroy queues RELEASE_ASR, which quits the thread.
 */
package com.android.noteasr.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.android.noteasr.INoteAsrService;
import com.android.noteasr.INoteAsrServiceCallback;
import com.android.noteasr.base.NoteAsrManagerCallback;
import com.android.noteasr.base.NoteAsrTask;
import com.android.noteasr.base.NoteLocalRecognizeDBHelper;
import com.android.noteasr.base.NoteSentence;
import com.android.noteasr.base.NoteStringType;
import com.android.noteasr.bean.NoteTranslateSentence;
import com.android.noteasr.file.NoteFileRecognitionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteAsrService extends Service {

    private static final String TAG = "NoteAsrFlow";

    // Action: 开启前台保活模式
    public static final String ACTION_START_FOREGROUND =
            "com.android.noteasr.action.START_FOREGROUND";
    // Action: 关闭前台保活模式
    public static final String ACTION_STOP_FOREGROUND =
            "com.android.noteasr.action.STOP_FOREGROUND";

    public static final String EXTRA_NOTE_ID = "extra_note_id";

    // 前台 Service 通知
    private static final int FOREGROUND_NOTIFICATION_ID = 301;
    /**
     * Shared by createForegroundChannel and by the Notification.Builder in
     * startForegroundNotification. The channel is created in onCreate, so it exists before any
     * startForeground call.
     */
    private static final String FOREGROUND_CHANNEL_ID = "note_asr_processing";
    /**
     * Built with this service and registered with the manager in INIT_ASR. RELEASE_ASR unregisters
     * this same instance, so the field must not be replaced.
     */
    private final NoteAsrManagerCallback asrManagerCallback = new NoteServiceAsrManagerCallbackImpl(
            this);
    /**
     * Every register, unregister and broadcast runs inside synchronized on this list. Binder
     * threads and the handler thread both use it, and a second beginBroadcast before
     * finishBroadcast throws IllegalStateException.
     */
    private final RemoteCallbackList<INoteAsrServiceCallback> remoteCallbackList =
            new RemoteCallbackList<>();
    /**
     * Owns the looper behind serviceHandler. It is started in onCreate and stopped with quitSafely
     * when RELEASE_ASR is handled.
     */
    private HandlerThread mHandlerThread;
    /**
     * Assigned in onCreate. The binder methods dereference it with no null check, so they rely on
     * onCreate having run before any client binds.
     */
    private ServiceHandler serviceHandler;
    /**
     * Binder calls arrive on binder pool threads. The two getters query the manager directly on
     * that thread, while the rest only post a Message, which keeps the real work serialized on the
     * handler thread.
     */
    private final INoteAsrService.Stub binder = new INoteAsrService.Stub() {
        @Override
        public NoteAsrTask getAsrTaskBySha1(String fileSha1) {
            return NoteFileRecognitionManager.getInstance().getAsrTaskBySha1(fileSha1);
        }

        @Override
        public String getCurrentRecognizeFileSha() {
            return NoteFileRecognitionManager.getInstance().getCurrentRecognizeFileSha();
        }

        @Override
        public void registerCallback(INoteAsrServiceCallback callback) {
            synchronized (remoteCallbackList) {
                remoteCallbackList.register(callback);
            }
        }

        @Override
        public void requestSummary(String fileSha1, List<NoteSentence> sentenceList,
                String packageName) {
            // 摘要功能已禁用，忽略所有摘要请求
            Log.d(TAG, "[AsrService] requestSummary 已禁用，跳过");
        }

        // The sentence list is copied into the Bundle at call time, so later changes by the caller
        // do not reach the queued task. cache travels under the fromComponent key.
        @Override
        public void requestTranslationResult(String recordSha1, List<NoteSentence> sentenceList,
                int target, boolean cache) {
            Message msg = new Message();
            msg.what = NoteAsrServiceHandlerMsgType.START_TRANSLATION.ordinal();
            msg.obj = assembleTransTask(recordSha1, sentenceList, target, cache);
            serviceHandler.sendMessage(msg);
        }

        @Override
        public void startAsrImmediately(NoteAsrTask asrTask) {
            Message msg = new Message();
            msg.what = NoteAsrServiceHandlerMsgType.START_ASR_BOUND_SERVICE.ordinal();
            // arg1 0 matches ServiceHandler.IMMEDIATELY, which routes the task to
            // startAsrImmediately instead of the queue.
            msg.arg1 = 0;
            msg.obj = asrTask;
            serviceHandler.sendMessage(msg);
        }

        @Override
        public void startAsrWaitInLine(NoteAsrTask asrTask) {
            Message msg = new Message();
            msg.what = NoteAsrServiceHandlerMsgType.START_ASR_BOUND_SERVICE.ordinal();
            // arg1 1 matches ServiceHandler.WAIT_IN_LINE, which routes the task through startAsr.
            msg.arg1 = 1;
            msg.obj = asrTask;
            serviceHandler.sendMessage(msg);
        }

        @Override
        public void startLoadAsrTaskBySha1(String sha1) {
            Message msg = new Message();
            msg.what = NoteAsrServiceHandlerMsgType.LOAD_ASR_TASK.ordinal();
            // The handler reads this with String.valueOf, so a null sha1 is looked up as the text
            // "null" rather than throwing.
            msg.obj = sha1;
            serviceHandler.sendMessage(msg);
        }

        @Override
        public void startLoadAsrTasks() {
            // The reply comes back through onAsrResultMapLoaded after loadAsrTaskAndAsrResult
            // runs, not as a return value.
            serviceHandler.sendEmptyMessage(NoteAsrServiceHandlerMsgType.LOAD_ASR_TASKS.ordinal());
        }

        @Override
        public void stopAsrIfNeeded(String sha1) {
            Message msg = new Message();
            msg.what = NoteAsrServiceHandlerMsgType.STOP_ASR_TASK.ordinal();
            // sha1 must be non-null, because the handler calls toString on this object and would
            // throw NullPointerException on its own thread.
            msg.obj = sha1;
            serviceHandler.sendMessage(msg);
        }

        @Override
        public void unregisterCallback(INoteAsrServiceCallback callback) {
            synchronized (remoteCallbackList) {
                remoteCallbackList.unregister(callback);
            }
        }
    };

    private static Bundle assembleSummaryTask(String recordSha1,
            List<NoteSentence> sentenceList, String packageName) {
        Bundle result = new Bundle();
        result.putParcelableArrayList("sentenceList", new ArrayList<>(sentenceList));
        result.putString("packageName", packageName);
        result.putString("fileSha1", recordSha1);
        return result;
    }

    /**
     * The keys sha1, sentenceList and language must match the ones read by START_TRANSLATION in
     * ServiceHandler. The list is copied into an ArrayList because putParcelableArrayList accepts
     * only that type.
     */
    private static Bundle assembleTransTask(String recordSha1,
            List<NoteSentence> sentenceList, int targetLanguage, boolean fromComponent) {
        Bundle result = new Bundle();
        result.putString("sha1", recordSha1);
        result.putParcelableArrayList("sentenceList", new ArrayList<>(sentenceList));
        result.putInt("language", targetLanguage);
        result.putBoolean("fromComponent", fromComponent);
        return result;
    }

    // ======================== 前台 Service 保活 ========================

    /**
     * 创建"语音笔记处理"前台通知渠道
     */
    private void createForegroundChannel() {
        // IMPORTANCE_LOW shows the ongoing notification without sound. Creating a channel again
        // with the same ID on a later onCreate does not fail.
        NotificationChannel channel = new NotificationChannel(
                FOREGROUND_CHANNEL_ID,
                "语音笔记处理",
                NotificationManager.IMPORTANCE_LOW
        );
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Starts from the stored map keyed by sha1 and overlays the live queue state. Status 0 becomes
     * a waiting label of type 3, status 1 a progress label of type 2, and status 4 a decoding
     * label of type 2. Any other status keeps whatever the database returned, and the merged map
     * is then broadcast to all clients.
     */
    private void loadAsrTaskAndAsrResult() {
        HashMap<String, NoteStringType> asrResultMap = NoteLocalRecognizeDBHelper.querySummaryOrRecognizeData(
                this);
        // 查询任务队列更新状态信息
        List<NoteAsrTask> items = NoteFileRecognitionManager.getInstance().loadAsrTasks();
        // put replaces any database entry with the same sha1, so a task still in the queue shows
        // its live status.
        for (NoteAsrTask asrTask : items) {
            switch (asrTask.getStatus()) {
                case 0:
                    asrResultMap.put(asrTask.getSha1(), new NoteStringType("等待转录", 3));
                    break;
                case 1:
                    float progress = asrTask.getProgress();
                    // Progress is a fraction that is scaled and then truncated. For example,
                    // 0.456f gives 45.6, which is cut to 45, so the label ends in 45%.
                    String resultMsg = "转录中 " + (int) (progress * 100) + "%";
                    asrResultMap.put(asrTask.getSha1(), new NoteStringType(resultMsg, 2));
                    break;
                case 4:
                    asrResultMap.put(asrTask.getSha1(), new NoteStringType("解码中", 2));
                    break;
                default:
                    break;
            }
        }
        // 转录任务队列更新UI
        notifyAsrResultMapLoaded(asrResultMap);
    }

    private void notifyAsrResultMapLoaded(Map<String, NoteStringType> result) {
        Log.d(TAG, "[AsrService] notifyAsrResultMapLoaded");
        synchronized(remoteCallbackList) {
            // beginBroadcast snapshots the registered callbacks and returns how many there are. A
            // RemoteException from one dead client is logged and the loop moves on to the rest.
            int num = remoteCallbackList.beginBroadcast();
            for (int i = 0; i < num; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i).onAsrResultMapLoaded(result);
                } catch (RemoteException e) {
                    Log.e(TAG, "[AsrService] notifyAsrResultMapLoaded failed", e);
                }
            }
            // Releases the snapshot. Skipping this step would make the next beginBroadcast throw
            // IllegalStateException.
            remoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Uses the same begin/finish broadcast pattern as notifyAsrResultMapLoaded. LOAD_ASR_TASK
     * calls it with a list of zero or one task.
     */
    private void notifyLoadedTasks(List<NoteAsrTask> tasks) {
        Log.d(TAG, "[AsrService] notifyLoadedTasks");
        synchronized(remoteCallbackList) {
            int num = remoteCallbackList.beginBroadcast();
            for (int i = 0; i < num; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i).onAsrTaskLoaded(tasks);
                } catch (RemoteException e) {
                    Log.e(TAG, "[AsrService] notifyLoadedTasks failed", e);
                }
            }
            remoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Queues the task with the manager. Both the started-service path and WAIT_IN_LINE requests go
     * through here.
     */
    private void startAsr(NoteAsrTask task) {
        NoteFileRecognitionManager.getInstance().startAsr(task);
    }

    /**
     * 启动前台保活模式
     */
    public static void startForegroundMode(Context context) {
        // startForegroundService obliges the service to call startForeground soon afterwards.
        // onStartCommand does this for this action through startForegroundNotification.
        Intent serviceIntent = new Intent(context, NoteAsrService.class);
        serviceIntent.setAction(ACTION_START_FOREGROUND);
        context.startForegroundService(serviceIntent);
    }

    /**
     * 启动前台保活，显示状态通知。
     */
    private void startForegroundNotification() {
        // Is null when the package has no launcher activity. An empty Intent is used instead so
        // the PendingIntent can still be built.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // SINGLE_TOP with CLEAR_TOP brings back an existing activity instance when the
            // notification is tapped, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent != null ? intent : new Intent(),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // setOngoing stops the user from swiping the notification away while the service is in the
        // foreground.
        Notification.Builder builder = new Notification.Builder(this, FOREGROUND_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("笔记")
                .setContentText("正在分析语音内容…")
                .setContentIntent(pendingIntent)
                .setOngoing(true);

        Notification notification = builder.build();
        // Reusing the fixed ID means repeated start-foreground requests update one notification
        // rather than posting several.
        startForeground(FOREGROUND_NOTIFICATION_ID, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }

    /**
     * 关闭前台保活模式
     */
    public static void stopForegroundMode(Context context) {
        // Plain startService is enough here because no foreground promise is made. onStartCommand
        // removes the notification and returns before it reaches the fromRecord check.
        Intent serviceIntent = new Intent(context, NoteAsrService.class);
        serviceIntent.setAction(ACTION_STOP_FOREGROUND);
        context.startService(serviceIntent);
    }

    public void notifyAsrError(NoteAsrTask task, int errorCode, String errorMsg) {
        // task must be non-null, since getSha1 is read for the log before the broadcast.
        Log.d(TAG, "[AsrService] notifyAsrError sha1=" + task.getSha1()
                + ", error=" + errorCode + ", msg=" + errorMsg);
        synchronized (remoteCallbackList) {
            int num = remoteCallbackList.beginBroadcast();
            for (int i = 0; i < num; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i).onAsrError(task, errorCode, errorMsg);
                } catch (RemoteException e) {
                    Log.e(TAG, "[AsrService] notifyAsrError failed", e);
                }
            }
            remoteCallbackList.finishBroadcast();
        }
    }

    public void notifyAsrStatusChange(NoteAsrTask task) {
        // task must be non-null, since its sha1 and status are read for logging before the
        // broadcast.
        Log.i(TAG, "[AsrService] notifyAsrStatusChange sha1=" + task.getSha1()
                + ", status=" + task.getStatus());
        synchronized(remoteCallbackList) {
            int num = remoteCallbackList.beginBroadcast();
            for (int i = 0; i < num; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i).onAsrStatusChange(task);
                } catch (RemoteException e) {
                    Log.e(TAG, "[AsrService] notifyAsrStatusChange failed", e);
                }
            }
            remoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Relays summary text to every client using the same begin/finish broadcast pattern.
     */
    public void notifyStreamSummary(String recordSha1, String summary) {
        Log.d(TAG, "[AsrService] notifyStreamSummary");
        synchronized(remoteCallbackList) {
            int num = remoteCallbackList.beginBroadcast();
            for (int i = 0; i < num; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i).onStreamSummary(recordSha1, summary);
                } catch (RemoteException e) {
                    Log.e(TAG, "[AsrService] notifyStreamSummary failed", e);
                }
            }
            remoteCallbackList.finishBroadcast();
        }
    }

    public void notifySummaryResult(String recordSha1, String summary) {
        Log.d(TAG, "[AsrService] notifySummaryResult");
        synchronized(remoteCallbackList) {
            int num = remoteCallbackList.beginBroadcast();
            for (int i = 0; i < num; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i).onSummaryResult(recordSha1, summary);
                } catch (RemoteException e) {
                    Log.e(TAG, "[AsrService] notifySummaryResult failed", e);
                }
            }
            remoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Passes the translated sentences straight to each client. A RemoteException from one client
     * is logged and does not stop delivery to the rest.
     */
    public void notifyTranslateResult(String recordSha1, List<NoteTranslateSentence> translatedSentences) {
        Log.d(TAG, "[AsrService] notifyTranslateResult");
        synchronized(remoteCallbackList) {
            int num = remoteCallbackList.beginBroadcast();
            for (int i = 0; i < num; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i).onTranslateResult(recordSha1, translatedSentences);
                } catch (RemoteException e) {
                    Log.e(TAG, "[AsrService] notifyTranslateResult failed", e);
                }
            }
            remoteCallbackList.finishBroadcast();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "[AsrService] onBind");
        // Every client gets the same Stub instance, so all bound clients share one handler queue
        // and one callback list.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "[AsrService] onCreate");
        // The channel must exist before startForegroundNotification can post to it.
        createForegroundChannel();
        mHandlerThread = new HandlerThread("NoteAsrServiceThread",
                Process.THREAD_PRIORITY_BACKGROUND);
        // start must come before getLooper, which blocks until the new thread has prepared its
        // looper.
        mHandlerThread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        Looper serviceLooper = mHandlerThread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
        // INIT_ASR is the first message queued on the new looper, so initialization is handled
        // before any request a client sends after binding.
        serviceHandler.sendEmptyMessage(NoteAsrServiceHandlerMsgType.INIT_ASR.ordinal());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "[AsrService] onDestroy");
        // Drops requests still waiting in the queue so that RELEASE_ASR is handled next instead of
        // after them. The release itself runs on the handler thread, which then quits.
        serviceHandler.removeCallbacksAndMessages(null);
        serviceHandler.sendEmptyMessage(NoteAsrServiceHandlerMsgType.RELEASE_ASR.ordinal());
    }

    public void onRecognizeProgressChanged(NoteAsrTask asrTask) {
        Log.d(TAG, "[AsrService] onRecognizeProgressChanged sha1: "
                + asrTask.getSha1() + ", progress: " + asrTask.getProgress());
        synchronized(remoteCallbackList) {
            int num = remoteCallbackList.beginBroadcast();
            for (int i = 0; i < num; i++) {
                try {
                    remoteCallbackList.getBroadcastItem(i)
                            .onRecognizeProgressChanged(asrTask);
                } catch (RemoteException e) {
                    Log.e(TAG, "[AsrService] onRecognizeProgressChanged failed", e);
                }
            }
            remoteCallbackList.finishBroadcast();
        }
    }

    public void onRecognizeStart(NoteAsrTask asrTask) {
        // A null task only produces a warning. Otherwise the method just logs the file path.
        if (asrTask == null) {
            Log.w(TAG, "[AsrService] onRecognizeStart asrTask is null");
            return;
        }
        Log.i(TAG, "[AsrService] onRecognizeStart filePath: "
                + asrTask.getFilePath());
    }

    public void onRecognizeStop(NoteAsrTask asrTask) {
        Log.d(TAG, "[AsrService] onRecognizeStop");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "[AsrService] onStartCommand action=" + (intent != null ? intent.getAction() : "null"));
        if (intent != null) {
            String action = intent.getAction();
            // The foreground actions are handled right here on the main thread. They return
            // START_NOT_STICKY, so the system does not restart the service for them.
            if (ACTION_START_FOREGROUND.equals(action)) {
                startForegroundNotification();
                return START_NOT_STICKY;
            } else if (ACTION_STOP_FOREGROUND.equals(action)) {
                stopForeground(STOP_FOREGROUND_REMOVE);
                return START_NOT_STICKY;
            }

            // An intent without fromRecord, or with it set to false, starts no task but still
            // leaves the service sticky.
            boolean fromRecord = intent.getBooleanExtra("fromRecord", false);
            if (fromRecord) {
                Message msg = new Message();
                msg.what = NoteAsrServiceHandlerMsgType.START_ASR_STARTED_SERVICE.ordinal();
                // The whole Intent travels as msg.obj, and its extras are read on the handler
                // thread.
                msg.obj = intent;
                serviceHandler.sendMessage(msg);
            }
        }
        // START_STICKY lets the system recreate the service with a null intent. The null check
        // above lets that intent pass straight through to this return.
        return START_STICKY;
    }

    public void onSummarySuccess(String sha1, String summary) {
        Log.d(TAG, "[AsrService] onSummarySuccess sha1: " + sha1
                + ", packageName: " + summary);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "[AsrService] onTrimMemory level: " + level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        Log.d(TAG, "[AsrService] onUnbind");
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    /**
     * Bound to the looper of mHandlerThread, so every case below runs on that thread one message
     * at a time.
     */
    public final class ServiceHandler extends Handler {
        /**
         * These are the msg.arg1 values set by startAsrImmediately and startAsrWaitInLine in the
         * binder.
         */
        private static final int IMMEDIATELY = 0;
        private static final int WAIT_IN_LINE = 1;

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what holds an ordinal, so it indexes values() directly. Reordering the enum
            // constants would send messages to the wrong case, and a value outside the range
            // throws ArrayIndexOutOfBoundsException.
            switch (NoteAsrServiceHandlerMsgType.values()[msg.what]) {
                case INIT_ASR:
                    Log.i(TAG, "[AsrService] INIT_ASR 初始化RecognitionManager");
                    // Initializes the manager with this service as its context, then registers
                    // asrManagerCallback so that manager events are delivered to it.
                    NoteFileRecognitionManager.getInstance().init(NoteAsrService.this);
                    NoteFileRecognitionManager.getInstance().registerRecognizeCallback(
                            asrManagerCallback);
                    Log.i(TAG, "[AsrService] INIT_ASR 完成");
                    break;
                case START_ASR_STARTED_SERVICE:
                    Intent startASRIntent = (Intent) msg.obj;
                    if (startASRIntent == null) {
                        Log.w(TAG, "[AsrService] START_ASR_STARTED_SERVICE intent is null");
                        break;
                    }
                    String filePath = startASRIntent.getStringExtra("autoAsrFilePath");
                    String recordSha1 = startASRIntent.getStringExtra("autoAsrFileSha1");
                    String language = startASRIntent.getStringExtra("asrLanguage");
                    String caller = startASRIntent.getStringExtra("packageName");
                    Log.i(TAG, "[AsrService] 转录服务被启动 autoAsrFilePath: "
                            + filePath + ", autoAsrFileSha1: " + recordSha1
                            + ", asrLanguage: " + language);
                    // No task is built without a file path. A null sha1 or caller package is
                    // passed to the builder as it is.
                    if (filePath == null) {
                        Log.w(TAG, "[AsrService] autoAsrFilePath is null");
                        break;
                    }
                    NoteAsrTask autoAsrTask = new NoteAsrTask.Builder()
                            .setFilePath(filePath)
                            .setSha1(recordSha1)
                            .setCallerPackageName(caller)
                            .build();
                    startAsr(autoAsrTask);
                    break;
                case START_ASR_BOUND_SERVICE:
                    NoteAsrTask requestedTask = (NoteAsrTask) msg.obj;
                    Log.i(TAG, "[AsrService] START_ASR_BOUND_SERVICE mode=" + (msg.arg1 == IMMEDIATELY ? "IMMEDIATELY" : "WAIT_IN_LINE")
                            + ", sha1=" + (requestedTask != null ? requestedTask.getSha1() : "null")
                            + ", filePath=" + (requestedTask != null ? requestedTask.getFilePath() : "null"));
                    // Any arg1 other than 0 or 1 matches neither case, and the request is dropped.
                    switch (msg.arg1) {
                        case IMMEDIATELY:
                            NoteFileRecognitionManager.getInstance().startAsrImmediately(requestedTask);
                            break;
                        case WAIT_IN_LINE:
                            startAsr(requestedTask);
                            break;
                    }
                    break;
                case START_TRANSLATION:
                    Bundle data = (Bundle) msg.obj;
                    // These keys are written by assembleTransTask, and the target language is read
                    // with getInt.
                    String sha1 = data.getString("sha1");
                    ArrayList<NoteSentence> sentenceList =
                            data.getParcelableArrayList("sentenceList");
                    int language_type = data.getInt("language");
                    NoteFileRecognitionManager.getInstance().requestTranslationResult(
                            sha1, sentenceList, language_type);
                    break;
                case REQUEST_SUMMARY:
                    Log.d(TAG, "[AsrService] REQUEST_SUMMARY 已禁用，跳过");
                    break;
                // Cleanup work
                case RELEASE_ASR:
                    Log.i(TAG, "[AsrService] release asr ability");
                    // Release and unregistration happen on the handler thread, after any message
                    // that was already running has finished.
                    NoteFileRecognitionManager.getInstance().release();
                    NoteFileRecognitionManager.getInstance().unregisterRecognizeCallback(
                            asrManagerCallback);
                    removeCallbacksAndMessages(null);
                    // quitSafely ends the loop once the queue is empty. Messages sent to the
                    // handler afterwards are not delivered, because sendMessage on a quit looper
                    // returns false.
                    mHandlerThread.quitSafely();
                    break;
                case LOAD_ASR_TASKS:
                    Log.d(TAG, "[AsrService] load asr task list");
                    loadAsrTaskAndAsrResult();
                    break;
                case LOAD_ASR_TASK:
                    Log.d(TAG, "[AsrService] load asr task by sha1");
                    NoteAsrTask task = NoteFileRecognitionManager.getInstance()
                            .getAsrTaskBySha1(String.valueOf(msg.obj));
                    List<NoteAsrTask> tasks = new ArrayList<>();
                    // An empty list is still broadcast, so clients get a reply even when no task
                    // matches the sha1.
                    if (task != null) {
                        tasks.add(task);
                    }
                    notifyLoadedTasks(tasks);
                    break;
                case STOP_ASR_TASK:
                    String fileSha = msg.obj.toString();
                    Log.d(TAG, "[AsrService] stop asr task by sha1: " + fileSha);
                    NoteFileRecognitionManager.getInstance().stopAsrIfNeeded(fileSha);
                    break;
                case START_FOREGROUND:
                    Log.d(TAG, "[AsrService] start foreground");
                    startForegroundNotification();
                    break;
                case REMOVE_FOREGROUND:
                    Log.d(TAG, "[AsrService] remove foreground");
                    stopForeground(STOP_FOREGROUND_REMOVE);
                    break;
            }
        }
    }
}
