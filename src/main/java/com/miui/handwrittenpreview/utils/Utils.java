/*
 * Static helpers for the handwriting screens: feature checks through reflection and a system
 * property, image orientation from EXIF, copying text or a rendered bitmap to the clipboard, a
 * one-time copy of an asset into the external cache, click debouncing and keyboard control. The
 * bitmap clipboard path saves the image as a timestamp-named JPEG, removes older such files and
 * shares the new file through a FileProvider URI. Click debouncing keeps its last time and button
 * in static fields that every caller shares.
 */
package com.miui.handwrittenpreview.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.miui.handwrittenpreview.toolbox.NoteToolBoxView;
import com.miui.notes.base.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import miuix.core.util.SystemProperties;

public class Utils {
    /**
     * Last accepted click time in epoch milliseconds; zero means no click yet, which isFastClick
     * never treats as fast.
     */
    public static long lastClickTime;
    private static int lastButtonId;
    private static String TAG = "Utils";

    private Utils() {

    }

    public static String getExternalCacheDir(Context context) {
        return context.getExternalCacheDir().getAbsolutePath();
    }

    public static boolean isSupportStylus() {
        boolean isSupport = false;
        // FeatureParser is loaded by name and called through reflection. On a build without that
        // class or its getBoolean(String, boolean) method, the call ends in the catch and the
        // method reports false.
        try {
            Class<?> fClass = Class.forName("miui.util.FeatureParser");
            Object sstance = fClass.newInstance();
            Method method = fClass.getMethod("getBoolean", String.class, boolean.class);
            isSupport = (boolean) method.invoke(sstance, "support_stylus_gesture", false);
        } catch (IllegalAccessException | ClassNotFoundException | InvocationTargetException | InstantiationException |
                 NoSuchMethodException e) {
            e.printStackTrace();
        }

        Logger.INSTANCE.i(TAG, "isSupport=" + isSupport);
        return isSupport;
    }

    /**
     * 读取图片的旋转的角度
     *
     * @param path 图片绝对路径
     * @return 图片的旋转角度
     */
    public static int readOrientationByExif(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Only the three pure rotations map to degrees. A missing tag, normal orientation,
            // flipped or transposed values and a failed read all give 0.
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    public static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers through getBaseContext until an Activity is found; a chain
        // that ends in a context that is not a wrapper returns null.
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        } else if (context instanceof ContextThemeWrapper) {
            return getActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        Logger.INSTANCE.e(TAG, "Didn't find Activity!");
        return null;
    }

    public static void copyContentToClipboard(String content, Context context) {
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(ClipDescription.MIMETYPE_TEXT_PLAIN, content);
        cm.setPrimaryClip(clipData);
    }

    public static void copyContentToSuperClipboard(Bitmap content, Context context, int backgroundType) {
        long nowTime = System.currentTimeMillis();
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String authority = context.getPackageName();
        File picDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Logger.INSTANCE.i(TAG, "copyContentToSuperClipboard  AUTHORITY=" + authority + ", picDir=" + picDir);

        // The file name is the current epoch milliseconds plus .jpg, and deleteImge relies on this
        // naming to read each file's age.
        String picPath = picDir + "/" + nowTime + ".jpg";
        //delete temp image
        deleteImge(picDir, nowTime, context);

        // Older images are removed before the new one is written. Deletion takes only names
        // strictly earlier than nowTime, so the file saved here stays until the next copy.
        saveImage(picPath, content, backgroundType);
        Uri uri = null;
        File newImage = new File(picPath);

        // If compressing or writing failed, the file is absent and the method returns without
        // touching the clipboard.
        if (newImage.exists()) {
            // getUriForFile needs a FileProvider declared with the package name as its authority
            // and a path that covers the pictures directory.
            uri = FileProvider.getUriForFile(context, authority, newImage);
        } else {
            Logger.INSTANCE.i(TAG, "copyContentToSuperClipboard " + newImage + " is not exist");
            return;
        }

        Logger.INSTANCE.i(TAG, "copyContentToSuperClipboard  uri type=" + context.getContentResolver().getType(uri));
        ClipDescription description = new ClipDescription("handwrite",
                new String[]{context.getContentResolver().getType(uri)});
        ClipData.Item item = new ClipData.Item(uri);
        ClipData clip = new ClipData(description, item);
        cm.setPrimaryClip(clip);
    }

    private static void deleteImge(File picDir, long nowTime, Context context) {
        // Each file name is read as a number up to ".jpg"; for example, with nowTime 2000,
        // 1500.jpg is deleted and 2000.jpg is kept.
        if (picDir.exists()) {
            File[] files = picDir.listFiles();
            for (int i = 0; i < files.length; ++i) {
                File file = files[i];
                if (!file.exists()) {
                    continue;
                }
                String fileName = file.getName();
                Logger.INSTANCE.i(TAG, "deleteImge file.name=" + fileName);
                Long lastTime = Long.valueOf(fileName.substring(0, fileName.indexOf(".jpg")));
                if (lastTime < nowTime) {
                    file.delete();
                }
            }
        }
    }

    public static boolean isSupportSuperClipboard() {
        boolean isSupport = false;
        String SUPPORT_SUPER_CLIPBOARD_PROP = "persist.sys.support_super_clipboard";
        // Support is reported only when the property reads exactly "1"; an unset property defaults
        // to "0".
        isSupport = "1".equals(SystemProperties.get(SUPPORT_SUPER_CLIPBOARD_PROP, "0"));
        return isSupport;
    }

    private static void saveImage(String picPath, Bitmap bitmap, int backgroundType) {


        // JPEG stores no alpha, so the bitmap is first drawn over an opaque background: black for
        // BLACK_PAPER_BACKGROUND and white for every other type, including dotted paper.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        if (backgroundType == NoteToolBoxView.BLACK_PAPER_BACKGROUND) {
            canvas.drawColor(0xff000000);
        } else {
            canvas.drawColor(0xffffffff);
        }

        canvas.drawBitmap(bitmap, 0, 0, null);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(picPath);
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void generateShapeConfig(Context context, String localParentDir, String deviceConfigName, String assetsPath) {
        //read shape config from assets.
        String cachePath = getExternalCacheDir(context);
        File localHome = null;
        localHome = new File(cachePath + "/" + localParentDir);
        if (!localHome.exists()) {
            localHome.mkdir();
        }
        String path = cachePath + "/" + localParentDir + "/" + deviceConfigName;
        try {
            Logger.INSTANCE.d(TAG, "generateShapeConfig " + path + ": exists " + new File(path).exists());
            // The asset is copied only when the target file is missing, so an existing copy is
            // never refreshed.
            if (!(new File(path).exists())) {
                try (InputStream is = context.getResources().getAssets().open(assetsPath);
                     FileOutputStream fos = new FileOutputStream(path)) {
                    byte[] buffer = new byte[7 * 1024];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                }
            }
        } catch (Exception e) {
            // A partial file left by a failed copy is deleted, so the next call finds it missing
            // and copies again.
            e.printStackTrace();
            new File(path).delete();
        }
    }

    public static boolean isFastClick() {
        return isFastClick(-1, 300L);
    }

    /**
     * A click is fast when it arrives within timespan of the last accepted click. With buttonId -1
     * any earlier click counts; otherwise only a click from the same button does. A fast click
     * returns true without updating the stored time: with timespan 300 and an accepted click at
     * 1000, clicks at 1200 and 1290 are fast and a click at 1350 is accepted.
     */
    public static boolean isFastClick(int buttonId, long timespan) {
        long currentTime = System.currentTimeMillis();
        long detaTime = currentTime - lastClickTime;
        if (buttonId == -1) {
            if (lastClickTime > 0 && Math.abs(detaTime) < timespan) {
                return true;
            }
        } else if (lastButtonId == buttonId && lastClickTime > 0 && Math.abs(detaTime) < timespan) {
            return true;
        }

        lastClickTime = currentTime;
        lastButtonId = buttonId;
        return false;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm;
        if (view != null && (imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)) != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        InputMethodManager imm;
        if (view != null && (imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)) != null) {
            // toggleSoftInput toggles the keyboard for the window rather than targeting this view,
            // so calling it while the keyboard is already shown hides it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
