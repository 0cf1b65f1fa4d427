/*
 * Queries the device's image media store for its most recently modified image, recognises media
 * content URIs by their prefix, and decides from an image's decoded header whether it should be
 * skipped.
 */
package com.miui.notes.excerpt;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaUtils {

    public static final Uri MEDIA_QUERY_URL = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final String MEDIA_PREFIX_URL = "content://media/" ;

    public static PicInfo getNewPhotoImg(Context context) {
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID ,
                MediaStore.Images.ImageColumns.DATA} ;
        // Sorting by date modified, newest first, puts the latest image in row 0; a null cursor or
        // no rows gives a null result.
        Cursor cursor = context.getContentResolver().query(MEDIA_QUERY_URL, projection, null,
                null , MediaStore.Images.Media.DATE_MODIFIED + "  desc") ;
        PicInfo picInfo = null;
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToPosition(0) ;
            String filePath = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA)) ;
            String media_Id = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns._ID)) ;
            cursor.close();
            picInfo = new PicInfo(filePath, media_Id);
        } else if (cursor != null) {
            cursor.close();
        }
        return picInfo;
    }

    public static Boolean isMediaUri(Uri uri) {
        // String concatenation turns a null uri into "null", so null gives false instead of
        // throwing.
        return (uri + "").contains(MEDIA_PREFIX_URL);
    }

    public static boolean isSkipImg(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, filling mime type and size without allocating pixels; a file
        // that cannot be decoded reports -1 for both sizes.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        String mimeType = options.outMimeType;
        int width = options.outWidth;
        int height = options.outHeight;

        // && binds tighter than ||: a GIF is always skipped, otherwise only when both sides are
        // under 200, so 150x800 is kept and 150x150 skipped.
        return "image/gif".equals(mimeType) ||
                width < 200 && height < 200;
    }
}
