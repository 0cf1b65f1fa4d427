/*
 * Reads an image from a file or content Uri and produces bitmaps cropped and scaled for display.
 * Size and MIME type come from a bounds-only decode that runs once and is cached, and every getter
 * triggers it lazily. computeScaleSize stores its results in the mLast fields, which
 * getScaledBitmap hands to clipBitmap. clipBitmap is the shared path that decodes one region with
 * BitmapRegionDecoder at a given sample size. The polished and square variants choose their own
 * region and sample size, then resize the region with Bitmap.createScaledBitmap and recycle the
 * intermediate bitmap.
 */
package com.miui.handwriting.common.ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import miuix.core.util.IOUtils;

/**
 * When you need to handle a imageUri, no matter you need to show it or process it,
 * when you need to display, it's necessary to know about the size of this image to
 * show it correctly in your layout, and you may be also need to scale the image to
 * the size you want by one API, BitmapDecoder help you with all these job.
 **/
public class BitmapDecoder {

    private static final String TAG = "BitmapDecoder";
    /**
     * Upper bound on the output height from computeScaleSize; a larger result is capped and the
     * width shrunk to match.
     */
    private final int MAX_IMAGE_HEIGHT = 65500;
    private Context mContext;
    private Uri mUri;

    /**
     * Results of the last computeScaleSize call, keyed on the expected width and height it
     * received; both keys start at 0.
     */
    private int mLastExpectWidth;
    private int mLastExpectHeight;
    private float mLastScaleRatio;
    private int mLastScaleWidth;
    private int mLastScaleHeight;
    private int mLastDecodeWidth;
    private int mLastDecodeHeight;

    private boolean mMetaLoaded;
    private int mWidth;
    private int mHeight;
    private String mMimeType;

    /**
     * Bounds for width divided by height; computePolishedSize crops images outside this range back
     * onto the nearest bound.
     */
    private static final float MIN_GOOD_RATIO = 3f / 4f;
    private static final float MAX_GOOD_RATIO = 5f / 2f;

    public BitmapDecoder(Context context, String url) {
        mContext = context;
        // A plain path is wrapped as a file Uri so both constructors read through the content
        // resolver.
        mUri = Uri.fromFile(new File(url));
    }

    public BitmapDecoder(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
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

    /**
     * Runs at most once. mMetaLoaded is set even when the stream cannot be opened, which leaves
     * width and height at 0 and the MIME type null; the polished and square methods treat that as
     * no image.
     */
    private void loadMeta() {
        if (mMetaLoaded) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();

        InputStream inputStream = null;
        try {
            inputStream = mContext.getContentResolver().openInputStream(mUri);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);

        } catch (FileNotFoundException e) {
            Log.w(TAG, "Fail to open stream: " + mUri, e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }

        mWidth = options.outWidth;
        mHeight = options.outHeight;
        mMimeType = options.outMimeType;

        mMetaLoaded = true;
    }

    public int getScaleWidth(int exceptWidth, int exceptHeight) {
        computeScaleSize(exceptWidth, exceptHeight);
        return mLastScaleWidth;
    }

    public int getScaleHeight(int exceptWidth, int exceptHeight) {
        computeScaleSize(exceptWidth, exceptHeight);
        return mLastScaleHeight;
    }

    public Bitmap getScaledBitmap(int exceptWidth, int exceptHeight) {
        return getScaledBitmap(exceptWidth, exceptHeight, Gravity.CENTER);
    }

    public Bitmap getScaledBitmap(int exceptWidth, int exceptHeight, int gravity) {
        computeScaleSize(exceptWidth, exceptHeight);

        // The sample size is the scale ratio truncated, so a ratio of 2.7 decodes at 2 and
        // createScaledBitmap below makes up the rest.
        Bitmap bm = clipBitmap(mLastDecodeWidth, mLastDecodeHeight,
                gravity, (int) mLastScaleRatio);
        if (bm != null) {
            Bitmap newBm = Bitmap.createScaledBitmap(
                    bm, mLastScaleWidth, mLastScaleHeight, true);
            // createScaledBitmap can return the same instance when the size already matches, and
            // recycling it would then destroy the result.
            if (newBm != bm) {
                bm.recycle();
                return newBm;
            }
        }
        return bm;
    }

    /**
     * Decodes only an exceptWidth by exceptHeight window of the image, placed by gravity, and
     * returns null if the stream cannot be opened or decoded; the region decoder and stream are
     * released either way.
     */
    private Bitmap clipBitmap(int exceptWidth, int exceptHeight,
                              int gravity, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        InputStream inputStream = null;
        BitmapRegionDecoder regionDecoder = null;
        try {
            inputStream = mContext.getContentResolver().openInputStream(mUri);
            options.inSampleSize = sampleSize;

            regionDecoder =
                    BitmapRegionDecoder.newInstance(inputStream, false);
            Rect inDec = new Rect();
            // With CENTER, a 1000x1200 window in a 1000x4000 image becomes the rows from 1400 to
            // 2600.
            Gravity.apply(gravity, exceptWidth, exceptHeight,
                    new Rect(0, 0, getWidth(), getHeight()), inDec);
            Bitmap bitmap = regionDecoder.decodeRegion(inDec, options);
            return bitmap;

        } catch (FileNotFoundException e) {
            Log.w(TAG, "Fail to open stream: " + mUri, e);

        } catch (IOException e) {
            Log.w(TAG, "Fail to decode stream: " + mUri, e);

        } finally {
            if (regionDecoder != null) {
                regionDecoder.recycle();
            }
            IOUtils.closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Example: a 1000x4000 image asked for 500x600 gives ratio 2.0, a 1000x1200 source region and
     * a 500x600 output. With height 0 all 4000 rows are kept and the output is 500x2000. Repeating
     * the previous arguments returns at once.
     */
    private void computeScaleSize(int exceptWidth, int exceptHeight) {
        if (mLastExpectWidth == exceptWidth && mLastExpectHeight == exceptHeight) {
            return;
        }

        loadMeta();

        mLastScaleWidth = exceptWidth;
        mLastScaleRatio = (float) mWidth / exceptWidth;

        mLastDecodeWidth = mWidth;
        mLastDecodeHeight = mHeight;

        if (exceptHeight > 0) {
            mLastDecodeHeight = (int) (exceptHeight * mLastScaleRatio);
            if (mLastDecodeHeight > mHeight) {
                mLastDecodeHeight = mHeight;
            }
        }
        mLastScaleHeight = (int) ((float) (mLastDecodeHeight * exceptWidth) / mWidth);

        mLastExpectWidth = exceptWidth;
        mLastExpectHeight = exceptHeight;

        // A 1000x200000 image at width 1000 would be 200000 high, so it becomes 65500 high and
        // 65500 * 1000 / 200000 = 327 wide. The cache keys then hold the capped size, so the next
        // call with the original arguments recomputes.
        if (mLastScaleHeight > MAX_IMAGE_HEIGHT) {
            mLastScaleHeight = MAX_IMAGE_HEIGHT;

            mLastScaleWidth = (int) (((float) MAX_IMAGE_HEIGHT) * mWidth / mLastDecodeHeight);
            mLastExpectWidth = mLastScaleWidth;
            mLastExpectHeight = MAX_IMAGE_HEIGHT;
        }
    }

    /**
     * Integer math on the polished crop, e.g. a 2500x1000 crop at width 500 gives 200; returns 0
     * when the size is unknown.
     */
    public int getPolishedScaledHeight(int exceptWidth) {
        Point point = computePolishedSize();
        if (point != null) {
            return point.y * exceptWidth / point.x;
        }
        return 0;
    }

    /**
     * A 3000x1000 image (ratio 3) becomes 2500x1000, and a 600x1200 image (ratio 0.5) becomes
     * 600x800.
     */
    private Point computePolishedSize() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return null;
        }

        float ratio = (float) width / height;
        if (ratio < MIN_GOOD_RATIO || ratio > MAX_GOOD_RATIO) {
            if (width > height) {
                width = (int) (height * MAX_GOOD_RATIO);
            } else {
                height = (int) (width / MIN_GOOD_RATIO);
            }
        }
        return new Point(width, height);
    }

    public Bitmap getPolishedScaledBitmap(int exceptWidth) {
        Point point = computePolishedSize();
        if (point == null) {
            return null;
        }

        // Rounded up, so 3000 / 1000 gives a sample of 3 and 3100 / 1000 gives 4.
        double sampleSize = Math.ceil((double) getWidth() / exceptWidth);

        Bitmap bm = clipBitmap(point.x, point.y,
                Gravity.CENTER, (int) sampleSize);
        if (bm != null) {
            int width = exceptWidth;
            // Never scales past the source width, and the height follows the decoded bitmap's own
            // aspect.
            if (getWidth() < exceptWidth) {
                width = getWidth();
            }
            Bitmap newBm = Bitmap.createScaledBitmap(bm, width,
                    width * bm.getHeight() / bm.getWidth(), false);
            if (newBm != bm) {
                bm.recycle();
                return newBm;
            }
        }
        return bm;
    }

    /**
     * Crops the centered square whose side is the shorter edge and scales it to at most
     * exceptWidth. The sample uses integer division, e.g. side 1000 at width 300 gives 3; returns
     * null when the size is unknown.
     */
    public Bitmap getSquareBitmap(int exceptWidth) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return null;
        }

        if (width > height) {
            width = height;
        }

        Bitmap bm = clipBitmap(width, width, Gravity.CENTER,
                width / exceptWidth);
        if (bm != null) {
            int realWidth = Math.min(exceptWidth, width);
            Bitmap newBm = Bitmap.createScaledBitmap(bm, realWidth, realWidth, false);
            if (newBm != bm) {
                bm.recycle();
                return newBm;
            }
        }
        return bm;
    }
}
