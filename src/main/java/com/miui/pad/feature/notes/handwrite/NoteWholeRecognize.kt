/*
 * Stores the results of whole-page handwriting recognition, which HandViewProvider hands back
 * through callbacks, on a shared IO coroutine scope. For a single page, the result JSON is saved
 * to a temp file, the note row is queried by id, and its handwriting entity takes the recognized
 * text and file before being written back. For multiple pages, the JSON is saved to a path derived
 * from the ent directory, and the note's snippet, parent_id and recognized_file_names columns are
 * updated. Failures in these saves are only logged, through HandleCoroutineException.
 */
package com.miui.pad.feature.notes.handwrite

import com.google.gson.Gson
import com.miui.common.app.BaseNoteApp
import com.miui.common.tool.Logger
import com.miui.common.tool.Utils
import com.miui.handwritecommon.api.HandViewProvider
import com.miui.notes.model.HandWriteEntity
import com.miui.notes.tool.AttachmentUtils
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteDataUtils
import com.miui.pad.feature.notes.multihandwrite.MultiHandWritePathUtils
import android.content.ContentValues
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object NoteWholeRecognize {
    const val TAG = "NoteWholeRecognize"

    /**
     * The scope is built lazily on first use, and SupervisorJob keeps one failed save from
     * cancelling the other saves launched on it.
     */
    private val defaultScope by lazy { CoroutineScope(Dispatchers.IO + SupervisorJob()) }

    fun saveSinglePageRecognizeResult(noteId: Long, entPath: String) {
        HandViewProvider.singlePageWholeRecognize(entPath) { recognizedText, jsonContent ->
            defaultScope.launch(HandleCoroutineException()) {
                val saveJsonToTemp =
                    AttachmentUtils.saveJsonToTemp(BaseNoteApp.getInstance(), jsonContent)

                val noteContent = HandWriteDBHelper.query(
                    BaseNoteApp.getInstance(), "_id=$noteId"
                )
                // A missing row, or a row without handwriting content, ends the save silently.
                if (noteContent != null) {
                    val handWriteEntity = noteContent.handWriteContent?.let {
                        HandWriteEntity.toHandWriteEntity(it)
                    }
                    if (handWriteEntity != null) {
                        // The recognized text moves into textContent, recognizedText is cleared,
                        // and the temp JSON path becomes recognizedFile.
                        handWriteEntity.textContent = recognizedText
                        handWriteEntity.recognizedText = ""
                        handWriteEntity.recognizedFile = saveJsonToTemp
                        val saveHandWrite = HandWriteDBHelper.updateHandWrite(
                            noteId, noteContent.parentId, handWriteEntity, noteContent.modifiedDate
                        )
                        Logger.i(
                            TAG, "noteId:$noteId save entName:${handWriteEntity.entName}success:$saveHandWrite"
                        )
                    }
                }
            }
        }
    }

    fun saveMultiPageRecognizeResult(noteId: Long, folderId: Long, entDir: String) {
        // Both flags must be set, or no recognition is requested and no callback is registered.
        if (!HandViewProvider.init.get() || !HandViewProvider.initEngine.get()) {
            Logger.i(TAG, "HandViewProvider not initialized")
            return
        }
        HandViewProvider.multiPageRecognize(noteId, entDir) { recognizedText, jsonContent ->
            Logger.d(TAG, "saveMultiPageRecognizeResult CallBack")
            defaultScope.launch(HandleCoroutineException()) {
                // save recognize json first, then update snippet and recognized file names
                val jsonFilePath = MultiHandWritePathUtils.getMultiPageRecognizeJsonPath(entDir)!!
                Utils.saveJsonToFile(jsonFilePath, jsonContent)
                val values = ContentValues()
                values.put(
                    "snippet",
                    MultiHandWriteDataUtils.resetSnippet(recognizedText, false)
                )
                values.put("parent_id", folderId)
                val tempList = ArrayList<String>()
                tempList.add(MultiHandWritePathUtils.getRelativePathByComplete(jsonFilePath))
                // The column holds a JSON array with one relative path, such as ["a/b.json"].
                val jArrayRecognizedFileNames = Gson().toJson(tempList)
                values.put("recognized_file_names", jArrayRecognizedFileNames)
                MultiHandWriteDataUtils.updateValues(values, noteId)
            }
        }
    }

    /**
     * Added to each launch so that uncaught exceptions are only logged at debug level.
     */
    class HandleCoroutineException : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.d(TAG, "handleException: Task exception$exception")
        }
    }
}
