/*
 * Provides independent drawing helpers: drawing a rectangle from any two corners, angle and
 * rotation math around a pivot, scaling a rect about a point, dp conversion, locale-aware number
 * formatting, and exporting debug points as JSON to the shared Downloads area. Apart from the
 * public lastDrawTime field, the object holds no state. rotatePoint writes into the PointF it is
 * given and returns that same object, and scaleRect changes its Rect in place, so callers own
 * these objects and may reuse them.
 */
package com.miui.doodle.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.google.gson.Gson
import com.miui.doodle.feature.draw.DebugPoint
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sin

object DrawUtil {
    var lastDrawTime: Long = 0

    fun drawCircle(canvas: Canvas, cx: Float, cy: Float, radius: Float, paint: Paint) {
        canvas.drawCircle(cx, cy, radius, paint)
    }

    /**
     * Orders the corners so Canvas always gets left <= right and top <= bottom; a start of (50,
     * 80) and an end of (10, 20) draw (10, 20, 50, 80).
     */
    fun drawRect(canvas: Canvas, sx: Float, sy: Float, dx: Float, dy: Float, paint: Paint) {
        if (sx < dx) {
            if (sy < dy) {
                canvas.drawRect(sx, sy, dx, dy, paint)
            } else {
                canvas.drawRect(sx, dy, dx, sy, paint)
            }
        } else {
            if (sy < dy) {
                canvas.drawRect(dx, sy, sx, dy, paint)
            } else {
                canvas.drawRect(dx, dy, sx, sy, paint)
            }
        }
    }

    /**
     * 以（px1, py1）为原点，计算（px2, py2）的角度值.
     */
    fun computeAngle(px1: Float, py1: Float, px2: Float, py2: Float): Float {
        val diffX: Float = px2 - px1
        val diffY: Float = py2 - py1
        // atan of the slope gives -90 to 90 degrees; the branches below map it to 0 to 360 by
        // quadrant, with angles growing from +x toward +y.
        var angle: Float = (atan((diffY / diffX).toDouble()).toFloat() / (2 * Math.PI) * 360.0).toFloat()
        // The axis cases replace the atan result, which is NaN or ±90 there; identical points land
        // in this first branch and give 0.
        if (diffX >= 0 && diffY == 0f) {
            angle = 0f
        } else if ((diffX < 0 && diffY == 0f)) {
            angle = 180f
        } else if (diffX == 0f && diffY > 0) {
            angle = 90f
        } else if (diffX == 0f && diffY < 0) {
            angle = 270f
        } else if (diffX > 0 && diffY > 0) {
            // first quadrant: the arctangent is already the angle
        } else if ((diffX < 0 && diffY > 0) || (diffX < 0 && diffY < 0)) {
            // For example, a difference of (-1, -1) gives atan(1) = 45, and adding 180 yields 225.
            angle += 180f
        } else if (diffX > 0 && diffY < 0) {
            // For example, a difference of (1, -1) gives atan(-1) = -45, and adding 360 yields
            // 315.
            angle += 360f
        }
        return angle
    }

    /**
     * 计算坐标旋转后的点。
     */
    fun rotatePoint(coords: PointF, degree: Float, x: Float, y: Float, px: Float, py: Float): PointF {
        // Any multiple of 360, including 0 and negative multiples, copies the point unchanged and
        // skips trigonometric rounding.
        if (degree % 360 == 0f) {
            coords.x = x
            coords.y = y
            return coords
        }
        // Standard 2D rotation about (px, py): the point (2, 1) rotated 90 degrees about (1, 1)
        // becomes (1, 2), which is clockwise on a y-down canvas.
        val radians = (degree * Math.PI / 180).toFloat().toDouble()
        coords.x =
            ((x - px) * cos(radians) - (y - py) * sin(radians) + px).toFloat()
        coords.y =
            ((x - px) * sin(radians) + (y - py) * cos(radians) + py).toFloat()
        return coords
    }

    /**
     * 按照比例和中心点对矩形进行缩放。
     */
    fun scaleRect(rect: Rect, scale: Float, px: Float, py: Float) {
        // Each edge's distance from the pivot is multiplied by scale, then rounded by adding 0.5
        // and truncating: left 30 with pivot 50 and scale 2 gives 50 - 40 = 10.
        rect.left = (px - (px - rect.left) * scale + 0.5f).toInt()
        rect.right = (px - (px - rect.right) * scale + 0.5f).toInt()
        rect.top = (py - (py - rect.top) * scale + 0.5f).toInt()
        rect.bottom = (py - (py - rect.bottom) * scale + 0.5f).toInt()
    }

    /**
     * Rounds the same way as DisplayUtils.dip2px: 16.1 dp at density 3 gives 48.3 + 0.5, truncated
     * to 48.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    fun obtainLocalInteger(context: Context, number: Int, quantityId: Int): String {
        // Picks the plural string for number from the quantity resource, then formats number into
        // that string with the default locale.
        return obtainLocalNumber(context.resources.getQuantityText(quantityId, number).toString(), number)
    }

    private fun obtainLocalNumber(format: String?, number: Int): String {
        // Throws NullPointerException for a null format; the pattern must consume one Int
        // argument, such as %d.
        return String.format(Locale.getDefault(), format!!, number)
    }

    @JvmStatic
    fun obtainLocalInteger(number: Int): String {
        return obtainLocalNumber("%d", number)
    }

    @Throws(FileNotFoundException::class)
    fun printDebugPointsToFile(context: Context, points: List<DebugPoint>?, index: Int) {
        // A null or empty list writes nothing; otherwise Gson serializes the list into a file
        // named debugPoints_ followed by index and .json.
        if (points != null && points.size > 0) {
            val finalType = "debugPoints_" + index + ".json"
            val resolver = context.contentResolver
            val contentValues = ContentValues()
            contentValues.put(MediaStore.Downloads.DISPLAY_NAME, finalType)
            contentValues.put(MediaStore.Downloads.MIME_TYPE, "text/txt")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 the file is inserted through MediaStore Downloads; if insert returns
                // null, uri!! throws and the exception reaches the caller.
                val uri =
                    resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                // use closes the stream when the block ends, including on exceptions, and it
                // accepts the null stream that openOutputStream may return.
                resolver.openOutputStream(uri!!).use { outputStream ->
                    val gson = Gson()
                    outputStream?.write(gson.toJson(points).toString().toByteArray())
                    outputStream?.flush()
                    outputStream?.close()
                }
            } else {
                try {
                    // Before API 29 the file is written directly into the public Downloads
                    // directory; any exception here is caught and dropped, so the caller gets no
                    // sign of a failed write.
                    val file =
                        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/" + finalType)
                    val fileOutputStream = FileOutputStream(file)
                    val gson = Gson()
                    fileOutputStream.write(gson.toJson(points).toString().toByteArray())
                    fileOutputStream.flush()
                    fileOutputStream.close()
                } catch (e: Exception) {
                }
            }
        }
    }
}
