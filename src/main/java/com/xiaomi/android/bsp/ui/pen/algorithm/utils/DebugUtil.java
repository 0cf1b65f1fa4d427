/*
 * Saves bitmaps to disk as JPEG for inspection. drawPath strokes a Path in white onto a shared
 * 2000 x 2000 ARGB bitmap and writes it through bitmapToJPEG, which recycles whatever bitmap it
 * writes. Because of that, the shared bitmap is rebuilt before each drawPath, so each saved image
 * holds only the latest path.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DebugUtil {
    private static final String TAG = "DebugUtil";
    private static Bitmap bitmap;
    private static Paint paint;

    public static String bitmapToJPEG(Bitmap bitmap, String path, String fileName)
    {
        if ( null == bitmap ) {
            return null;
        }
        File mFilePath = new File( path );
        // mkdirs also returns false when creation fails, not only when the directory exists, and
        // the write is attempted either way.
        if ( !mFilePath.mkdirs() ) {
            Log.d(TAG, path + " dir is already exist");
        }
        File file = new File( mFilePath, fileName );
        try {
            FileOutputStream fileStream = new FileOutputStream( file );
            // Written at quality 70. An IOException is only printed, and the absolute path is
            // still returned after it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileStream);
            fileStream.flush();
            fileStream.close();
            Log.i(TAG, "Result is " + path + fileName );
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The caller's bitmap is recycled after writing, so it cannot be drawn or written again.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    public static void drawPath(Path path){
        // bitmapToJPEG 会回收 bitmap，需要重新创建
        if(bitmap ==null || bitmap.isRecycled() || paint == null){
            init();
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawPath(path,paint);
        bitmapToJPEG(bitmap,"/data/user/0/com.miui.creation/files","b.jpg");
    }
    private static void init(){
        bitmap = Bitmap.createBitmap(2000,2000, Bitmap.Config.ARGB_8888);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }
}
