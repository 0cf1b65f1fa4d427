/*
 * Holds a list of layer entries, each a base path and an info file name, and converts it to and
 * from JSON. Writing uses org.json and puts the entries in one array under "layerInfo". Reading
 * takes a Gson JsonObject with that same array. The entries come back in the order in which they
 * were written.
 */
package com.miui.doodle.document

import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LayerInfo {

    /**
     * Kept in the order of the JSON array, both when writing and when reading.
     */
    val layerInfoItems: MutableList<LayerInfoItem> = ArrayList()

    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()
        for (layerInfoItem in layerInfoItems) {
            jsonArray.put(layerInfoItem.toJSONObject())
        }
        jsonObject.put(KEY_LAYER_INFO, jsonArray)
        return jsonObject
    }

    class LayerInfoItem {

        var basePath: String? = null
        var infoFile: String? = null

        @Throws(JSONException::class)
        fun toJSONObject(): JSONObject {
            val jsonObject = JSONObject()
            jsonObject.put(KEY_BASE_PATH, basePath)
            jsonObject.put(KEY_INFO_FILE, infoFile)
            return jsonObject
        }

        companion object {

            private const val KEY_BASE_PATH = "basePath"
            private const val KEY_INFO_FILE = "infoFile"

            @Throws(JSONException::class)
            fun fromJSONObject(jsonObject: JsonObject): LayerInfoItem
            {
                val layerInfoItem = LayerInfoItem()
                // Either key may be absent, as the writer drops null values. A missing key or a
                // JSON null leaves that value null.
                layerInfoItem.basePath = jsonObject[KEY_BASE_PATH]?.takeUnless { it.isJsonNull }?.asString
                layerInfoItem.infoFile = jsonObject[KEY_INFO_FILE]?.takeUnless { it.isJsonNull }?.asString
                return layerInfoItem
            }
        }
    }

    companion object
    {
        private const val KEY_LAYER_INFO = "layerInfo"

        @JvmStatic
        @Throws(JsonParseException::class, JSONException::class)
        fun fromJSONObject(jsonObject: JsonObject): LayerInfo
        {
            val layerInfo = LayerInfo()
            // The "layerInfo" key must be present and hold an array; Gson throws when the value is
            // not an array.
            val jsonArray = jsonObject[KEY_LAYER_INFO].asJsonArray
            if (jsonArray != null) {
                val size = jsonArray.size()
                for (i in 0 until size) {
                    // Each element must be a JSON object, or Gson's asJsonObject throws.
                    layerInfo.layerInfoItems.add(LayerInfoItem.fromJSONObject(jsonArray[i].asJsonObject))
                }
            }
            return layerInfo
        }
    }
}
