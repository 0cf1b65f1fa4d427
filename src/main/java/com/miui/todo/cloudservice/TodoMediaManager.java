package com.miui.todo.cloudservice;

import android.accounts.Account;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.miui.notes.cloudservice.NoteSyncException;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.provider.TodoProviderAccessUtils;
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

class TodoMediaManager {
    private static final String TAG = "NoteMediaManager";

    private Context mContext;
    private BrivaTorRichMediaManager mMediaManager;


    TodoMediaManager(Context context, Account account) {
        mContext = context;
        mMediaManager = new BrivaTorRichMediaManager(mContext, account);
    }

    void upload(TodoEntity entity) throws NoteSyncException {
        // Upload runs only while the audio file field is empty; a non-empty field returns at once
        // without contacting the server.
        if (!TextUtils.isEmpty(entity.getAudioFileField())) {
            return;
        }
        try {
            byte[] bytes = entity.getFileData(mContext);
            // Missing or empty data is logged and skipped rather than treated as a failure, so the
            // sync goes on.
            if (bytes == null || bytes.length == 0) {
                Log.i(TAG, "Bytes of DataEntity is null,upload failed:content://notes/data/" + entity.getId());
                return;
            }
            UploadData uploadData = new UploadData(bytes, parseType(), parseExtension());
            UploadResult result = mMediaManager.upload(uploadData);
            // A missing result or an empty file id counts as a failure, unlike empty input, and
            // aborts with NoteSyncException.
            if (result == null || TextUtils.isEmpty(result.fileId)) {
                Log.w(TAG, "result  is fail " + result);
                throw new NoteSyncException("uploadFile fail. result=" + result);
            } else {
                entity.updateFileId(mContext, result.fileId);
                entity.setAudioFileSize(entity.getAudioFileSize(mContext));
                TodoProviderAccessUtils.updateItem(entity, true);
            }
        } catch (FileNotFoundException e) {
            Log.w(TAG, "uploadFile: can't find file for data, id=" + entity.getId(), e);
        } catch (CloudRichMediaServerException | FileTooLargeException | NetworkErrorException | CloudParameterError | IOException e) {
            throw new NoteSyncException(e);
        }
    }

    void download(TodoEntity entity) throws NoteSyncException {
        // Runs only for an entity that has a file id but whose audio is not ready locally;
        // otherwise it does nothing.
        if (!TextUtils.isEmpty(entity.getAudioFileField()) && !entity.isAudioFileReady()) {
            // The file id becomes the temporary file name under the cache dir, which is why the
            // path is checked below before anything is written.
            File tmpFile = new File(mContext.getCacheDir() + File.separator + entity.getAudioFileField());
            // Starts as Error, so the cleanup in finally removes the temp file only after
            // download2 reports OK.
            BrivatorDownload.Result result = BrivatorDownload.Result.Error;
            FileInputStream inputStream = null;
            try {
                if (!isInsideDirectory(mContext.getCacheDir(), tmpFile)) {
                    Log.w(TAG, "download target is outside cache dir");
                    return;
                }
                result = mMediaManager.download2(entity.getAudioFileField(), parseType(), tmpFile);
                if (result != BrivatorDownload.Result.OK) {
                    Log.w(TAG, "download result Fail ");
                    return;
                }
                inputStream = new FileInputStream(tmpFile);
                entity.updateAudioFile(IOUtils.toByteArray(inputStream));
            } catch (NetworkErrorException | CloudRichMediaServerException | CloudParameterError | IOException e) {
                throw new NoteSyncException(e);
            } finally {
                // The temp file is removed when the download reported OK, even if reading it
                // afterwards failed; closeQuietly runs in every case, including when no stream was
                // opened.
                if (result == BrivatorDownload.Result.OK && tmpFile.exists()) {
                    tmpFile.delete();
                }
                IOUtils.closeQuietly(inputStream);
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The added
     * trailing separator stops a sibling such as cache2 from passing as inside cache.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private String parseExtension() {
        String suffix = "mp3";
        return "." + suffix;
    }

    /**
     * The same media type string is used for both upload and download.
     */
    private String parseType() {
        return "note_rec";
    }

}
