/*
 * Static helpers for the handwriting page: unwrapping a Context to its Activity, building a closed
 * path from four corner points, debouncing clicks, showing or hiding the soft keyboard, escaping
 * regex characters, and resolving app-private, cache and public storage directories. The click
 * debounce keeps its last time and button id in static fields shared by every caller, so all
 * isFastClick overloads see one history. The directory helpers and the URI copy report failure by
 * returning null or an empty string.
 */
package com.miui.libhandwritingpage.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Path;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

import xc.engine.api.CreationPageSDK;
import xc.engine.utils.FileUtil;

public class Utils {
    private static final String TAG = "Utils";

    public static final int IME_MASK = 0x008;

    /**
     * Time of the last click isFastClick accepted, 0 until the first one. It is public and static,
     * so all callers share it.
     */
    public static long lastClickTime;
    /**
     * Button id recorded along with lastClickTime. The no-argument overload records -1.
     */
    private static int lastButtonId;
    private static final String DIR_NAME = "Creation";

    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }

        // Recurses through wrapper base contexts until it reaches an Activity or a context that is
        // neither, which yields null.
        if (context instanceof Activity) {
            return (Activity) context;
        }

        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }

        if (context instanceof android.view.ContextThemeWrapper) {
            return getActivity(((ContextThemeWrapper) context).getBaseContext());
        }

        Log.e(TAG, "Didn't find Activity!");
        return null;
    }

    /**
     * 将矩形的四个点，拼接成path
     *
     * @param rect 矩形的四个点
     * @return 闭合的路径
     */
    public static Path getRectPath(float[] rect) {
        // Expects at least eight floats as x,y pairs in drawing order; fewer throw
        // ArrayIndexOutOfBoundsException. e.g. {0,0, 10,0, 10,5, 0,5} outlines a 10x5 rectangle.
        Path path = new Path();
        path.moveTo(rect[0], rect[1]);
        path.lineTo(rect[2], rect[3]);
        path.lineTo(rect[4], rect[5]);
        path.lineTo(rect[6], rect[7]);
        path.close();
        return path;
    }

    public static boolean isFastClick() {

        // -1 means any button, so a second click on anything within the interval is rejected.
        return isFastClick(-1);
    }

    public static boolean isFastClick(int resId) {
        // Uses a default interval of 300 ms.
        return isFastClick(resId, 300);
    }

    public static boolean isFastClick(int resId, long intervalTime) {
        boolean isFastClick = false;
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        // A click is fast when it comes within intervalTime of the last accepted click and either
        // no id is given or the id matches. Fast clicks leave lastClickTime unchanged; e.g. clicks
        // at 0, 200 and 350 ms on one button: 200 is rejected and 350 is accepted. A different id
        // is accepted at once.
        if (resId == -1 && (lastClickTime > 0 && Math.abs(timeInterval) < intervalTime)) {
            isFastClick = true;
        } else if (lastButtonId == resId && (lastClickTime > 0 && Math.abs(timeInterval) < intervalTime)) {
            isFastClick = true;
        } else {
            lastClickTime = currentTime;
            lastButtonId = resId;
        }
        return isFastClick;
    }

    public static String getTempDir() {
        File file = CreationPageSDK.sApplication.getFilesDir();
        if (file == null) {
            return null;
        }
        // Creates or reuses files/temp in app-private storage. Returns null when the files dir is
        // null or the directory can't be created.
        String tempDir = file.getAbsolutePath() + "/temp";
        boolean success = FileUtil.createOrExistsDir(tempDir);
        if (success) {
            return tempDir;
        }
        return null;
    }


    /**
     * 强制隐藏某个软键盘
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 add no extra conditions on hiding.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getCopyPath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        // mkdir creates only this last level, so it relies on the cache dir already existing.
        String tempDir = context.getCacheDir() + "/import_tmp_copy";
        File rootDir = new File(tempDir);
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        String targetPath = uri.getPath();
        // Keeps only the last path segment and prefixes it with the current time, e.g.
        // "/docs/a.pdf" becomes "<cache>/import_tmp_copy/<millis>_a.pdf". A failed copy is
        // logged, any partial file is removed, and an empty string is returned.
        targetPath = targetPath.substring(targetPath.lastIndexOf("/"));
        targetPath = tempDir + targetPath.replace("/", "/" + System.currentTimeMillis() + "_");
        try {
            FileUtil.copyUriToFile(context, uri, new File(targetPath));
        } catch (Exception e) {
            Log.e(TAG, "copyUriToFile error", e);
            new File(targetPath).delete();
            return "";
        }
        Log.e(TAG, "targetPath:" + targetPath);

        return targetPath;
    }

    /**
     * 转义正则特殊字符 （$()*+.[]?\^{}|）
     *
     * @param keyword
     * @return 转义正则作保字符后的字符串
     */
    public static String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // Backslash is escaped first so the backslashes added for later characters are not
            // escaped again; e.g. a.b\c becomes a\.b\\c. Null or empty input is returned as is.
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }

    /**
     * 强制显示某个软件盘
     */
    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 request showing the keyboard with no implicit or forced hint.
            imm.showSoftInput(view, 0);
        }
    }

    public static File obtainDownloadFileDir(Context context) {
        // Uses a Creation folder under the public Downloads directory and creates it if missing.
        // Returns null when the base directory is null or creation fails.
        File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (fileDir == null) {
            Log.e(TAG, "Fail to getExternalCacheDir.");
            return null;
        } else {
            File bloomFilterDir = new File(fileDir, DIR_NAME);
            if (bloomFilterDir.exists() || bloomFilterDir.mkdirs()) {
                return bloomFilterDir;
            } else if (bloomFilterDir.exists()) {
                return bloomFilterDir;
            } else {
                Log.e(TAG, "Fail to create CameraDir:" + bloomFilterDir);
                return null;
            }
        }
    }

    public static File obtainCameraFileDir(Context context) {
        // Works the same way as the Downloads variant, but under the public DCIM directory.
        File fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (fileDir == null) {
            Log.e(TAG, "Fail to getExternalCacheDir.");
            return null;
        } else {
            File bloomFilterDir = new File(fileDir, DIR_NAME);
            if (bloomFilterDir.exists() || bloomFilterDir.mkdirs()) {
                return bloomFilterDir;
            } else if (bloomFilterDir.exists()) {
                return bloomFilterDir;
            } else {
                Log.e(TAG, "Fail to create CameraDir:" + bloomFilterDir);
                return null;
            }
        }
    }
}
