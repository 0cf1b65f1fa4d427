/*
 * Static helpers that read image dimensions, downsample large images and write bitmaps out as PNG,
 * JPEG, BMP or a single-page PDF. Size queries decode bounds only, so no pixel memory is
 * allocated. Downsampling is limited either by the display size or by a fixed pixel-area cap; the
 * area-capped path writes its scaled copy through saveBitmapToFile. The writing methods recycle
 * the bitmap they are given, so callers must not draw it again; saveBitmapToFile does so only when
 * its file could be opened.
 */
package com.miui.handwritecommon.api.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.media.ExifInterface;
import android.net.Uri;
import android.print.PrintAttributes;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * Expects options already filled by a bounds-only decode. Per axis, the image size is divided
     * by the display size and rounded up, and the larger ratio wins. Example: a 4000x3000 image on
     * a 1080x2340 display gives width 3.7→4 and height 1.28→2, so the result is 4.
     */
    public static int calculateSampleSize(Context context, BitmapFactory.Options options) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int displayHeight = metrics.heightPixels;
        int displayWidth = metrics.widthPixels;
        int height = options.outHeight;
        int width = options.outWidth;
        int heightSampleSize = (int) Math.ceil(1.0f * height / displayHeight);
        int widthSampleSize = (int) Math.ceil(1.0f * width / displayWidth);
        int sampleSize = heightSampleSize > widthSampleSize ? heightSampleSize : widthSampleSize;
        // Ratios below 2, including zero or negative ones from unknown bounds, fall back to 1,
        // which means no subsampling.
        if (sampleSize > 1) {
            return sampleSize;
        }
        return 1;
    }

    /**
     * Decodes in two passes: bounds first, then pixels at the computed sample size. BitmapFactory
     * rounds a non-power-of-two inSampleSize down to a power of two, so the result can stay larger
     * than the screen.
     */
    public static Bitmap imageSizeCompress(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateSampleSize(context, options);
        Log.d(TAG, "imageSizeCompress inSampleSize: " + options.inSampleSize);
        // Without this reset the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Creates missing parent directories and writes lossless PNG, where the quality argument has
     * no effect. IOExceptions are only printed, so callers must check the file itself to detect
     * failure.
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file){
        FileOutputStream fos = null;
        try {
            String fileParent = file.getParentFile() == null ? null :file.getParentFile().getAbsolutePath();
            //1  判断目录是否存在
            if(fileParent != null){
                File dirFile = new File(fileParent);
                if(!dirFile.exists()){
                    dirFile.mkdirs();//如果不存在，需要创建
                }
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭流
            if(fos != null){
                try {
                    fos.close();
                    // The recycle sits inside the close try, so the bitmap is recycled only after
                    // the stream was opened and closed without error.
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes JPEG at quality 70 into path/fileName. A null bitmap yields null. Otherwise the
     * absolute path is returned even if writing failed, so a non-null result does not prove the
     * file exists.
     */
    public static String bitmapToJPEG(Bitmap bitmap, String path, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(path);
        if (file.mkdirs()) {
            Log.d(TAG, path + " dir is already exist");
        }
        File filePic = new File(file, fileName);
        try (FileOutputStream fos = new FileOutputStream(filePic)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Recycled whether or not the write succeeded.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return filePic.getAbsolutePath();
    }

    /**
     * Same flow as bitmapToJPEG but PNG-encoded, and an already recycled bitmap is also rejected
     * with null.
     */
    public static String bitmapToPNG(Bitmap bitmap, String path, String fileName) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        File file = new File(path);
        if (file.mkdirs()) {
            Log.d(TAG, path + " dir is already exist");
        }
        final File filePic = new File(file, fileName);
        try (FileOutputStream fos = new FileOutputStream(filePic)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return filePic.getAbsolutePath();
    }

    /**
     * Returns imagePath unchanged unless the image exceeds the area cap and saveWhenScaled is set.
     * In that case it writes a scaled copy into cacheDir under a random UUID name and returns that
     * path. A failed decode or save falls back to the original path.
     */
    public static String checkAndSaveScaleBitmap(String imagePath, String cacheDir, boolean saveWhenScaled) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        final int w = options.outWidth;
        final int h = options.outHeight;
        // Cap of 3600*1440*0.6 = 3,110,400 pixels.
        int MAX_BITMAP_EXPORT_AREA = (int) (3600 * 1440 * 0.6f);

        // Zero-sized bounds return the input path without any scaling.
        if (w == 0 || h == 0) {
            return imagePath;
        }

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        if (w * h > MAX_BITMAP_EXPORT_AREA) {
            // The square root scales both sides by the same factor, so the result keeps the aspect
            // ratio with an area close to the cap. Example: 8000x6000 (48,000,000 px) gives
            // sqrt(3,110,400/48,000,000) ≈ 0.2546, a target of 2036x1527.
            float scale = (float) Math.sqrt((double) MAX_BITMAP_EXPORT_AREA / (options.outWidth * options.outHeight));
            if (saveWhenScaled) {
                // ARGB_4444 uses half the memory of ARGB_8888 at reduced colour depth.
                Bitmap scaleBitmap = Bitmap.createBitmap((int) (w * scale), (int) (h * scale), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(scaleBitmap);
                options.inJustDecodeBounds = false;
                int sampleSize = 1;
                // Doubles the sample size while a halved decode would still cover the target on
                // both axes. With the 8000x6000 example, 4000x3000 still covers 2036x1527, but
                // 2000 < 2036 stops the loop, so sampleSize is 2.
                while (w / (sampleSize * 2) >= scaleBitmap.getWidth() && h / (sampleSize * 2) >= scaleBitmap.getHeight()) {
                    sampleSize *= 2;
                }
                options.inSampleSize = sampleSize;
                // Decodes with power-of-two sampling that keeps at least the target size. The
                // drawBitmap into the destination Rect does the remaining downscaling.
                Bitmap exportBitmap = BitmapFactory.decodeFile(imagePath, options);
                // On decode failure the target bitmap is freed and the original path is used.
                if (exportBitmap == null) {
                    scaleBitmap.recycle();
                    return imagePath;
                }
                canvas.drawBitmap(exportBitmap, null, new Rect(0, 0, scaleBitmap.getWidth(), scaleBitmap.getHeight()), mPaint);

                exportBitmap.recycle();
                // Detaches the canvas before the bitmap is handed off to be written and recycled.
                canvas.setBitmap(null);

                // The suffix keeps its dot; a path with no dot gives a name without extension. The
                // content is PNG whatever the suffix.
                int suffixOffset = imagePath.lastIndexOf(".");
                String suffix = suffixOffset == -1 ? "" : imagePath.substring(suffixOffset);
                String tempName = UUID.randomUUID().toString() + suffix;
                File imageFile = new File(cacheDir);
                File imageSaveFile = new File(imageFile, tempName);
                String saveFilePath = imageSaveFile.getAbsolutePath();
                // saveBitmapToFile also recycles scaleBitmap.
                saveBitmapToFile(scaleBitmap, new File(imageFile, tempName));
                // saveBitmapToFile swallows errors, so a missing or empty file is the only failure
                // signal here.
                if (!imageSaveFile.exists() || imageSaveFile.length() == 0) {
                    return imagePath;
                }
                return saveFilePath;
            }
        }
        return imagePath;
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Flipped or transposed orientations and
     * unreadable files give 0.
     */
    private static int getRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Bounds-only decode that returns the raw width and height without allocating pixels.
     */
    public static Point getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return new Point(width, height);
    }

    /**
     * Returns the image size limited to maxSize: by width for unrotated images,
     * by height when rotated by 90 or 270 degrees.
     */
    public static int[] getImageSize(String imagePath, int maxSize, float rotation) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Rotation is compared exactly, so values like -90 or 450 take the unrotated branch.
        // Example: 3000x2000 with maxSize 1500 and rotation 0 gives 1500x1000; with rotation 90 it
        // gives 2250x1500.
        if (rotation != 90.0f && rotation != 270.0f) {
            if (width > maxSize) {
                size[0] = maxSize;
                size[1] = height * maxSize / width;
                return size;
            }
            size[0] = width;
            size[1] = height;
        } else if (height > maxSize) {
            size[0] = width * maxSize / height;
            size[1] = maxSize;
        } else {
            size[0] = width;
            size[1] = height;
        }
        return size;
    }

    /**
     * Returns the image size scaled down to fit within maxWidth and maxHeight.
     */
    public static int[] getImageSizeBySize(String imagePath, int maxWidth, int maxHeight) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        size[0] = width;
        size[1] = height;
        // When both sides exceed the limits, the image is fitted to maxHeight if that limit is
        // tighter for its aspect ratio, and otherwise to maxWidth.
        if (width > maxWidth && height > maxHeight) {
            // The long casts keep the cross-multiplied comparison from overflowing int. Example:
            // 4000x3000 within 2000x1000 gives 6,000,000 > 4,000,000, so height is fitted:
            // 1333x1000.
            if ((long) height * maxWidth > (long) width * maxHeight) {
                size[0] = width * maxHeight / height;
                size[1] = maxHeight;
                return size;
            }
            size[0] = maxWidth;
            size[1] = maxWidth * height / width;
            return size;
        }
        // Reached only when at most one side exceeds its limit, so at most one of these two blocks
        // applies. Example: 3000x800 within 2000x1000 gives 2000x533.
        if (width > maxWidth) {
            size[0] = maxWidth;
            size[1] = maxWidth * height / width;
        }
        if (height > maxHeight) {
            size[0] = width * maxHeight / height;
            size[1] = maxHeight;
        }
        return size;
    }

    /**
     * Reads bounds through the ContentResolver stream. Returns null when the URI cannot be opened,
     * and closes the stream in every case.
     */
    public static Point getImageSizeFromUri(Context context, Uri uri) {
        InputStream in = null;
        Point p = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            p = new Point(options.outWidth, options.outHeight);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return p;
    }

    /**
     * Reads dimensions from the provider's MediaStore WIDTH and HEIGHT columns instead of decoding
     * the image. An empty or null cursor leaves (0,0), and a provider without those columns makes
     * getColumnIndexOrThrow throw.
     */
    public static Point getImageSize(Context context, Uri imageUri) {
        Point point = new Point(0, 0);
        String[] projection = {MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};

        Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int widthColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
            int heightColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);

            point.x = cursor.getInt(widthColumnIndex);
            point.y = cursor.getInt(heightColumnIndex);
        }
        if (cursor != null) {
            cursor.close();
        }
        return point;
    }

    /**
     * Writes path + separator + fileName without creating directories; encoding is delegated to
     * BitmapEx.saveAsBMP. The saved flag controls both the result (null on failure) and whether
     * the finally block still needs to close the stream. The bitmap is recycled either way.
     */
    public static String bitmap2BMP(Bitmap bitmap, String path, String fileName) {
        if (bitmap == null) {
            return null;
        }
        String filePath = path + File.separator + fileName;
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = new FileOutputStream(filePath);
            new BitmapEx(bitmap).saveAsBMP(fos);
            fos.close();
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (!saved && fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return saved ? filePath : null;
    }

    /**
     * Builds a one-page PDF whose width is A4 in points: mils × 72/1000, which gives 595. Height
     * keeps the bitmap's aspect ratio. Example: a 1190x3000 bitmap scales by 0.5 to a 595x1500
     * page. When isNextEmpty is true, a blank page of that size is written instead. The directory
     * is not created.
     */
    public static String bitmap2PDF(final Bitmap finalPic, String path, String fileName, boolean isNextEmpty) {
        PdfDocument document = new PdfDocument();
        int pdfWidth = PrintAttributes.MediaSize.ISO_A4.getWidthMils() * 72 / 1000;
        float scaleRate = (float) pdfWidth/finalPic.getWidth();
        int pdfHeight = (int) (finalPic.getHeight() * scaleRate);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRate, scaleRate);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        PdfDocument.PageInfo info = new PdfDocument.PageInfo.Builder(pdfWidth, pdfHeight, 0).create();
        PdfDocument.Page page = document.startPage(info);
        if(!isNextEmpty){
            page.getCanvas().drawBitmap(finalPic, matrix, paint);
        }

        document.finishPage(page);
        File file = new File(path, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            document.writeTo(fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            document.close();
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The source bitmap is recycled even when writing the PDF failed.
            if (!finalPic.isRecycled()) {
                finalPic.recycle();
            }
        }
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
