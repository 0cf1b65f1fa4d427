/*
 * Saves bitmaps as PNG files, decodes page background images from disk with or without
 * downsampling, recolors stroke bitmaps, and reads or scales image dimensions. Background decoding
 * resolves the page's image path as given first and then relative to a base directory, reads only
 * the bounds, then decodes the pixels. The pixel helpers share one mapping between flat array
 * indices and x/y positions, which the recoloring loop uses to thicken each visible pixel into a
 * square. Every save closes its stream through one shared helper that can also recycle the bitmap.
 */
package com.miui.libhandwritingpage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import xc.engine.utils.FeatureManager;

public class BitmapUtil {
    /**
     * Pixel-count ceiling for downsampled imports, 2048 × 2048; doubled when the engine reports
     * high-quality support.
     */
    private static int importCompressTarget = 4194304;

    /**
     * Creates missing parent directories, then writes a lossless PNG; IO errors are only printed,
     * and the bitmap is recycled after closing when do_recycle is set.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file, boolean do_recycle) {
        FileOutputStream ot = null;
        try {
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            ot = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ot);
            ot.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(ot, bitmap, do_recycle);
        }
    }

    /**
     * Unlike the File overload, this creates no parent directories and never recycles the bitmap.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        FileOutputStream ot = null;
        try {
            File file = new File(path);
            ot = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, ot);
            ot.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(ot, bitmap, false);
        }
    }

    /**
     * Recycling happens only when the stream was opened and closed without an IOException, so a
     * failed open leaves the bitmap alive even if do_recycle is true.
     */
    public static void closeOutputStream(FileOutputStream ot, Bitmap bitmap, boolean do_recycle) {
        if (ot != null) {
            try {
                ot.close();
                if (do_recycle) {
                    bitmap.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the page has no background path or neither candidate file exists;
     * otherwise decodes at full resolution.
     */
    public static Bitmap getBitmap(String basePath, PageItemData page) {
        if (TextUtils.isEmpty(page.bgImage)) return null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The first decode only fills opt's out-size fields; the flag must be cleared before the
        // second decode returns pixels.
        opt.inJustDecodeBounds = true;
        File file = new File(page.bgImage);
        if (!file.exists()) {
            file = new File(basePath, page.bgImage);
        }
        if (file.exists()) {
            BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
            opt.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
        }
        return null;
    }

    /**
     * Produces a new ARGB bitmap where every non-zero source pixel becomes color and is grown by
     * three pixels on each side; zero pixels stay transparent unless a neighbour's square covers
     * them.
     */
    public static Bitmap changeBitmapColor(Bitmap originBitmap, int color) {
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] originPixels = new int[(width * height)];
        int[] buffer = new int[(width * height)];
        originBitmap.getPixels(originPixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < originPixels.length; i++) {
            // Recolor every visible pixel and thicken it by painting its surrounding square
            if (originPixels[i] != 0) {
                buffer[i] = color;
                int[] toPosition = getPixelCoordinates(i, width, 1);
                setExpandPixelColor(buffer, toPosition[0], toPosition[1], color, width, 3, 1);
            }
        }
        bitmap.setPixels(buffer, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Inverse of getPixelIndex; with width 100 and accuracy 1, index 250 gives x 50, y 2.
     */
    public static int[] getPixelCoordinates(int pixel, int realWidth, int accuracyPixel) {
        int[] position = new int[2];
        int x = (pixel % (realWidth * accuracyPixel)) / accuracyPixel;
        position[0] = x;
        int y = pixel / (realWidth * accuracyPixel);
        position[1] = y;
        return position;
    }

    public static int getPixelIndex(int x, int y, int realWidth, int accuracyPixel) {
        return (realWidth * y * accuracyPixel) + (accuracyPixel * x);
    }

    public static void changePixelsColorByPosition(int[] allPixels, int x, int y, int color, int realWidth, int accuracyPixel) {
        int pixel = getPixelIndex(x, y, realWidth, accuracyPixel);
        // The x check stops a square near one edge from wrapping into the previous or next row;
        // rows past the top or bottom fall outside the array bounds and are dropped.
        if (x >= 0 && x < realWidth && pixel >= 0 && pixel < allPixels.length) {
            allPixels[pixel] = color;
        }
    }

    /**
     * Paints a square with side 2 × space + 1 around the centre, so space 3 gives 7 × 7 = 49
     * writes. Points outside the image's columns, negative indices, or indices past the end of the
     * array are skipped.
     */
    public static void setExpandPixelColor(int[] allPixels, int centerX, int centerY, int color, int realWidth, int space, int accuracyPixel) {
        int leftX = centerX - space;
        int rightX = centerX + space;
        int topY = centerY - space;
        int bottomY = centerY + space;
        for (int h = topY; h <= bottomY; h++) {
            for (int w = leftX; w <= rightX; w++) {
                changePixelsColorByPosition(allPixels, w, h, color, realWidth, accuracyPixel);
            }
        }
    }

    /**
     * Downsamples by a power of two so the decoded image stays within the pixel target, using
     * ARGB_8888.
     */
    public static Bitmap getOptimizedBitmap(String basePath, PageItemData page) {
        if (TextUtils.isEmpty(page.bgImage)) return null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        int i = 1;
        opt.inJustDecodeBounds = true;
        File file = new File(page.bgImage);
        if (!file.exists()) {
            file = new File(basePath, page.bgImage);
        }
        if (file.exists()) {
            BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
            int height = opt.outWidth;
            int width = opt.outHeight;
            int compressTarget = importCompressTarget;
            if (FeatureManager.getInstance().isSupportHighQuality()) {
                compressTarget *= 2;
            }
            // Halve the sample dimensions until the decoded pixel count fits the target
            while ((height / i) * (width / i) > compressTarget) {
                i *= 2;
            }
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opt.inSampleSize = i;
            opt.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
        }
        return null;
    }

    /**
     * Writes the bitmap as PNG at quality 70 into sdCardPath/title and then always recycles it, so
     * callers must not use the bitmap afterwards; returns null only for a null or already recycled
     * bitmap, and still returns the path if writing failed.
     */
    public static String bitmapToPNG(Bitmap bitmap, String sdCardPath, String title) {
        if (bitmap == null || bitmap.isRecycled()) return null;
        File dir = new File(sdCardPath);
        if (dir.mkdirs()) {
            Log.d("BitmapUtil", sdCardPath + " dir is already exist");
        }
        File file = new File(dir, title);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeOutputStream(fos, bitmap, false);
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    public static Point getImageSize(Bitmap bitmap) {
        return new Point(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Reads only the header, so no pixel memory is allocated.
     */
    public static Point getImageSize(String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * Returns null when the content resolver cannot open the URI; the stream is closed in every
     * case.
     */
    public static Point getImageSizeFromUri(Context context, Uri uri) {
        InputStream inputStream = null;
        Point point = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            point = new Point(options.outWidth, options.outHeight);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return point;
    }

    /**
     * Returns {width, height} fitted inside the target box while keeping the aspect ratio; images
     * smaller than the box in both dimensions keep their real size.
     */
    public static int[] getImageSizeBySize(String fileName, int targetWidth, int targetHeight) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        int realWidth = options.outWidth;
        int realHeight = options.outHeight;
        size[0] = realWidth;
        size[1] = realHeight;
        // When at most one dimension exceeds the target, only that dimension is clamped and the
        // other scaled to match.
        if (realWidth <= targetWidth || realHeight <= targetHeight) {
            if (realWidth > targetWidth) {
                size[0] = targetWidth;
                size[1] = (targetWidth * realHeight) / realWidth;
            }
            if (realHeight > targetHeight) {
                size[0] = (targetHeight * realWidth) / realHeight;
                size[1] = targetHeight;
            }
            return size;
        } else if (realWidth * targetHeight < realHeight * targetWidth) {
            size[0] = (realWidth * targetHeight) / realHeight;
            size[1] = targetHeight;
            return size;
        } else {
            size[0] = targetWidth;
            size[1] = (targetWidth * realHeight) / realWidth;
            return size;
        }
    }
}
