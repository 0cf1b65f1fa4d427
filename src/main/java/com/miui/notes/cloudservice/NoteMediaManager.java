/*
 * Moves note attachments between the local notes store and the cloud rich-media service. upload
 * reads an entity's bytes, sends them tagged with a type and extension derived from the MIME type,
 * and stores the returned file id on the entity. download fetches by that file id into a cache
 * file, writes the bytes back to the entity, then deletes the temporary file. Network, server,
 * parameter and most I/O failures become NoteSyncException, while an oversized or missing local
 * file is only logged.
 */
package com.miui.notes.cloudservice;

import android.accounts.Account;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.notes.NoteApp;
import com.xiaomi.micloudsdk.exception.CloudParameterError;
import com.xiaomi.micloudsdk.exception.CloudRichMediaServerException;
import com.xiaomi.micloudsdk.exception.FileTooLargeException;
import com.xiaomi.micloudsdk.micloudrichmedia.BrivaTorRichMediaManager;
import com.xiaomi.micloudsdk.micloudrichmedia.BrivatorDownload;
import com.xiaomi.micloudsdk.micloudrichmedia.UploadData;
import com.xiaomi.micloudsdk.micloudrichmedia.UploadResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import miuix.core.util.IOUtils;
import miuix.util.Log;

public class NoteMediaManager {
    private static final String TAG = "NoteMediaManager";

    private Context mContext;
    private BrivaTorRichMediaManager mMediaManager;

    public NoteMediaManager(Context context, Account account) {
        mContext = context;
        mMediaManager = new BrivaTorRichMediaManager(mContext, account);
    }

    /**
     * Any MIME type other than audio/mp3 and ent/file is sent as an image, e.g. image/png gives
     * note_img.
     */
    private String parseType(DataEntity dataEntity) {
        if ("audio/mp3".equals(dataEntity.getMimeType())) {
            return "note_rec";
        } else if ("ent/file".equals(dataEntity.getMimeType())) {
            return "note_ent";
        }
        return "note_img";
    }

    /**
     * For images the entity's own extension is used, so only recordings and ent files get a fixed
     * suffix.
     */
    private String parseExtension(DataEntity dataEntity) {
        if ("audio/mp3".equals(dataEntity.getMimeType())) {
            return ".mp3";
        } else if ("ent/file".equals(dataEntity.getMimeType())) {
            return ".ent";
        }
        return dataEntity.getFileExtension();
    }

    public void upload(DataEntity entity) throws NoteSyncException {
        try {
            byte[] data = entity.getFileData(mContext);
            // Missing or empty data only logs and returns, leaving the entity without a file id.
            if (data != null && data.length > 0) {
                UploadData uploadData = new UploadData(data, parseType(entity), parseExtension(entity));
                UploadResult res = mMediaManager.upload(uploadData);
                // A result without a file id counts as failure, because there would be nothing to
                // store on the entity.
                if (res == null || TextUtils.isEmpty(res.fileId)) {
                    throw new NoteSyncException("uploadFile fail. result=" + res);
                }

                entity.updateFileId(mContext, res.fileId);
            } else {
                Log.getFullLogger(NoteApp.getInstance())
                        .info(TAG, "Bytes of DataEntity is null,upload failed:content://notes/data/" + entity.getId());
            }
        } catch (NetworkErrorException e) {
            throw new NoteSyncException(e);
        } catch (CloudRichMediaServerException e) {
            throw new NoteSyncException(e);
        } catch (FileTooLargeException e) {
            // Oversized files are logged and skipped instead of aborting the upload with an
            // exception.
            Log.getFullLogger(NoteApp.getInstance()).warn(TAG, "The file exceeds the limit" + entity.getId(), e);
        } catch (CloudParameterError e) {
            throw new NoteSyncException(e);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before IOException, which it extends, so a missing
            // local file is only logged while other I/O errors still throw.
            Log.getFullLogger(NoteApp.getInstance()).warn(TAG,
                    "uploadFile: can't find file for data, id=" + entity.getId(), e);
        } catch (IOException e) {
            throw new NoteSyncException(e);
        }
    }

    /**
     * Compares canonical paths with a trailing separator, so with dir /cache a file /cache2/x
     * fails the prefix /cache/ while /cache/abc passes.
     */
    private static boolean isInDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    public void download(DataEntity entity) throws NoteSyncException {
        File file = new File(mContext.getCacheDir() + File.separator + entity.getFileId());
        BrivatorDownload.Result result = BrivatorDownload.Result.Error;
        FileInputStream in = null;
        try {
            // A file id with path segments such as .. would resolve outside the cache directory,
            // so it is refused before anything is written.
            if (!isInDirectory(mContext.getCacheDir(), file)) {
                throw new NoteSyncException("download: invalid file id " + entity.getFileId());
            }
            result = mMediaManager.download2(entity.getFileId(), parseType(entity), file);
            if (result == BrivatorDownload.Result.OK) {
                in = new FileInputStream(file);
                byte[] val = IOUtils.toByteArray(in);
                entity.updateFile(mContext, val);
            }
        } catch (NetworkErrorException e) {
            throw new NoteSyncException(e);
        } catch (CloudRichMediaServerException e) {
            throw new NoteSyncException(e);
        } catch (CloudParameterError e) {
            throw new NoteSyncException(e);
        } catch (IOException e) {
            throw new NoteSyncException(e);
        } finally {
            // The temporary file is removed only after a successful download; on any other result
            // it is left in place.
            if (result == BrivatorDownload.Result.OK && file.exists()) {
                file.delete();
            }
            IOUtils.closeQuietly(in);
            // The broadcast is sent whether the download succeeded or threw, carrying the entity's
            // content as entName.
            Intent intent = new Intent();
            intent.putExtra("entName", entity.getContent());
            intent.setAction("com.miui.notes.handwrite.download");
            NoteApp.getInstance().sendBroadcast(intent);
        }
    }
}
