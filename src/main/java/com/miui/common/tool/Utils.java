/*
 * Static helpers for the notes app, with no instances and almost no shared state. They cover
 * localized counts and plural text built from app resources, region and language checks, showing
 * and hiding the soft keyboard, and package and version lookups. They also create JPEG files under
 * the public DCIM directory, sort folder lists with a Chinese collator, and pull the first label
 * out of a mind-map note's JSON. Several methods reach resources, settings and the package manager
 * through the NoteApp singleton, so that application must exist before they are called. Hidden
 * framework members are reached by reflection, and a failed lookup is logged or swallowed rather
 * than thrown. The mutable statics are the click timestamps and the three public fields at the
 * end, and none of them is synchronized.
 */
package com.miui.common.tool;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.Parcel;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.miui.duokantext.Encoder;
import com.miui.duokantext.EncoderFactory;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.component.datafolder.FolderItemEntity;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.MindEntity;
import com.miui.notes.tool.TempFileManager;
import com.miui.perm.autostart.AutoStartManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import miuix.core.util.SystemProperties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final String CAMERA_PKG_NAME = "com.android.camera"; //$NON-NLS-1$
    private static final String GALLERY_PKG_NAME = "com.miui.gallery"; //$NON-NLS-1$
    private static final String ACTION_GALLERY_ALBUM = "com.miui.gallery.action.VIEW_ALBUM"; //$NON-NLS-1$
    private static final String JPG_DIR_NAME = "Notes";
    public static final String JPG_SUFFIX = ".jpg";

    public static final int SHORT_ANIM_DURATION_150 = 150;
    public static final int SHORT_ANIM_DURATION_200 = 200;
    public static final int SHORT_ANIM_DURATION_280 = 280;
    public static final int SHORT_ANIM_DURATION_300 = 300;

    public static final String SEND_TYPE_TEXT = "text/plain";
    public static final String SEND_TYPE_IMAGE_JPEG = "image/jpeg";

    public static final String UTF8 = "UTF-8";

    private static final String TAG = "Notes:Utils";

    private static final String DEFAULT_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Combined with bitwise OR so that one addFlags call wakes the screen, keeps it on, and still
     * allows locking while it is on.
     */
    public static final int TURN_SCREEN_ON_FLAGS = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;

    /**
     * Holds the wall-clock time of the last click that isFastClick accepted; it is shared by every
     * button and stays 0 until the first accepted click.
     */
    public static long lastClickTime;
    private static int lastButtonId;

    // Upper bound (exclusive) of a parcel size treated as small
    private static final Long MAX_SIZE = 256L * 1024L;

    /**
     * 按复数资源格式化本地化数字
     *
     * @return
     */
    public static String obtainLocalInteger(int count, int resId) {
        // Picks the plural form of resId that matches count, then formats count into that form.
        // For example, a form "%d notes" with count 3 gives "3 notes", with digits in the default
        // locale.
        NoteApp application = NoteApp.getInstance();
        Resources res = application.getResources();
        String key = res.getQuantityText(resId, count).toString();
        return obtainLocalNumber(key, count);
    }

    /**
     * 转化为本地的数字
     *
     * @param key
     * @param value 转化的数值
     * @return
     */
    public static String obtainLocalNumber(String key, int value) {
        String desText = "";
        // Uses the default locale, so locales with native digits render them. A key without a
        // format specifier ignores value, and a specifier that doesn't fit an int throws, because
        // nothing here catches it.
        desText = String.format(Locale.getDefault(), key, value);
        return desText;
    }

    /**
     * 转化为本地的数字 直接传入value
     *
     * @param value
     * @return
     */
    public static String obtainLocalInteger(int value) {
        // The value 42 gives "42", written with the default locale's digits.
        return obtainLocalNumber("%d", value);
    }

    public static boolean isInThisCountry(String country) {
        // An empty or null country returns false before any system property is read; otherwise the
        // match is exact and case-sensitive.
        if (TextUtils.isEmpty(country)) return false;
        String key = getRegion();
        return key.equals(country);
    }

    public static String getRegion() {
        // Takes the first non-empty value from three system properties, in this order. If all are
        // empty it falls back to the default locale's country, which may itself be empty.
        String key = SystemProperties.get("ro.miui.region");
        if (TextUtils.isEmpty(key)) {
            key = SystemProperties.get("ro.product.locale.region");
            if (TextUtils.isEmpty(key)) {
                key = SystemProperties.get("persist.sys.country");
                if (TextUtils.isEmpty(key)) {
                    key = Locale.getDefault().getCountry();
                }
            }
        }
        return key;
    }

    public static boolean isUseChinese() {
        Configuration config = NoteApp.getInstance().getResources().getConfiguration();
        final LocaleList locales = config.getLocales();
        // Only the first locale in the configured list is checked, so a user with Chinese as a
        // second choice gets false.
        final String language = locales.get(0).getLanguage();
        return language.endsWith("zh");
    }

    public static boolean isSupport4micMode() {
        return SystemProperties.getBoolean("ro.vendor.audio.4mic.support", false);
    }

    public static String getAllSyncItemTerms(int notesCount, int folderCount, int todosCount) {
        Resources res = NoteApp.getInstance().getResources();
        String notesCountStr = res.getQuantityString(R.plurals.note_terms, notesCount, notesCount);
        String sfolders = res.getQuantityString(R.plurals.folder_terms, folderCount, folderCount);
        String todosCountStr = res.getQuantityString(R.plurals.todo_terms, todosCount, todosCount);
        return todosCount > 0 ? notesCount > 0 ? res.getString(R.string.sync_note_todo, notesCountStr, todosCountStr) :
                res.getQuantityString(R.plurals.todo_terms, todosCount, todosCount) :
                res.getQuantityString(R.plurals.note_terms, notesCount, notesCount);
    }

    /**
     * With folders > 0 and notes > 0 the combined all_terms string is used, and with folders > 0
     * only the folder plural is used. With no folders the note plural is used, so notes=0 and
     * folders=0 still gives the note plural for 0.
     */
    public static String getAllItemTerms(int notesCount, int folderCount) {
        Resources res = NoteApp.getInstance().getResources();
        String notesCountStr = res.getQuantityString(R.plurals.note_terms, notesCount, notesCount);
        String sfolders = res.getQuantityString(R.plurals.folder_terms, folderCount, folderCount);
        return folderCount > 0 ? (notesCount > 0 ? res.getString(R.string.all_terms, notesCountStr, sfolders)
                : res.getQuantityString(R.plurals.folder_terms, folderCount, folderCount))
                : res.getQuantityString(R.plurals.note_terms, notesCount, notesCount);
    }


    public static boolean isRTL() {
        final Locale locale = Locale.getDefault();
        return TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
    }

    //通过Field的名字和类名获取资源ID
    public static int getResId(String variableName, Class<?> className) {
        try {
            Field field = className.getDeclaredField(variableName);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 拷贝文件
     *
     * @param context
     * @param oldPath 源路径
     * @param newPath 目标路径
     */
    public static void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        FileOutputStream myOutput = null;
        InputStream myInput = null;
        try {
            // AssetManager.list returns the children of a directory and an empty array for a file.
            // So a non-empty result means a directory and triggers one recursive call per child,
            // and each call owns and closes its own streams.
            String[] fileNames = context.getAssets().list(oldPath);

            if (fileNames.length > 0) {
                //如果是目录
                File file = new File(newPath);
                // mkdirs reports false when the directory already exists, which is why its result
                // is not checked.
                file.mkdirs();

                for (String fileName : fileNames) {
                    copyFilesFromAssets(context, oldPath + File.separator + fileName, newPath
                            + File.separator + fileName);
                }
            } else {
                //如果是文件
                myInput = context.getAssets().open(oldPath);
                myOutput = new FileOutputStream(new File(newPath));

                byte[] buffer = new byte[1024];
                int length;

                //将inputStream写入到outputStream
                while ((length = myInput.read(buffer)) != -1) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try block, so a failure closing the output still
            // lets the input close.
            try {
                if (myOutput != null)
                    myOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (myInput != null)
                    myInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void showSoftInput(View view, boolean startInputMethod) {
        // The view must be non-null because its toString is logged first.
        Log.i(TAG, "showSoftInput " + view.toString());
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Skips the request when the view is already the active input target, unless
        // startInputMethod forces it.
        if (imm != null && (!imm.isActive(view) || startInputMethod)) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Unlike the two-argument overload, this asks to show the keyboard even when the view is
        // already active.
        if (imm != null) imm.showSoftInput(view, 0);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus it uses the decor view, so a window token is still available to
        // hide the keyboard.
        hideSoftInput(view != null ? view : activity.getWindow().getDecorView());
    }


    public static void hideSoftInput(View view) {
        // A null view is a no-op. The keyboard is hidden through the view's window token, not
        // through the view itself.
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void checkAndswitchAutoStart() {
        int check = AutoStartManager.checkAutoStart(NoteApp.getInstance());
        miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "autoStart: " + check);
        // Any check result other than 0 leads to a request to turn auto-start on; the callback
        // only logs the resulting state.
        if (check != 0) {
            AutoStartManager.switchAutoStart(true, NoteApp.getInstance(), new AutoStartManager.AutoStartManagerObserver() {
                @Override
                public void onAutoStartSwitched(int permissionState) {
                    miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(TAG, "onAutoStartSwitched result:" + permissionState);
                }
            });
        }
    }

    /**
     * A null argument does nothing. Runtime exceptions are rethrown so programming errors still
     * surface, while checked exceptions from close are dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (RuntimeException rethrown) {
            throw rethrown;
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 0 when the lookup fails. versionCode is the platform's legacy int version field.
     */
    public static int getPackageCode() {
        int result = 0;
        PackageManager pm = NoteApp.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(NoteApp.getInstance().getPackageName(), 0);
            result = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same as the no-argument form but for any package, so 0 also means the package is not
     * installed.
     */
    public static int getPackageCode(String packageName) {
        int result = 0;
        PackageManager pm = NoteApp.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            result = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the app's own package info cannot be read.
     */
    public static String getPackageVersionName() {
        PackageManager pm = NoteApp.getInstance().getPackageManager();
        String result = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(NoteApp.getInstance().getPackageName(), 0);
            result = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取设备名称
     * @return
     */
    public static String getDeviceName(Context context) {
        // The global setting can be unset, in which case the result is null.
        return Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
    }

    /**
     * A null manager returns null. The reflective getUserPrimaryClip is tried first, and any
     * failure there (method missing, access denied, wrong type) falls back to the public
     * getPrimaryClip.
     */
    public static ClipData getPrimaryClip(ClipboardManager cm) {
        if (cm == null) {
            return null;
        }
        try {
            Method method = cm.getClass().getMethod("getUserPrimaryClip");
            ClipData clip = (ClipData) method.invoke(cm);
            return clip;
        } catch (Exception e) {
            // ignore
        }
        return cm.getPrimaryClip();
    }

    /**
     * Single thread executor using a {@link ThreadPoolExecutor.DiscardPolicy}, which silently
     * discards rejected tasks.
     */
    public static ExecutorService newDiscardPolicySingleThreadExecutor() {
        // The work queue is unbounded, so the discard policy only applies after shutdown. Before
        // that, every submitted task queues up behind the single worker thread.
        return new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadPoolExecutor.DiscardPolicy());
    }

    /**
     * 获取应用程序名称
     */
    public static String getApplicationLabel(Context context, String packageName) {
        // Returns null when the package name is null, when there is no package manager, when the
        // package is not installed, or when it has no label.
        String appName = null;
        if (packageName == null) {
            return appName;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return appName;
        }
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            if (appInfo != null) {
                CharSequence label = packageManager.getApplicationLabel(appInfo);
                if (label != null) {
                    appName = label.toString();
                } else {
                    Log.e(TAG, "Can't get application label for package: " + packageName);
                }
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Fail to get application info for package: " + packageName, e);
        }
        return appName;
    }

    public static String parseUpperFolder(Uri data) {
        // Splits the encoded path, so percent escapes are kept. "/a/b/c/file.jpg" gives ["", "a",
        // "b", "c", "file.jpg"] and returns "b/c". "/c/file" gives three parts and returns "/c". A
        // path with no slash, or a null path, returns null.
        String path = data.getEncodedPath();
        StringBuilder pathInfo = new StringBuilder();
        if (path != null) {
            String[] packArray = path.split("/");
            if (packArray.length >= 3) {
                pathInfo.append(packArray[packArray.length - 3]).append("/");
            }
            if (packArray.length >= 2) {
                pathInfo.append(packArray[packArray.length - 2]);
                return pathInfo.toString();
            }
        }
        return null;
    }

    public static File obtainJpgFile(Context context) {
        // The current time in milliseconds is the name prefix; createTempFile adds random digits
        // between the prefix and the suffix.
        return obtainJpgFilePath(context, String.valueOf(System.currentTimeMillis()), JPG_SUFFIX);
    }

    public static File obtainJpgFilePath(Context context, String prefix, String subfix) {
        File jpgFile;
        try {
            // When obtainCameraFileDir returns null, File.createTempFile places the file in the
            // default temporary directory. A prefix shorter than three characters throws
            // IllegalArgumentException, which is not caught here.
            jpgFile = File.createTempFile(prefix, subfix, obtainCameraFileDir(context));
            if (jpgFile != null) {
                return jpgFile;
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static File obtainCameraFileDir(Context context) {
        // Resolves to DCIM/Notes on shared storage, and returns null if either the base directory
        // or the subdirectory is unavailable.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dir == null) {
            Log.e(TAG, "Fail to getExternalCacheDir.");
            return null;
        }
        File iamgeDir = new File(dir, JPG_DIR_NAME);
        // Checking exists again after a failed mkdirs treats a directory created at the same
        // moment by someone else as success.
        if (!iamgeDir.exists() && !iamgeDir.mkdirs() && !iamgeDir.exists()) {
            Log.e(TAG, "Fail to create CameraDir:" + iamgeDir);
            return null;
        }
        return iamgeDir;
    }

    public static void saveViewSnapshotToFileForDebug(View v) {
        // draw the view into a bitmap
        System.loadLibrary("duokantext");
        Context context = v.getContext();
        int width = v.getWidth();
        int height = v.getHeight();
        // A view that has not been laid out has zero width or height, and createBitmap throws for
        // that.
        Bitmap cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(cacheBitmap);
        v.draw(canvas);

        File mTempJpgFile;
        int[] pixels;
        // create temparaily jpg file for save cacheBitmap
        mTempJpgFile = TempFileManager.getInstance().createFile("share", ".jpg");
        Encoder encoder = EncoderFactory.getInstance().create(false);
        try {
            encoder.createEncoder(mTempJpgFile.getPath(), 100, width, height);
        } catch (IOException e) {
            // If the encoder cannot be created, the method returns without writing any output
            // file.
            return;
        }
        encoder.startCompress();
        // The buffer holds 1024 rows. For a height of 2500 the loop sends bands of 1024, 1024 and
        // 452 rows, and endY is turned from an absolute row into a row count before each call.
        pixels = new int[width * 1024];
        for (int i = 0; i < height; ) {
            int endY = Math.min(i + 1024, height);
            endY = endY - i;
            cacheBitmap.getPixels(pixels, 0, width, 0, i, width, endY);
            encoder.savePixels(pixels, endY);
            i = i + 1024;
        }
        encoder.finishCompress();

        // output jpg file
        File shareFile = obtainJpgFile(context);
        if (mTempJpgFile == null || shareFile == null) {
            return;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(mTempJpgFile);
            outputStream = new FileOutputStream(shareFile);
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            // Closing here and again in finally is harmless, because closing an already closed
            // file stream has no effect.
            inputStream.close();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // scan file and refresh MediaStore
        MediaScannerConnection.scanFile(context,
                new String[]{
                        shareFile.toString()
                }, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i(TAG, "Scanned " + path
                                + " completely.");
                    }
                });
    }

    /**
     * 把String类型转换为int类型，如果转换出错，返回0
     */
    public static int strToInt(String text) {
        // Null, empty or non-numeric text returns 0. For example, "12a" gives 0, the same as "0",
        // so callers cannot tell a parse failure apart.
        int returnTxt = 0;
        try {
            returnTxt = Integer.parseInt(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnTxt;
    }

    /**
     * 把int类型转换为String类型，如果转换出错，返回0
     */
    public static String integerToStr(int text) {
        // The result is the plain decimal form; for example, -5 gives "-5".
        String returnTxt = "0";
        try {
            returnTxt = String.valueOf(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnTxt;
    }

    /**
     * 名称排序
     */
    public static void sortFolderWithName(List<FolderModel> folders) {
        // Uses Chinese collation rules for names. Null items or null subjects compare as equal,
        // and because Collections.sort is stable they keep their relative order.
        Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(folders, (o1, o2) -> {
            if (o1 == null || o2 == null || o1.getSubject() == null || o2.getSubject() == null) {
                return 0;
            }
            return collator.compare(o1.getSubject(), o2.getSubject());
        });
    }

    // 排序是先按置顶值排序，再按名称排序
    public static void sortFolder(List<FolderModel> folders) {
        Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(folders, (o1, o2) -> {
            if (o1 == null || o2 == null) {
                return 0;
            }

            // Any stickAt greater than 0 counts as pinned and sorts first. Two pinned folders are
            // then ordered by subject, not by their stickAt values: stickAt 5 "b" and stickAt 9
            // "a" give "a" first.
            if (o1.getStickAt() <= 0 && o2.getStickAt() > 0) {
                return 1;
            } else if (o1.getStickAt() > 0 && o2.getStickAt() <= 0) {
                return -1;
            }

            if (o1.getSubject() == null || o2.getSubject() == null) {
                return 0;
            }
            return collator.compare(o1.getSubject(), o2.getSubject());
        });
    }

    /**
     * 对集合元素进行排序
     */
    public static void sortFolderItem(List<FolderItemEntity> list) {
        Collator collator = Collator.getInstance(Locale.CHINA);
        Collections.sort(list, (o1, o2) -> {
            if (o1 == null || o2 == null) {
                return 0;
            }

            // Pinned items come first, then items in each group are ordered by folder name with
            // the same collator. Null items or null names compare as equal.
            if (!o1.isStick() && o2.isStick()) {
                return 1;
            } else if (o1.isStick() && !o2.isStick()) {
                return -1;
            }

            if (o1.getFolderName() == null || o2.getFolderName() == null) {
                return 0;
            }
            return collator.compare(o1.getFolderName(), o2.getFolderName());
        });
    }

    public static String getMindContent(String content) {
        try {
            // Null or empty content returns "" without parsing.
            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                //去除头部的15个字符前缀后再作为json解析
                String mindJson = content.substring(15);
                MindEntity mindEntity = gson.fromJson(mindJson, MindEntity.class);
                content = mindEntity.getContent();
                JSONObject outJson = new JSONObject(content);
                JSONObject dataObj = outJson.getJSONObject("data");
                JSONArray array = dataObj.getJSONArray("children");
                // This is a breadth-first search, so a shallower label always wins. For children
                // [{label:"", children:[{label:"Idea"}]}] the first level yields an empty label,
                // its children are queued, and "Idea" is returned.
                Queue<JSONArray> queue = new LinkedList<>();//借助队列实现
                queue.offer(array);// 入列

                while (!queue.isEmpty()) {
                    JSONArray arr = queue.poll();
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObj = arr.getJSONObject(i);
                            if (jsonObj != null) {
                                // getString and getJSONArray throw JSONException when a key is
                                // missing. That exception ends the whole search with "", even if a
                                // later node has a label.
                                String label = jsonObj.getString("label");
                                if (!TextUtils.isEmpty(label)) {
                                    return label;
                                } else {//否则 将子元素加入队列
                                    JSONArray childArr = jsonObj.getJSONArray("children");
                                    queue.offer(childArr);
                                }
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void notifyTakeSnapshotQs(Activity activity) {
        try {
            // getDeclaredMethod only finds methods declared on Activity itself. When the platform
            // lacks the method, the failure is only logged at debug level.
            Method notifyTakeSnapshotMethod = Activity.class.getDeclaredMethod("notifyTakeSnapshotQs");
            notifyTakeSnapshotMethod.setAccessible(true);
            notifyTakeSnapshotMethod.invoke(activity);
        } catch (Exception e) {
            Log.d(TAG, "error in notifyTakeSnapshotQs "+e);
        }
    }

    public static void notifyRemoveSnapshotQs(Activity activity) {
        try {
            // Mirrors notifyTakeSnapshotQs, and fails just as quietly when the hidden method is
            // absent.
            Method notifyRemoveSnapshotMethod = Activity.class.getDeclaredMethod("notifyRemoveSnapshotQs");
            notifyRemoveSnapshotMethod.setAccessible(true);
            notifyRemoveSnapshotMethod.invoke(activity);
        } catch (Exception e) {
            Log.d(TAG, "error in notifyRemoveSnapshotQs "+e);
        }
    }

    // 是否处于通话中，当前始终返回 false
    public static boolean isInCommunication(Context context) {
        return false;
    }

    //判断是否Android T 33级及以上
    public static boolean isAboveSDK33() {
        return Build.VERSION.SDK_INT >= 33;
    }

    /**
     * True from API level 34 upward, inclusive, like isAboveSDK33.
     */
    public static boolean isAboveSDK34() {
        return Build.VERSION.SDK_INT >= 34;
    }

    /**
     * 如果打开了无障碍功能则返回TRUE
     */
    public static boolean isAccessibilityEnable(Context context) {
        // A null context returns false.
        if (context == null) {
            return false;
        }

        AccessibilityManager accessibilityManager = (AccessibilityManager) (context.getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE));
        // Requires both accessibility and touch exploration to be on, so a service that does not
        // enable touch exploration yields false.
        return accessibilityManager != null && accessibilityManager.isEnabled() &&
                accessibilityManager.isTouchExplorationEnabled();
    }

    // 是否处于隐私模式
    public static boolean isInvisibleMode() {
        // A missing setting defaults to 0; only the exact value 1 counts as on.
        return Settings.Secure.getInt(NoteApp.getInstance().getContentResolver(),
                "key_invisible_mode_state", 0) == 1;
    }

    /**
     * 判断是否为快速点击
     */
    public static boolean isFastClick(int buttonId, long span) {
        // The window is global across buttons. With an accepted click at 1000 and span 500, a
        // click at 1300 is fast and does not move the window, while a click at 1600 is accepted
        // and recorded.
        long curTime = System.currentTimeMillis();
        long diff = curTime - lastClickTime;
        // A first call (lastClickTime 0) or a zero or negative diff, as when the clock goes back,
        // is always accepted and recorded.
        if (lastClickTime > 0 && diff < span && diff > 0) {
            Log.d(TAG, "fast click");
            return true;
        }
        lastClickTime = curTime;
        lastButtonId = buttonId;
        return false;
    }

    //更新performAction的点击时间
    private static long mPerformActionClickTime = 0;

    public static void updatePerformActionClickTime() {
        // Stores the wall-clock time of the latest performAction click; the getter returns 0 until
        // the first update.
        mPerformActionClickTime = System.currentTimeMillis();
    }

    public static long getPerformActionClickTime() {
        return mPerformActionClickTime;
    }

    /* 循环解码，直到再次解码不再变化 */
    public static String decodeUrl(String url, String encoding) {
        if (url != null) {
            String last = null;
            // Each pass decodes url and then decodes it once more into last, stopping when that
            // extra decode changes nothing. "a%2520b" becomes "a%20b" then "a b". A null url is
            // returned as null.
            while (!url.equals(last)) {
                try {
                    // URLDecoder also turns '+' into a space. Malformed escapes throw
                    // IllegalArgumentException, which is not caught here.
                    url = URLDecoder.decode(url, encoding);
                    last = URLDecoder.decode(url, encoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

        }
        return url;
    }

    /**
     * 判断是否外接了物理键盘
     */
    public static boolean isExternalKeyboardEnable(Context mContext) {
        // Null context, resources or configuration all give false; otherwise the result is true
        // only when the configuration reports a QWERTY keyboard.
        return mContext != null && mContext.getResources() != null &&
                mContext.getResources().getConfiguration() != null &&
                mContext.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
    }

    /**
     * 判断是否是百度MI输入法
     */
    public static boolean isBaiduMiInput() {
        // The default input method setting holds a component id, and the check is a prefix match
        // on the package part. An unset setting gives false.
        String curInputMethod = Settings.Secure.getString(
                NoteApp.getInstance().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        if (TextUtils.isEmpty(curInputMethod)) {
            return false;
        }
        return curInputMethod.startsWith("com.baidu.input_mi");
    }

    /**
     * 是否支持超级剪切板
     */
    public static boolean isSupportSuperClipboard() {
        // Only the exact value "1" enables this; a missing property defaults to "0".
        return "1".equals(SystemProperties.get("persist.sys.support_super_clipboard", "0"));
    }

    /**
     * 判断是否支持随航版本
     */
    public static boolean isSupportLyra() {
        boolean support;
        try {
            // Reads a boolean meta-data flag from another package's manifest. A missing package,
            // or a package with no meta-data (a null metaData throws), ends up in the catch and
            // gives false.
            ApplicationInfo info = NoteApp.getInstance().getPackageManager().
                    getApplicationInfo("com.xiaomi.mirror", PackageManager.GET_META_DATA);
            support = info.metaData.getBoolean("com.xiaomi.mirror.lyra", false);
        } catch (Exception e) {
            support = false;
        }
        return support;
    }

    // 把时间戳转化为日期字符串
    public static String formatTime(long time) {
        try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
            // It uses the default locale and time zone, so 0 formats as "1970-01-01 00:00:00" only
            // in UTC.
            SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_FORMAT_PATTERN);
            return sdf.format(time);
        } catch (Exception e) {
            return String.valueOf(time);
        }
    }

    public static int getWebViewVersion() {
        try {
            PackageInfo webViewPackageInfo = NoteApp.getInstance().getPackageManager()
                    .getPackageInfo("com.google.android.webview", 0);
            Log.d(TAG, "webView version name: " + webViewPackageInfo.versionName +
                     ", versionCode: " + webViewPackageInfo.versionCode);
            // Takes the major version from the version name: "120.0.6099.230" gives 120.
            String[] versions = webViewPackageInfo.versionName.split("\\.");
            return Integer.valueOf(versions[0]);
        } catch (Throwable t) {
            Log.e(TAG, "getWebViewVersion error: " + t);
            t.printStackTrace();
            // Any failure (package absent, null name, non-numeric major part) returns
            // Integer.MAX_VALUE, so a check such as version >= N passes when the version is
            // unknown.
            return Integer.MAX_VALUE;
        }
    }

    /**
     * 解决安卓输入法的内存泄露问题
     * @param context 用于获取输入法服务的context
     * @param windowToken 引用视图的WindowToken与之相同时才清除该引用
     */
    public static void fixInputMethodMemLeak(Context context, IBinder windowToken) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // Each of the three hidden fields is handled on its own. A field missing on this platform
        // version throws, is logged, and the loop moves on to the next name.
        final String[] referenceKeys = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        for (String key : referenceKeys) {
            try {
                Field field = inputMethodManager.getClass().getDeclaredField(key);
                field.setAccessible(true);
                Object value = field.get(inputMethodManager);
                // A field is cleared only when it holds a View attached to the given window token;
                // views of other windows and non-View values are left untouched.
                if (!(value instanceof View) || ((View) value).getWindowToken() != windowToken) {
                    continue;
                }
                field.set(inputMethodManager, null);
            } catch (Exception e) {
                Log.e("Notes:fixInputMethodMemLeak", "Exception: " + e);
            }
        }
    }

    public static boolean bundleIsSmall(Bundle bundle) {
        // Measures the bundle by serializing it into a pooled Parcel, which is recycled before the
        // comparison. The limit is 256 * 1024 = 262144 bytes, so a 300000-byte bundle returns
        // false.
        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        long size = parcel.dataSize();
        parcel.recycle();
        return size < MAX_SIZE;
    }

    public static String trimStringEnd(String str) {
        if (str == null) {
            return "";
        }
        int endIndex = str.length();
        // Strips trailing characters at or below a space (spaces, tabs, newlines, other control
        // characters), using the same rule as String.trim but only at the end. "ab \n" becomes
        // "ab".
        while (endIndex > 0 && str.charAt(endIndex - 1) <= ' ') {
            endIndex--;
        }
        if (endIndex < str.length()) {
            return str.substring(0, endIndex);
        }
        // When nothing was stripped the same instance is returned, and a null input returns "".
        return str;
    }

    /**
     * These public static fields are plain process-wide state: any class can read or overwrite
     * them, no method in this class uses them, and no synchronization guards them.
     */
    public static boolean isDoodleOnWin = false;
    public static boolean isCtaOnWin = false;
    public static int SNAPSHOT_INTERVAL = 1000;
}
