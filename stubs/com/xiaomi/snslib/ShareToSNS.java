// Stand-in for com.xiaomi.snslib.ShareToSNS (the maker's social-network share SDK, which no registry
// serves): no SNS client is here, so a share sends nothing and tells its callback the client is not
// installed.
package com.xiaomi.snslib;

import android.content.Context;

public class ShareToSNS {
    public static final int RESULT_NOT_INSTALLED = -1;

    public enum SNSType {
        SINA
    }

    public interface ShareCallback {
        void onShareResult(int result);
    }

    public static void a(Context context, String content, String imagePath, String title, String url,
            SNSType type, ShareCallback callback, boolean showUi, boolean compress, boolean longWeibo) {
        if (callback != null) {
            callback.onShareResult(RESULT_NOT_INSTALLED);
        }
    }
}
