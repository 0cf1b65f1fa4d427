/*
 * Decodes an image behind a URI into reduced bitmaps without loading the whole image. The width,
 * height and mimeType getters trigger loadMeta, which reads the bounds, MIME type and EXIF
 * orientation once. computeScaleSize and computePolishedSize derive sizes from those values. Each
 * public bitmap getter crops a region through clipBitmap at a sample size and then scales it, and
 * getScaledBitmap also rotates the result upright. The last requested size and its derived sizes
 * are cached, so repeating a request skips the arithmetic.
 */
package com.miui.doodle.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.media.ExifInterface
import android.net.Uri
import android.util.Log
import android.view.Gravity

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

import kotlin.math.ceil
import kotlin.math.max

import miuix.core.util.IOUtils

class BitmapDecoder(private var mContext: Context, val uri: Uri) {

    private var mWidth = 0
    private var mHeight = 0
    private var mOrientation = 0

    private var mMimeType: String? = null

    /**
     * This is set even when reading fails, so a failed read is never retried and later calls use
     * whatever the options reported.
     */
    private var mMetaLoaded = false

    /**
     * Cache key and results of computeScaleSize: the decode size feeds clipBitmap and the scale
     * size feeds createScaledBitmap.
     */
    private var mLastExpectWidth = 0
    private var mLastExpectHeight = 0
    private var mLastDecodeWidth = 0
    private var mLastDecodeHeight = 0

    private var mLastScaleRatio = 0f
    private var mLastScaleWidth = 0
    private var mLastScaleHeight = 0

    /**
     * The file URI is opened through the content resolver like any other URI.
     */
    constructor(context: Context , path: String): this(context, Uri.fromFile(File(path)))

    val width: Int
        get() {
            loadMeta()
            return mWidth
        }

    val height: Int
        get() {
            loadMeta()
            return mHeight
        }

    val mimeType: String?
        get() {
            loadMeta()
            return mMimeType
        }

    private fun loadMeta() {
        if (mMetaLoaded) {
            return
        }
        val opts = BitmapFactory.Options()
        var ins: InputStream? = null
        try {
            ins = mContext.contentResolver.openInputStream(uri)
            // The EXIF reader consumes this stream, so a second stream is opened for the bounds
            // pass; if the resolver returns null, ins!! throws into the catch.
            val exif = ExifInterface(ins!!)
            mOrientation =
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            IOUtils.closeQuietly(ins)

            ins = mContext.contentResolver.openInputStream(uri)
            // Decoding bounds only fills outWidth, outHeight and outMimeType without allocating
            // pixels.
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeStream(ins, null, opts)
        } catch (e: Exception) {
            Log.w(TAG, "Fail to open stream: $uri", e)
        } finally {
            IOUtils.closeQuietly(ins)
        }
        mWidth = opts.outWidth
        mHeight = opts.outHeight
        mMimeType = opts.outMimeType
        mMetaLoaded = true
    }

    fun getScaleWidth(expectWidth: Int, expectHeight: Int): Int {
        computeScaleSize(expectWidth, expectHeight)
        return mLastScaleWidth
    }

    fun getScaleHeight(expectWidth: Int, expectHeight: Int): Int {
        computeScaleSize(expectWidth, expectHeight)
        return mLastScaleHeight
    }

    fun getScaledBitmap(expectWidth: Int, expectHeight: Int): Bitmap? {
        return getScaledBitmap(expectWidth, expectHeight, Gravity.CENTER)
    }

    fun getScaledBitmap(expectWidth: Int, expectHeight: Int, gravity: Int): Bitmap? {
        // calculate a big one
        computeScaleSize(expectWidth, expectHeight)
        // The float ratio is truncated to an integer sample size, so 2.7 samples by 2 and the
        // scaling step below removes the rest.
        var bitmap = clipBitmap(mLastDecodeWidth, mLastDecodeHeight, gravity, mLastScaleRatio.toInt())
        if (bitmap != null) {
            val scalableBitmap = Bitmap.createScaledBitmap(bitmap, mLastScaleWidth, mLastScaleHeight, true)
            // createScaledBitmap returns its input when the size already matches, and only a
            // separate copy lets the source be recycled.
            if (scalableBitmap != bitmap) {
                bitmap.recycle()
                bitmap = scalableBitmap
            }
        }
        bitmap = if (mOrientation != ExifInterface.ORIENTATION_NORMAL && bitmap != null) {
            val bw  = bitmap.width
            val bh = bitmap.height
            var rotate = true
            val rotateM = Matrix()
            // Rotating 90 degrees about (bh/2, bh/2) maps (x, y) to (bh - y, x), and rotating 270
            // degrees about (bw/2, bw/2) maps it to (y, bw - x), so both land inside a bh by bw
            // canvas. A 180-degree turn keeps the size, and any other orientation leaves the
            // matrix at identity, which copies the image unchanged.
            when (mOrientation) {
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    rotateM.postRotate(180f, (bw / 2).toFloat(), (bh / 2).toFloat())
                    rotate = false
                }
                ExifInterface.ORIENTATION_ROTATE_90 -> rotateM.postRotate(90f, (bh / 2).toFloat(), (bh / 2).toFloat())
                ExifInterface.ORIENTATION_ROTATE_270 -> rotateM.postRotate(270f, (bw / 2).toFloat(), (bw / 2).toFloat())
                else -> {
                    rotate = false
                }
            }
            val outW: Int
            val outH: Int
            if (rotate) {
                outW = bh
                outH = bw
            } else {
                outW = bw
                outH = bh
            }
            var rotClip: Canvas? = null
            var rotClipBmp: Bitmap? = null
            try {
                // If this allocation throws OutOfMemoryError, the method returns null.
                rotClipBmp = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888)
                rotClip = Canvas(rotClipBmp)
                rotClip.drawBitmap(bitmap, rotateM, null)
            } catch (e: OutOfMemoryError) {
                Log.e(TAG, "Fail to rotateBitmap", e)
                rotClipBmp = null
            } finally {
                // The bitmap before rotation is recycled whether or not the copy succeeded.
                bitmap.recycle()

                if (rotClip != null) {
                    releaseTmpCanvas(rotClip)
                }
            }
            rotClipBmp
        } else {
            bitmap
        }
        return bitmap
    }

    private fun clipBitmap(
        clipWidth: Int, clipHeight: Int, gravity: Int, sampleSize: Int,
    ): Bitmap? {
        var bitmap: Bitmap? = null
        val opts = BitmapFactory.Options()
        // RGB_565 uses half the memory of ARGB_8888 but has no alpha channel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        var ins: InputStream? = null
        var decoder: BitmapRegionDecoder? = null
        try {
            ins = mContext.contentResolver.openInputStream(uri)
            // The decoder treats values below 1 as 1, which happens when getSquareBitmap asks for
            // a size larger than the edge.
            opts.inSampleSize = sampleSize
            try {
                decoder = BitmapRegionDecoder.newInstance(ins!!, false)
            } catch (e: IOException) {
                Log.w(TAG, "Fail to decode stream: $uri", e)
            }
            val absRect = Rect()
            // Places a clipWidth by clipHeight box inside the full image by gravity. With CENTER,
            // a 4000x2000 box in a 4000x3000 image gives the rect from 0,500 to 4000,2500.
            Gravity.apply(gravity, clipWidth, clipHeight, Rect(0, 0, width, height), absRect)
            if (decoder != null) {
                bitmap = decoder.decodeRegion(absRect, opts)
            }
        } catch (e: FileNotFoundException) {
            Log.w(TAG, "Fail to open stream: $uri", e)
        } catch (e: IOException) {
            Log.w(TAG, "Fail to decode stream: $uri", e)
        } finally {
            // The decoder and stream are released on every path; the returned bitmap belongs to
            // the caller.
            decoder?.recycle()
            IOUtils.closeQuietly(ins)
        }
        return bitmap
    }

    /**
     * Decodes the full width and a height that matches the requested aspect, capped at the image
     * height; the ratio is source width divided by requested width. For example, 4000x3000
     * requested at 1000x500 gives ratio 4.0, a decode of 4000x2000 and a scale of 1000x500. With a
     * height of 0 all 3000 rows are kept and the scale height becomes 750.
     */
    private fun computeScaleSize(expectWidth: Int, expectHeight: Int) {
        // A request equal to the previous one returns here, so a first call with 0 and 0 matches
        // the initial fields and computes nothing.
        if (mLastExpectWidth == expectWidth && mLastExpectHeight == expectHeight) {
            return
        }
        loadMeta()

        mLastScaleWidth = expectWidth
        mLastScaleRatio = mWidth / expectWidth.toFloat()
        val ratio = mLastScaleRatio
        var decodeWidth = mWidth
        var decodeHeight = mHeight
        if (expectHeight > 0) {
            decodeHeight = (expectHeight * ratio).toInt()
            if (decodeHeight > mHeight) {
                decodeHeight = mHeight
            }
        }
        mLastScaleHeight = (decodeHeight * expectWidth / decodeWidth.toFloat()).toInt()

        mLastExpectWidth = expectWidth
        mLastExpectHeight = expectHeight
        mLastDecodeWidth = decodeWidth
        mLastDecodeHeight = decodeHeight
    }

    /**
     * Uses integer arithmetic on the polished aspect: a 1000x4000 image polishes to 1000x1333, so
     * a width of 600 gives 799. Returns 0 when the bounds are unknown.
     */
    fun getPolishedScaledHeight(expectWidth: Int): Int {
        val polishedSize = computePolishedSize()
        return if (polishedSize != null) {
            expectWidth * polishedSize.y / polishedSize.x
        } else 0
    }

    /**
     * Crops the longer side so that width over height stays between 0.75 and 2.5; a 5000x1000
     * image, with ratio 5, becomes 2500x1000. Returns null when either dimension is 0.
     */
    private fun computePolishedSize(): Point? {
        var width = width
        var height = height
        if (width == 0 || height == 0) {
            return null
        }
        val ratio = width / height.toFloat()
        if (ratio < MIN_GOOD_RATIO || ratio > MAX_GOOD_RATIO) {
            if (width > height) {
                // crop width to make ratio to MAX_GOOD_RATIO
                width = (height * MAX_GOOD_RATIO).toInt()
            } else {
                // crop height to make ratio to MIN_GOOD_RATIO
                height = (width / MIN_GOOD_RATIO).toInt()
            }
        }
        return Point(width, height)
    }

    fun getPolishedScaledBitmap(expectWidth: Int): Bitmap? {
        val polishedSize = computePolishedSize()
            ?: // not decoded yet
            return null
        // The sample size comes from the full width, not the polished width, rounded up: 5000 over
        // 1000 gives 5.
        val ratio = ceil(width / expectWidth.toDouble())
        var bitmap = clipBitmap(polishedSize.x, polishedSize.y, Gravity.CENTER, ratio.toInt())
        if (bitmap != null) {
            // The final width is the requested width unless the image is narrower, and the height
            // keeps the decoded clip's aspect, so a 2500x1000 clip ends at 1000x400 with no
            // filtering.
            val newWidth = if (width > expectWidth) expectWidth else width
            val newHeight = bitmap.height * newWidth / bitmap.width
            val scalableBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false)
            if (scalableBitmap != bitmap) {
                bitmap.recycle()
                bitmap = scalableBitmap
            }
        }
        return bitmap
    }

    fun getSquareBitmap(expectedSize: Int): Bitmap? {
        var bitmap: Bitmap?
        var edge = width
        var height = height
        if (edge == 0 || height == 0) {
            // not decoded yet
            return null
        }
        if (edge > height) {
            edge = height
        }
        // Integer sample size: a 4000x3000 image at 1000 uses the 3000 edge with sample 3 and ends
        // at 1000x1000. expectedSize must not be 0, or this division throws.
        val ratioInt = edge / expectedSize
        bitmap = clipBitmap(edge, edge, Gravity.CENTER, ratioInt)
        if (bitmap != null) {
            // make sure the scaled bitmap is not larger than original
            val newSize = expectedSize.coerceAtMost(edge)
            height = newSize
            val scalableBitmap = Bitmap.createScaledBitmap(bitmap, height, newSize, false)
            if (scalableBitmap != bitmap) {
                bitmap.recycle()
                bitmap = scalableBitmap
            }
        }
        return bitmap
    }

    companion object {
        private const val MAX_GOOD_RATIO = 2.5f
        private const val MIN_GOOD_RATIO = 0.75f
        private const val TAG = "BitmapDecoder"

        /**
         * Returns the same bitmap when it already covers the display. Otherwise it centres the
         * bitmap on a transparent ARGB_8888 canvas of the larger dimensions; an 800x600 bitmap on
         * 1080x1920 is drawn at 140,660. The input is not recycled, so the caller still owns it.
         */
        fun fitBitmapToDisplay(bitmap: Bitmap, disW: Int, disH: Int): Bitmap {
            if (bitmap.width >= disW && bitmap.height >= disH) return bitmap
            val result = Bitmap.createBitmap(
                max(bitmap.width, disW),
                max(bitmap.height, disH),
                Bitmap.Config.ARGB_8888
            )
            val c = Canvas(result)
            Log.d("DoodleLoadTest", "fitBitmapToDisplay w ${result.width} h ${result.height}")
            c.drawBitmap(bitmap, (result.width - bitmap.width) * 0.5f, (result.height - bitmap.height) * 0.5f, null)
            return result
        }
    }

    /**
     * Calls Canvas's declared release method through reflection; any failure, including the method
     * being absent, is logged and ignored.
     */
    fun releaseTmpCanvas(canvas: Canvas?) {
        try {
            val releaseMethod = Canvas::class.java.getDeclaredMethod("release")
            releaseMethod.isAccessible = true
            releaseMethod.invoke(canvas)
        } catch (e: Exception) {
            Log.w(TAG, "invoke Canvas.release failed", e)
        }
    }

}
