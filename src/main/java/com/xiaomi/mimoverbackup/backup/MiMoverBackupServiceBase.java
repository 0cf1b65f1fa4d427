/*
 * Runs a bound Android service that takes Messenger requests on the main looper and copies each
 * one onto a single HandlerThread. There the request is dispatched on msg.what to get backup info,
 * start a backup, restore, cancel or fetch a result. A subclass supplies the IMiMoverBackup
 * implementation that does the real work. Backups run on a three-thread pool and write into one
 * end of a socket pair, while the client is given a duplicate of the other end. Restores run on
 * the work thread itself. Both record their outcome in resultMap by task id, and reading a result
 * removes it.
 */
package com.xiaomi.mimoverbackup.backup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class MiMoverBackupServiceBase extends Service {

    private static final String TAG = MiMoverBackupServiceBase.class.getSimpleName();
    // 处理其他任务工作
    private Handler mWorkHandler;
    // service 消息
    private Messenger mServiceMessenger;
    // client 消息
    private Messenger mClientMessenger;
    /**
     * Main-looper handler behind mServiceMessenger; it only forwards messages to mWorkHandler.
     */
    private Handler mServiceMessengerHandler;
    private HandlerThread mWorkHandlerThread;
    /**
     * Assigned only in WorkHalder.handleMessage, on the first message handled. Until then
     * getBackupInfo and onCancel do nothing.
     */
    private IMiMoverBackup mMimoverBackupImpl;
    private Context mContext;
    private IBinder mBinder;

    // 线程池
    private ExecutorService mSecretExecutor;

    /**
     * Holds the socket pair from the latest backupData call. Element 0 is duplicated for the
     * client and closed, and element 1 is handed to a BackupTask.
     */
    ParcelFileDescriptor[] pips = null;

    // 所有操作结果存这 - K V 结构 task_id -> result
    private Map<String, Pair<Boolean, String>> resultMap = new ConcurrentHashMap<>();

    /**
     * 判断消息是否有效
     */
    private boolean messageInvalid(Message msg) {
        // Callers return before returnMsg when this is true, so a request without a Bundle in obj
        // gets no reply at all.
        return (msg == null || !(msg.obj instanceof Bundle));
    }

    /**
     * 接受消息处理 handler
     *
     */
    public static class ServiceMsgHandler extends Handler {

        private WeakReference<MiMoverBackupServiceBase> mReference;
        private Handler mWorkHandler;

        /**
         * The looper argument is not passed to super, so the Handler binds to the current thread's
         * looper, which is the main thread when onCreate builds it.
         */
        public ServiceMsgHandler(MiMoverBackupServiceBase base, Looper looper, Handler workHandler) {
            mReference = new WeakReference<MiMoverBackupServiceBase>(base);
            mWorkHandler = workHandler;
        }

        private void handleMsg(MiMoverBackupServiceBase context, Message msg) {
            // 复制消息，转发到工作线程处理
            Message message = Message.obtain(msg);
            // The copy is needed because the framework recycles msg once handleMessage returns.
            // Message.obtain(msg) keeps what, obj and replyTo.
            mWorkHandler.sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the service has already been collected, the message is dropped without a reply.
            if (mReference.get() != null) {
                handleMsg(mReference.get(), msg);
            }
        }
    }

    /**
     * 实例化 的 mMimoverBackupImpl 在子类中实现
     */
    public abstract IMiMoverBackup getSecretBackupImpl();

    /**
     * 工作线程
     *
     */
    public class WorkHalder extends Handler {

        private final WeakReference<MiMoverBackupServiceBase> mReference;

        public WorkHalder(MiMoverBackupServiceBase context, Looper looper) {
            super(looper);
            mReference = new WeakReference<MiMoverBackupServiceBase>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() == null) {
                Log.d(TAG, "context is null");
                return;
            }
            Messenger replyTo = msg.replyTo;
            // Without replyTo there is nowhere to send the answer, so the request is ignored.
            if (replyTo == null) {
                Log.d(TAG, "replyTo is null");
                return;
            }
            if (mMimoverBackupImpl == null) {
                mMimoverBackupImpl = getSecretBackupImpl();
            }
            Log.d(TAG, "mMimoverBackupImpl " + mMimoverBackupImpl);
            // Each message overwrites the stored client, so every reply goes to the sender of the
            // message being handled.
            mClientMessenger = replyTo;

            // 准备好要返回到消息，不管成功与否，只带上消息token
            Bundle returnBunle = new Bundle();
            // The token is echoed back so the client can match a reply to its request. Without it
            // the reply carries an empty token.
            if (msg.obj instanceof Bundle) {
                String msgToken = ((Bundle) msg.obj).getString("param_msg_token", "");
                returnBunle.putString("param_msg_token", msgToken);
            }
            Log.d(TAG, "handle message " + returnBunle.getString("param_msg_token", ""));

            // 根据给到的消息类型，执行具体的操作
            switch (msg.what) {
                // 获取备份信息
                case 100:
                    if (messageInvalid(msg)) return;
                    // The implementation writes its info straight into the reply Bundle.
                    getBackupInfo(returnBunle);
                    break;

                // 真正的开始备份操作
                case 101:
                    if (messageInvalid(msg)) return;
                    Bundle bundle = (Bundle) msg.obj;
                    String taskId = bundle.getString("param_task_id", "");
                    // This returns as soon as the task is queued, so the backup outcome is not
                    // known yet. The client reads the returned descriptor and later sends 104 with
                    // the same task id.
                    ParcelFileDescriptor fd = backupData(taskId);
                    if (fd != null) {
                        returnBunle.putParcelable("data_fd", fd);
                    }
                    break;

                // 真正的开始还原操作
                case 102:
                    if (messageInvalid(msg)) return;
                    Bundle paramBundle = (Bundle) msg.obj;
                    String id = paramBundle.getString("param_task_id", "");
                    ParcelFileDescriptor restoreFd =
                            paramBundle.getParcelable("data_fd");
                    // The restore runs synchronously on the work thread, so no other request is
                    // handled until it finishes. Its result is then taken from the map into this
                    // same reply.
                    restoreData(id, restoreFd);
                    getResult(id, returnBunle); // 还原完后，直接返回结果
                    break;
                // 取消操作
                case 103:
                    // Cancel skips the validity check, so it works even when obj is not a Bundle.
                    onCancel();
                    break;

                // 获取结果操作
                case 104:
                    if (messageInvalid(msg)) return;
                    Bundle resultBundle = (Bundle) msg.obj;
                    String resultId = resultBundle.getString("param_task_id", "");
                    getResult(resultId, returnBunle);
                    break;
                default:
                    break;
            }

            // 返回消息给客户端 mClientMessenger
            returnMsg(mClientMessenger, msg.what, returnBunle);
            // The service's own copy of the read end is closed once the reply has been handed to
            // the client messenger.
            ParcelFileDescriptor sentFd = returnBunle.getParcelable("data_fd");
            if (sentFd != null) {
                try {
                    sentFd.close();
                } catch (IOException e) {
                    Log.e(TAG, "close sent fd error", e);
                }
            }
        }
    }

    /**
     * 返回消息
     */
    private void returnMsg(Messenger messenger, int what, Bundle respBundle) {
        // The reply reuses the request's what, with both arg fields set to 0.
        Message msg = Message.obtain(null, what, 0, 0, respBundle);
        try {
            Log.d(TAG, " returnMsg " + what);
            messenger.send(msg);
        } catch (RemoteException rm) {
            // A failed send is only logged, and the client receives nothing.
            Log.d(TAG, " ");
        }
    }

    /**
     * mSecretExecutor 工作线程
     *
     */
    public class BackupTask implements Runnable {

        private Context mContext;
        private ParcelFileDescriptor mFd;
        private String mTaskId;

        /**
         * Only backupData creates tasks. The task owns mFd and closes it when done.
         */
        private BackupTask(Context context, ParcelFileDescriptor fd, String id) {
            mContext = context;
            mFd = fd;
            mTaskId = id;
        }

        @Override
        public void run() {
            boolean result = true;
            try {
                if (mMimoverBackupImpl != null) {
                    Log.d(TAG, "onBackup");
                    // onBackup writes the backup stream into mFd while the client reads from the
                    // paired socket end.
                    mMimoverBackupImpl.onBackup(mContext, mFd);
                    result = true;
                } else {
                    Log.d(TAG, "onBackup fail");
                    result = false;
                }
            } catch (Exception e) {
                result = false;
                Log.e(TAG, "onBackup error", e);
            } finally {
                // An outcome is recorded in every case, with an empty description. After an
                // exception or a missing implementation it is false. Closing mFd afterwards lets
                // the client's reader see end of stream.
                resultMap.put(mTaskId, new Pair<>(result, ""));
                try {
                    mFd.close();
                    Log.d(TAG, "onBackup mFd close");
                } catch (IOException e) {
                    Log.e(TAG, "BackupTask finally error", e);
                }
            }
        }
    }

    /**
     * 备份
     *
     * @return 返回 Fd
     */
    private ParcelFileDescriptor backupData(String taskId) {
        try {
            pips = ParcelFileDescriptor.createSocketPair();
        } catch (IOException e) {
            Log.e(TAG, "backupData pips error", e);
        }
        if (pips != null) {
            // Ownership of pips[1] passes to the task, which closes it.
            BackupTask backupTask = new BackupTask(mContext, pips[1], taskId);
            mSecretExecutor.submit(backupTask);
            try {
                // The duplicate gives the reply a descriptor of its own, so pips[0] can be closed
                // in finally without affecting what the client receives.
                return ParcelFileDescriptor.dup(pips[0].getFileDescriptor());
            } catch (IOException e) {
                Log.e(TAG, "dup file descriptor failed", e);
                return null;
            } finally {
                try {
                    pips[0].close();
                } catch (IOException e) {
                    Log.e(TAG, "backupData pips close error", e);
                }
            }
        }
        return null;
    }

    /**
     * 获取备份信息
     */
    private void getBackupInfo(Bundle returnInfo) {
        // With no implementation yet, the reply holds only the token.
        if (mMimoverBackupImpl != null) {
            mMimoverBackupImpl.getBackupInfo(mContext, returnInfo);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // The binder is created once from the messenger built in onCreate, and every later bind
        // gets the same one.
        if (mBinder == null) {
            mBinder = mServiceMessenger.getBinder();
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        mContext = this;

        // 从子类中获取具体的实现类
        getSecretBackupImpl();


        // One HandlerThread means requests are handled one at a time, in arrival order.
        mWorkHandlerThread = new HandlerThread(TAG);
        mWorkHandlerThread.start();
        mWorkHandler = new WorkHalder(this, mWorkHandlerThread.getLooper());
        mServiceMessengerHandler = new ServiceMsgHandler(this, getMainLooper(), mWorkHandler);
        mServiceMessenger = new Messenger(mServiceMessengerHandler);

        // Up to three backups can run at once. Threads are named with a prefix added to the
        // default name, for example backup_pool-1-thread-2.
        mSecretExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
            private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = defaultFactory.newThread(r);
                thread.setName("backup_" + thread.getName());
                return thread;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        mServiceMessenger = null;
        if (mWorkHandlerThread != null) {
            // quitSafely lets messages already due be handled before the work thread stops.
            mWorkHandlerThread.quitSafely();
        }

        // Results that were never fetched are discarded.
        resultMap.clear();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        //取消操作
        Log.d(TAG, "onUnbind");

        // The implementation is told to cancel first, and then shutdownNow interrupts backup tasks
        // that are still running. onCreate is the only place that builds the pool.
        onCancel();
        if (mSecretExecutor != null && !mSecretExecutor.isShutdown()) {
            mSecretExecutor.shutdownNow();
            mSecretExecutor = null;
        }

        return super.onUnbind(intent);
    }


    private void onCancel() {
        if (mMimoverBackupImpl != null) {
            Log.d(TAG, "onCancel");
            mMimoverBackupImpl.onCancel();
        }
    }

    /**
     * @param id 备份id
     * @param fd 还原需要的fd
     */
    private void restoreData(String id, ParcelFileDescriptor fd) {
        // fd is the stream the client sent, and it is closed in finally whatever the outcome.
        boolean res = true;
        try {
            if (mMimoverBackupImpl != null) {
                Log.d(TAG, "onRestore");
                mMimoverBackupImpl.onRestore(mContext, fd);
            } else {
                res = false;
            }
        } catch (Exception e) {
            res = false;
            Log.e(TAG, "onRestore error", e);
        } finally {
            // The outcome is stored under the task id so the caller can read it with getResult.
            resultMap.put(id, new Pair<Boolean, String>(res, ""));
            try {
                fd.close();
            } catch (IOException e) {
                Log.e(TAG, "restoreData finally error", e);
            }
        }
    }

    /**
     * 获取任务结果
     *
     * @param taskId 任务id
     * @param respBundle 返回给上层的结果放到这里
     */
    private void getResult(String taskId, Bundle respBundle) {
        // A result can be delivered only once. For example, after a successful backup "t1" the map
        // holds t1 -> (true, ""). The first 104 for t1 puts return_result=true and removes the
        // entry, and a second 104 leaves only the token in the reply.
        if (resultMap.containsKey(taskId)) {
            Pair<Boolean, String> result = resultMap.remove(taskId);
            if (result != null) {
                Log.d(TAG, "getResult " + result.first + " " + result.second);
                respBundle.putBoolean("return_result", result.first);
                respBundle.putString("return_err_desc", result.second);
            }
        }
    }

}
