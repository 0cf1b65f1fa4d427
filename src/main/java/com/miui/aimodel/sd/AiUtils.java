package com.miui.aimodel.sd;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.miui.aimodel.AiNoteApplication;
import com.miui.notes.tool.AttachmentUtils;
import com.xiaomi.ai.capability.utils.DeviceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import miuix.core.util.RomUtils;

/**
 * Files, device and network helpers of the AI image creation: the images it sends and gets back
 * are kept in the app's temp folder.
 */
public class AiUtils {
    private static final String TAG = "AiUtils";

    public static boolean isInternationalBuild() {
        return RomUtils.isInternationalBuild();
    }

    /** The creation service serves the N2 and N3 devices only. */
    public static boolean isN2_N3() {
        String device = android.os.Build.DEVICE;
        return "n2".equalsIgnoreCase(device) || "n3".equalsIgnoreCase(device);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static String getOAId() {
        return DeviceUtil.INSTANCE.getOAID(AiNoteApplication.Companion.getContext());
    }

    /** filesDir/temp, made where missing; null when it can't be had. */
    public static String getTempDir() {
        File dir = new File(AiNoteApplication.Companion.getContext().getFilesDir(), "temp");
        return dir.isDirectory() || dir.mkdirs() ? dir.getAbsolutePath() : null;
    }

    public static String getFileSha1Digest(String path) {
        return AttachmentUtils.getFileSha1Digest(path);
    }

    public static byte[] getImageByteArray(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            Log.e(TAG, "getImageByteArray failed", e);
            return new byte[0];
        }
    }

    /** Writes the bytes to a temp file named by the current time; null without a temp folder or when the write fails. */
    public static File saveFile(byte[] bytes) {
        String dir = getTempDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, String.valueOf(System.currentTimeMillis()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            Log.e(TAG, "saveFile failed", e);
            file.delete();
            return null;
        }
        return file;
    }

    public static void saveBitmapToFile(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmapToFile failed", e);
        }
    }

    /** Saves the bitmap as dir/fileName in PNG and gives its path, or null where it can't. */
    public static String bitmapToPNG(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null || dir == null) {
            return null;
        }
        File file = new File(dir, fileName);
        saveBitmapToFile(bitmap, file);
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
