/*
 * Holds one point of a stroke: its position, a z value, a time t, and the size, texture id, angle,
 * color, alpha and scale used to draw it. The values go out through toJSONObject under the
 * companion's short keys, and fromJSONReader reads the same keys back from a Gson stream. The
 * texture bitmap is looked up by id on each access, and key joins texture, color and size into one
 * string. The companion also finds where two lines, each given by a pair of dots, cross.
 */
package com.miui.doodle.document

import android.graphics.Bitmap
import android.graphics.RectF
import com.google.gson.stream.JsonReader
import com.miui.doodle.feature.draw.PenTextureManager
import com.miui.doodle.utils.UIUtils
import java.io.IOException
import kotlin.math.max
import kotlin.math.min
import org.json.JSONException
import org.json.JSONObject

class Dot(var x: Float = 0f,
          var y: Float = 0f,
          val z: Float = 0f,
          val t: Long = 0,
          val size: Float = 0f,
          val textureId: String? = null,
          val angle: Float = 0f,
          val color: Int = 0,
          val alpha: Int = 0,
          val scale: Float = 1f) {
    
    /**
     * One object is reused for every toJSONObject call, so each call overwrites it and returns the
     * same instance.
     */
    private val cachedJSONObject = JSONObject()
    /**
     * halfSize and rect are computed once, at construction, so later changes to x or y do not move
     * rect.
     */
    val halfSize: Float = size / 2
    val rect: RectF = RectF(x - halfSize, y - halfSize, x + halfSize, y + halfSize)

    val texture: Bitmap?
        get() {
            return if (textureId != null) {
                PenTextureManager.getTexture(textureId)
            } else {
                null
            }
        }

    val key: String
        get() {
            // Interned, so equal keys are one shared instance; for example, color -16777216 and
            // size 4.0 with no texture give ":-16777216:4.0".
            return if (textureId == null) {
                (":" + color + ":" + size).intern()
            } else {
                ("" + textureId + ":" + color + ":" + size).intern()
            }
        }

    private fun cacheJSONObject() {
        cachedJSONObject.put(KEY_X, x.toDouble())
        cachedJSONObject.put(KEY_Y, y.toDouble())
        cachedJSONObject.put(KEY_Z, z.toDouble())
        cachedJSONObject.put(KEY_T, t)
        cachedJSONObject.put(KEY_SIZE, size.toDouble())
        cachedJSONObject.put(KEY_ALPHA, alpha)
        cachedJSONObject.put(KEY_ANGLE, angle.toDouble())
        cachedJSONObject.put(KEY_COLOR, color)
        cachedJSONObject.put(KEY_SCALE, scale.toDouble())
        // In org.json, putting null removes the key, so a dot without a texture is written with no
        // texture_id entry.
        cachedJSONObject.put(KEY_TEXTURE_ID, textureId)
    }

    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        cacheJSONObject()
        // A caller that keeps the result sees it change on the next call.
        return cachedJSONObject
    }

    override fun toString(): String {
        return "Dot{mX=$x, mY=$y, mSize=$size}"
    }

    fun distanceTo(that: Dot): Float {
        return UIUtils.dotsDistance(this.x, this.y, that.x, that.y)
    }

    fun middleDot(that: Dot): Dot {
        // Only the position is averaged; every other field takes the constructor default, so size
        // is 0 and scale is 1.
        return Dot((this.x + that.x) / 2, (this.y + that.y) / 2)
    }

    companion object {

        private const val KEY_X = "x"
        private const val KEY_Y = "y"
        private const val KEY_Z = "z"
        private const val KEY_T = "t"
        private const val KEY_SIZE = "size"
        private const val KEY_ALPHA = "alpha"
        private const val KEY_ANGLE = "angle"
        private const val KEY_COLOR = "color"
        private const val KEY_SCALE = "scale"
        private const val KEY_TEXTURE_ID = "texture_id"

        @JvmStatic
        @Throws(JSONException::class, IOException::class)
        fun fromJSONReader(mJsonReader: JsonReader): Dot {
            var x = 0f
            var y = 0f
            var z = 0f
            var t: Long = 0
            var size = 0f
            var textureId = ""
            var angle = 0f
            var color = 0
            var alpha = 0
            var scale = 0f

            // Keys may come in any order. A key that is missing keeps the value set above, and an
            // unknown key is skipped.
            mJsonReader.beginObject()
            while (mJsonReader.hasNext()) {
                when (mJsonReader.nextName()) {
                    KEY_X -> {
                        // Numbers are read as double and narrowed to Float, so very precise values
                        // lose digits.
                        x = mJsonReader.nextDouble().toFloat()
                    }
                    KEY_Y -> {
                        y = mJsonReader.nextDouble().toFloat()
                    }
                    KEY_Z -> {
                        z = mJsonReader.nextDouble().toFloat()
                    }
                    KEY_T -> {
                        t = mJsonReader.nextLong()
                    }
                    KEY_SIZE -> {
                        size = mJsonReader.nextDouble().toFloat()
                    }
                    KEY_TEXTURE_ID -> {
                        textureId = mJsonReader.nextString()
                    }
                    KEY_ANGLE -> {
                        angle = mJsonReader.nextDouble().toFloat()
                    }
                    KEY_COLOR -> {
                        color = mJsonReader.nextInt()
                    }
                    KEY_ALPHA -> {
                        alpha = mJsonReader.nextInt()
                    }
                    KEY_SCALE -> {
                        scale = mJsonReader.nextDouble().toFloat()
                    }
                    else -> {
                        mJsonReader.skipValue()
                    }
                }
            }
            mJsonReader.endObject()
            return Dot(x, y, z, t, size, textureId, angle, color, alpha, scale)
        }

        // Intersection of the lines through d1-md1 and d2-md2, or null if the lines are
        // parallel or the intersection lies outside the bounding box of d1-md1.
        fun calcCrossedDot(d1: Dot, md1: Dot, d2: Dot, md2: Dot): Dot? {
            // Both lines are vertical, so they are parallel and have no slope to solve with.
            if (d1.x == md1.x && d2.x == md2.x) {
                return null
            }
            var crossX: Float
            var crossY: Float
            // Only the first line is vertical, so the crossing lies at its x on the second line, y
            // = k2 * x + b2.
            if (d1.x == md1.x) {
                val k2 = (d2.y - md2.y) / (d2.x - md2.x)
                val b2 = d2.y - k2 * d2.x
                crossX = d1.x
                crossY = k2 * d1.x + b2
            } else if (d2.x == md2.x) {
                val k1 = (d1.y - md1.y) / (d1.x - md1.x)
                val b1 = d1.y - k1 * d1.x
                crossX = d2.x
                crossY = k1 * d2.x + b1
            } else {
                val k1 = (d1.y - md1.y) / (d1.x - md1.x)
                val b1 = d1.y - k1 * d1.x
                val k2 = (d2.y - md2.y) / (d2.x - md2.x)
                val b2 = d2.y - k2 * d2.x
                // Equal slopes mean the lines are parallel or the same line, so there is no single
                // crossing.
                if (k1 == k2) {
                    return null
                }
                // From k1 * x + b1 = k2 * x + b2; for example, d1 (0,0), md1 (2,2) and d2 (0,2),
                // md2 (2,0) give k1 = 1, b1 = 0, k2 = -1, b2 = 2, so the crossing is (1,1).
                crossX = (b2 - b1) / (k1 - k2)
                crossY = k1 * crossX + b1
            }
            val xMin = min(d1.x, md1.x)
            val xMax = max(d1.x, md1.x)
            val yMin = min(d1.y, md1.y)
            val yMax = max(d1.y, md1.y)

            // The box edges count as inside, and only the d1-md1 segment is checked; in the
            // example, (1,1) lies within [0,2] by [0,2], so a Dot is returned.
            if (!(crossX < xMin)
                    && !(crossX > xMax)
                    && !(crossY < yMin)
                    && !(crossY > yMax)) {
                return Dot(crossX, crossY)
            }
            return null
        }
    }
}
