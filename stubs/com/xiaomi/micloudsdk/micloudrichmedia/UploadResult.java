// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: the id the rich-media store gives an uploaded file.
package com.xiaomi.micloudsdk.micloudrichmedia;

public class UploadResult {
    public String fileId;
}
