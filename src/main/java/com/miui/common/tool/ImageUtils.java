/*
 * Bitmap and image-file helpers. They decode and orient a file into a thumbnail, copy images to a
 * private share folder, build content URIs, decode base64 data URIs, read image bounds from a URI,
 * render drawables and views to bitmaps, and scale bitmaps. createThumbnail chains two steps:
 * scaleBitmap decodes the file and may crop it, then rotateBitmap redraws the result for its EXIF
 * orientation. Several methods return null on failure instead of throwing.
 */
package com.miui.common.tool;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.BitmapDecoder;
import com.miui.notes.tool.util.CompatFileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import miuix.core.util.IOUtils;

public class ImageUtils {
    private static final String TAG = "Notes:ImageUtils";
    /**
     * Width cap in pixels that scaleBitmap applies when limitWidth is set without fixedRatio.
     */
    private static final int MAX_IMG_BASE_SIZE = 4096;
    private static final int MAX_IMG_BASE_FILE_SIZE = 1024 * 1024 * 16;

    /**
     * opts is shared so that scaleBitmap's bounds-only decode fills outMimeType before
     * rotateBitmap is called.
     */
    public static Bitmap createThumbnail(String path, boolean limitWidth, boolean fixedRatio) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bmp = scaleBitmap(path, opts, limitWidth, fixedRatio);
        if (bmp == null) {
            Log.e(TAG, "Fail to createThumbnail");
            return null;
        }
        // rotateBitmap may recycle bmp and return a new bitmap, so only its return value is kept.
        bmp = rotateBitmap(path, bmp, opts.outMimeType);
        if (bmp == null) {
            Log.e(TAG, "Fail to rotateBitmap");
            return null;
        }
        return bmp;
    }
    
    private static Bitmap scaleBitmap(String path, BitmapFactory.Options opts, boolean limitWidth, boolean fixedRatio) {
        opts.inJustDecodeBounds = true;
        // The bounds-only decode reads width and height without allocating pixels. A file that
        // cannot be decoded leaves non-positive sizes, so the full decode is skipped and null is
        // returned.
        BitmapFactory.decodeFile(path, opts);
        // Fast Fail
        int width = opts.outWidth;
        int height = opts.outHeight;
        Bitmap bmp = null;
        if (width > 0 && height > 0) {
            try {
                bmp = miuix.graphics.BitmapFactory.decodeBitmap(path, false);
            } catch (IOException e) {
                Log.e(TAG, "Fail to decode " + path, e);
                return bmp;
            }
            if (limitWidth) {
                if (fixedRatio) {
                    // Cuts a top-left region whose long side is at most five times the short side.
                    // For example, 6000x1000 becomes 5000x1000, while 3000x1000 is kept whole.
                    if (width > height) {
                        bmp = Bitmap.createBitmap(bmp, 0, 0, Math.min(width, height * 5), height);
                    } else {
                        bmp = Bitmap.createBitmap(bmp, 0, 0, width, Math.min(height, width * 5));
                    }
                } else {
                    // Widths above 4096 get a top-left region 4096 wide, with the height reduced
                    // by the same ratio; for example, 8192x6000 gives 4096x3000.
                    if (width > MAX_IMG_BASE_SIZE) {
                        bmp = Bitmap.createBitmap(bmp, 0, 0, MAX_IMG_BASE_SIZE, height * MAX_IMG_BASE_SIZE / width);
                    }
                }

            }
        }
        return bmp;
    }

    private static Bitmap rotateBitmap(String path, Bitmap bmp, String mimeType) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            Log.e(TAG, "createThumbnail fail", e);
            return bmp;
        }
        // A missing orientation tag counts as normal, so the bitmap is returned unchanged.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (orientation == ExifInterface.ORIENTATION_NORMAL) {
            // No need rotation
            return bmp;
        }
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        boolean rotated = false;
        Matrix m = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                m.postRotate(90, height / 2, height / 2);
                rotated = true;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                m.postRotate(180, width / 2, height / 2);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                m.postRotate(270, width / 2, width / 2);
                rotated = true;
                break;
            // Other orientation values leave the matrix as identity, so the bitmap is copied
            // without turning.
            default:
                break;
        }
        // For 90 and 270 degrees the output swaps its sides, so a 4000x3000 source is drawn into a
        // 3000x4000 bitmap.
        if (rotated) {
            int tmp = height;
            height = width;
            width = tmp;
        }
        Bitmap converted = null;
        Canvas canvas = null;
        try {
            converted = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(converted);
            canvas.drawBitmap(bmp, m, null);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "Fail to rotateBitmap", e);
        } finally {
            // The source bitmap is always recycled, even when the conversion failed.
            bmp.recycle();
            if (canvas != null) {
                releaseCanvas(canvas);
            }
        }
        return converted;
    }

    private static void releaseCanvas(Canvas canvas) {
        // Canvas.release is not public, so it is called via reflection.
        try {
            Method method = Canvas.class.getDeclaredMethod("release");
            method.setAccessible(true);
            method.invoke(canvas);
        } catch (Exception e) {
            // A reflection failure is only logged, so drawing results are unaffected.
            Log.w(TAG, "invoke Canvas.release failed", e);
        }
    }

    /**
     * Copies into share_tmp under the app's files directory, appending .jpg to the original name
     * whatever the real format. An existing file with that name is overwritten. Returns null if
     * the folder cannot be made or any copy step throws.
     */
    public static File copyImageToShareTemp(Context context, File img) {
        File tmDir = new File(context.getFilesDir(), "share_tmp");
        if (!tmDir.exists() && !tmDir.mkdir()) {
            return null;
        }
        File dst = new File(tmDir, img.getName() + ".jpg");
        try (InputStream fis = new FileInputStream(img);
             OutputStream fos = new FileOutputStream(dst)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fis.close();
            fos.close();
        } catch (Exception e) {
            return null;
        }
        return dst;
    }

    /**
     * The authority is the app's package name, so a provider must be declared with that authority.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        return CompatFileProvider.getUriForFile(context,
                context.getPackageName(), imageFile);
    }

    /**
     * Looks the file up in MediaStore by its absolute path in the DATA column and builds a URI
     * from the found _ID. If no row matches but the file exists, it inserts a row with that path
     * and returns the insert's URI. If the file is missing, it returns null.
     */
    public static Uri createImageExternalMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 解析 jpeg 或 png 的 base64 数据，其他类型返回 null
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // The prefix test is exact and case-sensitive, so a data URI starting
        // "data:image/jpg;base64," returns null.
        if (base64Data.startsWith("data:image/jpeg;base64,")) {
            return base64ToBitmap2(base64Data);
        } else if (base64Data.startsWith("data:image/png;base64,")) {
            return base64PngToBitmap(base64Data);
        }
        return null;

    }

    public static Bitmap base64ToBitmap2(String base64Data) {
        // replace strips every occurrence of the prefix. Malformed base64 makes Base64.decode
        // throw, while bytes that are not an image make decodeByteArray return null.
        String base64DataTmp = base64Data.replace("data:image/jpeg;base64,", "");
        final byte[] data = Base64.decode(base64DataTmp, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap base64PngToBitmap(String base64Data) {
        String base64DataTmp = base64Data.replace("data:image/png;base64,", "");
        final byte[] data = Base64.decode(base64DataTmp, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /*
     * get the bitmap options for image uri
     */
    public static BitmapFactory.Options getBitMapOptions(Context context, Uri uri) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            // A stream that is not an image leaves non-positive sizes and yields null. Only
            // FileNotFoundException is caught; the stream is closed quietly in every case.
            if (options.outHeight <= 0 || options.outWidth <= 0) {
                return null;
            }
            return options;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(is);
        }
        return null;
    }

    /**
     * Draws the drawable resource stretched to an x by y ARGB bitmap, so x and y must be positive
     * or createBitmap throws.
     */
    public static BitmapDrawable getBitmapDrawable(int x, int y, int id) {
        Drawable drawable = NoteApp.getInstance().getResources().getDrawable(id);
        Bitmap bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, x, y);
        drawable.draw(canvas);
        return new BitmapDrawable(bitmap);
    }

    public static Bitmap loadImage(Context context, Uri uri, int maxWidth, int maxHeight) {
        final BitmapDecoder decoder = new BitmapDecoder(context, uri);
        // Passes the width and height limits on to BitmapDecoder.getScaledBitmap and returns its
        // result.
        return decoder.getScaledBitmap(maxWidth, maxHeight);
    }

    public static Bitmap captureSnapshot(View snapshot) {
        final int w = snapshot.getMeasuredWidth();
        final int h = snapshot.getMeasuredHeight();
        // Uses the measured size, so the view must have been measured; a zero side returns null
        // instead of making createBitmap throw.
        if (w > 0 && h > 0) {
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            snapshot.draw(c);
            return b;
        }
        return null;
    }

    public static Bitmap getThumbnailBitmap(Context context, Uri uri){
        Resources res = context.getResources();
        // The size limits come from the sns_preview_width and sns_preview_height dimension
        // resources, in pixels.
        return ImageUtils.loadImage(context, uri, res.getDimensionPixelSize(R.dimen.sns_preview_width)
                , res.getDimensionPixelSize(R.dimen.sns_preview_height));
    }

    public static Bitmap scaledBitMap(Bitmap bitmap) {
        if(bitmap == null) {
            return null;
        }
        // Each side becomes 75 percent, truncated, with a floor of 1: 1000x3 gives 750x2 and 1x1
        // stays 1x1. With filtering off, sampling is nearest-neighbour.
        int destWidth = Math.max(1, (int) (bitmap.getWidth() * 0.75F));
        int destHeight = Math.max(1, (int) (bitmap.getHeight() * 0.75F));
        return Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, false);
    }
}
