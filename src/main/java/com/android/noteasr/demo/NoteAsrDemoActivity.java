/*
 * Demo screen that drives two speech-to-text paths and writes every step to an on-screen log that
 * is mirrored to Logcat. In the file path, the entered file is hashed with SHA-1 and sent as a
 * task to the bound NoteAsrService. The service's callback then reports status, progress and
 * results, and on status 2 the sentences stored under that hash are read from the local database.
 * In the live path, 16 kHz mono 16-bit PCM is read from the microphone on a background thread and
 * each chunk is streamed to the NoteRealTimeRecognizeManager singleton, whose callback echoes
 * recognized sentences. onCreate sets up the service binding and the singleton's init and callback
 * registration, and onDestroy undoes them.
 */
package com.android.noteasr.demo;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.noteasr.INoteAsrService;
import com.android.noteasr.INoteAsrServiceCallback;
import com.android.noteasr.base.NoteAsrTask;
import com.android.noteasr.base.NoteLocalRecognizeDBHelper;
import com.android.noteasr.base.NoteSentence;
import com.android.noteasr.base.NoteStringType;
import com.android.noteasr.bean.NoteTranslateSentence;
import com.android.noteasr.realtime.NoteRealTimeCallback;
import com.android.noteasr.realtime.NoteRealTimeRecognizeManager;
import com.android.noteasr.service.NoteAsrService;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * NoteAsrService Demo Activity
 *
 * <p>日志以 Java 代码方式输出到 Logcat，过滤方式：
 *   adb logcat -s NoteAsrFlow
 */
public class NoteAsrDemoActivity extends AppCompatActivity {

    /**
     * Every appendLog message goes to Logcat under this tag with a "[DemoActivity] " prefix, so
     * one filter shows both the screen log and the error traces.
     */
    private static final String TAG = "NoteAsrFlow";
    /**
     * Matched in onRequestPermissionsResult; a result with any other request code is ignored
     * there.
     */
    private static final int REQUEST_RECORD_AUDIO = 1001;

    /** 麦克风录音参数 */
    private static final int SAMPLE_RATE     = 16000;
    /**
     * Mono, so sendData is told 1 channel; with 16-bit samples at 16000 Hz this is 16000 × 2 =
     * 32000 bytes per second of audio.
     */
    private static final int CHANNEL_CONFIG  = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Two bytes per sample, matching the bits-per-sample value of 16 passed to sendData.
     */
    private static final int AUDIO_FORMAT    = AudioFormat.ENCODING_PCM_16BIT;

    // -----------------------------------------------------------------------
    // 文件转录
    // -----------------------------------------------------------------------
    private EditText    etFilePath;
    private Button      btnStartAsr;
    private Button      btnStopAsr;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; every caller checks both
     * this and isBound before use.
     */
    private INoteAsrService asrService;
    private boolean     isBound = false;
    /**
     * Hash of the last file submitted from this screen. It is the key for stopAsrIfNeeded and for
     * the database lookup on success, and it is not cleared after a task finishes.
     */
    private String      currentSha1;

    // -----------------------------------------------------------------------
    // 实时转录
    // -----------------------------------------------------------------------
    private Button      btnStartRealtime;
    private Button      btnStopRealtime;
    /**
     * Created and released on the UI thread; the capture thread keeps its own final reference, so
     * nulling this field does not change the object the loop reads from.
     */
    private AudioRecord mAudioRecord;
    private Thread      mRecordThread;
    /**
     * Volatile so the capture thread sees the false written on the UI thread by stopRealtimeAsr or
     * onDestroy and leaves its loop.
     */
    private volatile boolean mIsRecording = false;

    // -----------------------------------------------------------------------
    // 日志区
    // -----------------------------------------------------------------------
    private TextView    tvLog;
    private ScrollView  scrollView;

    // -----------------------------------------------------------------------
    // Service 回调
    // -----------------------------------------------------------------------
    private final INoteAsrServiceCallback.Stub callback =
            new INoteAsrServiceCallback.Stub() {

                // These methods may run off the UI thread, so each one only calls appendLog, which
                // posts the view change to the UI thread.
                @Override
                public void onAsrError(NoteAsrTask task, int vendorCode, String vendorMsg)
                        throws RemoteException {
                    appendLog("[文件] 错误: code=" + vendorCode + ", msg=" + vendorMsg);
                }

                @Override
                public void onAsrStatusChange(NoteAsrTask task) throws RemoteException {
                    // Any exception here, including one from the database query or a row parse, is
                    // logged instead of being thrown back to the service.
                    try {
                        appendLog("[文件] 状态变更: " + statusToString(task.getStatus()));
                        // Status 2 is the value statusToString labels as success. The lookup uses
                        // currentSha1, the last file started here, not a value read from the task.
                        if (task.getStatus() == 2 && currentSha1 != null) {
                            loadAndPrintSentences(currentSha1);
                        }
                    } catch (Exception e) {
                        appendLog("[文件] onAsrStatusChange 异常: " + e.getMessage());
                        Log.e(TAG, "[DemoActivity] onAsrStatusChange error", e);
                    }
                }

                @Override
                public void onAsrTaskLoaded(List<NoteAsrTask> tasks) throws RemoteException {
                    // A null list is reported as a count of 0.
                    appendLog("[文件] 任务加载: 数量=" + (tasks != null ? tasks.size() : 0));
                }

                @Override
                public void onAsrResultMapLoaded(Map<String, NoteStringType> results)
                        throws RemoteException {
                    appendLog("[文件] 结果Map: 数量=" + (results != null ? results.size() : 0));
                }

                @Override
                public void onRecognizeProgressChanged(NoteAsrTask task) throws RemoteException {
                    // Progress is treated as a fraction and truncated, e.g. 0.456 × 100 = 45.6,
                    // which is logged as 45%.
                    appendLog("[文件] 进度: " + (int)(task.getProgress() * 100) + "%");
                }

                @Override
                public void onSummaryResult(String dialogId, String summary)
                        throws RemoteException {
                    appendLog("[文件] 摘要: " + summary);
                }

                @Override
                public void onStreamSummary(String dialogId, String summaryChunk)
                        throws RemoteException {
                    // Each chunk is logged on its own line as it arrives; the chunks are not
                    // joined.
                    appendLog("[文件] 流式摘要: " + summaryChunk);
                }

                @Override
                public void onTranslateResult(String dialogId,
                                              List<NoteTranslateSentence> translations)
                        throws RemoteException {
                    // Only the number of translated sentences is logged, not their text.
                    appendLog("[文件] 翻译结果: 句数=" + (translations != null ? translations.size() : 0));
                }
            };

    // -----------------------------------------------------------------------
    // 实时转录回调
    // -----------------------------------------------------------------------
    private final NoteRealTimeCallback realtimeCallback = new NoteRealTimeCallback() {
        @Override
        public void onRecognizeStart(String dialogId) {
            appendLog("[实时] 转录已开始 dialogId=" + dialogId);
        }

        @Override
        public void onRecognizeResultUpdate(NoteSentence sentence) {
            // A null or empty speaker gives no prefix; speaker "A" with content "hello" logs "A:
            // hello".
            String speaker = sentence.getSpeaker();
            String prefix = (speaker != null && !speaker.isEmpty()) ? speaker + ": " : "";
            appendLog("[实时] " + prefix + sentence.getContent());
        }

        @Override
        public void onRecognizeError(int vendorCode, String vendorMsg) {
            appendLog("[实时] 错误: code=" + vendorCode + ", msg=" + vendorMsg);
        }

        @Override
        public void onRecognizeStop(String dialogId) {
            appendLog("[实时] 转录已停止 dialogId=" + dialogId);
        }
    };

    // -----------------------------------------------------------------------
    // Service 连接
    // -----------------------------------------------------------------------
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the binder in the AIDL interface so calls below go through INoteAsrService.
            asrService = INoteAsrService.Stub.asInterface(service);
            isBound = true;
            appendLog("服务已连接");
            try {
                // Registered as soon as the connection exists, so status events for any task
                // started later reach this screen. On failure the service stays bound but no
                // events will be logged.
                asrService.registerCallback(callback);
            } catch (RemoteException e) {
                appendLog("注册回调失败: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Setting isBound to false here also makes onDestroy skip the unregister and
            // unbindService calls.
            asrService = null;
            isBound = false;
            appendLog("服务已断开");
        }
    };

    // -----------------------------------------------------------------------
    // 生命周期
    // -----------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are created first because bindService calls appendLog, and on the UI thread
        // runOnUiThread runs at once and touches tvLog and scrollView.
        initViews();
        bindService();
        initRealtimeManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 停止麦克风录音
        if (mIsRecording) {
            // Clearing the flag lets the capture loop end at its next check; the recorder is
            // stopped and released here, but the thread is not joined.
            mIsRecording = false;
            if (mAudioRecord != null) {
                // Errors from stop or release are swallowed so the rest of teardown still runs.
                try { mAudioRecord.stop(); mAudioRecord.release(); } catch (Exception ignored) {}
                mAudioRecord = null;
            }
        }

        // 停止实时转录
        NoteRealTimeRecognizeManager.getInstance().unregisterCallback();
        // The manager is a singleton reached through getInstance, so the callback registered in
        // initRealtimeManager is removed and the manager is released when this screen goes away.
        NoteRealTimeRecognizeManager.getInstance().release();

        // 解绑文件服务
        if (isBound) {
            try {
                // The callback is unregistered while the proxy is still usable, before unbinding;
                // a RemoteException is ignored so unbinding still happens.
                if (asrService != null) asrService.unregisterCallback(callback);
            } catch (RemoteException ignored) {}
            unbindService(serviceConnection);
            isBound = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // An empty result array, as when the request is cancelled, is handled the same way as
            // a denial. A grant starts the session directly, because startRealtimeAsr returned
            // early to wait for this answer.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doStartRealtimeAsr();
            } else {
                appendLog("[实时] 录音权限被拒绝");
            }
        }
    }

    // -----------------------------------------------------------------------
    // 初始化
    // -----------------------------------------------------------------------

    private void initViews() {
        // The whole layout is built in code: a vertical column of sections with a log area that
        // fills the rest of the height.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        // Side and bottom padding is 16 dp and top padding is 160 dp, each converted to pixels
        // through dp().
        root.setPadding(pad, dp(160), pad, pad);

        // ── 文件转录区 ──────────────────────────────────────────────
        root.addView(createSectionTitle("── 文件转录 ──"));

        etFilePath = new EditText(this);
        etFilePath.setHint("输入录音文件绝对路径");
        // Prefilled default path that can be edited before pressing start.
        etFilePath.setText("/sdcard/MIUI/sound_recorder/app_rec/QQ录音 测试用户_20260310181754.aac");
        etFilePath.setSingleLine(true);
        etFilePath.setTextSize(14);
        etFilePath.setMinHeight(dp(48));
        root.addView(etFilePath, matchWrap());

        LinearLayout row1 = new LinearLayout(this);
        row1.setOrientation(LinearLayout.HORIZONTAL);

        btnStartAsr = new Button(this);
        btnStartAsr.setText("开始转录");
        btnStartAsr.setOnClickListener(v -> startFileAsr());
        row1.addView(btnStartAsr, rowItem());

        btnStopAsr = new Button(this);
        btnStopAsr.setText("停止转录");
        btnStopAsr.setOnClickListener(v -> stopFileAsr());
        row1.addView(btnStopAsr, rowItem());

        root.addView(row1, matchWrap());

        // ── 实时转录区 ──────────────────────────────────────────────
        root.addView(createSectionTitle("── 实时转录（麦克风） ──"));

        LinearLayout row2 = new LinearLayout(this);
        row2.setOrientation(LinearLayout.HORIZONTAL);

        btnStartRealtime = new Button(this);
        btnStartRealtime.setText("开始实时转录");
        btnStartRealtime.setOnClickListener(v -> startRealtimeAsr());
        row2.addView(btnStartRealtime, rowItem());

        btnStopRealtime = new Button(this);
        btnStopRealtime.setText("停止实时转录");
        // Stop starts disabled; doStartRealtimeAsr and stopRealtimeAsr swap the enabled state of
        // the two live buttons.
        btnStopRealtime.setEnabled(false);
        btnStopRealtime.setOnClickListener(v -> stopRealtimeAsr());
        row2.addView(btnStopRealtime, rowItem());

        root.addView(row2, matchWrap());

        // ── 日志区 ──────────────────────────────────────────────────
        root.addView(createSectionTitle("── 日志 ──"));

        // 清空日志按钮
        LinearLayout row3 = new LinearLayout(this);
        row3.setOrientation(LinearLayout.HORIZONTAL);
        Button btnClear = new Button(this);
        btnClear.setText("清空日志");
        // Clears only the on-screen text; lines already written to Logcat remain.
        btnClear.setOnClickListener(v -> tvLog.setText(""));
        row3.addView(btnClear, rowItem());
        root.addView(row3, matchWrap());

        scrollView = new ScrollView(this);
        tvLog = new TextView(this);
        tvLog.setTextSize(12);
        tvLog.setPadding(0, dp(4), 0, 0);
        scrollView.addView(tvLog);
        // Zero height with weight 1 makes the scroll area take all vertical space left below the
        // controls.
        root.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        setContentView(root);
    }

    private void initRealtimeManager() {
        // Initialized with this activity as context before the callback is registered.
        NoteRealTimeRecognizeManager.getInstance().init(this);
        NoteRealTimeRecognizeManager.getInstance().registerCallback(realtimeCallback);
    }

    private void bindService() {
        Intent intent = new Intent(this, NoteAsrService.class);
        // BIND_AUTO_CREATE creates the service if needed. The connection arrives later through
        // serviceConnection, so asrService stays null until then.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        appendLog("正在绑定服务...");
    }

    // -----------------------------------------------------------------------
    // 文件转录操作
    // -----------------------------------------------------------------------

    private void startFileAsr() {
        // Checks run in order: empty path, missing file, then no service. Each one logs and
        // returns without touching currentSha1.
        String filePath = etFilePath.getText().toString().trim();
        if (filePath.isEmpty()) {
            appendLog("请输入文件路径");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            appendLog("文件不存在: " + filePath);
            return;
        }
        if (!isBound || asrService == null) {
            appendLog("服务未连接");
            return;
        }
        try {
            // The hash is computed on the UI thread by reading the whole file, and it becomes the
            // task's key. The task also carries the path and language code 1.
            currentSha1 = calcSha1(file);
            NoteAsrTask task = new NoteAsrTask.Builder()
                    .setFilePath(filePath)
                    .setSha1(currentSha1)
                    .setLanguage(1)
                    .build();
            asrService.startAsrImmediately(task);
            appendLog("[文件] 已发送转录请求");
        } catch (RemoteException e) {
            appendLog("[文件] 启动失败: " + e.getMessage());
        }
    }

    private void stopFileAsr() {
        if (!isBound || asrService == null) {
            appendLog("服务未连接");
            return;
        }
        if (currentSha1 == null) {
            appendLog("没有进行中的任务");
            return;
        }
        try {
            // Stops the task keyed by the last submitted hash.
            asrService.stopAsrIfNeeded(currentSha1);
            appendLog("[文件] 已发送停止请求");
        } catch (RemoteException e) {
            appendLog("[文件] 停止失败: " + e.getMessage());
        }
    }

    // -----------------------------------------------------------------------
    // 实时转录操作
    // -----------------------------------------------------------------------

    private void startRealtimeAsr() {
        // 检查录音权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous, and the answer arrives in onRequestPermissionsResult,
            // which starts the session when permission is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            return;
        }
        doStartRealtimeAsr();
    }

    private void doStartRealtimeAsr() {
        appendLog("[实时] 正在启动...");

        // 1. 启动 SDK 实时转录会话
        NoteRealTimeRecognizeManager.getInstance().startRecognize("zh-CN");

        // 2. 初始化 AudioRecord
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        // getMinBufferSize returns a negative error code for unsupported parameters, so any value
        // that is not positive ends the start here.
        if (bufferSize <= 0) {
            appendLog("[实时] AudioRecord bufferSize 异常: " + bufferSize);
            return;
        }
        try {
            // The recorder's internal buffer is twice the minimum while each read asks for only
            // the minimum, which leaves slack if the capture thread falls behind.
            mAudioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE,
                    CHANNEL_CONFIG,
                    AUDIO_FORMAT,
                    bufferSize * 2);
        } catch (SecurityException e) {
            // Thrown when the record-audio permission is not held at construction time.
            appendLog("[实时] 创建 AudioRecord 失败: " + e.getMessage());
            return;
        }

        // Construction can succeed yet leave the recorder unusable. In that case the recorder is
        // released and the recognition session opened above is stopped.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            appendLog("[实时] AudioRecord 初始化失败");
            mAudioRecord.release();
            mAudioRecord = null;
            NoteRealTimeRecognizeManager.getInstance().stopRecognize();
            return;
        }

        // 3. 启动录音和发送线程
        mIsRecording = true;
        mAudioRecord.startRecording();
        // Final local copy for the lambda, so the loop keeps its recorder even after the field is
        // set to null.
        final AudioRecord record = mAudioRecord;
        mRecordThread = new Thread(() -> {
            // One buffer is reused for every read. Each read is copied into a new array of exactly
            // the bytes read, e.g. 1280 bytes = 640 samples = 40 ms at 16 kHz, so the next read
            // cannot overwrite data already handed to the manager.
            byte[] buffer = new byte[bufferSize];
            while (mIsRecording) {
                int read = record.read(buffer, 0, bufferSize);
                // Reads of zero bytes or negative error codes send nothing; the loop keeps going
                // while the flag is set.
                if (read > 0) {
                    byte[] chunk = new byte[read];
                    System.arraycopy(buffer, 0, chunk, 0, read);
                    // Passes the sample rate of 16000, 1 channel and 16 bits per sample, matching
                    // the recorder settings.
                    NoteRealTimeRecognizeManager.getInstance()
                            .sendData(chunk, SAMPLE_RATE, 1, 16);
                }
            }
        }, "NoteAsr-AudioCapture");
        mRecordThread.start();

        // 4. 更新 UI
        runOnUiThread(() -> {
            // Both callers run on the UI thread, so this update runs at once; it disables Start
            // and enables Stop.
            btnStartRealtime.setEnabled(false);
            btnStopRealtime.setEnabled(true);
        });
        appendLog("[实时] 录音采集已启动 sampleRate=" + SAMPLE_RATE);
    }

    private void stopRealtimeAsr() {
        appendLog("[实时] 正在停止...");

        // 1. 停止录音线程
        mIsRecording = false;
        // The recorder is stopped before the join so that a blocked read returns and the loop can
        // see the cleared flag.
        if (mAudioRecord != null) {
            try {
                mAudioRecord.stop();
                mAudioRecord.release();
            } catch (Exception e) {
                Log.w(TAG, "[DemoActivity] AudioRecord stop error", e);
            }
            mAudioRecord = null;
        }
        if (mRecordThread != null) {
            // Waits at most one second for the capture thread, then drops the reference whether or
            // not it has ended.
            try { mRecordThread.join(1000); } catch (InterruptedException ignored) {}
            mRecordThread = null;
        }

        // 2. 停止 SDK 会话
        NoteRealTimeRecognizeManager.getInstance().stopRecognize();

        // 3. 打印最终句子列表
        List<NoteSentence> sentences = NoteRealTimeRecognizeManager.getInstance().getSentenceList();
        // The manager's accumulated sentence list is printed after the session stops, numbered
        // from 1, with the same speaker-prefix rule as live updates.
        appendLog("[实时] 累积句子数: " + sentences.size());
        for (int i = 0; i < sentences.size(); i++) {
            NoteSentence s = sentences.get(i);
            String spk = s.getSpeaker();
            String prefix = (spk != null && !spk.isEmpty()) ? spk + ": " : "";
            appendLog("[实时] 句子" + (i + 1) + ": " + prefix + s.getContent());
        }
        // Clears the manager's results after printing so the next session starts with an empty
        // list.
        NoteRealTimeRecognizeManager.getInstance().clearResult();

        // 4. 恢复 UI
        runOnUiThread(() -> {
            btnStartRealtime.setEnabled(true);
            btnStopRealtime.setEnabled(false);
        });
    }

    // -----------------------------------------------------------------------
    // 工具方法
    // -----------------------------------------------------------------------

    private void loadAndPrintSentences(String sha1) {
        // Looks up sentences stored under the file's hash; a null cursor means no result was
        // found.
        Cursor cursor = NoteLocalRecognizeDBHelper.getSentenceCursorWithSha1(this, sha1);
        if (cursor == null) {
            appendLog("[文件] 未查询到转录结果");
            return;
        }
        try {
            // The total count is logged before the rows are walked.
            appendLog("[文件] 转录完成，共 " + cursor.getCount() + " 句");
            int index = 1;
            while (cursor.moveToNext()) {
                // Builds a sentence from the cursor's current row.
                NoteSentence s = new NoteSentence(cursor);
                String spk = s.getSpeaker();
                String prefix = (spk != null && !spk.isEmpty()) ? spk + ": " : "";
                appendLog("[文件] 句子" + index + ": " + prefix + s.getContent());
                index++;
            }
        } finally {
            // The cursor is closed even if a row fails to parse; that exception then reaches the
            // catch in onAsrStatusChange.
            cursor.close();
        }
    }

    private void appendLog(String msg) {
        // Logcat is written at once on the calling thread, while the timestamp is taken when the
        // UI thread runs the update, so it can lag slightly.
        Log.d(TAG, "[DemoActivity] " + msg);
        runOnUiThread(() -> {
            String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
            tvLog.append("[" + time + "] " + msg + "\n");
            // The scroll is posted so it runs after the appended text has been laid out, keeping
            // the newest line visible.
            scrollView.post(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN));
        });
    }

    /**
     * Streams the file through SHA-1 in 8 KB blocks, so file size does not affect memory use.
     */
    private static String calcSha1(File file) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                int len;
                while ((len = fis.read(buf)) != -1) {
                    md.update(buf, 0, len);
                }
            }
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so the 20-byte digest yields 40
                // characters; a byte of -1 prints as "ff" and 10 prints as "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // On any failure, such as a read error, the decimal hashCode of the absolute path is
            // returned instead. The key is then still non-null but does not depend on the file's
            // contents.
            return String.valueOf(file.getAbsolutePath().hashCode());
        }
    }

    /**
     * Maps task status codes to labels; any other value is shown with its raw number, e.g. 7
     * becomes an unknown label containing "7".
     */
    private String statusToString(int status) {
        switch (status) {
            case 0: return "等待中";
            case 1: return "转录中";
            case 2: return "成功";
            case 3: return "失败";
            case 4: return "解码中";
            case 5: return "润色失败";
            default: return "未知(" + status + ")";
        }
    }

    /** 创建分割标题 TextView */
    private TextView createSectionTitle(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(14);
        tv.setPadding(0, dp(12), 0, dp(4));
        // Opaque medium gray in ARGB form.
        tv.setTextColor(0xFF666666);
        return tv;
    }

    private LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private LinearLayout.LayoutParams rowItem() {
        // Zero width with weight 1 splits a row evenly among its buttons, e.g. two buttons each
        // get half.
        return new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    private int dp(int dp) {
        // Converts dp to pixels and truncates, e.g. 16 dp at density 2.75 gives 44 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
