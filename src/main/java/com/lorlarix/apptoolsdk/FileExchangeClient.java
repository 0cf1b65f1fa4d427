/*
 * Hands a local file to a host service and later drops it, opening a fresh binding for each call.
 * publish opens the file read-only, and both publish and release pass a lambda to withService.
 * withService binds, blocks the calling thread until the connection arrives or the timeout passes,
 * runs the lambda on the proxy, then unbinds. No state is kept between calls, and a missing file,
 * bind failure, timeout or interruption is logged and ends in null. Connection callbacks are
 * delivered on the main thread, so calling from that thread would only wait out the full timeout.
 */
package com.lorlarix.apptoolsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.lorlarix.apptoolsdk.aidl.IFileExchange;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 文件交换 SDK 客户端。
 *
 * <p>封装与宿主 FileExchangeService 的 AIDL 通信，提供文件发布和释放能力。
 * 每次 publish/release 都是短连接：bindService → 执行操作 → unbindService，
 * 调用是同步阻塞的。
 */
public class FileExchangeClient {

    private static final String TAG = "FileExchangeClient";

    private static final String HOST_PACKAGE = "com.miui.voiceassist";
    private static final String FILE_EXCHANGE_SERVICE_CLASS = "com.lorlarix.osbot.fileexchange.FileExchangeService";
    /**
     * Longest time withService blocks waiting for onServiceConnected before it gives up and
     * returns null.
     */
    private static final long CONNECT_TIMEOUT_MS = 5000L;
    private static final String ACTION_FILE_EXCHANGE = "com.lorlarix.osbot.action.FILE_EXCHANGE";

    /**
     * Only static methods are used, so no instance is ever created.
     */
    private FileExchangeClient() {}

    /**
     * 发布文件到宿主，返回宿主登记后的 URI。
     *
     * <p>文件以只读 ParcelFileDescriptor 的形式通过 AIDL 传给宿主。
     *
     * @param context  任意 Context（内部用 getApplicationContext），用于调用 bindService
     * @param filePath 要发布的文件绝对路径
     * @param mimeType 文件 MIME 类型（如 "application/pdf"、"image/png"）
     * @return 宿主返回的 URI；失败返回 null
     */
    public static String publish(Context context, String filePath, String mimeType) {
        Log.d(TAG, "publish: path=" + filePath + ", mimeType=" + mimeType);
        File file = new File(filePath);
        // A missing path returns null before any binding is attempted.
        if (!file.exists()) {
            Log.w(TAG, "publish: file not found: " + filePath);
            return null;
        }
        Log.d(TAG, "publish: file exists, size=" + file.length());
        ParcelFileDescriptor pfd;
        try {
            // Opening can throw IOException, for example on a directory or an unreadable file,
            // which also ends in null without binding.
            pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            Log.d(TAG, "publish: opened pfd, fd=" + pfd.getFd());
        } catch (IOException e) {
            Log.e(TAG, "publish: failed to open file: " + filePath, e);
            return null;
        }
        try {
            final ParcelFileDescriptor finalPfd = pfd;
            String result = withService(context, exchange -> {
                try {
                    Log.d(TAG, "publish: calling registerFile...");
                    // The host's return value, null included, is passed straight back to the
                    // caller of publish.
                    String uri = exchange.registerFile(finalPfd, mimeType);
                    Log.d(TAG, "publish: registerFile returned: " + uri);
                    return uri;
                } catch (RemoteException e) {
                    Log.e(TAG, "publish: registerFile RemoteException: " + e.getMessage(), e);
                    return null;
                }
            });
            Log.d(TAG, "publish: final result=" + result);
            return result;
        } finally {
            // The binder call carries a duplicate of the descriptor to the host, so the client's
            // copy is closed whether registerFile succeeded or not.
            try { pfd.close(); } catch (IOException e) {
                Log.w(TAG, "publish: pfd close failed", e);
            }
            Log.d(TAG, "publish: client-side pfd closed");
        }
    }

    /**
     * 释放已发布的文件引用。
     *
     * @param context 任意 Context
     * @param uri     之前通过 {@link #publish} 返回的 content:// URI
     */
    public static void release(Context context, String uri) {
        Log.d(TAG, "release: uri=" + uri);
        if (uri == null || !uri.startsWith("content://")) {
            Log.d(TAG, "release: skipped (not a content:// URI)");
            return; // 非 content:// URI 不需要释放
        }
        withService(context, exchange -> {
            try {
                exchange.release(uri);
                Log.d(TAG, "release: success");
            } catch (RemoteException e) {
                Log.e(TAG, "release: RemoteException: " + e.getMessage(), e);
            }
            // withService needs a value of type T, so null is returned and release ignores the
            // result.
            return null;
        });
    }

    private static <T> T withService(Context context, ServiceAction<T> action) {
        Context appCtx = context.getApplicationContext();
        Log.d(TAG, "withService: binding from thread=" + Thread.currentThread().getName());
        // The latch is released once by the first onServiceConnected, and the one-element array
        // lets the anonymous connection pass the proxy back to this frame.
        CountDownLatch latch = new CountDownLatch(1);
        final IFileExchange[] holder = new IFileExchange[1];

        ServiceConnection conn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG, "withService: onServiceConnected, component=" + name);
                holder[0] = IFileExchange.Stub.asInterface(service);
                latch.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.w(TAG, "withService: onServiceDisconnected, component=" + name);
                // Clears the proxy if the host process dies; the latch is not reset.
                holder[0] = null;
            }
        };

        Intent intent = new Intent(ACTION_FILE_EXCHANGE);
        intent.setComponent(new ComponentName(HOST_PACKAGE, FILE_EXCHANGE_SERVICE_CLASS));
        boolean bound;
        try {
            bound = appCtx.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "withService: bindService returned " + bound);
        } catch (Exception e) {
            Log.e(TAG, "withService: bindService exception: " + e.getMessage(), e);
            return null;
        }
        // A false result means no connection will arrive; the unbind attempt drops the
        // registration, and any error from it is only logged.
        if (!bound) {
            Log.e(TAG, "withService: bindService returned false");
            try {
                appCtx.unbindService(conn);
            } catch (Exception e) {
                Log.w(TAG, "withService: unbind failed", e);
            }
            return null;
        }

        try {
            Log.d(TAG, "withService: waiting for connection (timeout=" + CONNECT_TIMEOUT_MS + "ms)...");
            // await returns false on timeout, and the finally block still unbinds, so a connection
            // that arrives later is discarded.
            if (!latch.await(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                Log.e(TAG, "withService: connection timeout after " + CONNECT_TIMEOUT_MS + "ms");
                return null;
            }
            Log.d(TAG, "withService: connected, executing action...");
            // The action runs on the calling thread, so its remote call blocks here until the host
            // answers.
            return action.run(holder[0]);
        } catch (InterruptedException e) {
            Log.e(TAG, "withService: interrupted", e);
            // Restores the interrupt flag that await cleared, so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
            return null;
        } finally {
            // Runs after success, timeout, interruption or an exception from the action, so each
            // successful bind is paired with one unbind.
            try {
                appCtx.unbindService(conn);
            } catch (Exception e) {
                Log.w(TAG, "withService: unbind failed", e);
            }
            Log.d(TAG, "withService: unbound");
        }
    }

    /** 服务动作接口：在 service 连接成功后执行。 */
    public interface ServiceAction<T> {
        /** 在已连接的 AIDL 服务上执行操作。 */
        T run(IFileExchange service);
    }
}
