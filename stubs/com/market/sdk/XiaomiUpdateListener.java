// Stand-in for the Xiaomi app store's update SDK (com.market.sdk), which no registry serves: the callback that
// receives the result of an update check.
package com.market.sdk;

public interface XiaomiUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
