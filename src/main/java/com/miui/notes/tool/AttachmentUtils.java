/*
 * Stores note attachments as files under the app's files directory, mostly under the hex SHA-1 of
 * their bytes, and renders stored images into display bitmaps. Most save paths write to a
 * timestamp-named temporary file, hash it, delete any file already holding that hash name, rename
 * the temporary file to it, and make it world-readable. Background threads delete files in the
 * attachment and mp3 directories that no note row references or whose names fail the hash check.
 * Names of files written while those threads may be scanning go into a shared concurrent set that
 * every scan skips. An atomic counter and a volatile flag stop that recording and clear the set
 * once the last scan thread finishes.
 */
package com.miui.notes.tool;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.LiteUtils;
import miuix.smooth.internal.SmoothDrawHelper;
import com.miui.common.tool.UIUtils;
import com.miui.doodle.document.DocumentReader;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.excerpt.LinkUtils;
import com.miui.notes.excerpt.MediaUtils;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.penengine.stylus.view.MiuiHandWritingView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import miuix.core.util.FileUtils;
import miuix.core.util.IOUtils;
import miuix.security.DigestUtils;
import miuix.text.utilities.ExtraTextUtils;

public class AttachmentUtils {

    private static final String TAG = "AttachmentUtils";

    public static final String DOODLE_TYPE = "application/miuidoodle";

    public static final String IMAGE_SUFFIX_JPEG = ".jpeg";

    /**
     * Verification keeps a file named as its content hash followed by this suffix, so doodle files
     * survive the hash check.
     */
    public static final String DOODLE_SUFFIX = ".doodle";

    /**
     * Names of files created while cleanup may still be running; every deletion pass skips them.
     * The concurrent backing map lets saving threads add names while cleanup threads check them.
     */
    static private final Set<String> sFreshAttachments
            = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /**
     * Once the last cleanup thread has set the finished flag, this does nothing. No shown code
     * resets the flag, so the set stops growing from then on. Callers record a name before
     * creating the file, so a scan cannot catch it half-written.
     */
    public static void recordFreshAttachment(String filename) {
        if (!sCleanAttachmentFileFinished) {
            sFreshAttachments.add(filename);
        }
    }

    /**
     * Immutable row of data id, content name and mime type, returned by getImageInfosByName keyed
     * by the name.
     */
    public static class ImageInfo {
        public final long id;
        public final String imageName;
        public final String mimeType;

        public ImageInfo (long id, String imageName, String mimeType) {
            this.id = id;
            this.imageName = imageName;
            this.mimeType = mimeType;
        }
    }

    /**
     * Volatile so that a cleanup thread's write is seen by threads that call
     * recordFreshAttachment.
     */
    private static volatile boolean sCleanAttachmentFileFinished = false;

    /**
     * Number of cleanup threads still running. Fresh-name tracking ends when the last one finishes.
     */
    private static final AtomicInteger sRunningCleanups = new AtomicInteger();

    /**
     * Resolves "<filesDir>/attachment" and creates it when absent. Returns null when the files
     * directory is unavailable, when the path exists but is not a directory, or when creation
     * fails.
     */
    public static final File getAttachmentDir(Context context) {
        File parent = context.getFilesDir();
        if (parent == null) {
            Log.e(TAG, "Fail to retrieve files directory");
            return null;
        }

        File result = new File(parent.getAbsolutePath() + "/attachment");
        final boolean newCreated = !result.exists();

        if (!mkdirs(result)) {
            Log.e(TAG, "Fail to create attachment directory: " + result.getPath());
            return null;
        }

        // Only a directory created by this call is made executable for all users, which lets other
        // processes traverse it. An existing directory keeps its permissions.
        if (newCreated) {
            result.setExecutable(true, false);
        }

        return result;
    }

    /**
     * Succeeds when the path is already a directory or mkdirs created it. A regular file at the
     * path counts as failure.
     */
    private static boolean mkdirs(File dir) {
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                Log.e(TAG, "File path is not a directory: " + dir.getPath());
                return false;
            }
        } else {
            if (!dir.mkdirs()) {
                Log.e(TAG, "Fail to create directory: " + dir.getPath());
                return false;
            }
        }

        return true;
    }

    /**
     * The result is the base path joined to the name with a slash. For example "abc" gives
     * "<filesDir>/attachment/abc", while a name with an mp3 suffix resolves into the directory
     * AudioUtils supplies. Null when the base directory is unavailable.
     */
    public static final String getAttachmentPath(Context context, String name) {
        File basePath;

        // mp3 files live in their own directory
        if (AudioUtils.isMp3Suffix(name)) {
            basePath = AudioUtils.obtainMp3FileDir("mp3");
        } else {
            basePath = getAttachmentDir(context);
        }
        if (basePath == null) {
            return null;
        }

        return basePath.getPath() + "/" + name;
    }

    /**
     * Resolves the stored doodle file, then has DocumentReader extract its preview image to a
     * temporary location. It returns that location's path, not the attachment path.
     */
    public static final String getDoodleThumbnailPath(Context context, String name) {
        String path = getAttachmentPath(context, name);
        DocumentReader dr = new DocumentReader(new File(path));
        return dr.extractPreviewImageToTmp(context);
    }

    /**
     * Plain suffix test on any string: "x.doodle" is true, and null or "" is false.
     */
    public static boolean isDoodleSuffix(String suffix) {
        return !TextUtils.isEmpty(suffix) && suffix.endsWith(DOODLE_SUFFIX);
    }

    /**
     * The counter is incremented before the thread starts. The audio check thread therefore cannot
     * reach zero and end fresh-name protection while this one is still pending. The isolated-file
     * pass runs before the hash pass.
     */
    public static void cleanAttachmentFile(Context context) {
        sRunningCleanups.incrementAndGet();
        Thread thread = new Thread(()->{
            deleteIsolatedAttachmentFileBlocking(context);
            verifyAttachmentFileBlocking(context);
            // The flag is set and the set cleared only after both passes finish and no other
            // cleanup thread is running. Recording stops at the same moment, so a file that was
            // protected stays protected for the whole scan.
            if (sRunningCleanups.decrementAndGet() == 0) {
                sCleanAttachmentFileFinished = true;
                sFreshAttachments.clear();
            }
        }, "cleanAttachmentFile");
        // Low priority keeps the full directory scans and hashing from competing with foreground
        // work.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * Shares the cleanup counter with cleanAttachmentFile, so protection lasts until both kinds of
     * thread are done.
     */
    public static void checkAudioFile(Context context) {
        sRunningCleanups.incrementAndGet();
        Thread thread = new Thread(()-> {
            try {
                // Every exception is caught so that the counter decrement below always runs.
                checkMissedAudioFile(context);
            } catch (Exception e) {
                Log.d(TAG, "error in checkAudioFile " + e.toString());
            }
            // This also ends fresh-name tracking, even when the audio check throws. Whichever of
            // the two threads finishes last stops the protection.
            if (sRunningCleanups.decrementAndGet() == 0) {
                sCleanAttachmentFileFinished = true;
                sFreshAttachments.clear();
            }
        }, "checkAudioFile");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    /**
     * 检查mp3文件夹中是否存在遗留文件
     *
     * @param context 句柄
     */
    public static void checkMissedAudioFile(Context context) {
        /// 检查笔记中的语音文件在不在
        Set<String> noteAudioSet = AudioUtils.checkNoteAudioValidity(context, null);
        // A null set of note audio names means nothing in the mp3 directory is deleted.
        if (noteAudioSet == null) {
            return;
        }
        /// 获取录音文件文件夹
        File directory = AudioUtils.obtainMp3FileDir("mp3");
        // Without an mp3 directory there is nothing to scan.
        if (directory == null) {
            return;
        }
        /// 清除多余的语音文件
        directory.listFiles(new FileFilter() {
            /**
             * 删除不需要的文件，始终返回false
             *
             * @param file 文件
             * @return false
             */
            @Override
            public boolean accept(File file) {
                // Any name that is a suffix of "temp_audio_file", including that exact name, is
                // kept untouched.
                if ("temp_audio_file".endsWith(file.getName())) {
                    return false;
                }
                /// 检查语音文件名是否满足格式要求
                if (!AudioUtils.isMp3FileNameFormat(file.getName())) {
                    Log.i(TAG, file.getName() + " is deleted because of name format.");
                    file.delete();
                }
                /// 检查笔记中是否使用了这个mp3文件
                else if (!noteAudioSet.contains(file.getName())
                        && !sFreshAttachments.contains(file.getName())) {
                    // A well-formed name is deleted only when no note uses it and it was not
                    // recorded as fresh. Failed deletes are ignored.
                    Log.i(TAG, file.getName() + " is deleted because it is not used.");
                    file.delete();
                }
                // The array listFiles builds is thrown away; the filter serves only to visit each
                // entry.
                return false;
            }
        });
    }

    /**
     * Gathers the content column of every data row whose mime type is neither of the two excluded
     * types and treats each value as a file name. It then deletes each entry in the attachment
     * directory whose name is neither in that set nor fresh. Files in the mp3 directory are not
     * touched here.
     */
    private static void deleteIsolatedAttachmentFileBlocking(Context context) {
        final File attachmentDir = getAttachmentDir(context);
        if (attachmentDir == null) {
            return;
        }
        // 收集所有有效的附件文件名
        final HashSet<String> validNames = new HashSet<>();
        String[] projectColumnAttach = new String[] {
                "content"
        };
        // The two placeholders are bound to the excluded mime types in selectAttachArgs, in order.
        String selectMimeTypeNot = "mime_type!=? AND mime_type!=?";
        String[] selectAttachArgs = new String[] { "vnd.android.cursor.item/text_note",
                "vnd.android.cursor.item/call_note"};
        Cursor validCursor = context.getContentResolver().query(
                Notes.Data.CONTENT_URI_FOR_SYNC_ADAPTER,
                projectColumnAttach, selectMimeTypeNot, selectAttachArgs, null);
        // A failed query returns before any file is listed, so nothing is deleted without the set
        // of valid names.
        if (validCursor == null) {
            Log.w(TAG, "Fail to delete isolated attachment file, cursor is null");
            return;
        }
        try {
            int imageNameIdx = validCursor.getColumnIndex("content");
            // Returning here, before listing, also means no file is deleted when the column is
            // absent.
            if (imageNameIdx < 0) {
                Log.w(TAG, "Fail to delete isolated attachment file, maybe in guest mode");
                return;
            }
            while (validCursor.moveToNext()) {
                // Index 0 is the content column because it is the only projected column.
                String filename = validCursor.getString(0);
                validNames.add(filename);
            }

            // 删除多余的附件文件
            attachmentDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // A file survives if any data row names it or if it was recorded as fresh
                    // during this run.
                    if (!validNames.contains(pathname.getName())
                            && !sFreshAttachments.contains(pathname.getName())) {
                        miuix.util.Log.getFullLogger(context).info(TAG, pathname.getName()
                                + " is deleted by Isolated Mechanism");
                        pathname.delete();
                    }
                    return false;
                }

            });
        }  catch(IllegalStateException e) {
            // A cursor failure ends the pass and leaves the remaining files in place.
            Log.e(TAG, "fail to load all attchment names", e);
        } finally {
            // Runs on every path, including the early return when the column is missing.
            validCursor.close();
        }
    }

    /**
     * Rehashes every file in the attachment directory and deletes it unless one of five tests
     * passes. The name equals the hash, equals the hash plus ".doodle", passes
     * MiuiHandWritingView's bitmap name check, ends in ".ent", or was recorded as fresh. A
     * leftover timestamp-named temporary file fails all five and is removed.
     */
    private static void verifyAttachmentFileBlocking(Context context) {
        // 校验附件文件，对比hash，将非法文件删除
        final File attachmentDir = getAttachmentDir(context);
        if (attachmentDir == null) {
            return;
        }
        attachmentDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // The whole file is read for each entry, so this pass costs time in proportion to
                // the directory's total size.
                String hash = getFileSha1Digest(pathname.getAbsolutePath());
                if (!pathname.getName().equals(hash)
                        && !pathname.getName().equals(hash
                        + AttachmentUtils.DOODLE_SUFFIX)
                        && !MiuiHandWritingView
                        .isBitmapNameValidate(pathname.getName())
                        && !pathname.getName().endsWith(".ent")
                        && !sFreshAttachments.contains(pathname.getName())) {
                    miuix.util.Log.getFullLogger(context).info(TAG, pathname.getName()
                            + " is deleted by SHA-1 Mechanism");
                    pathname.delete();
                }
                return false;
            }
        });
    }

    /**
     * Null when the file is null, missing or unopenable, or when its header is not a recognised
     * image format.
     */
    public static String tryGetImageMimeType(File file) {
        String mimeType = null;
        InputStream inputStream = null;
        if (file != null && file.exists()) {
            try {
                inputStream = new FileInputStream(file);
                mimeType = getImageMimeType(inputStream);
            } catch (FileNotFoundException e) {
                Log.w(TAG, "Can open attachment uri", e);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }
        return mimeType;
    }

    /**
     * A bounds-only decode reads just the header and allocates no pixels. outMimeType stays null
     * when the decoder does not recognise the data.
     */
    private static String getImageMimeType(InputStream in) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, opts);
        return opts.outMimeType;
    }

    /**
     * Writes the string with the default charset to a temporary file, renames it to the SHA-1 of
     * the written bytes, and returns that hash. Any failure returns null.
     */
    public static String saveJsonToTemp(Context context, String jsonStr) {
        File dstDir = getAttachmentDir(context);
        if (dstDir == null) {
            return null;
        }

        File tmpFile = new File(dstDir, String.valueOf(System.currentTimeMillis()));
        // Recorded before the first write so a running scan cannot remove the file partway
        // through.
        recordFreshAttachment(tmpFile.getName());

        try {
            FileOutputStream fileOutStr = new FileOutputStream(tmpFile);
            OutputStreamWriter outStreamWriter = new OutputStreamWriter(fileOutStr);
            try {
                outStreamWriter.write(jsonStr);
            } finally {
                outStreamWriter.close();
            }
        } catch(Exception e) {
            e.printStackTrace();
            // A failed write removes the partial temporary file before returning null.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            return null;
        }

        String sha1 = null;
        try {
            sha1 = getFileSha1Digest(tmpFile.getAbsolutePath());
            File dstFile = new File(getAttachmentPath(context, sha1));
            // The final hash name is protected too, because the file appears under it before any
            // data row names it.
            recordFreshAttachment(dstFile.getName());
            // A file already holding this name has the same hash, so it is removed and the rename
            // puts an identical copy in its place.
            if (dstFile.exists()) {
                dstFile.delete();
            }
            if (tmpFile.renameTo(dstFile)) {
                // A failed rename sets the result to null. On success the file is made readable by
                // all users.
                dstFile.setReadable(true, false);
            } else {
                sha1 = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
            sha1 = null;
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
        return sha1;
    }

    /**
     * Returns "<millis>.ent" and records it as fresh. The ".ent" suffix also exempts such files
     * from hash verification.
     */
    public static String getEntFileName() {
        String fileName = System.currentTimeMillis() + ".ent";
        recordFreshAttachment(fileName);
        return fileName;
    }

    /**
     * Line terminators are dropped as lines are joined, so a file holding "ab" and "cd" on two
     * lines yields "abcd". Any read failure returns "".
     */
    public static String getRecognizeText(Context context, String entFileName) {
        String entFilePath = getAttachmentPath(context, entFileName);
        String line = "";
        StringBuilder result = new StringBuilder();
        BufferedReader reader = null;
        try {
            FileInputStream inputStream = new FileInputStream(entFilePath);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch(Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    /**
     * The "handwrite_share" subdirectory of the attachment directory, with the same creation and
     * permission rules. Null if either directory cannot be made.
     */
    public static File getHandWriteShareDir(Context context) {
        File parent = getAttachmentDir(context);
        if (parent == null) {
            return null;
        }

        File result = new File(parent.getAbsolutePath() + "/handwrite_share");
        final boolean newCreated = !result.exists();

        if (!mkdirs(result)) {
            return null;
        }

        if (newCreated) {
            result.setExecutable(true, false);
        }

        return result;
    }

    /**
     * Removes each entry directly inside the share directory. A nested directory is removed only
     * if it is already empty, because File.delete does not recurse.
     */
    public static void deleteHandWriteShareImage(Context context) {
        File dstDir = getHandWriteShareDir(context);
        if (dstDir != null && dstDir.exists() && dstDir.isDirectory()) {
            File [] files = dstDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].exists()) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Copies the raw bytes under "<millis>.jpeg" whatever their real format, and returns the
     * absolute path. The file keeps that temporary name and is not renamed to its hash.
     */
    public static String saveImageToTemp(Context context, Uri uri) {
        File dstDir = getAttachmentDir(context);
        if (dstDir == null) {
            return null;
        }

        File tmpFile = new File(dstDir, System.currentTimeMillis() + IMAGE_SUFFIX_JPEG);
        recordFreshAttachment(tmpFile.getName());

        if (!saveAttachmentFile(context, uri, tmpFile)) {
            return null;
        }
        return tmpFile.getAbsolutePath();
    }

    /**
     * Re-encodes the bitmap as a flattened JPEG under a bare timestamp name and returns the
     * absolute path. The caller's bitmap is not recycled here.
     */
    public static String saveImageToTemp(Context context, Bitmap bitmap) {
        File dstDir = getAttachmentDir(context);
        if (dstDir == null) {
            return null;
        }

        File tmpFile = new File(dstDir, String.valueOf(System.currentTimeMillis()));
        recordFreshAttachment(tmpFile.getName());

        if (!saveBitmap(bitmap, tmpFile, true)) {
            return null;
        }
        return tmpFile.getAbsolutePath();
    }

    /**
     * A valid web URL is downloaded through Glide, and future.get blocks the calling thread until
     * the download ends. Any other string is treated as a local file path. The result is the
     * stored hash name, or null on any exception.
     */
    public static String downloadImageToTemp(String uri) {
        String attachFileName = null;
        try {
            boolean validUrl = LinkUtils.isClipUrlAccurateValid(uri);
            if (validUrl) {
                Future<File> file = Glide.with(NoteApp.getInstance())
                        .downloadOnly()
                        .load(uri)
                        .submit();
                File resultFile = file.get();
                String path = resultFile.getAbsolutePath();
                // Images that MediaUtils says to skip are not stored.
                if (MediaUtils.isSkipImg(path)) {
                    return null;
                }
                // The file Glide downloaded is moved into the store by renaming, not copied.
                attachFileName = saveImageFile(NoteApp.getInstance(), resultFile);
            } else {
                // Passing true makes the save apply size compression.
                attachFileName = saveImageFile(NoteApp.getInstance(),
                        Uri.fromFile(new File(uri)), true);
            }
        } catch (Exception e) {
            Log.d(TAG, "downloadImageToTemp error: " + e);
            return null;
        }
        return attachFileName;
    }

    /**
     * Stores the bitmap as a flattened JPEG under its hash and returns the hash. The bitmap is
     * recycled on every path after the null check, so the caller must not use it afterwards.
     */
    public static String saveImageFile(Context context, Bitmap bitmap) {
        // Returns null without recycling when the bitmap is null or already recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        File dstDir = getAttachmentDir(context);
        if (dstDir == null) {
            return null;
        }

        File tmpFile = new File(dstDir, String.valueOf(System.currentTimeMillis()));
        recordFreshAttachment(tmpFile.getName());

        try {
            if (!saveBitmap(bitmap, tmpFile, true)) {
                return null;
            }

            String sha1Digest = getFileSha1Digest(tmpFile.getAbsolutePath());
            File dstFile = new File(getAttachmentPath(context, sha1Digest));
            recordFreshAttachment(dstFile.getName());
            if (dstFile.exists()) {
                dstFile.delete();
            }

            if (tmpFile.renameTo(dstFile)) {
                dstFile.setReadable(true, false);
                return sha1Digest;
            } else {
                Log.e(TAG, "Fail to rename file from " + tmpFile.getPath() + " to " +
                        dstFile.getPath());
            }

            return null;
        } finally {
            // The temporary file still exists here only if an earlier step failed, and it is
            // removed.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }

            bitmap.recycle();
        }
    }

    /**
     * Stores the bitmap without background flattening and returns the new hash. After a successful
     * rename the old hash file is deleted if it differs. For example old "aa…" and new "bb…"
     * removes the "aa…" file, while equal hashes keep it. The bitmap is recycled in finally.
     */
    public static String saveImageFile(Context context, Bitmap bitmap, String oldSha1Digest) {
        File dstDir = getAttachmentDir(context);
        if (dstDir == null) {
            return null;
        }

        File tmpFile = new File(dstDir, String.valueOf(System.currentTimeMillis()));
        recordFreshAttachment(tmpFile.getName());

        try {
            if (!saveBitmap(bitmap, tmpFile)) {
                Log.e(TAG, "Fail to save attachment: " + tmpFile.getPath());
                return null;
            }
            String sha1Digest = getFileSha1Digest(tmpFile.getAbsolutePath());
            File dstFile = new File(getAttachmentPath(context, sha1Digest));
            recordFreshAttachment(dstFile.getName());

            if (dstFile.exists()) {
                Log.e("MindNoteTAG", "delete old sha1Digest  " + sha1Digest);
                dstFile.delete();
            }

            if (tmpFile.renameTo(dstFile)) {
                dstFile.setReadable(true, false);
                // delete old file
                if (!TextUtils.isEmpty(oldSha1Digest) && !oldSha1Digest.equals(sha1Digest)) {
                    File oldFile = new File(getAttachmentPath(context, oldSha1Digest));
                    if (oldFile.exists()) {
                        Log.e("MindNoteTAG", "delete old oldSha1Digest" + oldSha1Digest);
                        oldFile.delete();
                    }
                }
                return sha1Digest;
            } else {
                Log.e(TAG, "Fail to rename file from " + tmpFile.getPath() + " to " +
                        dstFile.getPath());
            }
        } finally {
            if (tmpFile.exists()) {
                Log.e("MindNoteTAG", "delete old tmpFile" + tmpFile);
                tmpFile.delete();
            }
            if (bitmap != null) {
                bitmap.recycle();
            }

        }
        return null;
    }

    /**
     * Equals 20 × 1024 × 1024 = 20,971,520. compress uses it both as a file-size limit in bytes
     * and as a pixel-count limit for the decode.
     */
    private static int compressTarget = (int) (20 * 1024 * 1024);

    /**
     * Copies the source to a temporary file and decodes a thumbnail from it through ImageUtils. It
     * re-encodes that over the same file as JPEG, compresses it when hasName is true, then renames
     * it to its hash. The alpha probe reads the source header before the copy starts.
     */
    public static String saveImageFile(Context context, Uri uri, boolean hasName) {
        boolean containAlpha = isContainAlpha(context, uri);
        File dstDir = getAttachmentDir(context);
        if (dstDir == null) {
            return null;
        }

        File tmpFile = new File(dstDir, String.valueOf(System.currentTimeMillis()));
        recordFreshAttachment(tmpFile.getName());

        Bitmap bitmap = null;
        try {
            if (!saveAttachmentFile(context, uri, tmpFile)) {
                Log.e(TAG, "Fail to save attachment: " + tmpFile.getPath());
                return null;
            }

            bitmap = ImageUtils.createThumbnail(tmpFile.getAbsolutePath(), false, false);
            if (bitmap == null) {
                Log.e(TAG, "Fail to create thumbnail: " + tmpFile.getPath());
                return null;
            }

            // needToCopy is the alpha result. PNG and BMP sources therefore get their transparent
            // areas painted with the background color, since JPEG carries no alpha.
            if (!saveBitmap(bitmap, tmpFile, containAlpha)) {
                Log.e(TAG, "Fail to save bitmap: " + tmpFile.getPath());
                return null;
            }

            // compress leaves files below the size limit untouched, so it rewrites only oversized
            // files.
            if (hasName) {
                compress(tmpFile);
            }

            String sha1Digest = getFileSha1Digest(tmpFile.getAbsolutePath());
            File dstFile = new File(getAttachmentPath(context, sha1Digest));
            recordFreshAttachment(dstFile.getName());
            if (dstFile.exists()) {
                dstFile.delete();
            }

            if (tmpFile.renameTo(dstFile)) {
                dstFile.setReadable(true, false);
                return sha1Digest;
            } else {
                Log.e(TAG, "Fail to rename file from " + tmpFile.getPath() + " to " +
                        dstFile.getPath());
            }

            return null;
        } finally {
            // Removes the temporary file when any step failed before the rename. The thumbnail is
            // recycled afterwards.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }

            if (bitmap != null) {
                bitmap.recycle();
            }
        }

    }

    /**
     * Rewrites an image file in place as a smaller JPEG when it is at least compressTarget bytes
     * long. It then posts a tip toast. Any exception is logged, and the bitmap is recycled in
     * finally.
     */
    private static void compress(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        Log.d(TAG, "fileSize:" + file.length());
        if (file.length() < compressTarget) {
            return;
        }

        Bitmap bitmap = null;
        ByteArrayOutputStream output = null;
        FileOutputStream out = null;
        int sampleSize = 1;
        int quality = 90;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            int width = options.outWidth;
            int height = options.outHeight;

            // Integer division and doubling. For 8000×6000 = 48,000,000 pixels, sample 1 is too
            // many, while sample 2 gives 4000×3000 = 12,000,000, which fits.
            while (width / sampleSize * (height / sampleSize) > compressTarget) {
                sampleSize *= 2;
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);

            output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            // Quality drops by 10 from 90 while the encoded bytes exceed the limit. The loop stops
            // once quality falls below 0.
            while (output.toByteArray().length > compressTarget) {
                output.reset();
                quality -= 10;
                if (quality < 0) {
                    break;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
            }

            // Overwrites the original file with the buffered bytes. A write error is only logged.
            try {
                out = new FileOutputStream(file);
                out.write(output.toByteArray());
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The toast is posted to the UI thread because this method may run on a worker thread.
            // The number 20 is formatted into the tip string.
            UIUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NoteApp.getInstance(), String.format(
                            NoteApp.getInstance().getString(R.string.insert_image_size_limit_tip),
                            20), Toast.LENGTH_SHORT).show();
                }
            });

            Log.d(TAG, "quality:" + quality + " sampleSize:"
                    + sampleSize + " fileSize:" + file.length());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Moves an existing file into the store under its SHA-1 name, so the source file no longer
     * exists afterwards. Null when the context is null, the directory is unavailable, the file is
     * null or the rename fails.
     */
    public static String saveImageFile(Context context, File tmpFile) {
        if (context == null) {
            Log.e(TAG, "saveImageFile Fail context is null");
            return null;
        }
        File dstDir = getAttachmentDir(context);
        if (dstDir == null) {
            Log.e(TAG, "saveImageFile Fail dstDir is null");
            return null;
        }

        if (tmpFile != null) {
            String sha1Digest = getFileSha1Digest(tmpFile.getAbsolutePath());
            File dstFile = new File(getAttachmentPath(context, sha1Digest));
            recordFreshAttachment(dstFile.getName());
            if (dstFile.exists()) {
                dstFile.delete();
            }
            if (tmpFile.renameTo(dstFile)) {
                dstFile.setReadable(true, false);
                return sha1Digest;
            } else {
                Log.e(TAG, "saveImageFromBitmap Fail to rename file from " + tmpFile.getPath() + " to " +
                        dstFile.getPath());
            }
        } else {
            Log.e(TAG, "saveImageFromBitmap Fail to create thumbnail: " + tmpFile);
        }
        return null;
    }

    /**
     * Judged only from the mime type in the header: "image/png" and types ending in "bmp" are
     * true, "image/jpeg" is false. Pixels are never inspected, and an unreadable source is false.
     */
    public static boolean isContainAlpha(Context context, Uri uri) {
        InputStream inputStream = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        try {
            if (uri != null) {
                inputStream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(inputStream, null, opts);
            }
        } catch (Exception e) {
            Log.d(TAG, "Fail to open inputStream.", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String mimeType = opts.outMimeType;
        if (mimeType != null) {
            return mimeType.endsWith("png") || mimeType.endsWith("bmp");
        }
        return false;
    }

    /**
     * Streams the content behind the URI into the destination through FileUtils. Any exception is
     * logged and returns false, and the input stream is closed on every path.
     */
    public static boolean saveAttachmentFile(Context context, Uri uri, File dstFile) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return FileUtils.copyToFile(in, dstFile);
        } catch (Exception e) {
            Log.w(TAG, "Save attachment file failed", e);
            return false;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * SHA-1 over the full file contents, turned into hex text by ExtraTextUtils. This text serves
     * as the stored file name throughout this class. Null on any failure, such as a missing file.
     */
    public static String getFileSha1Digest(String fileName) {
        String sha1 = null;
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(fileName));
            sha1 = ExtraTextUtils.toHexReadable(DigestUtils.get(in, "SHA-1"));
        } catch (Exception e) {
            Log.e(TAG, "Fail to getFileSha1Digest", e);
            sha1 = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Not critical
                }
            }
        }
        return sha1;
    }

    /**
     * No background flattening and the default quality of 90.
     */
    public static boolean saveBitmap(Bitmap bitmap, File bitmapFile) {
        return saveBitmap(bitmap, bitmapFile, false);
    }

    public static boolean saveBitmap(Bitmap bitmap, File bitmapFile, boolean needToCopy) {
        return saveBitmap(bitmap, 90, bitmapFile, needToCopy);
    }

    /**
     * Always encodes JPEG. With needToCopy, an ARGB_8888 copy is filled with black in night mode
     * or white otherwise, and the original is drawn on top, so transparent pixels take that color.
     * Copies made here are recycled in finally, but the caller's bitmap never is.
     */
    public static boolean saveBitmap(Bitmap bitmap, int quality, File bitmapFile, boolean needToCopy) {
        Bitmap bitmapCopy = bitmap;
        if (needToCopy) {
            bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmapCopy);
            int premulWhiteColor = DisplayUtils.isNightMode() ? Color.BLACK : Color.WHITE;
            canvas.drawColor(premulWhiteColor);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        boolean res = false;
        FileOutputStream out = null;
        try {
            try {
                // NOTE: pngs should save as png, else will lost alpha channel.
                out = new FileOutputStream(bitmapFile);
                res = bitmapCopy.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (res == false) {
                    // If encoding fails, the file is reopened and a scaled version of the original
                    // is encoded to it.
                    out.close();
                    out = new FileOutputStream(bitmapFile);
                    // The flattened copy is freed before it is replaced, since the finally block
                    // only sees the latest copy.
                    if (bitmapCopy != bitmap) {
                        bitmapCopy.recycle();
                    }
                    // The retry scales the original bitmap, not the flattened copy, so it carries
                    // no background fill.
                    bitmapCopy = ImageUtils.scaledBitMap(bitmap);
                    res = bitmapCopy.compress(Bitmap.CompressFormat.JPEG, quality, out);
                }
            } catch (IOException e) {
                Log.e(TAG, "saveBitmap fail", e);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Not critical
                }
            }
            if (bitmapCopy != bitmap) {
                bitmapCopy.recycle();
            }
        }
        return res;
    }

    /**
     * Returns the id and mime type of the first row in the note whose content equals the name, or
     * null when no row matches or the query fails. Both values are passed as bound selection
     * arguments.
     */
    public static Pair<Long, String> getDataIdAndMimeTypeByAttachmentName(Context context, long noteId, String attachmentName) {
        Uri uri = NotesProvider.appendFlag(Notes.Data.CONTENT_URI, "caller_is_privacy");
        String[] projection = { "_id", "mime_type" };
        String selection = "content=? AND note_id=?";
        String[] args= new String[]{ attachmentName, Long.toString(noteId)};
        Pair< Long, String> result = null;
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    result = new Pair<>(cursor.getLong(0), cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Maps each stored name to its row for one note. An empty or null list, or a failed query,
     * gives an immutable empty map. Duplicate names collapse into one key, and when several rows
     * share a name the last one read wins.
     */
    public static Map<String, ImageInfo> getImageInfosByName(Context context, long noteId, List<String> imageNames) {
        if (imageNames == null || imageNames.isEmpty()) {
            return Collections.emptyMap();
        }
        Uri uri = NotesProvider.appendFlag(Notes.Data.CONTENT_URI, "caller_is_privacy");
        String[] projection = { "_id", "content", "mime_type" };
        // quote every name so it cannot break out of the IN list
        StringBuilder quotedNames = new StringBuilder();
        for (String imageName : imageNames) {
            if (quotedNames.length() > 0) {
                quotedNames.append(',');
            }
            // sqlEscapeString wraps each value in single quotes and doubles inner quotes. ["a",
            // "b'c"] for note 5 becomes "content IN ('a','b''c') AND note_id=5". A null element
            // becomes the text 'null'.
            quotedNames.append(DatabaseUtils.sqlEscapeString(String.valueOf(imageName)));
        }
        // noteId is a long, so concatenating it adds only digits and an optional minus sign.
        String selection = "content IN (" + quotedNames + ") AND note_id=" + noteId;
        String[] args = null;
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, args, null);
        if (cursor != null) {
            try {
                Map<String, ImageInfo> map = new HashMap(cursor.getCount());
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String imageName = cursor.getString(1);
                    String mimeType = cursor.getString(2);
                    map.put(imageName, new ImageInfo(id, imageName, mimeType));
                }
                return map;
            } finally {
                cursor.close();
            }
        }
        return Collections.emptyMap();
    }

    /**
     * Center-crops the image to the target aspect ratio, draws it into a new target-sized
     * ARGB_8888 bitmap and optionally rounds the corners. Returns null when the file cannot be
     * decoded.
     */
    public static Bitmap clipImageAttachment(final String attachmentPath,
                                             final int targetWidth, final int targetHeight,
                                             final int cornerRadius) {
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(attachmentPath, ops);

        int bitmapWidth = ops.outWidth;
        int bitmapHeight = ops.outHeight;

        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return null;
        }

        // Clip long bitmap, not compress
        boolean clipTop = targetWidth * bitmapHeight > targetHeight * bitmapWidth;
        // clipTop is true when the image is relatively taller than the target, and then the top
        // and bottom are trimmed. For 800×3200 into 200×200, 200·3200 > 200·800, and the sample
        // size is 800/200 = 4, giving a 200×800 decode.
        int sampleSize = clipTop ? bitmapWidth / targetWidth : bitmapHeight / targetHeight;
        // The decode is never upscaled, even when the source is smaller than the target.
        sampleSize = Math.max(sampleSize, 1);

        ops.inJustDecodeBounds = false;
        ops.inSampleSize = sampleSize;

        Bitmap sourceBitmap = BitmapFactory.decodeFile(attachmentPath, ops);
        if (sourceBitmap == null) {
            return null;
        }

        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(targetBitmap);

        Rect srcRect;
        if (clipTop) {
            // Continuing the example, rectHeight is 200·200/200 = 200 and top is (800−200)/2 =
            // 300. The source rect (0,300,200,500) keeps the middle band.
            int rectHeight = Math.max(sourceBitmap.getWidth() * targetHeight / targetWidth, 1);
            int top = (sourceBitmap.getHeight() - rectHeight) / 2;
            srcRect = new Rect(0,
                    top,
                    sourceBitmap.getWidth(),
                    sourceBitmap.getHeight() - top);
        } else {
            int rectWidth = Math.max(sourceBitmap.getHeight() * targetWidth / targetHeight, 1);
            int left = (sourceBitmap.getWidth() - rectWidth) / 2;
            srcRect = new Rect(left,
                    0,
                    sourceBitmap.getWidth() - left,
                    sourceBitmap.getHeight());
        }
        Rect dstRect = new Rect(0, 0, targetWidth, targetHeight);

        Paint paint = null;
        // An opaque rounded rectangle is drawn first. SRC_IN then keeps bitmap pixels only where
        // that shape was painted, so the corners stay transparent.
        if (cornerRadius > 0) {
            paint = new Paint();
            paint.setAntiAlias(true);
            RectF rect = new RectF(0, 0, targetWidth, targetHeight);
            final SmoothDrawHelper smoothDrawHelper = new SmoothDrawHelper();
            Path cornersPath = new Path();
            cornersPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            targetCanvas.drawPath(cornersPath, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }

        targetCanvas.drawBitmap(sourceBitmap, srcRect, dstRect, paint);
        // The decoded source is freed here; the returned bitmap belongs to the caller.
        sourceBitmap.recycle();
        return targetBitmap;
    }

    /**
     * 根据传入的宽高设定，获取对应的图片
     */
    @Deprecated
    public static Bitmap resizeImageAttachment(final Context context,
                                               final int targetWidth, final int targetHeight,
                                               final Uri imageUri) {
        // Width is fixed to the target and height follows the aspect ratio. If that exceeds the
        // target height, non-lite devices clamp the height and stretch the image, while lite
        // devices shrink the width to keep the ratio. A 1000×3000 source into 300×600 gives
        // 300×600, or 200×600 on lite.
        BitmapDecoder bitmapDecoder = new BitmapDecoder(context, imageUri);
        int scaledWidth = targetWidth;
        int scaledHeight = bitmapDecoder.getHeight() * targetWidth / bitmapDecoder.getWidth();

        scaledHeight = Math.max(scaledHeight, 1);
        scaledWidth = Math.max(scaledWidth, 1);
        if(scaledHeight > targetHeight) {
            if (!LiteUtils.isLiteOrMiddle()) {
                scaledHeight = targetHeight;
            } else {
                scaledWidth = Math.max(bitmapDecoder.getWidth() * targetHeight / bitmapDecoder.getHeight(), 1);
                scaledHeight = Math.max(targetHeight, 1);
            }
        }
        // decoder option flags
        int options = 48;
        Bitmap bitmap = bitmapDecoder.getScaledBitmap(scaledWidth, scaledHeight, options);
        // A mutable copy is returned when the decoder's result is immutable, so callers can draw
        // onto it.
        if (!bitmap.isMutable()) {
            return bitmap.copy(bitmap.getConfig(), true);
        }
        return bitmap;
    }

    public static Bitmap getThumbnailFromAttachment(final Context context,
                                                    int expectedWidth, int expectedHeight, Uri fileUri,
                                                    boolean shouldDownscale) {
        BitmapDecoder bitmapDecoder = new BitmapDecoder(context, fileUri);

        // Only when asked, large PNG targets are halved. 2000×2000 = 4,000,000 exceeds 3,000,000
        // and becomes 1000×1000. The int compound assignment truncates, so 1999 becomes 999.
        if (shouldDownscale && "image/png".equals(bitmapDecoder.getMimeType())) {
            if (expectedWidth * expectedHeight > 3000000) {
                expectedWidth *= 0.5f;
                expectedHeight *= 0.5f;
            }
        }

        int scaledWidth = expectedWidth;
        int scaledHeight = bitmapDecoder.getHeight() * expectedWidth / bitmapDecoder.getWidth();
        scaledHeight = Math.max(scaledHeight, 1);
        scaledWidth = Math.max(scaledWidth, 1);
        // Same clamping rule as resizeImageAttachment: non-lite devices clamp the height, and lite
        // devices narrow the width to keep the ratio.
        if(scaledHeight > expectedHeight) {
            if (!LiteUtils.isLiteOrMiddle()) {
                scaledHeight = expectedHeight;
            } else {
                scaledWidth = Math.max(bitmapDecoder.getWidth() * expectedHeight / bitmapDecoder.getHeight(), 1);
                scaledHeight = Math.max(expectedHeight, 1);
            }
        }
        // decoder option flags
        int options = 48;
        Bitmap bitmap = bitmapDecoder.getScaledBitmap(scaledWidth, scaledHeight, options);
        // An immutable decode result is copied so the caller always receives a mutable bitmap.
        if (!bitmap.isMutable()) {
            return bitmap.copy(bitmap.getConfig(), true);
        }
        return bitmap;
    }
}
