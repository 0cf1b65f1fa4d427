// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: one file to upload to the cloud's rich-media store.
package com.xiaomi.micloudsdk.micloudrichmedia;

public class UploadData {
    public final byte[] data;
    public final String type;
    public final String extension;

    public UploadData(byte[] data, String type, String extension) {
        this.data = data;
        this.type = type;
        this.extension = extension;
    }
}
