// Stand-in for the Xiaomi AI capability SDK's connection callback (com.xiaomi.aicr, served by no registry):
// what a manager reports about its binding to the AI core service.
package com.xiaomi.aicr.common;

public interface AiServiceConnection {
    default void onServiceConnected(int connectStatus) {
    }

    default void onServiceDisconnected() {
    }

    default void onError(int code) {
    }
}
