/*
 * Collects static helpers for the handwriting app: unwrapping a Context to its Activity, showing
 * or hiding the soft keyboard, finding or creating storage folders, debouncing clicks, querying
 * process, task and network state, reading, writing, hashing and copying files, resolving a Uri to
 * a file path, building a four-corner Path, and escaping search text. The only shared mutable
 * state is the lastClickTime and lastButtonId pair, which every isFastClick overload reads and
 * updates. getTempDir builds on getFileByPath and createOrExistsDir, saveFile writes into that
 * temp folder, and getImageByteUriPath chains getPathFromUri into getImageByteArray.
 */
package com.miui.handwriting.common.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Path;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.updater.DigestUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.miui.handwriting.common.HandWritingViewApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import xc.engine.utils.FileUtil;

public class Utils {
    private static final String TAG = "Utils";
    private static final String DIR_NAME = "Creation";
    /**
     * Time in milliseconds of the last click isFastClick accepted. It stays zero until the first
     * click, so the first click never counts as fast. The field is public, so code outside this
     * class can also move or reset the window.
     */
    public static long lastClickTime;
    /**
     * Id stored with the last accepted click. A later click counts as fast against this id only,
     * unless that later click passes -1.
     */
    private static int lastButtonId;

    /**
     * 尝试获取参数 Context 的 Activity 类型数据
     * <br> 首次尝试强制转型，若不成功，将尝试判断其是否来源 ContextWrapper、ContextThemeWrapper
     * 并递归获取 getBaseContext 以判断其是否为 Activity 类型
     *
     * @param context 待获取的 Context 数据
     * @return 成功，返回 Activity 类型 Context，失败，返回 null
     */
    public static Activity getActivity(Context context) {
        // The recursion stops here, or at the log below when a base context is neither an Activity
        // nor a wrapper. An Application context, for example, wraps such a base, so it ends at the
        // log and returns null.
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Each wrapper layer is peeled off through getBaseContext until an Activity appears,
            // so a themed wrapper around an Activity still yields that Activity.
            return getActivity(((ContextWrapper) context).getBaseContext());
        } else if (context instanceof ContextThemeWrapper) {
            return getActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        Log.e(TAG, "Didn't find Activity!");
        return null;
    }

    /**
     * 为获得焦点的 View 弹出软键盘
     *
     * @param v 获得焦点的 View
     */

    public static void showSoftInput(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(v, 0);
            }
        }
    }

    /**
     * Handle {@link InputMethodManager.hideSoftInputFromWindow(IBinder, int)}
     * hide input method
     *
     * @param v the activity focused view
     */
    public static void hideSoftInput(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * 创建拍照的存储路径
     *
     * @return 完整的文件路径
     */
    public static File obtainCameraFileDir(Context con) {
        File cameraFileDir;

        cameraFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        if (cameraFileDir == null) {
            Log.e(TAG, "Fail to getExternalCacheDir.");
            return null;
        }

        // Photos go in a Creation subfolder of the shared DCIM directory; null is returned if
        // either that root or the subfolder can't be had.
        File result = new File(cameraFileDir, DIR_NAME);

        // mkdirs returns false both when it fails and when the folder appeared in the meantime, so
        // exists is checked once more before giving up.
        if (!result.exists() && (!result.mkdirs()) && !result.exists()) {
            Log.e(TAG, "Fail to create CameraDir:" + result);
            return null;
        }

        return result;
    }

    /**
     * 创建下载的存储路径
     *
     * @return 完整的文件路径
     */
    public static File obtainDownloadFileDir(Context con) {
        File cameraFileDir;

        cameraFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        if (cameraFileDir == null) {
            Log.e(TAG, "Fail to getExternalCacheDir.");
            return null;
        }

        File result = new File(cameraFileDir, DIR_NAME);

        // This uses the same create-then-recheck rule as obtainCameraFileDir, but under the public
        // Downloads directory, giving a Creation folder there.
        if (!result.exists() && (!result.mkdirs()) && !result.exists()) {
            Log.e(TAG, "Fail to create CameraDir:" + result);
            return null;
        }

        return result;
    }

    /**
     * Debounces clicks against the shared lastClickTime and lastButtonId. A click is fast when it
     * comes less than millis after the last accepted one and either carries the same id or passes
     * -1. Fast clicks return true and leave the state untouched, so the window keeps running from
     * the accepted click. Example with millis 300: after id 5 is accepted at t=1000, id 5 at 1200
     * is fast, id 5 at 1350 is accepted, and id 7 at 1200 would be accepted because its id
     * differs.
     */
    public static boolean isFastClick(int buttonId, long millis) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Math.abs also makes a clock set back by less than millis count as inside the window.
        if (buttonId == -1 && Utils.lastClickTime > 0 && Math.abs(timeD) < millis) {
            return true;
        }
        if (Utils.lastButtonId == buttonId && Utils.lastClickTime > 0 && Math.abs(timeD) < millis) {
            return true;
        }
        Utils.lastClickTime = time;
        Utils.lastButtonId = buttonId;
        return false;
    }

    public static boolean isFastClick(int buttonId) {
        return isFastClick(buttonId, 300);
    }

    public static boolean isFastClick() {
        // Passes -1, so any click within 300 ms of the last accepted one is fast whatever its id.
        // An accepted call stores -1 as the last id.
        return isFastClick(-1, 300);
    }

    /**
     * Finds this process's name by matching its pid in the running app process list. It returns
     * null for a null context, when no entry matches, or when reading the list throws a
     * SecurityException.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }

        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager
                = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String processName = null;
        try {
            for (ActivityManager.RunningAppProcessInfo appProcess
                    : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Reads the class name of the top activity in the most recent task reported by
     * getRunningTasks(1). It returns null when the activity manager or that top activity is
     * absent.
     */
    public static String getCurrentForegroundActivity(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            ActivityManager.RunningTaskInfo info = mActivityManager.getRunningTasks(1).get(0);
            if (info.topActivity != null) {
                return info.topActivity.getClassName();
            }
        }
        return null;
    }

    /**
     * Returns true only when there is an active network whose capabilities include
     * NET_CAPABILITY_INTERNET; a missing service, network or capabilities object gives false. That
     * capability means the network is meant to reach the internet, not that this has been
     * validated.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            Network networkInfo = connectivityManager.getActiveNetwork();
            if (networkInfo == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(networkInfo);
            if (capabilities == null) {
                return false;
            }
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
    }

    /**
     * Hashes the whole file at path with SHA-256 and returns the hex text from
     * DigestUtils.toHexReadable. Any failure, such as a missing file, is logged and gives null.
     * The finally block closes the stream whether or not hashing worked.
     */
    public static String getFileSha1Digest(String path) {
        String result = null;
        InputStream d = null;

        try {
            d = new BufferedInputStream(new FileInputStream(path));
            byte[] di = DigestUtils.get(d, "SHA-256");
            result = DigestUtils.toHexReadable(di);
        } catch (Exception e) {
            Log.e(TAG, "Fail to getFileSha256Digest", e);
        } finally {
            if (d != null) {
                try {
                    d.close();
                } catch (IOException ignored) {
                }
            }
        }

        return result;
    }

    public static File getFileByPath(String path) {
        // Returns null for a null or empty path. Checking the empty string first is fine, because
        // equals with a null argument returns false.
        return "".equals(path) || path == null ? null : new File(path);
    }

    /**
     * Gives the absolute path of a temp folder under the app's internal files directory and
     * creates it if needed. It reaches the files directory through the application singleton, so
     * no Context is passed in. It returns null when the files directory is unavailable or the
     * folder can't be made, for instance when a plain file already has that name.
     */
    public static String getTempDir() {
        File f = HandWritingViewApplication.INSTANCE.getApplication().getFilesDir();
        if (f == null) {
            return null;
        }

        String dirName = f.getAbsolutePath() + "/temp";
        File dir = getFileByPath(dirName);
        boolean isOrCreateSuccess = createOrExistsDir(dir);

        if (isOrCreateSuccess) {
            return dirName;
        } else {
            return null;
        }
    }

    public static boolean createOrExistsDir(File file) {
        // True when file names an existing directory or mkdirs just made it. False for null, for
        // an existing non-directory, or when creation fails.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Writes params to a file in the temp folder named by the current time in milliseconds, e.g.
     * temp/12345; any file already holding that name is deleted first. Write errors are printed
     * rather than thrown, and the File is returned either way. The result is null only when
     * getTempDir gives null.
     */
    public static File saveFile(byte[] params) {
        String dir = getTempDir();
        if (dir != null) {
            File file = new File(dir, String.valueOf(System.currentTimeMillis()));
            if (file.exists()) {
                file.delete();
            }

            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(params, 0, params.length);
                fos.flush();
            } catch (FileNotFoundException exp) {
                exp.printStackTrace();
            } catch (IOException exp) {
                exp.printStackTrace();
            }

            return file;
        }
        return null;
    }

    /**
     * Reads the file into an array sized from File.length using a single read call; the count read
     * is only logged. Any IOException, including a missing file, prints the trace and returns
     * null.
     */
    public static byte[] getImageByteArray(String filePath) {
        File file = new File(filePath);
        byte[] buffer = null;
        String TAG = "getImageByteArray";

        try (FileInputStream fis = new FileInputStream(file)) {
            buffer = new byte[(int) file.length()];

            int success = fis.read(buffer);
            Log.d(TAG, "success:" + success);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return buffer;
    }


    /**
     * 由四个顶点坐标 (vector[0], vector[1]) ... (vector[6], vector[7]) 依次连成的闭合 Path
     */
    public static Path getRectPath(float[] vector) {
        Path path = new Path();
        path.moveTo(vector[0], vector[1]);
        path.lineTo(vector[2], vector[3]);
        path.lineTo(vector[4], vector[5]);
        path.lineTo(vector[6], vector[7]);
        path.close();
        return path;
    }

    /**
     * uri.getPath() is used for any URI that is not a content URI. For a content URI the _data
     * column is queried.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = null;
        if (uri != null && !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = uri.getPath();
        }
        // path is still null here for a content URI, or for any other URI with no path part. In
        // that case the _data column of the first row becomes the path, and the result stays null
        // when the query returns no cursor or no rows.
        if (path == null) {
            String[] fileUriProjection = {"_data"};
            Cursor projCursor = context.getContentResolver().query(uri,
                    fileUriProjection, null, null, null);
            try {
                if (null != projCursor && projCursor.moveToFirst()) {
                    int index = projCursor.getColumnIndexOrThrow("_data");
                    path = projCursor.getString(index);
                }
            } finally {
                // The cursor is closed even when getColumnIndexOrThrow throws because the _data
                // column is absent.
                if (projCursor != null) {
                    projCursor.close();
                }
            }
        }

        return path;
    }

    /**
     * Parses imageUriPath as a Uri, resolves it to a file path, and reads that file's bytes.
     */
    public static byte[] getImageByteUriPath(Context context, String imageUriPath) {
        Uri imageUri = Uri.parse(imageUriPath);
        return getImageByteArray(getPathFromUri(context, imageUri));
    }

    /**
     * Copies into cacheDir/import_tmp_copy as <timestamp>_<last segment>. For example,
     * /a/b/img.png at 12345 becomes .../import_tmp_copy/12345_img.png. Returns "" for a null URI,
     * and "" when the copy failed, after removing any partial file.
     */
    public static String getCopyPath(Context context, Uri importUri) {
        String targetPath;
        long timestamp = System.currentTimeMillis();
        if (importUri == null) {
            return "";
        }
        String dir = context.getCacheDir() + "/import_tmp_copy";
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        String testStr = importUri.getPath();
        // start points at the last slash, so the substring keeps exactly one slash, and replace
        // turns that slash into the timestamp prefix. For example, /x/scan.jpg at 777 gives
        // /777_scan.jpg, which is appended to dir.
        int start = testStr.lastIndexOf("/");
        testStr = testStr.substring(start).replace("/", "/" + timestamp + "_");
        targetPath = dir + testStr;
        File file = new File(targetPath);
        try {
            FileUtil.copyUriToFile(context, importUri, file);
        } catch (Exception e) {
            Log.e(TAG, "copyUriToFile error", e);
            file.delete();
            return "";
        }
        Log.e(TAG,"targetPath:"+targetPath);
        return targetPath;
    }

    /**
     * U+00A0 no-break space. Character.isWhitespace does not count it as whitespace, so
     * isAllSpaces checks for it separately.
     */
    private static final char keyNOBREAK_RPACE = '\u00A0';

    /**
     * True only for a non-empty string made entirely of whitespace or no-break spaces; null and
     * empty input both give false. For example, a space, a no-break space and a tab give true,
     * while " a " returns false on reaching the a.
     */
    public static boolean isAllSpaces(String content) {
        if (content == null || content.isEmpty()) {
            return false;
        } else {
            int cnt = 0;
        for( ; cnt < content.length(); ++cnt) {
            if (Character.isWhitespace(content.charAt(cnt)) || content.charAt(cnt) == keyNOBREAK_RPACE) {
                continue;
            } else {
                return false;
            }
        }
        }
        return true;
    }

    /**
     * Characters with special meaning in a Java regular expression. The backslash comes first, so
     * backslashes added while escaping the others are not escaped a second time.
     */
    private static final char[] specialCharList ={
            '\\', '$', '(', ')', '*', '+', '.', '[', ']', '?', '^', '{', '}', '|'
    };

    /**
     * Puts a backslash before every character found in specialCharList, so a.b(c) becomes
     * a\.b\(c\). Null and empty input come back unchanged.
     */
    public static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            for (char key : specialCharList) {
                String specialChar = String.valueOf(key);
                if (keyword.contains(specialChar)) {
                    keyword = keyword.replace(specialChar, "\\" + key);
                }
            }
        }
        return keyword;
    }

    public static String formattedKeyWords(String keyword) {
        // Doubles each single quote, e.g. it's becomes it''s, which is how a quote is written
        // inside an SQL string literal.
        return keyword.replaceAll("'", "''");
    }

}
