// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: how a rich-media download ended.
package com.xiaomi.micloudsdk.micloudrichmedia;

public class BrivatorDownload {
    public enum Result {
        OK, Error
    }
}
