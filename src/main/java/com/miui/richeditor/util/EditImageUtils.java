/*
 * Sizes and decodes images for the editor. measureBitmapSize fits an image to a share of the
 * editor width and caps its height at a share of the longer screen side from CommonUtils. It then
 * writes the display size to outSize and returns a decode sample size, worked out by
 * computeSampleSize and roundSampleSize, that also respects a memory cap. resizeImageByUri decodes
 * a URI into a width-bounded mutable bitmap, and getBitmapDrawable rasterizes a drawable resource
 * at a fixed size.
 */
package com.miui.richeditor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Size;
import android.util.SizeF;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.LiteUtils;
import com.miui.notes.tool.BitmapDecoder;

public class EditImageUtils {

    public static BitmapDrawable getBitmapDrawable(Context context, int w, int h, int id){
        Bitmap bitmap;
        Drawable resource = ContextCompat.getDrawable(context, id);
        // Returns null when the resource is missing or either size is zero or negative, so no
        // empty bitmap is ever created.
        if (resource != null && w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            resource.setBounds(0, 0, w, h);
            resource.draw(canvas);
            return new BitmapDrawable(context.getResources(), bitmap);
        }

        return null;
    }

    public static int measureBitmapSize(
            Context context,
            Size rawImageSize,
            int editWidth,
            SizeF sizeRatio,
            int maxMemorySize,
            Point outSize) {

        // -1 signals an unusable raw size, and outSize is left untouched in that case.
        if (rawImageSize.getWidth() <= 0 || rawImageSize.getHeight() <= 0) {
            return -1;
        }

        int scaledWidth = (int) (editWidth * sizeRatio.getWidth());
        // Using the longer screen side keeps the cap the same in portrait and landscape.
        int maxHeight = (int) (Math.max(CommonUtils.getRealHeight(context), CommonUtils.getRealWidth(context))
                * sizeRatio.getHeight());
        // Height follows the raw aspect ratio; for example, width 1000 on a 2000x4000 image gives
        // 2000 before the cap. When the cap applies, the width is not reduced, so the aspect ratio
        // changes.
        int scaledHeight = scaledWidth * rawImageSize.getHeight() / rawImageSize.getWidth();
        if (scaledHeight > maxHeight) {
            scaledHeight = maxHeight;
        }
        // Keep the output size at least 1x1
        scaledHeight = Math.max(scaledHeight, 1);
        scaledWidth = Math.max(scaledWidth, 1);
        outSize.set(scaledWidth, scaledHeight);

        // The sample size is computed against the final, capped display size.
        return computeSampleSize(scaledWidth, scaledHeight, rawImageSize, maxMemorySize);
    }

    private static int computeSampleSize(int reqWidth, int reqHeight,
            Size rawSize, int maxMemorySize) {
        // Integer division truncates; for example, raw 2600x2600 to 1000x1000 gives max(2, 2) = 2,
        // which rounds to sample size 2 and a decode at 1300x1300.
        int powerOf2 = roundSampleSize(Math.max((rawSize.getWidth() / reqWidth),
                (rawSize.getHeight() / reqHeight)));

        // Calculate the bitmap byte count by power of 2 sample size.
        float uncompressedBitmapByteCount = rawSize.getWidth() * rawSize.getHeight() * 4
                / (float) (powerOf2 * powerOf2);
        // In that example the estimate is 2600*2600*4/4 = 6,760,000 bytes at four bytes per pixel.
        // With maxMemorySize 5,000,000, the float ratio 2.6 rounds to 3, which roundSampleSize
        // raises to 4.
        if (uncompressedBitmapByteCount > maxMemorySize) {
            // If bitmap is larger than maxMemorySize,
            // calculate a proper sample size.
            powerOf2 = roundSampleSize(Math.round(Math.max((float) rawSize.getWidth() / reqWidth,
                    (float) rawSize.getHeight() / reqHeight)));
        }
        return powerOf2;
    }

    private static int roundSampleSize(int originalSize) {
        int roundPowerOf2;
        // Inputs of 1 or below give 1, 3 gives 4, and 5 to 8 give 8.
        if (originalSize <= 8) {
            // Round up to the next power of 2
            roundPowerOf2 = 1;
            while (roundPowerOf2 < originalSize) {
                roundPowerOf2 <<= 1;
            }
        } else {
            // After 8, the sample size jumps by steps of 8
            roundPowerOf2 = 8 * ((originalSize + 7) / 8);
        }
        return roundPowerOf2;
    }

    public static Bitmap resizeImageByUri(Context context, int maxWidth, int maxHeight,
                                          Uri sourceUri) {
        BitmapDecoder decoder = new BitmapDecoder(context, sourceUri);
        int width = maxWidth;
        // Height follows the source aspect ratio at maxWidth; for example, maxWidth 1000 on an
        // 800x1600 source gives 1000x2000.
        int height = maxWidth * decoder.getHeight() / decoder.getWidth();
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        if (height > maxHeight) {
            // With maxHeight 1500 in that example, lite or middle devices shrink the width to keep
            // the aspect ratio (750x1500), while others clamp only the height (1000x1500).
            if (LiteUtils.isLiteOrMiddle()) {
                width = decoder.getWidth() * maxHeight / decoder.getHeight();
                width = Math.max(width, 1);
                height = Math.max(maxHeight, 1);
            } else {
                height = maxHeight;
            }
        }

        Bitmap result = decoder.getScaledBitmap(width, height, 48);
        // Immutable decoder output is copied so callers can draw on or change the returned bitmap.
        if (!result.isMutable()) {
            return result.copy(result.getConfig(), true);
        }
        return result;
    }
}
