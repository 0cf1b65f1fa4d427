/*
 * Static helpers for Android bitmaps: stamping a resource watermark into the bottom-right corner
 * of a copy, writing bitmaps to PNG files, reading image dimensions without decoding pixels,
 * fitting dimensions into a box, shrinking oversized files in place, and recoloring opaque pixels
 * with a thickened outline. The watermark path reads the resource bounds first to pick a
 * power-of-two sample size, then decodes at that size. The recoloring path walks the pixel array
 * and, through the index and coordinate helpers, paints a clipped square around each opaque pixel.
 * Some save methods recycle the bitmap they are given, so callers must not reuse it afterwards.
 */
package com.miui.handwriting.common.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;

import com.miui.creation.common.R;
import com.miui.libhandwritingpage.utils.RomUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    /**
     * Byte limit for compress: files smaller than this are left alone, and it also caps the
     * decoded pixel count and the encoded JPEG size (30 * 1024 * 1024 = 31,457,280).
     */
    private final static int compressTarget = 30 * 1024 * 1024;

    /**
     * Returns a mutable ARGB_8888 copy with the watermark drawn on it, or null when either
     * argument is null; the input bitmap itself is not drawn on, and the caller owns the returned
     * copy.
     */
    public static Bitmap getBigImageByWatermark(Bitmap mCurrentBitmap, Context context) {
        if(mCurrentBitmap == null || context == null){
            return null;
        }

        Bitmap bitmap = mCurrentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);

        BitmapFactory.Options tempOpts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        tempOpts.inJustDecodeBounds = true;
        miuix.graphics.BitmapFactory.decodeResource(context.getResources(), BitmapUtil.getWatermarkDrawable(), tempOpts);
        int originalWidth = tempOpts.outWidth;
        int originalHeight = tempOpts.outHeight;

        // Halve the watermark until it is smaller than half of the image in both dimensions
        int sampleSize = 1;
        // Example: a 600x200 watermark on a 1000x800 image: 600 >= 500, so sampleSize becomes 2;
        // then 300 < 500 and 100 < 400 end the loop.
        while (originalWidth / sampleSize >= bitmap.getWidth() / 2
                || originalHeight / sampleSize >= bitmap.getHeight() / 2) {
            sampleSize *= 2;
        }
        Log.d(TAG, "originalWidth:" + originalWidth + " originalHeight:" + originalHeight
                + " sampleSize:" + sampleSize);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        Bitmap watermark = miuix.graphics.BitmapFactory.decodeResource(context.getResources(), BitmapUtil.getWatermarkDrawable(), opts);

        // The right and bottom margins are divided by the same sample size so the gap shrinks with
        // the watermark; x and y are the watermark's top-left corner.
        int x = bitmap.getWidth() - context.getResources().getDimensionPixelSize(R.dimen.creation_ai_watermark_right) / sampleSize - watermark.getWidth();
        int y = bitmap.getHeight() - context.getResources().getDimensionPixelSize(R.dimen.creation_ai_watermark_bottom) / sampleSize - watermark.getHeight();
        Log.d(TAG, " x:" + x + " y:" + y + " resultWidth:" + bitmap.getWidth() +
                " resultHeight:" + bitmap.getHeight() + " watermarkWidth:" + watermark.getWidth() +
                " watermarkHeight:" + watermark.getHeight());

        canvas.drawBitmap(watermark, x, y, new Paint());
        // The decoded watermark is only needed for this one draw, so it is released right away.
        watermark.recycle();
        return bitmap;
    }

    /**
     * Picks the English watermark when RomUtils reports an international build, otherwise the
     * Chinese one; both decodes in the watermark method call this, so they read the same resource.
     */
    public static int getWatermarkDrawable() {
        if (RomUtils.isInternationalBuild()) {
            return R.drawable.icon_ai_watermark_en;
        } else {
            return R.drawable.icon_ai_watermark_zh;
        }
    }

    /**
     * Writes a PNG, creating missing parent directories first; an IOException is printed and
     * swallowed, so the caller gets no signal of failure.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file, boolean recycleBitmapAfterSave) {
        FileOutputStream fos = null;
        try {
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing runs in finally so the stream is released even when compressing throws.
            closeOutputStream(fos, bitmap, recycleBitmapAfterSave);
        }
    }

    /**
     * Closes the stream, then recycles the bitmap if asked; recycling happens only when a stream
     * was opened, so if opening the file failed the bitmap stays usable.
     */
    public static void closeOutputStream(FileOutputStream fos, Bitmap bitmap,
                                          boolean recycleBitmapAfterSave) {
        try {
            if (fos != null) {
                fos.close();
                if (recycleBitmapAfterSave) {
                    bitmap.recycle();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a PNG named index inside the directory filePath, creating that
     * directory, and returns the file's absolute path; null is returned only for a null or already
     * recycled bitmap. In every other case the bitmap is recycled afterwards, and the path is
     * returned even if writing threw.
     */
    public static String bitmapToPNG(Bitmap bitmap, String filePath, String index) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(filePath);
        boolean mk = dir.mkdirs();
        if (mk) {
            Log.d(TAG, filePath + " dir is already exist");
        }
        File file = new File(dir, index);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return file.getAbsolutePath();
    }

    /**
     * Writes the bitmap as a PNG to filePath without creating directories and without recycling
     * the bitmap; errors are only printed.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the width and height stored in the file's header; no pixel memory is allocated.
     */
    public static Point getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int w = options.outWidth;
        int h = options.outHeight;
        return new Point(w, h);
    }

    /**
     * Same bounds-only read from a content URI; returns null when the URI cannot be opened, and
     * the stream is closed in finally either way.
     */
    public static Point getImageSizeFromUri(Context context, Uri uri) {
        InputStream inputStream = null;
        Point point = null;
        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);

            int width = options.outWidth;
            int height = options.outHeight;
            point = new Point(width, height);
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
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
     * Returns {width, height} that fits the image at path into a width-by-height box while keeping
     * its aspect ratio; images that already fit keep their own size and are never enlarged.
     */
    public static int[] getImageSizeBySize(String path, int width, int height) {
        int[] size = new int[2];

        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        bmpOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmpOptions);

        int imgWidth = bmpOptions.outWidth;
        int imgHeight = bmpOptions.outHeight;
        size[0] = imgWidth;
        size[1] = imgHeight;

        // When both sides are too large, the aspect ratios decide the result: images relatively
        // taller than the box are fitted to height, others to width.
        if (imgWidth > width && imgHeight > height) {
            // Cross-multiplying in long compares the two aspect ratios without division or int
            // overflow. Example: 4000x3000 into 1000x1000: 4,000,000,000 is not less than
            // 3,000,000,000, so the width is fitted, giving 1000x750.
            if ((long) imgWidth * height < (long) imgHeight * width) {
                size[0] = imgWidth * height / imgHeight;
                size[1] = height;
            } else {
                size[0] = width;
                size[1] = width * imgHeight / imgWidth;
            }
        } else {
            // Here at most one side exceeds the box. Example: 2000x500 into 1000x1000 gives
            // 1000x250; a 500x2000 image gives 250x1000.
            if (imgWidth > width) {
                size[0] = width;
                size[1] = width * imgHeight / imgWidth;
            }

            if (imgHeight > height) {
                size[0] = imgWidth * height / imgHeight;
                size[1] = height;
            }
        }

        return size;
    }

    /**
     * Rewrites an image file of at least compressTarget bytes in place as JPEG; missing files and
     * smaller files are left untouched. The output is JPEG whatever the file's name says.
     */
    public static void compress(File file) {
        if (file != null && file.exists()) {
            long fileSize = file.length();
            Log.d(TAG, "fileSize:" + fileSize);
            if (fileSize < compressTarget) {
                return;
            }
        } else {
            return;
        }
        ByteArrayOutputStream bos = null;
        Bitmap bitmap = null;
        int quality = 0;
        int sampleSize = 1;
        try {
            BitmapFactory.Options tempOpts = new BitmapFactory.Options();
            tempOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), tempOpts);
            int originalWidth = tempOpts.outWidth;
            int originalHeight = tempOpts.outHeight;
            // Downsample until the decoded pixel count fits the target
            while (originalWidth / sampleSize * (originalHeight / sampleSize) > compressTarget) {
                sampleSize *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            bos = new ByteArrayOutputStream();
            quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            // Quality starts at 90 and drops by 10 while the encoded bytes are still over the
            // limit; the buffer is reset before each retry so only the latest encoding is kept.
            while (bos.toByteArray().length > compressTarget) {
                bos.reset();
                quality -= 10;
                if (quality < 0) {
                    break;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            }
            FileOutputStream fos = null;
            try {
                // Opening the stream truncates the original file, so its old content is gone once
                // this line runs.
                fos = new FileOutputStream(file);
                fos.write(bos.toByteArray());
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d(TAG, "quality:" + quality + " sampleSize:" + sampleSize + " fileSize:" + file.length());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Returns a new bitmap. Each non-transparent pixel is painted color, together with a 7x7 block
     * around it. Transparent pixels stay transparent unless a neighbouring block covers them.
     */
    public static Bitmap changeBitmapColor(Bitmap bitmap, int color) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Bitmap bmpReturn = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        final int[] pixels = new int[bitmapWidth * bitmapHeight];
        int[] returnPixels = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        for (int index = 0; index < pixels.length; index ++) {
            // Only a pixel whose whole int is 0 counts as transparent; a pixel with alpha 0 but
            // non-zero color bits is still painted.
            if (pixels[index] != Color.TRANSPARENT) {
                returnPixels[index] = color;
                int[] position = getPixelCoordinates(index, bitmapWidth, 1);
                // An expand of 3 paints x-3..x+3 by y-3..y+3, the 7x7 block; blocks of
                // neighbouring pixels overlap and just write the same color again.
                setExpandPixelColor(returnPixels, position[0], position[1], color, bitmapWidth, 3, 1);
            }
        }

        bmpReturn.setPixels(returnPixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        return bmpReturn;
    }

    /**
     * Converts a flat array index to {x, y}, with scale as the number of array entries per pixel.
     * Example with scale 1 and width 10: index 25 gives y = 2 and x = 5.
     */
    public static int[] getPixelCoordinates(int pixel, int imageWidth, int scale) {
        int delta = pixel % (imageWidth * scale);
        int[] position = new int[2];
        position[1] = pixel / (imageWidth * scale);
        position[0] = delta / scale;
        return position;
    }

    /**
     * Inverse of getPixelCoordinates: y rows of imageWidth * scale entries plus x * scale.
     * Example: x 5, y 2, width 10, scale 1 gives 25.
     */
    public static int getPixelIndex(int x, int y, int imageWidth, int scale) {
        int pixel = y * (imageWidth * scale) + x * scale;
        return pixel;
    }


    /**
     * Only the width is passed in, so the bottom edge is enforced through the array length rather
     * than an image height.
     */
    public static void changePixelsColorByPosition(int[] pixels, int x, int y, int color, int imageWidth, int scale) {
        int position = getPixelIndex(x, y, imageWidth, scale);
        // Points outside the image are ignored, so blocks at the image border are clipped.
        if (x < 0 || x >= imageWidth || y < 0 || position >= pixels.length) {
            return;
        }
        pixels[position] = color;
    }


    /**
     * Paints a square of side 2 * expand + 1 centered on (x, y), one point at a time through
     * changePixelsColorByPosition.
     */
    public static void setExpandPixelColor(int[] returnPixels, int x, int y, int color, int bitmapWidth, int expand, int scale) {
        int startX = x - expand;
        int endX  = x + expand;
        int endY = y + expand;

        for (int posY = y  - expand; posY <= endY; posY ++) {
            for(int posX = startX; posX <= endX; posX ++){
                changePixelsColorByPosition(returnPixels, posX, posY, color, bitmapWidth, scale);
            }
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap with every pixel, alpha included, set to color.
     */
    public static Bitmap createSolidColorBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

}
