/*
 * Static helpers for note attachments: PCM sample conversion, file creation in the app's external
 * mp3 directory and the public DCIM/Notes directory, SHA-1 file-name checks, and the sound labels
 * that embed a recording in note text. A recording is first written under a timestamp temp name.
 * reNameMp3FileToSha1 then renames it to its SHA-1 digest plus .mp3 inside the mp3 directory, and
 * only names of that form pass isMp3FileNameFormat and isMp3FileExist. checkAudioValidity compares
 * MP3 data rows against that directory and flags notes whose files are gone. Durations are read
 * from the files and cached per name in preferences, and the system delete sound plays when a
 * setting read through reflection allows it.
 */
package com.miui.notes.audio;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.miui.notes.provider.Notes;

public class AudioUtils {
    private static final String TAG = "AudioUtils";

    public static final String MP3_MINI_TYPE = "audio/mp3";
    public static final String MP3_SUFFIX = ".mp3";
    public static final String JPG_SUFFIX = ".jpg";
    private static final String MP3_DIR_NAME = "mp3";
    private static final String JPG_DIR_NAME = "Notes";
    /**
     * 40 hex digits of a SHA-1 digest plus the four characters of ".mp3", giving 44.
     */
    private static final int SHA1_MP3_STR_LEN = 40 + 4;

    private static final int SHA1_STR_LEN = 40;
    private static final String SHA1_STR_REG = "[0-9a-fA-F]{"+SHA1_STR_LEN+"}";

    public static final String PATH_DELETE_OGG = "/system/media/audio/ui/Delete.ogg";

    /**
     * Length of the shortest possible label: 15 characters of opening tag, 40 hex digits, 4 for
     * .mp3 and 4 for the closing quote and slash give 63.
     */
    private static final int AUDIO_LABEL_LENGTH = 63;

    /**
     * Finds one label on any line of the note text, and only with exactly a 40-hex-digit name
     * ending in .mp3. Output of createAudioLabel matches only when it is given such a name.
     */
    private static final Pattern PATTERN_MODERN_AUDIO =
            Pattern.compile("<sound fileid=\"" + SHA1_STR_REG + "\\" + MP3_SUFFIX + "\" />",
                    Pattern.MULTILINE);


    /**
     * This method is used to convert the short [] data collected from the micro phone into byte []
     */
    public static byte[] shortToByte(short[] buffer, int bufferLength) {
        // Each sample becomes two bytes, low byte first (little-endian): 0x1234 gives out[0]=0x34
        // and out[1]=0x12. Only the first bufferLength samples are converted.
        byte[] outBuffer = new byte[bufferLength * 2];
        for (int i = 0; i < bufferLength; i++) {
            outBuffer[i * 2 + 1] = (byte)(buffer[i] >> 8);
            outBuffer[i * 2] = (byte)buffer[i];
        }
        return outBuffer;
    }

    public static short byteToShort(byte bToShortL, byte bToShortH) {
        // Inverse of shortToByte for one sample. Masking the low byte with 0xff stops its sign
        // extension from overwriting the high bits, so 0x34 and 0x12 give 0x1234.
        return (short)((bToShortL & 0xff) | (bToShortH << 8));
    }

    public static String obtainMp3FilePath(Context context) {
        // The current time in milliseconds is the prefix. createTempFile adds random characters,
        // so two calls in the same millisecond still get distinct files.
        return obtainMp3FilePath(context, String.valueOf(System.currentTimeMillis()), MP3_SUFFIX);
    }

    public static File obtainJPGFile(Context context) {
        return obtainJpgFilePath(context, String.valueOf(System.currentTimeMillis()), JPG_SUFFIX);
    }

    public static File obtainJpgFilePath(Context context, String filePrefix, String fileExtension) {
        File file = null;
        try {
            File picDir = obtainCameraFileDir(context);
            // If obtainCameraFileDir returned null, createTempFile uses the system temporary
            // directory instead. An IOException is printed and yields null.
            file = File.createTempFile(filePrefix, fileExtension, picDir);
            if (file != null) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String obtainMp3FilePath(Context context, String filePrefix, String fileExtension) {
        String filePath = null;
        try {
            File mp3Dir = obtainMp3FileDir(context);
            // Returns the path as a string, or null when createTempFile throws. A null mp3Dir
            // likewise means the system temporary directory.
            File file = File.createTempFile(filePrefix, fileExtension, mp3Dir);
            if (file != null) {
                filePath = file.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public static File obtainMp3FileDir(Context context) {
        File mp3Dir = null;
        // The directory sits under getExternalFilesDir(null), in the app's own external storage.
        // It is null when that storage is unavailable, and callers then get null.
        File baseDir = context.getExternalFilesDir(null);
        if (baseDir == null) {
            Log.e(TAG, "Fail to getExternalCacheDir.");
            return null;
        }

        mp3Dir = new File(baseDir, MP3_DIR_NAME);
        if (!mp3Dir.exists() && !mp3Dir.mkdirs()) {
            //Note:mkdir may be fail because of two Threads is running at the same time
            if (!mp3Dir.exists()) {
                Log.e(TAG, "Fail to create mp3Dir:" + mp3Dir);
                mp3Dir = null;
            }
        }
        return mp3Dir;
    }

    public static boolean isMp3FileExist(Context context, String mp3FileName) {
        boolean isExist = false;
        // Only SHA-1 style names are looked up. Any other name, null included, counts as absent
        // without touching the disk.
        if (isMp3FileNameFormat(mp3FileName)) {
            File mp3Dir = AudioUtils.obtainMp3FileDir(context);
            isExist = new File(mp3Dir, mp3FileName).exists();
        }
        return isExist;
    }

    public static boolean isMp3FileNameFormat(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Takes the 40 characters just before the suffix. For a 44-character name, startIndex is 0
        // and the span 0..40 is checked. A longer name passes if its last 44 characters fit the
        // pattern. Shorter names clamp startIndex to 0, which leaves a span under 40, so they
        // fail.
        int startIndex = fileName.length() - SHA1_MP3_STR_LEN;
        if (startIndex < 0) {
            startIndex = 0;
        }
        return fileName != null && fileName.endsWith(MP3_SUFFIX) &&
                isSha1StringFormat(fileName, startIndex, fileName.length() - MP3_SUFFIX.length());
    }

    public static boolean isSha1StringFormat(String chars, int from, int to) {
        // Only a span of exactly 40 characters is tested, and every character must be a hex digit,
        // in either case.
        if (to - from == SHA1_STR_LEN) {
            String sha1 = chars.substring(from, to);
            Pattern p = Pattern.compile(SHA1_STR_REG);
            Matcher m = p.matcher(sha1);
            return m.matches();
        }

        return false;
    }

    /*
      * db所拥有的文件列表
      */
    public static Set<String> checkAudioValidity(Context context, SQLiteDatabase db) {
        // Collects the content column, the file name, of every audio/mp3 data row, whether or not
        // the file exists. It also gathers the note ids of rows with dirty 0 whose file is
        // missing. With db null it uses the content resolver's sync-adapter URIs; otherwise it
        // goes straight to the data and note tables. Returns null only when the query yields no
        // cursor.
        Set<String>  mp3FilesInDb= new HashSet<String>();
        String type = "mime_type";
        String content = "content";
        String noteId = "note_id";
        String dirty = "dirty";
        String where = type + " = '" + AudioUtils.MP3_MINI_TYPE + "'";
        Cursor cursor;

        // Column order matters: the loop reads note_id at index 0, content at 1 and dirty at 2.
        String[] projection = { noteId, content, dirty };
        if (db == null) {
            cursor = context.getContentResolver().query(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER, projection, where, null,
                        null, null);
        } else {
            cursor = db.query("data", projection, where, null, null, null, null);
        }

        if (cursor == null) {
            miui.util.Log.getFullLogger().error(TAG, "Fail to get cursor when checkAudioValidity.");
            return null;
        }

        try {
            StringBuilder needUpdatedNoteIds = new StringBuilder();
            String audioFileName;
            long noteIdToCheck;
            while (cursor.moveToNext()) {
                audioFileName = cursor.getString(1);
                int dirtyCol = cursor.getInt(2);
                mp3FilesInDb.add(audioFileName);

                // Rows with a non-zero dirty value are not flagged again. A name not in SHA-1 form
                // also counts as missing, because isMp3FileExist rejects it. A note with two
                // missing files appears twice in the list, which the IN clause tolerates.
                if (dirtyCol == 0 && !isMp3FileExist(context, audioFileName)) {
                    noteIdToCheck = cursor.getLong(0);
                    // Builds a comma list such as 5,7 for the IN clauses below.
                    if (needUpdatedNoteIds.length() != 0) {
                        needUpdatedNoteIds.append(",");
                    }
                    needUpdatedNoteIds.append(noteIdToCheck);
                }
            }
            if (needUpdatedNoteIds.length() == 0) {
                return mp3FilesInDb;
            }

            // Sets dirty=1 on every data row of the flagged notes, not only the audio rows, and
            // local_modified=1 on the notes themselves. For ids 5 and 7 the where clauses read
            // note_id in ( 5,7 ) and _id in ( 5,7 ).
            ContentValues values = new ContentValues();
            ContentValues valuesForNote = new ContentValues();
            values.put("dirty", 1);
            valuesForNote.put("local_modified", 1);
            if (db == null) {
               context.getContentResolver().update(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER, values,
                    "note_id in ( " + needUpdatedNoteIds + " )", null);
               context.getContentResolver().update(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, valuesForNote,
                    "_id in ( " + needUpdatedNoteIds + " )", null);
            } else {
                db.update("data", values, "note_id in ( " + needUpdatedNoteIds + " )", null);
                db.update("note", valuesForNote, "_id in ( " + needUpdatedNoteIds + " )", null);
            }

        } finally {
            // Runs on every path, including the early return when nothing needs flagging.
            cursor.close();
        }
        return mp3FilesInDb;
    }

    /**
     * 返回DCIM/Notes路径
     */
    public static File obtainCameraFileDir(Context context) {
        File picDir = null;
        // This is the public DCIM directory shared with other apps, not the app-private tree that
        // holds the mp3 files.
        File baseDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        if (baseDir == null) {
            Log.e(TAG, "Fail to getExternalCacheDir.");
            return null;
        }

        picDir = new File(baseDir, JPG_DIR_NAME);
        if (!picDir.exists() && !picDir.mkdirs()) {
            //Note:mkdir may be fail because of two Threads is running at the same time
            if (!picDir.exists()) {
                Log.e(TAG, "Fail to create CameraDir:" + picDir);
                picDir = null;
            }
        }
        return picDir;
    }

    /**
     * 用来归档语音文件（.mp3），以SHA1摘要重命名
     */
    public static String reNameMp3FileToSha1(Context context, String audioFileFullPath) {
        // Every failure path records the original path through
        // AttachmentUtils.recordFreshAttachment and returns it unchanged. Callers therefore
        // receive a full path on failure but a bare file name on success.
        if (TextUtils.isEmpty(audioFileFullPath)) {
            AttachmentUtils.recordFreshAttachment(audioFileFullPath);
            return audioFileFullPath;
        }
        File audioFile =
                new File(audioFileFullPath);
        if (!audioFile.exists() || audioFile.length() <=0) {
            AttachmentUtils.recordFreshAttachment(audioFileFullPath);
            return audioFileFullPath;
        }

        // Files with identical content produce the same name, so an existing file of that name is
        // deleted and replaced by this one.
        String sha1 = AttachmentUtils.getFileSha1Digest(audioFileFullPath) + AudioUtils.MP3_SUFFIX;
        File viceFileDir = AudioUtils.obtainMp3FileDir(context);
        File newAudioFile = new File(viceFileDir, sha1);
        if (newAudioFile.exists()) {
            newAudioFile.delete();
        }
        if (!audioFile.renameTo(newAudioFile)) {
            Log.e(TAG, "Fail to rename file from " + audioFileFullPath + " to " + sha1);
            AttachmentUtils.recordFreshAttachment(audioFileFullPath);
            return audioFileFullPath;
        }
        // Readable by all users, not only the owner.
        newAudioFile.setReadable(true, false);
        audioFile.delete();
        Log.d(TAG, "Success to rename file from " + audioFileFullPath + " to " + newAudioFile.getAbsolutePath().toString());
        // Only the file name is returned; callers resolve it against obtainMp3FileDir.
        return sha1;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }

        // Returns true as soon as any network reports CONNECTED, and false only when none does.
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info == null) {
            return false;
        }

        for (int i = 0; i < info.length; i++) {
            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMp3Suffix(String fileName){
        return !TextUtils.isEmpty(fileName) && fileName.endsWith(MP3_SUFFIX);
    }

    public static String getMp3FielNamePrefix(String fileName) {
        if (isMp3Suffix(fileName)) {
            // Cuts at the last dot, so abc.mp3 gives abc. A name not ending in .mp3 yields null.
            return fileName.substring(0, fileName.lastIndexOf("."));
        }
        return null;
    }

    /**
     * Five minutes, or 300 seconds; parsed durations are capped at this value.
     */
    public static final int MAX_RECORD_SECONDS = 5 * 60;
    public static int parseTimeFromFile(Context context, String fileName) {
        // Reads only from the mp3 directory. A missing file or a non-.mp3 name returns 0 and
        // caches nothing.
        File file = new File(AudioUtils.obtainMp3FileDir(context), fileName);
        if (!file.exists() || !file.getAbsolutePath().endsWith(MP3_SUFFIX)) {
            return 0;
        }
        String durastion;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(file.getAbsolutePath());
            durastion = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durastion == null) {
                Log.d(TAG, "extractMetadata is fail");
                return 0;
            }
        } catch (Exception e) {
            Log.e(TAG, "fail to parse time while path is " + file.getAbsolutePath(), e);
            return 0;
        } finally {
            if (mmr != null) {
                try {
                    // Runs in finally, so the retriever is released on success, on failure and on
                    // the early return.
                    mmr.release();
                } catch (Exception e) {
                    Log.e(TAG, "fail to release retriever", e);
                }
            }
        }
        // Rounds milliseconds to whole seconds: 2499 gives 2, 2500 gives 3, and anything from
        // 300000 up gives 300. A clip under one second still gets at least 1: 700 rounds up to 1,
        // and 400 is raised to 1.
        long duration = Long.parseLong(durastion);
        int time = (int) (duration / 1000);
        if (time >= MAX_RECORD_SECONDS) {
            time = MAX_RECORD_SECONDS;
        } else if (duration % 1000 >= 500) {
            time = time + 1;
        } else if (duration < 1000) {
            time = 1;
        }
        // Caches the result by file name, so getFileTime can skip reopening the file.
        PreferenceUtils.setAudioTimeByFileName(fileName, time);
        return time;
    }

    public static int getFileTime(String fileName) {
        // -1 marks a name with no cached duration. The application instance then supplies the
        // context for parsing and caching.
        int time = PreferenceUtils.getAudioTimeByFileName(fileName);
        if (time == -1) {
            time = parseTimeFromFile(NoteApp.getInstance(), fileName);
        }
        return time;
    }


    /**
     * 检测文本中是否有语音标签
     *
     * @param text 文本
     * @return 是否包括语音标签
     */
    public static boolean hasAudioLabel(final String text) {
        // Short text is rejected without running the regex, and null counts as having no label.
        if (text == null || text.length() < AUDIO_LABEL_LENGTH) {
            return false;
        }
        return PATTERN_MODERN_AUDIO.matcher(text).find();
    }


    public static String createAudioLabel(final String fileName) {
        StringBuilder audioLabel = new StringBuilder();
        if (!TextUtils.isEmpty(fileName)) {
            // An empty or null name yields an empty string. The label ends with a newline, so it
            // sits on its own line.
            audioLabel.append("<sound fileid=\"").append(fileName)
                    .append("\" />").append("\n");
        }
        return audioLabel.toString();
    }



    /**
     * 播放删除铃声
     */
    public static void playDeleteRingtone() {
        // Plays when the setting allows it, and also when the setting cannot be read.
        if (hasDeleteSoundEffect()) {
            playRingtoneAsync(NoteApp.getInstance(), AudioUtils.PATH_DELETE_OGG);
        }
    }

    private static void playRingtoneAsync(final Context context,
                                          final String path) {
        if (TextUtils.isEmpty(path)) {
            Log.d(TAG, "file path is null");
            return;
        }
        // The file check and playback start run on an AsyncTask worker, not on the caller's
        // thread. Playback uses the system stream.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File file = new File(path);
                if (file.exists()) {
                    Ringtone rt = RingtoneManager.getRingtone(context, Uri.fromFile(file));
                    if (null != rt) {
                        rt.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_SYSTEM).build());
                        rt.play();
                    }
                } else {
                    Log.d(TAG, "ringtone file delete.ogg is not exist");
                }
                return null;
            }
        }.execute();
    }

    /*
     * 通过反射读取MiuiSettings.System中的删除音效设置
     */
    private static boolean hasDeleteSoundEffect() {
        try {
            // Any reflection failure, such as a missing class, field or method, is logged, and the
            // effect is treated as enabled.
            Class<?> clazz = Class.forName("android.provider.MiuiSettings$System");
            Field field = clazz.getField("DELETE_SOUND_EFFECT");
            Method method = clazz.getMethod("getBooleanForUser",
                    ContentResolver.class, String.class, boolean.class, int.class);

            // The value is replaced by the calling process's user id, which is obtained through
            // reflection.
            int userId = 0;
            Method myUserIdMethod = android.os.UserHandle.class.getMethod("myUserId");
            if(myUserIdMethod != null){
                userId = (Integer) myUserIdMethod.invoke(null);
            }

            // The field is static, so field.get ignores its argument. The field's string value is
            // the settings key, and true is the default when the key is unset.
            return ((Boolean) method.invoke(null, NoteApp.getInstance().getContentResolver(),
                    field.get(clazz).toString(), true, userId)).booleanValue();

        } catch (Exception e) {
            Log.e(TAG, "hasDeleteSoundEffect()", e);
        }
        return true;
    }

}
