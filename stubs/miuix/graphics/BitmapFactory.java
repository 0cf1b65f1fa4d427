// Stand-in for miuix.graphics.BitmapFactory (MIUI's extension of android.graphics.BitmapFactory): the
// platform decoders (inherited) plus composing a bitmap over a background and saving one as a file.
package miuix.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapFactory extends android.graphics.BitmapFactory {

    /**
     * A new bitmap of the source's size: the background, then the source, then the foreground, each
     * drawable stretched over the whole bitmap (null ones are skipped).
     */
    public static Bitmap composeBitmap(Bitmap src, Drawable mask, Drawable frame, Drawable foreground,
            Drawable background) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        for (Drawable under : new Drawable[] {background, mask}) {
            if (under != null) {
                under.setBounds(0, 0, out.getWidth(), out.getHeight());
                under.draw(canvas);
            }
        }
        canvas.drawBitmap(src, 0, 0, null);
        for (Drawable over : new Drawable[] {foreground, frame}) {
            if (over != null) {
                over.setBounds(0, 0, out.getWidth(), out.getHeight());
                over.draw(canvas);
            }
        }
        return out;
    }

    /** Writes the bitmap to the path as PNG (lossless, keeps alpha). */
    public static boolean saveToFile(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Decodes the image file (a mutable bitmap when mutable is set); IOException when it is no image. */
    public static Bitmap decodeBitmap(String path, boolean mutable) throws IOException {
        Options options = new Options();
        options.inMutable = mutable;
        Bitmap bitmap = decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        return bitmap;
    }

    /** Reads only the bounds of the image file (outWidth, outHeight, outMimeType). */
    public static Options getBitmapSize(String path) throws IOException {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        return options;
    }

    /** Reads only the bounds of the image behind the uri. */
    public static Options getBitmapSize(Context context, Uri uri) throws IOException {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }
        return options;
    }
}
