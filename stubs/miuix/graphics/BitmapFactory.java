// Stand-in for miuix.graphics.BitmapFactory (MIUI's extension of android.graphics.BitmapFactory): the
// platform decoders (inherited) plus composing a bitmap over a background and saving one as a file.
package miuix.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;
import java.io.IOException;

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
}
