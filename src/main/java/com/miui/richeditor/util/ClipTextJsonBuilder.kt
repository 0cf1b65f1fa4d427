/*
 * Turns a text clip into an entry with type "text" and the clip text as content.
 */
package com.miui.richeditor.util

import org.json.JSONObject

internal suspend fun buildTextJson(text: NoteClipManager.TextElement): JSONObject{
    return JSONObject().apply {
        put("type", "text")
        put("content", text.mText.toString())
    }
}
