/*
 * Keeps a long-lived binding to a host messaging service so an app can push JSON notification
 * events. bind only starts the asynchronous bind; the connection callback later stores the proxy
 * and sets bound, and until then sendNotification returns false. unbind undoes a successful bind
 * and clears the state itself.
 */
package com.lorlarix.apptoolsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lorlarix.apptoolsdk.aidl.IOSbotMessenger;

/**
 * OSbot 消息发送客户端。 通过 AIDL Messenger 接口向 OSbot 发送通知事件。
 */
public class OSbotMessenger {

    private static final String TAG = "OSbotMessenger";
    private static final String OSBOT_PACKAGE = "com.lorlarix.osbot";
    private static final String ACTION_MESSENGER = "com.lorlarix.osbot.action.MESSENGER";

    private final Context context;
    /**
     * Null until onServiceConnected runs, and set back to null on disconnect or unbind.
     */
    private IOSbotMessenger messenger;
    private boolean bound = false;
    /**
     * Set only when bindService returned true, so unbind skips unbindService for a binding that
     * was never registered.
     */
    private boolean bindRequested = false;

    public OSbotMessenger(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 绑定到 OSbot 的消息发送服务。
     *
     * @return 是否成功发起绑定
     */
    public boolean bind() {
        Intent intent = new Intent(ACTION_MESSENGER);
        intent.setPackage(OSBOT_PACKAGE);
        try {
            boolean result = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "bindService result=" + result);
            // A refused bind leaves bindRequested false, so a later unbind does nothing.
            if (result) {
                bindRequested = true;
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "bindService 失败: " + e.getMessage(), e);
            return false;
        }
    }

    public boolean isConnected() {
        return bound && messenger != null;
    }

    /**
     * 发送通知事件到 OSbot。
     *
     * @param eventJson 通知事件的 JSON 字符串
     * @return 是否发送成功
     */
    public boolean sendNotification(String eventJson) {
        // Reads the field once so the null check and the call use the same reference even if a
        // disconnect clears it in between.
        IOSbotMessenger current = messenger;
        if (current == null) {
            Log.w(TAG, "未连接到 OSbot，请先调用 bind()");
            return false;
        }
        try {
            current.sendNotification(eventJson);
            // True only means the call raised no RemoteException.
            return true;
        } catch (RemoteException e) {
            Log.e(TAG, "发送通知事件失败: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 解绑 OSbot 消息发送服务。
     */
    public void unbind() {
        // unbindService is skipped unless bindService has succeeded. The fields are cleared here
        // because onServiceDisconnected is not called for a voluntary unbind.
        if (bindRequested) {
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                Log.w(TAG, "unbindService 失败: " + e.getMessage());
            }
            messenger = null;
            bound = false;
            bindRequested = false;
        }
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            messenger = IOSbotMessenger.Stub.asInterface(service);
            bound = true;
            Log.i(TAG, "已连接到 OSbot Messenger Service");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays registered after the host dies, so the system may reconnect and
            // call onServiceConnected again; bindRequested stays true and unbind is still needed.
            messenger = null;
            bound = false;
            Log.w(TAG, "OSbot Messenger Service 连接断开");
        }
    };
}
