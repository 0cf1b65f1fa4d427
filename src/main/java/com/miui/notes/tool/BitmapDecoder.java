/*
 * Decodes an image from a content or file URI into size-limited bitmaps. Dimensions and MIME type
 * are read once, lazily, with a bounds-only decode. Each output path crops a region through
 * clipBitmap with BitmapRegionDecoder, subsamples it by an integer factor and then rescales it to
 * the exact size. Three shapes are offered: a width-fitted image with an optional height limit, a
 * center crop clamped to aspect-ratio bounds, and a center square. computeScaleSize remembers its
 * last inputs, so paired width and height queries share one calculation.
 */
package com.miui.notes.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;

import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.io.File;
import java.io.InputStream;

import miuix.core.util.IOUtils;

public class BitmapDecoder {

    private static final String TAG = "BitmapDecoder";
    /**
     * Width-to-height ratios outside 0.75 to 2.5 are cropped by computePolishedSize.
     */
    private static final float MAX_GOOD_RATIO = 2.5f;
    private static final float MIN_GOOD_RATIO = 0.75f;

    private Context mContext;
    private Uri mUri;
    private String mMimeType;
    private int mWidth;
    private int mHeight;
    /**
     * Set even when opening the stream fails, so a failed metadata read is not retried and later
     * calls see whatever sizes the options held.
     */
    private boolean mMetaLoaded;

    private int mLastExpectWidth;

    private int mLastExpectHeight;
    private int mLastScaleWidth;
    private int mLastScaleHeight;
    private int mLastDecodeWidth;
    private int mLastDecodeHeight;

    private float mLastScaleRatio;

    /**
     * Upper bound in pixels on the scaled height computeScaleSize returns, reduced further by the
     * share frame padding.
     */
    private final int MAX_IMAGE_HEIGHT = 65500;

    public BitmapDecoder(Context context, Uri uri) {
        super();
        mContext = context;
        mUri = uri;
    }

    public BitmapDecoder(Context context, String path) {
        mContext = context;
        // The path is wrapped as a file URI, so both constructors read through the content
        // resolver.
        mUri = Uri.fromFile(new File(path));
    }

    public Uri getUri() {
        return mUri;
    }

    public int getWidth() {
        loadMeta();
        return mWidth;
    }

    public int getHeight() {
        loadMeta();
        return mHeight;
    }

    public String getMimeType() {
        loadMeta();
        return mMimeType;
    }

    private void loadMeta() {
        if (!mMetaLoaded) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            InputStream is = null;
            try {
                is = mContext.getContentResolver().openInputStream(mUri);
                // Bounds-only decode: only the header is parsed, and no pixel memory is allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, options);
            } catch (Exception e) {
                Log.w(TAG, "Fail to open stream: " + mUri, e);
            } finally {
                IOUtils.closeQuietly(is);
            }
            mWidth = options.outWidth;
            mHeight = options.outHeight;
            mMimeType = options.outMimeType;
            mMetaLoaded = true;
        }
    }

    public int getScaleWidth(int expectWidth, int unlimitedHeight) {
        computeScaleSize(expectWidth, unlimitedHeight);
        return mLastScaleWidth;
    }

    public int getScaleHeight(int expectWidth, int unlimitedHeight) {
        computeScaleSize(expectWidth, unlimitedHeight);
        return mLastScaleHeight;
    }

    public Bitmap getScaledBitmap(int expectWidth, int unlimitedHeight) {
        return getScaledBitmap(expectWidth, unlimitedHeight, Gravity.CENTER);
    }

    public Bitmap getScaledBitmap(int expectWidth, int unlimitedHeight, int gravity) {
        computeScaleSize(expectWidth, unlimitedHeight);
        // The sample size is the truncated ratio, e.g. 1000 px scaled to 400 gives 2.5, so 2.
        // createScaledBitmap then sets the exact output size.
        Bitmap bitmap = clipBitmap(mLastDecodeWidth, mLastDecodeHeight, gravity, (int) mLastScaleRatio);
        if (bitmap != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, mLastScaleWidth,
                    mLastScaleHeight, true);
            // createScaledBitmap can return its input when the size already matches; the source is
            // recycled only when a new bitmap came back.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        return bitmap;
    }

    private Bitmap clipBitmap(int clipWidth, int clipHeight, int gravity, int scale) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream is = null;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapRegionDecoder decoder = null;
        try {
            is = mContext.getContentResolver().openInputStream(mUri);
            options.inSampleSize = scale;
            decoder = BitmapRegionDecoder.newInstance(is,
                    false);
            Rect rect = new Rect();
            // Gravity.apply places a clipWidth by clipHeight rectangle inside the full image
            // bounds. With CENTER, a 1000x3000 image clipped to 1000x1333 gets a rect from top 833
            // to 2166.
            Gravity.apply(gravity, clipWidth, clipHeight,
                    new Rect(0, 0, getWidth(), getHeight()), rect);
            // inSampleSize shrinks the decoded region; values of 1 or below decode at full size.
            bitmap = decoder.decodeRegion(rect, options);
        } catch (Exception e) {
            Log.w(TAG, "Fail to open stream: " + mUri, e);
        } finally {
            if (decoder != null) {
                decoder.recycle();
            }
            IOUtils.closeQuietly(is);
        }
        return bitmap;
    }

    private void computeScaleSize(int expectWidth, int unlimitedHeight) {
        if (mLastExpectWidth == expectWidth && mLastExpectHeight == unlimitedHeight) {
            return;
        }
        loadMeta();
        mLastScaleWidth = expectWidth;
        // Source pixels per output pixel. For example, a 2000x6000 image with expectWidth 500
        // gives 4.0.
        mLastScaleRatio = (float)mWidth / expectWidth;
        mLastDecodeWidth = mWidth;
        mLastDecodeHeight = mHeight;
        if (unlimitedHeight > 0) {
            // The height limit is converted to source pixels and clamped to the image. Continuing
            // the example, unlimitedHeight 1000 gives 4000, which fits within 6000.
            mLastDecodeHeight = (int)(unlimitedHeight * mLastScaleRatio);
            if (mLastDecodeHeight > mHeight) {
                mLastDecodeHeight = mHeight;
            }
        }
        // The decoded height is scaled by the same factor; the example gives 4000*500/2000 = 1000.
        // A height limit of zero or below keeps the full height.
        mLastScaleHeight = (int)((float)(mLastDecodeHeight * expectWidth) / mWidth);
        mLastExpectWidth = expectWidth;
        mLastExpectHeight = unlimitedHeight;

        // limit the scaled height, leaving room for the share frame padding
        int padding = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.theme_white_share_frame_top_space) * 2;
        int maxHeight = MAX_IMAGE_HEIGHT - padding;
        if (mLastScaleHeight >= maxHeight) {
            mLastScaleHeight = maxHeight;
            // Width is recomputed from the decode region's proportions, so the capped output is
            // not stretched.
            mLastScaleWidth = (int) ((float)(maxHeight) * mLastDecodeWidth / mLastDecodeHeight);

            // The memo now holds the capped size rather than the caller's arguments, so a repeat
            // call with the original arguments recomputes.
            mLastExpectWidth = mLastScaleWidth;
            mLastExpectHeight = mLastScaleHeight;
        }
    }

    public int getPolishedScaledHeight(int expectWidth) {
        Point size = computePolishedSize();
        if (size != null) {
            // Height for the given width at the clamped aspect. For example, 1000x4000 clamps to
            // 1000x1333, and expectWidth 300 gives 300*1333/1000 = 399. Returns 0 when the size is
            // unreadable.
            return expectWidth * size.y / size.x;
        }
        return 0;
    }

    private Point computePolishedSize() {
        int width = getWidth();
        int height = getHeight();
        // Zero sizes come from metadata that could not be read.
        if (width == 0 || height == 0) {
            return null;
        }
        float ratio = (float) width / height;
        if (ratio < MIN_GOOD_RATIO || ratio > MAX_GOOD_RATIO) {
            if (width > height) {
                // A 3000x1000 image (ratio 3) becomes 2500 wide; a 1000x4000 image (ratio 0.25)
                // takes the other branch and becomes 1333 tall.
                width = (int) (height * MAX_GOOD_RATIO);
            } else {
                height = (int) (width / MIN_GOOD_RATIO);
            }
        }
        return new Point(width, height);
    }

    public Bitmap getPolishedScaledBitmap(int expectWidth) {
        Point size = computePolishedSize();
        if (size == null) {
            return null;
        }
        // Rounded up, so the decode is never larger than needed: width 1000 with expectWidth 300
        // gives 3.33, so 4.
        double scale = Math.ceil((double) getWidth() / expectWidth);
        Bitmap bitmap = clipBitmap(size.x, size.y, Gravity.CENTER, (int) scale);
        if (bitmap != null) {
            // The output is never scaled up beyond the source width.
            if (getWidth() < expectWidth)
                expectWidth = getWidth();
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, expectWidth,
                    expectWidth * bitmap.getHeight() / bitmap.getWidth(), false);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        return bitmap;
    }

    public Bitmap getSquareBitmap(int expectWidth) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return null;
        }
        int size = width > height ? height : width;
        // Integer division, e.g. a 1000 px side with expectWidth 300 gives 3. A side smaller than
        // expectWidth gives 0, which decodes at full size.
        int scale = size / expectWidth;
        Bitmap bitmap = clipBitmap(size, size, Gravity.CENTER, scale);
        if (bitmap != null) {
            // The square is not scaled up past the crop size.
            int decodedWidth = Math.min(expectWidth, size);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, decodedWidth, decodedWidth, false);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        return bitmap;
    }
}
