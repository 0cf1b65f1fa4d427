// Stand-in for the Xiaomi app store's update SDK (com.market.sdk), which no registry serves: what the store
// reports about the newest build of the app.
package com.market.sdk;

public class UpdateResponse {
    public int versionCode;
    public String versionName;
    public String updateLog;
    public boolean matchLanguage;
}
