/*
 * Holds one color int, uses it to set a Paint to a solid color, and round-trips it through a JSON
 * object under the key "color".
 */
package com.miui.doodle.feature.color

import android.graphics.Paint
import com.miui.doodle.base.core.IDoodleColor
import com.miui.doodle.base.core.IDoodleItem
import org.json.JSONException
import org.json.JSONObject

class DoodleColor(var color: Int) : IDoodleColor {

    override fun config(doodleItem: IDoodleItem, paint: Paint) {
        paint.color = color;
        // Clearing the shader lets the plain color take effect, since a shader set on the paint
        // would override it.
        paint.shader = null;
    }

    /**
     * Returns a new instance, so changing its color leaves this one unchanged.
     */
    override fun copy(): DoodleColor {
        return DoodleColor(color);
    }

    @Throws(JSONException::class)
    fun toJSONObject() : JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put(KEY_COLOR, color)
        return jsonObject
    }

    companion object {
        private const val TAG = "DoodleColor"
        private const val KEY_COLOR = "color"

        @JvmStatic
        @Throws(JSONException::class)
        fun fromJSONObject(jsonObject: JSONObject?) : DoodleColor? {
            if (jsonObject == null) {
                return null
            }
            // optInt reads a missing key as 0.
            val color = jsonObject.optInt(KEY_COLOR)
            return DoodleColor(color)
        }
    }
}
