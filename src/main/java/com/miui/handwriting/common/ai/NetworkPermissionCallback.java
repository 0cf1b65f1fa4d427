/*
 * Single no-argument callback signalling that network use was accepted.
 */
package com.miui.handwriting.common.ai;

interface NetworkPermissionCallback {
    void onNetworkAccepted();
}
