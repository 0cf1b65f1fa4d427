// Stand-in for the Xiaomi cloud SDK (com.xiaomi.micloudsdk), which no registry serves and whose cloud and account
// services are not rebuilt: the cloud's rich-media store for one account. With no signed-in account, nothing is uploaded (no
// result) and every download ends in an error.
package com.xiaomi.micloudsdk.micloudrichmedia;

import android.accounts.Account;
import android.accounts.NetworkErrorException;
import android.content.Context;

import com.xiaomi.micloudsdk.exception.CloudParameterError;
import com.xiaomi.micloudsdk.exception.CloudRichMediaServerException;
import com.xiaomi.micloudsdk.exception.FileTooLargeException;

import java.io.File;

public class BrivaTorRichMediaManager {
    public BrivaTorRichMediaManager(Context context, Account account) {
    }

    public UploadResult upload(UploadData data) throws NetworkErrorException,
            CloudRichMediaServerException, FileTooLargeException, CloudParameterError {
        return null;
    }

    public BrivatorDownload.Result download2(String fileId, String type, File file)
            throws NetworkErrorException, CloudRichMediaServerException, CloudParameterError {
        return BrivatorDownload.Result.Error;
    }
}
