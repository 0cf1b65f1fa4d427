/*
 * Helpers for voice audio in notes and to-dos. They convert PCM samples between short and
 * little-endian byte form, create and locate mp3 files under the app's external files directory,
 * and rename a finished recording to its digest name. They also detect and build the sound tag
 * embedded in note content, read and cache clip durations, and mark as dirty the audio data rows
 * whose files are gone. Delete and all-finished sound effects play off the calling thread. The
 * finish SoundPool is static state created on the first call and guarded by the class lock.
 */
package com.miui.common.tool;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.provider.Notes;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioUtils {
    public static final String PATH_DELETE_OGG = "/system/media/audio/ui/Delete.ogg";
    public static final String MP3_SUFFIX = ".mp3";
    public static final String MP3_MINI_TYPE = "audio/mp3";

    /**
     * A sound tag with an empty file id, 19 characters long. Adding the 40 digest characters and
     * the 4-character ".mp3" gives AUDIO_LABEL_LENGTH = 63, the shortest content that can hold a
     * full tag.
     */
    public static final String TEMP_AUDIO_FLAG = "<sound fileid=\"\" />";

    private static final String TAG = "AudioUtils";

    private static final String SHA1_STR_REG = "[0-9a-fA-F]{40}";
    private static final int SHA1_STR_LEN = 40;
    /**
     * 40 + 4 = 44: the length of a digest-named file such as forty hex characters followed by
     * ".mp3".
     */
    private static final int SHA1_MP3_STR_LEN = SHA1_STR_LEN + MP3_SUFFIX.length();
    public static final int AUDIO_LABEL_LENGTH = TEMP_AUDIO_FLAG.length() + SHA1_STR_LEN + MP3_SUFFIX.length();

    public static final String NOTE_MP3_DIR_NAME = "mp3";
    public static final String TODO_MP3_DIR_NAME = "todo_mp3";

    public static final int MAX_RECORD_SECONDS = 5 * 60;// 普通版，语音记录五分钟
    public static final int MAX_RECORD_SECONDS_PRO = 60 * 60;// 语音记录六十分钟

    /**
     * Matches a sound tag whose file id is exactly 40 hex characters followed by ".mp3".
     */
    public static final Pattern PATTERN_MODERN_AUDIO = Pattern.compile(
            "<sound fileid=\"" + SHA1_STR_REG + "\\" + MP3_SUFFIX + "\" />", Pattern.MULTILINE);


    /**
     * Writes the first shortReadLength samples in little-endian order, low byte first. For
     * example, 0x1234 becomes bytes[0]=0x34 and bytes[1]=0x12. The result holds 2 *
     * shortReadLength bytes.
     */
    public static byte[] shortToByte(short[] shortArray, int shortReadLength) {
        // to turn shorts to bytes
        byte[] bytes = new byte[shortReadLength * 2];
        for (int i = 0; i < shortReadLength; i++) {
            bytes[i * 2 + 1] = (byte) (shortArray[i] >> 8);
            bytes[i * 2] = (byte) (shortArray[i]);
        }
        return bytes;
    }

    /**
     * The inverse of shortToByte: byte1 is the low byte and is masked with 0xff so its sign is not
     * extended, and byte2 is the high byte. For example, (0x34, 0x12) gives 0x1234.
     */
    public static short byteToShort(byte byte1, byte byte2) {
        return (short) ((((int) byte2) << 8) | (((int) byte1) & 0xff));
    }

    public static String obtainMp3FilePath(String folderName) {
        // Uses the current time in milliseconds as the prefix. createTempFile adds its own
        // characters between the prefix and the suffix, so two calls in the same millisecond still
        // get distinct files.
        return obtainMp3FilePath(folderName, String.valueOf(System.currentTimeMillis()), MP3_SUFFIX);
    }

    /**
     * Returns null when the external files directory is unavailable or the folder cannot be made.
     * The second exists check accepts a folder that appeared after the first check, which makes
     * mkdirs return false.
     */
    public static File obtainMp3FileDir(String folderName) {
        // 直接使用内置存储路径
        File cacheDir = NoteApp.getInstance().getExternalFilesDir(null);
        if (cacheDir == null) {
            Log.e(TAG, "Fail to getExternalCacheDir.");
            return null;
        }

        File mp3Dir = new File(cacheDir, folderName);
        if (!mp3Dir.exists() && !mp3Dir.mkdirs()) {
            if (!mp3Dir.exists()) {
                Log.e(TAG, "Fail to create mp3Dir:" + mp3Dir);
                return null;
            }
        }

        return mp3Dir;
    }

    public static String obtainMp3FilePath(String folderName, String prefix, String suffix) {
        String mp3FilePath = null;
        // If the directory is null, File.createTempFile falls back to the default temporary
        // directory. An IOException leaves the result null.
        File mp3Dir = obtainMp3FileDir(folderName);
        try {
            File mp3File = File.createTempFile(prefix, suffix, mp3Dir);
            mp3FilePath = mp3File.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mp3FilePath;
    }

    // 文件名格式正确但文件不存在时返回 true
    public static boolean isNoteMp3FileExist(String mp3file) {
        if (!isMp3FileNameFormat(mp3file)) {
            return true;
        }

        File file = new File(obtainMp3FileDir(NOTE_MP3_DIR_NAME), mp3file);

        return !file.exists();
    }

    /**
     * The opposite sense from the note check: true only when the name is well-formed and the file
     * exists in the to-do mp3 folder.
     */
    public static boolean isTodoMp3FileExist(String mp3file) {
        if (!isMp3FileNameFormat(mp3file)) {
            return false;
        }

        File file = new File(obtainMp3FileDir(TODO_MP3_DIR_NAME), mp3file);

        return file.exists();
    }

    /**
     * fileName must not be null. Only the last 44 characters are checked. For example, "abc"
     * followed by 40 hex digits and ".mp3" passes, while a shorter name has its start clamped to
     * 0, so the span is under 40 and fails.
     */
    public static boolean isMp3FileNameFormat(String fileName) {
        int mp3FileStart = fileName.length() - SHA1_MP3_STR_LEN;
        if (mp3FileStart < 0) {
            mp3FileStart = 0;
        }

        if (!fileName.endsWith(MP3_SUFFIX) ||
                !isSha1StringFormat(fileName, mp3FileStart, fileName.length() - MP3_SUFFIX.length())) {
            return false;
        }
        return true;
    }

    /**
     * The length test runs before the regex, so a span of the wrong size is rejected without
     * compiling a pattern; matches then requires every character in the span to be hex.
     */
    public static boolean isSha1StringFormat(String value, int start, int end) {
        if (end - start != SHA1_STR_LEN) {
            return false;
        }
        value = value.substring(start, end);
        Pattern p = Pattern.compile(SHA1_STR_REG);
        Matcher m = p.matcher(value);
        return m.matches();
    }

    /**
     * Reads each data row whose mime type is mp3, through the content resolver when db is null and
     * directly otherwise. Every file id is added to the returned set. For rows not yet dirty whose
     * file check returns true, the note ids are collected, then those data rows are marked dirty
     * and their notes local_modified. Returns null when no cursor is obtained and an empty set
     * when there are no rows.
     */
    public static Set<String> checkNoteAudioValidity(final Context context, SQLiteDatabase db) {
        Set<String> retList = new HashSet<String>();
        String selection = "mime_type = '" + MP3_MINI_TYPE + "'";
        Cursor c;
        String[] projection = new String[]{
                "note_id",
                "content",
                "dirty"
        };
        if (db == null) {
            c = context.getContentResolver().query(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER, projection,
                    selection, null, null, null);
        } else {
            c = db.query("data", projection,
                    selection, null, null, null, null);
        }

        if (c == null) {
            miuix.util.Log.getFullLogger(context).error(TAG, "Fail to get cursor when checkAudioValidity.");
            return null;
        }

        try {
            StringBuilder idList = new StringBuilder();
            while (!c.isClosed() && c.moveToNext()) {
                if (!c.isClosed()) {
                    // Column indexes 0, 1 and 2 follow the projection order: note_id, content,
                    // dirty.
                    String content = c.getString(1);
                    int dirty = c.getInt(2);
                    retList.add(content);

                    // 如果已经是 dirty 了，就不需要检查文件是否真实存在但需要呈现为未录制的状态了.
                    if (dirty == 0 && isNoteMp3FileExist(content)) {
                        long id = c.getLong(0);
                        // Builds a comma-separated list; for example, ids 5 and 9 give "5,9", used
                        // as "note_id in ( 5,9 )".
                        if (idList.length() != 0) {
                            idList.append(",");
                        }
                        idList.append(id);
                    }
                }
            }

            if (idList.length() != 0) {
                ContentValues values = new ContentValues();
                ContentValues noteValues = new ContentValues();
                values.put("dirty", 1);
                noteValues.put("local_modified", 1);
                // The same id list flags the data rows by note_id and the note rows by _id, so
                // each affected note is marked along with its audio rows.
                if (db == null) {
                    context.getContentResolver().update(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER, values, "note_id"
                            + " in ( " + idList + " )", null);
                    context.getContentResolver().update(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, noteValues, "_id"
                            + " in ( " + idList + " )", null);
                } else {
                    db.update("data", values, "note_id"
                            + " in ( " + idList + " )", null);
                    db.update("note", noteValues, "_id"
                            + " in ( " + idList + " )", null);
                }
            }
        } catch (Exception e) {
            miuix.util.Log.getFullLogger(context).error(TAG,
                    "Make sure the Cursor is initialized correctly before accessing data from it");
        } finally {
            c.close();
        }
        return retList;
    }


    /**
     * For an existing, non-empty file, renames it to its digest plus ".mp3" inside the folder,
     * makes it world-readable and returns the new name. An empty file or a failed rename falls out
     * of the do/while(false) through break, and the source file is deleted. Any path that does not
     * return an id, including a null or empty filePath, calls recordFreshAttachment and returns
     * "".
     */
    public static String renameMp3FileToSha1(String folderName, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                do {
                    if (file.length() <= 0) {
                        break;
                    }

                    String fileId = AttachmentUtils.getFileSha1Digest(filePath) + AudioUtils.MP3_SUFFIX;
                    File mp3File = new File(obtainMp3FileDir(folderName), fileId);
                    // A file already holding the target name is removed first so that the rename
                    // lands on that name.
                    if (mp3File.exists()) {
                        mp3File.delete();
                    }

                    if (file.renameTo(mp3File)) {
                        mp3File.setReadable(true, false);
                        Log.d(TAG, "Success to rename file from " + filePath + " to " + mp3File);
                        return fileId;
                    } else {
                        Log.e(TAG, "Fail to rename file from " + filePath + " to " + fileId);
                    }
                } while (false);


                file.delete();
            }
        }

        AttachmentUtils.recordFreshAttachment(filePath);
        return "";
    }

    public static boolean isMp3Suffix(String fileId) {
        return !TextUtils.isEmpty(fileId) && fileId.endsWith(MP3_SUFFIX);
    }

    /**
     * Converts the clip's duration from milliseconds to whole seconds, rounding half up, with a
     * minimum of 1. Traces: 2499 ms gives 2, 2500 ms gives 3, and 300 ms gives 1. The result is
     * capped at 300 seconds, or 3600 in pad mode, so 301000 ms gives 300. Only a parsed duration
     * is cached; a missing file, a non-mp3 file or a metadata failure returns 0 without caching.
     */
    public static int parseTimeFromFile(String modulePath, String fileId) {
        File file = new File(obtainMp3FileDir(modulePath), fileId);
        int audioTime = 0;
        if (file.exists() && file.getAbsolutePath().endsWith(AudioUtils.MP3_SUFFIX)) {
            String durationString;
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                durationString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (null == durationString) {
                    Log.d(TAG,"extractMetadata is fail");
                    return 0;
                }
            } catch (Exception e) {
                Log.e(TAG, "fail to parse time while path is " + file.getAbsolutePath(), e);
                return audioTime;
            } finally {
                if (mediaMetadataRetriever != null) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        Log.e(TAG, "fail to release retriever", e);
                    }
                }
            }
            long duration = Long.parseLong(durationString);
            audioTime = (int) (duration / 1000L);
            int audioRemainTime = RomUtils.isPadMode() ? AudioUtils.MAX_RECORD_SECONDS_PRO : AudioUtils.MAX_RECORD_SECONDS;
            if (audioTime < audioRemainTime) {
                long remainderTime = duration % 1000L;
                if (remainderTime >= 500L) {
                    audioTime++;
                } else if (duration < 1000L) {
                    audioTime = 1;
                }
            } else {
                audioTime = audioRemainTime;
            }

            PreferenceUtils.setAudioTimeByFileName(fileId, audioTime);
        }
        return audioTime;
    }

    /**
     * A cached value of -1 is treated as absent, so the file is parsed once and its result is
     * cached for later calls. The value is in seconds, as stored by parseTimeFromFile.
     */
    public static int getFileTime(String mFileId, String MP3_DIR_NAME) {
        int audioMsec = PreferenceUtils.getAudioTimeByFileName(mFileId);
        if (audioMsec == -1) {
            audioMsec = parseTimeFromFile(MP3_DIR_NAME, mFileId);
        }
        return audioMsec;
    }

    public static boolean hasAudioLabel(String noteContent) {

        // Content shorter than 63 characters cannot hold a full tag, so the regex is skipped.
        if (noteContent != null && noteContent.length() >= AUDIO_LABEL_LENGTH) {
            return PATTERN_MODERN_AUDIO.matcher(noteContent).find();
        }
        return false;
    }

    /**
     * An empty or null fileId gives "". Otherwise the tag is followed by a newline, for example
     * "x.mp3" gives <sound fileid="x.mp3" /> and then a line break. The id is not checked against
     * the pattern.
     */
    public static String createAudioLabel(String fileId) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(fileId)) {
            builder.append("<sound fileid=\"").append(fileId)
                    .append("\" />").append("\n");
        }
        return builder.toString();
    }

    /**
     * Returns a matcher that has not been run, so the caller must call find() before reading
     * positions. Returns null for null content or content shorter than 63 characters.
     */
    public static Matcher getAudioLabelIndex(String noteContent) {

        if (noteContent != null && noteContent.length() >= AUDIO_LABEL_LENGTH) {

            Matcher matcher =  PATTERN_MODERN_AUDIO.matcher(noteContent);
            return matcher;
        }
        return null;
    }

    public static void playDeleteRingtone() {
        if (hasDeleteSoundEffect()) {
            playRingtoneAsync(NoteApp.getInstance());
        }
    }

    private static void playRingtoneAsync(final Context context) {
        if (TextUtils.isEmpty(PATH_DELETE_OGG)) {
            Log.d(TAG, "file path is null");
            return;
        }
        // File lookup and playback run on the AsyncTask's background thread. A missing sound file
        // is only logged, and playback uses the legacy system stream type.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                File fPath = new File(PATH_DELETE_OGG);
                if (fPath.exists()) {
                    Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.fromFile(fPath));
                    if (ringtone != null) {
                        ringtone.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_SYSTEM).build());
                        ringtone.play();
                    }
                } else {
                    Log.d(TAG, "ringtone file delete.ogg is not exist");
                }
                return null;
            }
        };
        task.execute();
    }

    /**
     * Looks up a boolean system resource by name. If the lookup or read throws, the default stays
     * true.
     */
    private static boolean getDeleteSoundEffectDefaultValue() {
        boolean defaultValue = true;
        try {
            int id = Resources.getSystem().getIdentifier(
                    "default_file_delete_sound_is_on", "bool", "android.miui");
            defaultValue = Resources.getSystem().getBoolean(id);
        } catch (Exception e) {
            Log.w(TAG, "onCreate error =  " + e);
        }
        return defaultValue;
    }


    /**
     * Reads the delete-sound setting for the current user from a platform settings class loaded by
     * reflection, passing the resource default as the fallback. Any reflection failure returns
     * that same default.
     */
    private static boolean hasDeleteSoundEffect() {
        boolean result = false;
        try {
            Class<?> miuiSystemClz = Class.forName("android.provider.MiuiSettings$System");
            Field deleteSoundEffectField = miuiSystemClz.getField("DELETE_SOUND_EFFECT");
            Method hasDeleteSoundMethod = miuiSystemClz.getMethod("getBooleanForUser",
                    ContentResolver.class, String.class, boolean.class, int.class);
            Method myUserIdMethod = UserHandle.class.getMethod("myUserId");
            int userId = (int) myUserIdMethod.invoke(null);
            result = (boolean) hasDeleteSoundMethod.invoke(null,
                    NoteApp.getInstance().getContentResolver(), deleteSoundEffectField.get(miuiSystemClz).toString(),
                    getDeleteSoundEffectDefaultValue(), userId);
        } catch (Exception e) {
            Log.e(TAG, "hasDeleteSoundEffect()", e);
            result = getDeleteSoundEffectDefaultValue();
        }
        return result;
    }

    /**
     * Shared across calls and assigned once, inside the AudioUtils.class lock in
     * playAllFinishRingtone.
     */
    static SoundPool mFinishSoundPool;
    static Integer mFinishSoundId;

    /**
     * Runs on a new thread for each call. The first call builds the pool and starts loading the
     * sample, and that call's sound plays from the load-complete listener. Later calls play the
     * stored sample id directly.
     */
    public static void playAllFinishRingtone() {
        Observable.create((ObservableEmitter<Boolean> emitter) -> {
          synchronized (AudioUtils.class) {
            if (null == mFinishSoundPool) {
                SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
                // Allows up to 10 streams at once, so rapid repeated calls can overlap.
                soundPoolBuilder.setMaxStreams(10);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                soundPoolBuilder.setAudioAttributes(attrBuilder.build());
                mFinishSoundPool = soundPoolBuilder.build();
                mFinishSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                             Log.i("AudioSoundPool", " onLoadComplete play " + sampleId + " " + status);
                             soundPool.play(sampleId, 1, 1, 0, 0, 1);
                         }
                );
                mFinishSoundId = mFinishSoundPool.load(NoteApp.getInstance(), R.raw.all_finish_effect, 1);
            } else {
                mFinishSoundPool.play(mFinishSoundId, 1, 1, 0, 0, 1);
            }
          }
        })
                .subscribeOn(Schedulers.newThread())
                .subscribe();
    }
}
