package encrypted

import android.content.ContentValues
import android.util.Log
import com.miui.handwritecommon.api.multipage.MultiPageRecListener
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteDataUtils

/**
 * Writes the text recognized on a saved handwriting note back to the note as its snippet, so the
 * note lists and searches show it.
 */
class RecognizeResultCallback(val dirPath: String?, val folderId: Long, val noteId: Long) : MultiPageRecListener {
    override fun callback(recResultText: String?, recResultImagePath: String?) {
        Log.d("RecognizeResultCallback", "recognized note $noteId in $dirPath")
        val values = ContentValues()
        values.put("snippet", recResultText ?: "")
        MultiHandWriteDataUtils.updateNote(noteId, values)
    }
}
