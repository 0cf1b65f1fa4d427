/*
 * Implements the engine interface with no recognition behind it, so callers keep running when the
 * real engine is not present. Every method logs a warning except getJIIXData and
 * getContentPackage. Setup and save calls report failure with false, queries return null or an
 * empty array, and calls that would change content do nothing. Helpers are created fresh on each
 * call, and the class keeps no state between calls.
 */
package xc.engine.math.iink.api

import android.content.Context
import android.util.Log

/**
 * Stub InkEngine 实现 - 当没有 iink.aar 依赖时使用
 */
class StubInkEngine : IInkEngine {
    companion object {
        private const val TAG = "StubInkEngine"
    }

    /**
     * Returning false lets callers see that setup failed and skip the recognition calls that would
     * follow.
     */
    override fun initializeEngine(context: Context): Boolean {
        Log.w(TAG, "StubInkEngine: initializeEngine called but iink.aar not available")
        return false
    }

    override fun prepareRecognition(context: Context): Boolean {
        Log.w(TAG, "StubInkEngine: prepareRecognition called but iink.aar not available")
        return false
    }

    override fun openOrCreateForEnt(entFilePath: String): Boolean {
        Log.w(TAG, "StubInkEngine: openOrCreateForEnt called but iink.aar not available")
        return false
    }

    /**
     * The data is dropped, so a later getJIIXData does not return it.
     */
    override fun setJIIXData(blockId: String, data: String) {
        Log.w(TAG, "StubInkEngine: setJIIXData(blockId: String, data: String)")
    }

    /**
     * Unlike the other queries, this logs nothing and returns an empty string rather than null, so
     * a caller that only checks for null gets a non-null but empty result.
     */
    override fun getJIIXData(blockId: String): String? {
        return ""
    }

    /**
     * Null means no stroke ids were produced, and callers must handle it before indexing the
     * result.
     */
    override fun addStrokes(pointerEvents: Array<IPointerEvent>, isUndo: Boolean): Array<String>? {
        Log.w(TAG, "StubInkEngine: addStrokes called but iink.aar not available")
        return null
    }

    override fun getRecognitionResult(): String? {
        Log.w(TAG, "StubInkEngine: getRecognitionResult called but iink.aar not available")
        return null
    }

    /**
     * Returns an empty array rather than null, so callers can iterate over the result without a
     * null check.
     */
    override fun getAvailableActions(blockId: String): Array<String> {
        Log.w(TAG, "StubInkEngine: getAvailableActions called but iink.aar not available")
        return emptyArray()
    }

    override fun getActionOutput(blockId: String, action: String, mimeType: String): String? {
        Log.w(TAG, "StubInkEngine: getActionOutput called but iink.aar not available")
        return null
    }

    override fun getDiagnostic(blockId: String, action: String): String? {
        Log.w(TAG, "StubInkEngine: getDiagnostic called but iink.aar not available")
        return null
    }

    /**
     * Clear, close, undo, redo and erase only log, since there is no content to change.
     */
    override fun clear() {
        Log.w(TAG, "StubInkEngine: clear called but iink.aar not available")
    }

    override fun close() {
        Log.w(TAG, "StubInkEngine: close called but iink.aar not available")
    }

    override fun undo() {
        Log.w(TAG, "StubInkEngine: undo called but iink.aar not available")
    }

    override fun redo() {
        Log.w(TAG, "StubInkEngine: redo called but iink.aar not available")
    }

    override fun erase(strokeIds: Array<String>) {
        Log.w(TAG, "StubInkEngine: erase called but iink.aar not available")
    }

    override fun replaceStrokes(strokes: Array<String>, pointEvents: Array<IPointerEvent>): Array<String>? {
        Log.w(TAG, "StubInkEngine: replaceStrokes called but iink.aar not available")
        return null
    }

    override fun export(strokeIds: Array<String>, mimeType: String): String? {
        Log.w(TAG, "StubInkEngine: export called but iink.aar not available")
        return null
    }

    /**
     * Both save variants return false, so nothing is ever persisted.
     */
    override fun save(): Boolean {
        Log.w(TAG, "StubInkEngine: save called but iink.aar not available")
        return false
    }

    override fun saveToTemp(): Boolean {
        Log.w(TAG, "StubInkEngine: saveToTemp called but iink.aar not available")
        return false
    }

    override fun closePackage() {
        Log.w(TAG, "StubInkEngine: closePackage called but iink.aar not available")
    }

    /**
     * Listeners are not stored, so this class never invokes any of their callbacks.
     */
    override fun addListener(listener: IInkEditorListener) {
        Log.w(TAG, "StubInkEngine: addListener called but iink.aar not available")
    }

    override fun removeListener(listener: IInkEditorListener) {
        Log.w(TAG, "StubInkEngine: removeListener called but iink.aar not available")
    }

    /**
     * Returns a new stub on each call; every lookup on it returns null.
     */
    override fun createItemIdHelper(): IItemIdHelper {
        Log.w(TAG, "StubInkEngine: createItemIdHelper called but iink.aar not available")
        return StubItemIdHelper()
    }

    /**
     * Returns a new stub on each call, whose undo and redo do nothing.
     */
    override fun getHistoryManager(): IHistoryManager {
        Log.w(TAG, "StubInkEngine: getHistoryManager called but iink.aar not available")
        return StubHistoryManager()
    }

    /**
     * There is no content package, so this returns null without logging.
     */
    override fun getContentPackage(): Any? {
        return null
    }
}
