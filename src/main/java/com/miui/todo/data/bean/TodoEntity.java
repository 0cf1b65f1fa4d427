package com.miui.todo.data.bean;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.miui.common.tool.AudioUtils;
import com.miui.notes.cloudservice.NoteSyncException;
import com.miui.todo.data.provider.TodoProviderAccessUtils;
import com.miui.todo.data.utils.TodoDataUtils;
import com.xiaomi.opensdk.pdc.SyncException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class TodoEntity extends TodoBaseEntity {
    private static final String TAG = "TodoEntity";
    /**
     * Because this field is static, Gson leaves it out of the JSON that toJson builds, and all
     * instances share one serializer.
     */
    private static final Gson mGson = new Gson();

    private long id;
    private long expireTime;
    private int isFinish;
    private long markFinishTime;
    private long lastModifiedTime;
    private long createTime;
    private long customSortId;
    private int hideType;
    private long syncId;
    private long syncEtag;
    private int serverStatus;
    /**
     * Changed in memory by updateFileId only after the stored row has accepted the new value.
     */
    private String audioFileField;
    private int folderId;
    private int localStatus;
    /**
     * Expected byte length of the audio file; isAudioFileReady compares the file on disk against
     * it.
     */
    private long audioFileSize;
    private int source;

    public TodoEntity () {

    }

    /**
     * Note that remindType comes before remindTime here, the reverse of the base constructor. The
     * shared values are forwarded to super in the base order, and the remaining values are
     * assigned locally.
     */
    public TodoEntity (long id, String content, int remindType, long remindTime, long expireTime, int isFinish,
                       long markFinishTime, long lastModifiedTime, long createTime, int inputType, String audioFileName,
                       long customSortId, String plainText, int hideType, int remindRepeatType, long syncId,
                       long syncEtag, int serverStatus, String audioFileField, long firstRemindTime,
                       int folderId, int localStatus, int source, long audioFileSize, int colorLabel,
                       int listType) {
        super(content, remindTime, remindType, inputType, audioFileName, plainText, remindRepeatType, colorLabel,
                listType, firstRemindTime);
        this.id = id;
        this.expireTime = expireTime;
        this.isFinish = isFinish;
        this.markFinishTime = markFinishTime;
        this.lastModifiedTime = lastModifiedTime;
        this.createTime = createTime;
        this.customSortId = customSortId;
        this.hideType = hideType;
        this.syncId = syncId;
        this.syncEtag = syncEtag;
        this.serverStatus = serverStatus;
        this.audioFileField = audioFileField;
        this.folderId = folderId;
        this.localStatus = localStatus;
        this.source = source;
        this.audioFileSize = audioFileSize;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public long getMarkFinishTime() {
        return markFinishTime;
    }

    public void setMarkFinishTime(long markFinishTime) {
        this.markFinishTime = markFinishTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getCustomSortId() {
        return customSortId;
    }

    public void setCustomSortId(long customSortId) {
        this.customSortId = customSortId;
    }

    public int getHideType() {
        return hideType;
    }

    public void setHideType(int hideType) {
        this.hideType = hideType;
    }

    public long getSyncId() {
        return syncId;
    }

    public void setSyncId(long syncId) {
        this.syncId = syncId;
    }

    public long getSyncEtag() {
        return syncEtag;
    }

    public void setSyncEtag(long syncEtag) {
        this.syncEtag = syncEtag;
    }

    public int getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }

    public String getAudioFileField() {
        return audioFileField;
    }

    public void setAudioFileField(String audioFileField) {
        this.audioFileField = audioFileField;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getAudioFileSize() {
        return audioFileSize;
    }

    public void setAudioFileSize(long audioFileSize) {
        this.audioFileSize = audioFileSize;
    }

    /**
     * Builds a new entity by calling each setter in turn, so any field added to either class must
     * also be copied here. Content and audio file name are set only when non-null, which still
     * leaves them null in the copy otherwise. Plain text goes through getPlainText, so a null
     * plain text becomes an empty string in the copy.
     */
    public TodoEntity  copy() {
        TodoEntity todoEntity = new TodoEntity();
        todoEntity.setId(id);
        todoEntity.setExpireTime(getExpireTime());
        todoEntity.setIsFinish(getIsFinish());
        todoEntity.setMarkFinishTime(getMarkFinishTime());
        todoEntity.setLastModifiedTime(getLastModifiedTime());
        todoEntity.setCreateTime(getCreateTime());

        if (getContent() != null) {
            todoEntity.setContent(getContent());
        }

        todoEntity.setRemindTime(getRemindTime());
        todoEntity.setRemindType(getRemindType());
        todoEntity.setInputType(getInputType());

        if (getAudioFileName() != null) {
            todoEntity.setAudioFileName(getAudioFileName());
        }

        todoEntity.setCustomSortId(getCustomSortId());
        todoEntity.setPlainText(getPlainText());
        todoEntity.setHideType(getHideType());
        todoEntity.setRemindRepeatType(getRemindRepeatType());
        todoEntity.setSyncId(getSyncId());
        todoEntity.setSyncEtag(getSyncEtag());
        todoEntity.setServerStatus(getServerStatus());
        todoEntity.setAudioFileField(getAudioFileField());
        todoEntity.setFirstRemindTime(getFirstRemindTime());
        todoEntity.setFolderId(getFolderId());
        todoEntity.setLocalStatus(getLocalStatus());
        todoEntity.setSource(getSource());
        todoEntity.setAudioFileSize(getAudioFileSize());
        todoEntity.setColorLabel(getColorLabel());
        todoEntity.setListType(getListType());
        return todoEntity;
    }

    /**
     * Starts from the full ContentValues of this entity, overrides the file id key, and updates
     * the row with this id through the provider. The in-memory audioFileField changes only when at
     * least one row was updated. A result of zero rows raises NoteSyncException and leaves the
     * entity unchanged.
     */
    public void updateFileId(Context context, String fileId) throws NoteSyncException {
        ContentValues values = TodoDataUtils.getContentValues(this, false);
        values.put("audo_file_field", fileId);
        if (TodoProviderAccessUtils.updateItem(id, values, true) > 0) {
            audioFileField = fileId;
        } else {
            throw new NoteSyncException("Fail to update file_id, todo_id=" + id);
        }
    }

    public byte[] getFileData(Context context) throws NoteSyncException, FileNotFoundException {
        File file = new File(AudioUtils.obtainMp3FileDir("todo_mp3"),
                getAudioFileName());
        if (!isInAudioDir(file) || !file.exists()) {
            throw new NoteSyncException("Fail to find File: " + getAudioFileName());
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                // Only the first length bytes are appended, because the last read can fill the
                // buffer only partly. For example, if earlier reads fill the buffer, a 20000-byte
                // file arrives as 8192, 8192 and 3616 bytes.
                out.write(buffer, 0, length);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new NoteSyncException(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the length of the file on disk, not the stored audioFileSize field. Instead of
     * throwing, it returns 0 when the name resolves outside the directory or the file does not
     * exist, so 0 is also what an empty file reports.
     */
    public long getAudioFileSize(Context context) throws NoteSyncException, FileNotFoundException {
        File file = new File(AudioUtils.obtainMp3FileDir("todo_mp3"),
                getAudioFileName());
        if (!isInAudioDir(file) || !file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * Replaces the audio file's contents with data, creating the file first if needed. A name
     * resolving outside the directory is refused before anything is created.
     */
    public void updateAudioFile(byte[] data) throws NoteSyncException {
        File file = new File(AudioUtils.obtainMp3FileDir("todo_mp3"),
                getAudioFileName());
        if (!isInAudioDir(file)) {
            throw new NoteSyncException("Fail to update File: " + getAudioFileName());
        }
        if (!file.exists()) {
            boolean isSuccess = false;
            try {
                isSuccess = file.createNewFile();
            } catch (IOException e) {
                Log.d(TAG, "updateAudioFile " + e);
                throw new NoteSyncException(e);
            }
            // createNewFile also returns false when the file already exists by then, so only a
            // false result with the file still missing counts as failure.
            if (!isSuccess && !file.exists()) {
                throw new NoteSyncException("Fail to update File: " + getAudioFileName());
            }
        }

        OutputStream out = null;
        try {
            // Opening without append truncates any existing contents, so afterwards the file holds
            // exactly the bytes of data.
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            throw new NoteSyncException(e);
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ready means inside the directory, present, and exactly audioFileSize bytes long. With
     * audioFileSize 5000, a 4096-byte partial file is not ready; with audioFileSize 0, an empty
     * file is.
     */
    public boolean isAudioFileReady() {
        File file = new File(AudioUtils.obtainMp3FileDir("todo_mp3"),
                getAudioFileName());
        return isInAudioDir(file) && file.exists() && file.length() == audioFileSize;
    }

    private static boolean isInAudioDir(File file) {
        try {
            String dirPath = new File(AudioUtils.obtainMp3FileDir("todo_mp3"), "").getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Serializes every non-static, non-transient field of this object and its base class through
     * Gson. JSON keys follow the Java field names, so renaming a field changes the output. Any
     * failure is logged and rethrown as SyncException carrying only a message, so the underlying
     * exception is visible only in the log.
     */
    public JSONObject toJson() throws SyncException {
        try {
            JSONObject todo = new JSONObject(mGson.toJson(this));
            return todo;
        } catch (Exception e) {
            Log.e(TAG, "toJson error", e);
            throw new SyncException("TodoEntity toJson error");
        }
    }
}
