// Stand-in for miui.graphics.BitmapFactory (MIUI's framework bitmap helpers): miuix's BitmapFactory plus
// reading a content Uri's image size and decoding a Uri's image.
package miui.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class BitmapFactory extends miuix.graphics.BitmapFactory {

    /** Only the bounds of the Uri's image (outWidth, outHeight, outMimeType); nothing is decoded. */
    public static Options getBitmapSize(Context context, Uri uri) throws IOException {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            decodeStream(in, null, options);
        }
        return options;
    }

    /** The Uri's image, or null when it cannot be read; a mutable copy when asked. */
    public static Bitmap decodeBitmap(Context context, Uri uri, boolean mutable) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            Options options = new Options();
            options.inMutable = mutable;
            bitmap = decodeStream(in, null, options);
        }
        return bitmap;
    }
}
