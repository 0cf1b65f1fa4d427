/*
 * Static helpers for the to-do audio and photo features. They create temp files for recordings and
 * camera shots, rename a finished recording to a digest of 40 hex digits plus .mp3, check that
 * such names exist on disk, and read, cache and round a recording's length. Notes refer to a
 * recording through a sound label that the pattern and label helpers build and find.
 * checkAudioValidity links the database to the mp3 directory by flagging rows whose file is gone.
 * The sound helpers play a delete effect, gated by a system setting, and an all-done effect that
 * is loaded lazily into shared static fields.
 */
package com.miui.todo.feature.audio;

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
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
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
    private static final String TAG = "TodoAudioUtils";
    public static final String MP3_SUFFIX = ".mp3";
    public static final String JPG_SUFFIX = ".jpg";
    public static final String MP3_MINI_TYPE = "audio/mp3";
    private static final String SHA1_STR_REG = "[0-9a-fA-F]{40}";
    private static final int SHA1_STR_LEN = 40;
    /**
     * 40 digest characters plus the 4 characters of ".mp3", so 44.
     */
    private static final int SHA1_MP3_STR_LEN = SHA1_STR_LEN + MP3_SUFFIX.length();
    /**
     * Matches only the exact label that createAudioLabel builds for a well-formed name: a
     * 40-hex-digit id ending in .mp3 inside the fileid attribute.
     */
    public static final Pattern PATTERN_MODERN_AUDIO =
            Pattern.compile("<sound fileid=\"" + SHA1_STR_REG + "\\.mp3" + "\" />", Pattern.MULTILINE);
    /**
     * Length of one full label: 15 characters of the opening text, 44 for the file name and 4 for
     * the closing text, so 63. Shorter strings cannot hold a label, so the lookups skip them.
     */
    public static final int AUDIO_LABEL_LENGTH = 63;
    /**
     * Five minutes, which is 300 seconds; parseTimeFromFile caps lengths at the same 300.
     */
    public static final int MAX_RECORD_SECONDS = 5 * 60;
    private static final String JPG_DIR_NAME = "Todos";
    private static final String MP3_DIR_NAME = "todo_mp3";
    public static final String PATH_DELETE_OGG = "/system/media/audio/ui/Delete.ogg";

    /**
     * Packs the first size samples into 2 * size bytes, low byte first. For example, 0x1234
     * becomes bData[0] = 0x34 and bData[1] = 0x12. byteToShort reverses this. size must not exceed
     * sData.length.
     */
    public static byte[] shortToByte(short[] sData, int size) {
        byte[] bData = new byte[size * 2];

        for(int i = 0; i < size; ++i) {
            bData[i * 2 + 1] = (byte)(sData[i] >> 8);
            bData[i * 2] = (byte)sData[i];
        }

        return bData;
    }

    /**
     * Obtain Created file path (A directory is created)
     *
     * @return File Path, if some problem happens. return null
     */
    public static String obtainMp3FilePath(Context context) {
        // The current time in milliseconds is the prefix. createTempFile adds generated characters
        // before the suffix, so two calls in the same millisecond still get different files.
        return obtainMp3FilePath(context, String.valueOf(System.currentTimeMillis()), MP3_SUFFIX);
    }

    /**
     * For take photo
     */
    public static File obtainJPGFile(Context context) {
        return obtainJpgFilePath(context, String.valueOf(System.currentTimeMillis()), JPG_SUFFIX);
    }

    /**
     * Creates a temp file in the camera directory, type as .jpg
     *
     * @return the created file, or null on failure
     */
    public static File obtainJpgFilePath(Context context, String baseName, String type) {
        try {
            // If obtainCameraFileDir returns null, createTempFile falls back to the default
            // temporary directory instead of failing.
            File dest = File.createTempFile(baseName, type, obtainCameraFileDir(context));
            if (dest != null) {
                return dest;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Obtain created file path (A directory is created)
     *
     * @param baseName : e.g. 410115844325
     * @param type : e.g. .mp3
     */
    public static String obtainMp3FilePath(Context context, String baseName, String type) {
        try {
            // As in the jpg helper, a null directory from obtainMp3FileDir makes createTempFile
            // use the default temporary directory.
            File mp3File = File.createTempFile(baseName, type, obtainMp3FileDir(context));
            if (mp3File != null) {
                return mp3File.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File obtainMp3FileDir(Context context) {
        // The app-specific external files directory, which is null when external storage is not
        // available.
        File externalPrivateMp3FilDir = context.getExternalFilesDir(null);
        if (externalPrivateMp3FilDir == null) {
            Log.e(TAG, "Fail to getExternalCacheDir.");
            return null;
        }

        File mp3Dir = new File(externalPrivateMp3FilDir, MP3_DIR_NAME);
        if (!mp3Dir.exists()) {
            // mkdirs can return false because something else created the directory at the same
            // moment, so this only fails when the directory is still missing.
            if (!mp3Dir.mkdirs() && !mp3Dir.exists()) {
                Log.e(TAG, "Fail to create mp3Dir:" + mp3Dir);
                return null;
            }
        }
        return mp3Dir;
    }

    public static boolean isMp3FileExist(Context context, String mp3FileName) {
        if (isMp3FileNameFormat(mp3FileName)) {
            File file = new File(obtainMp3FileDir(context), mp3FileName);
            return file.exists();
        }
        return false;
    }

    public static boolean isMp3FileNameFormat(String mp3FileName) {
        if (mp3FileName == null) {
            return false;
        }
        // Only the last 44 characters are checked. For a 44-character name, beginIndex is 0. For a
        // shorter name, the value is clamped to 0 so substring never gets a negative start, and
        // the length test in isSha1StringFormat then rejects the name.
        int beginIndex = mp3FileName.length() - SHA1_MP3_STR_LEN;
        if (beginIndex < 0) {
            beginIndex = 0;
        }
        return mp3FileName != null && mp3FileName.endsWith(MP3_SUFFIX) && isSha1StringFormat(mp3FileName, beginIndex, mp3FileName.length() - MP3_SUFFIX.length());
    }

    public static boolean isSha1StringFormat(String mp3FileName, int beginIndex, int endIndex) {
        // The range must be exactly 40 characters, and all of them must be hex digits; any other
        // length returns false without running the regex.
        if (endIndex - beginIndex == SHA1_STR_LEN) {
            String sha1 = mp3FileName.substring(beginIndex, endIndex);
            Pattern pattern = Pattern.compile(SHA1_STR_REG);
            return pattern.matcher(sha1).matches();
        } else {
            return false;
        }
    }

    // Collects the audio names stored in the data table and marks clean notes whose mp3 file is missing as dirty.
    public static Set<String> checkAudioValidity(Context context, SQLiteDatabase db) {
        Set<String> contents = new HashSet<>();
        final int ST_NOTE_ID = 0;
        final int ST_AUDIO_NAME = 1;
        final int ST_DIRTY = 2;
        String[] projection = new String[]{"note_id", "content", "dirty"};

        Cursor c;
        // With no database handle the same filter goes through the provider's sync-adapter URI;
        // otherwise the data table is queried directly.
        if (db == null) {
            c = context.getContentResolver().query(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER,
                    projection,
                    "mime_type = '" + AudioUtils.MP3_MINI_TYPE + "'",
                    null,
                    null,
                    null);
        } else {
            c = db.query("data",
                    projection,
                    "mime_type = '" + AudioUtils.MP3_MINI_TYPE + "'",
                    null,
                    null,
                    null,
                    null);
        }
        if (c != null) {
            try {
                StringBuilder noteIds = new StringBuilder();
                while (c.moveToNext()) {
                    String audioName = c.getString(ST_AUDIO_NAME);
                    int dirty = c.getInt(ST_DIRTY);
                    // Every audio name is collected, including rows that are already dirty, so the
                    // returned set lists every recording the table refers to.
                    contents.add(audioName);

                    // Rows that are already dirty are skipped. Only clean rows whose file is
                    // missing on disk get flagged.
                    if (dirty != 0) {
                        continue;
                    }

                    if (!isMp3FileExist(context, audioName)) {
                        long noteId = c.getLong(ST_NOTE_ID);
                        // Builds a comma-separated id list, for example "12,15". A note with two
                        // missing recordings appears twice, which an IN clause accepts.
                        if (noteIds.length() != 0) {
                            noteIds.append(",");
                        }
                        noteIds.append(noteId);
                    }
                }

                // Nothing is missing, so nothing is updated. The finally block still closes the
                // cursor.
                if (noteIds.length() == 0) {
                    return contents;
                }

                ContentValues data = new ContentValues();
                ContentValues note = new ContentValues();
                // The audio rows are set dirty and their parent notes are set local_modified, both
                // through the same IN list of note ids.
                data.put("dirty", 1);
                note.put("local_modified", 1);
                if (db == null) {
                    context.getContentResolver().update(Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER, data, "note_id in ( " + noteIds + " )", null);
                    context.getContentResolver().update(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, note, "_id in ( " + noteIds + " )", null);
                } else {
                    db.update("data", data, "note_id in ( " + noteIds + " )", null);
                    db.update("note", note, "_id in ( " + noteIds + " )", null);
                }
            } finally {
                c.close();
            }
        } else {
            miui.util.Log.getFullLogger().error(TAG, "Fail to get cursor when checkAudioValidity.");
            // Null tells the caller the query failed, which is different from an empty set meaning
            // no audio rows.
            return null;
        }
        return contents;
    }

    public static File obtainCameraFileDir(Context context) {
        File externalDCIMDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (externalDCIMDataDir == null) {
            Log.e(TAG, "Fail to getExternalCacheDir.");
            return null;
        }

        File jpgDir = new File(externalDCIMDataDir, JPG_DIR_NAME);
        if (!jpgDir.exists()) {
            if (!jpgDir.mkdirs() && !jpgDir.exists()) {
                Log.e(TAG, "Fail to create CameraDir:" + jpgDir);
                return null;
            }
        }
        return jpgDir;
    }

    /**
     * Returns a bare file name on success and the input path otherwise, so callers get one of two
     * forms. An empty or missing file, or a failed rename, is passed to recordFreshAttachment
     * unchanged.
     */
    public static String reNameMp3FileToSha1(Context context, String mp3FilePath) {
        if (TextUtils.isEmpty(mp3FilePath)) {
            AttachmentUtils.recordFreshAttachment(mp3FilePath);
            return mp3FilePath;
        }

        File file = new File(mp3FilePath);
        if (file.exists() && file.length() > 0) {
            String sha1 = AttachmentUtils.getFileSha1Digest(mp3FilePath);
            String mp3FileName = sha1 + AudioUtils.MP3_SUFFIX;
            File mp3File = new File(obtainMp3FileDir(context), mp3FileName);
            // A file with the same digest already holds the same content. It is removed first so
            // the rename can take its place.
            if (mp3File.exists()) {
                mp3File.delete();
            }
            if (file.renameTo(mp3File)) {
                // The false argument makes the file readable by all users, not only the owner.
                mp3File.setReadable(true, false);
                file.delete();
                Log.d(TAG, "Success to rename file from " + mp3FilePath + " to " + mp3File.getAbsolutePath().toString());
                return mp3FileName;
            } else {
                Log.e(TAG, "Fail to rename file from " + mp3FilePath + " to " + mp3FileName);
            }
        }
        AttachmentUtils.recordFreshAttachment(mp3FilePath);
        return mp3FilePath;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Returns true as soon as any network reports CONNECTED; an empty or null list gives
            // false.
            NetworkInfo[] netinfo = cm.getAllNetworkInfo();
            if (netinfo != null){
                for (int i = 0; i < netinfo.length; ++i) {
                    if (netinfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isMp3Suffix(String value) {
        return !TextUtils.isEmpty(value) && value.endsWith(MP3_SUFFIX);
    }

    public static String getMp3FielNamePrefix(String mp3FileName) {
        if (isMp3Suffix(mp3FileName)) {
            // Cuts at the last dot, so "abc.mp3" gives "abc". Names that do not end in .mp3 give
            // null.
            return mp3FileName.substring(0, mp3FileName.lastIndexOf("."));
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when the file is missing, is not an mp3, or its duration cannot be read; only a
     * successful read is cached.
     */
    public static int parseTimeFromFile(Context context, String name) {
        File file = new File(obtainMp3FileDir(context), name);
        int timeInSec = 0;
        long timeInMis;
        if (file.exists() && file.getAbsolutePath().endsWith(AudioUtils.MP3_SUFFIX)) {
            String tmp;
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(file.getAbsolutePath());
                tmp = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (tmp == null) {
                    Log.d(TAG, "extractMetadata is fail");
                    return timeInSec;
                }
            } catch (Exception e) {
                Log.e(TAG, "fail to parse time while path is " + file.getAbsolutePath(), e);
                return timeInSec;
            } finally {
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        Log.e(TAG, "fail to release retriever", e);
                    }
                }
            }
            // Converts milliseconds to whole seconds. 2500 ms gives 2, and a remainder of 500 or
            // more adds 1, giving 3. 1499 ms stays 1. 400 ms gives 0 and is then raised to 1, so a
            // real recording never shows 0. 300000 ms or more is capped at 300.
            timeInMis = Long.parseLong(tmp);
            timeInSec = (int) (timeInMis / 1000);
            if (timeInSec >= 300) {
                timeInSec = 300;
            } else if (timeInMis % 1000 >= 500) {
                timeInSec += 1;
            } else if (timeInMis < 1000) {
                timeInSec = 1;
            }
            // The value is cached by file name so getFileTime can skip the metadata read next
            // time.
            PreferenceUtils.setAudioTimeByFileName(name, timeInSec);
        }
        return timeInSec;
    }

    // Get file time from SharedPreferences
    public static int getFileTime(String name) {
        int time = PreferenceUtils.getAudioTimeByFileName(name);
        // -1 means no cached value, so the file is parsed, and a successful parse fills the cache.
        if (time == -1) {
            time = parseTimeFromFile(NoteApp.getInstance(), name);
        }
        return time;
    }

    public static boolean hasAudioLabel(String html) {
        boolean hasIt = false;
        // Strings shorter than one full label cannot match, so the regex is not run on them.
        if (html != null && html.length() >= AUDIO_LABEL_LENGTH) {
            Matcher m = PATTERN_MODERN_AUDIO.matcher(html);
            if (m.find()) {
                hasIt = true;
            }
        }
        return hasIt;
    }

    public static String createAudioLabel(String name) {
        StringBuilder sb = new StringBuilder("");
        if (!TextUtils.isEmpty(name)) {
            // The trailing newline puts any following content on its own line. An empty or null
            // name yields an empty string.
            sb.append("<sound fileid=\"").append(name).append("\" />\n");
        }
        return sb.toString();
    }

    public static Matcher getAudioLabelIndex(String note) {
        if (note == null || note.length() < AUDIO_LABEL_LENGTH) {
            return null;
        }

        // The matcher has not been started yet; the caller must call find to locate each label.
        return PATTERN_MODERN_AUDIO.matcher(note);
    }

    // Bytes to Short
    public static short byteToShort(byte b1, byte b2) {
        // The inverse of shortToByte: b1 is the low byte and b2 the high byte. The & 0xFF keeps a
        // negative low byte from sign-extending over the high bits. For example, 0x34 and 0x12
        // give 0x1234.
        return (short) ((b2 << 8) | (b1 & 0xFF));
    }

    public static void playDeleteRingtone() {
        // the delete effect of todo is only relating to the mutual setting of note.
        if (hasDeleteSoundEffect()) {
            playRingtoneAsync(NoteApp.getInstance(), AudioUtils.PATH_DELETE_OGG);
        }
    }

    /**
     * Shared by all callers and created on the first playAllFinishRingtone call. mFinishSoundId
     * holds the id of the one loaded sample.
     */
    static SoundPool mFinishSoundPool;

    static Integer mFinishSoundId;

    public static void playAllFinishRingtone() {
        // First call: build the pool and start loading. Playback for this call happens in the
        // load-complete listener, not here.
        if (mFinishSoundPool == null) {

            // SoundPool.Builder exists from API 21 on. Older systems use the constructor form with
            // a single stream.
            if (Build.VERSION.SDK_INT >= 21) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(10);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                builder.setAudioAttributes(attrBuilder.build());
                mFinishSoundPool = builder.build();
            } else {
                mFinishSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5);
            }

            mFinishSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    Log.i("AudioSoundPool", " onLoadComplete play " + sampleId + " " + status);
                    // Loading is asynchronous, so the first request plays only once the sample is
                    // decoded.
                    soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
                }
            });
            mFinishSoundId = mFinishSoundPool.load(NoteApp.getInstance(), R.raw.all_finish_effect, 1);

        } else {
            // Later calls replay the loaded sample directly. A call made before the first load
            // finishes plays nothing.
            mFinishSoundPool.play(mFinishSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    private static void playRingtoneAsync(final Context context, final String outputPath) {
        if (TextUtils.isEmpty(outputPath)) {
            Log.d(AudioUtils.TAG, "file path is null");
            return;
        }
        // The file check and playback run on a background thread, off the caller's thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                File file = new File(outputPath);
                if (file.exists()) {
                    Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.fromFile(file));
                    if (ringtone != null) {
                        // Plays on the system stream, so the system volume controls it.
                        ringtone.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_SYSTEM).build());
                        ringtone.play();
                    }
                } else {
                    Log.d(AudioUtils.TAG, "ringtone file delete.ogg is not exist");
                }
                return null;
            }
        }.execute();
    }

    private static boolean hasDeleteSoundEffect() {
        boolean ifEffect = true;
        try {
            // The settings class and its members are found by reflection, so builds without them
            // do not fail to link.
            Class<?> ownerClass = Class.forName("android.provider.MiuiSettings$System");
            Field mNoteSoundEffectField = ownerClass.getField("DELETE_SOUND_EFFECT");
            Method getBooleanForUserMethod = ownerClass.getMethod("getBooleanForUser", ContentResolver.class, String.class, boolean.class, int.class);
            Method myUserIdMethod = UserHandle.class.getMethod("myUserId");
            int userId = 0;
            if (myUserIdMethod != null) {
                Object myUserId = myUserIdMethod.invoke(null);
                userId = (Integer) myUserId;
            }
            // The setting key is the string value of the DELETE_SOUND_EFFECT field. It is read for
            // the current user with a default of true.
            Object invoke = getBooleanForUserMethod.invoke(null, NoteApp.getInstance().getContentResolver(), mNoteSoundEffectField.get(ownerClass).toString(), true, userId);
            ifEffect = (Boolean) invoke;
        } catch (Exception e) {
            // Any failure in the lookup leaves the effect enabled.
            Log.e(AudioUtils.TAG, "hasDeleteSoundEffect()", e);
        }
        return ifEffect;
    }
}
