package xc.engine.math.iink.manager

import android.content.Context
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import xc.engine.math.iink.api.IInkEditorListener
import xc.engine.math.iink.api.IInkEngine
import xc.engine.math.iink.api.IItemIdHelper
import xc.engine.math.iink.api.InkEngineManager

/**
 * Manages multiple InkEngine instances for different ent files.
 * Each ent file has its own editor instance.
 */
class MultiEditorManager {

    companion object {
        private const val TAG = "MultiEditorManager"
    }

    /**
     * Identity hash code that tags log lines, so several managers can be told apart.
     */
    private val instanceId = hashCode()

    // Map: entFilePath -> InkEngine
    private val editorMap = ConcurrentHashMap<String, IInkEngine>()
    // Map: InkEngine -> entFilePath (reverse lookup)
    private val editorToEntPath = ConcurrentHashMap<IInkEngine, String>()

    /**
     * Volatile so a context written on one thread is visible on others.
     */
    @Volatile
    private var savedContext: Context? = null

    /**
     * Saves the application context for per-ent engine creation.
     *
     * @param context Application context
     * @return always true
     */
    fun initializeEngine(context: Context): Boolean {
        // Only the application context is kept, so no Activity is retained.
        savedContext = context.applicationContext
        Log.d(TAG, "[$instanceId] initializeEngine: context saved")
        return true
    }

    /**
     * Open or create an editor for a specific ent file.
     * Creates a new InkEngine instance if needed.
     *
     * @param context Application context
     * @param entFilePath Absolute path to the ent file
     * @return true if editor is ready, false otherwise
     */
    fun openOrCreateForEnt(context: Context, entFilePath: String): Boolean {
        val appContext = context.applicationContext
        savedContext = appContext

        // An existing editor counts as success and is not reopened; the context only refreshes
        // savedContext.
        if (editorMap.containsKey(entFilePath)) {
            Log.d(TAG, "[$instanceId] openOrCreateForEnt: editor already exists for $entFilePath")
            return true
        }

        var created: IInkEngine? = null
        try {
            val editor = InkEngineManager.createEngine()
            if (editor == null) {
                Log.e(TAG, "[$instanceId] openOrCreateForEnt: failed to create engine")
                return false
            }
            created = editor

            // Order matters: the engine is initialized, then recognition is prepared, then the
            // file is opened; each step returns false on failure.
            if (!editor.initializeEngine(appContext)) {
                Log.e(TAG, "[$instanceId] openOrCreateForEnt: initializeEngine failed for $entFilePath")
                closeQuietly(editor)
                return false
            }
            if (!editor.prepareRecognition(appContext)) {
                Log.e(TAG, "[$instanceId] openOrCreateForEnt: prepareRecognition failed for $entFilePath")
                closeQuietly(editor)
                return false
            }

            val openOrCreateResult = editor.openOrCreateForEnt(entFilePath)
            if (openOrCreateResult) {
                // Both maps are filled only after a successful open, so failed engines never
                // appear in lookups, and getEntPath can find the path from the engine.
                editorMap[entFilePath] = editor
                editorToEntPath[editor] = entFilePath
                created = null
                Log.d(TAG, "[$instanceId] openOrCreateForEnt: success for $entFilePath")
                return true
            } else {
                Log.e(TAG, "[$instanceId] openOrCreateForEnt: openOrCreateForEnt failed for $entFilePath")
                // An engine that failed to open is closed; an error while closing is only
                // logged, and the method then returns false.
                closeQuietly(editor)
            }
        } catch (e: Exception) {
            // Any exception during creation returns false and leaves both maps untouched.
            Log.e(TAG, "[$instanceId] openOrCreateForEnt: error for $entFilePath", e)
            created?.let { closeQuietly(it) }
            return false
        }
        return false
    }

    private fun closeQuietly(engine: IInkEngine) {
        try {
            engine.close()
        } catch (e: Exception) {
            Log.e(TAG, "[$instanceId] openOrCreateForEnt: error closing failed engine", e)
        }
    }

    /**
     * Get editor for a specific ent file path.
     *
     * @param entFilePath The ent file path
     * @return InkEngine instance, or null if not found
     */
    fun getEditor(entFilePath: String): IInkEngine? {
        return editorMap[entFilePath]
    }

    /**
     * Get entPath for an editor.
     *
     * @param editor The InkEngine instance
     * @return The entPath, or null if not found
     */
    fun getEntPath(editor: IInkEngine): String? {
        return editorToEntPath[editor]
    }

    /**
     * Get ItemIdHelper for the editor associated with the given entPath.
     * Each ent file has its own editor instance, so IDs should be extracted
     * from the correct editor.
     *
     * @param entPath The ent file path
     * @return IItemIdHelper or null if not available
     */
    fun getItemIdHelper(entPath: String?): IItemIdHelper? {
        if (entPath == null) {
            Log.w(TAG, "[$instanceId] getItemIdHelper: entPath is null, cannot get ItemIdHelper")
            return null
        }
        val engine = editorMap[entPath] ?: return null
        // The helper comes from the engine registered for this path, so item ids belong to that
        // file's editor.
        return engine.createItemIdHelper()
    }

    /**
     * Save content for a specific editor.
     *
     * @param entPath The ent file path
     * @return true if save successful, false otherwise
     */
    fun saveContent(entPath: String?): Boolean {
        if (entPath == null) {
            Log.w(TAG, "[$instanceId] saveContent: entPath is null, cannot save")
            return false
        }
        // An unknown path returns false, the same as a failed save.
        val engine = editorMap[entPath] ?: return false
        return engine.save()
    }

    /**
     * Save editor content to a temp location for a specific editor.
     *
     * @param entPath The ent file path
     * @return true if temp save successful, false otherwise
     */
    fun saveToTemp(entPath: String?): Boolean {
        if (entPath == null) {
            Log.w(TAG, "[$instanceId] saveToTemp: entPath is null, cannot save")
            return false
        }
        val engine = editorMap[entPath] ?: return false
        return engine.saveToTemp()
    }

    /**
     * Close editor for a specific ent file.
     *
     * @param entFilePath The ent file path
     */
    fun closeEditor(entFilePath: String) {
        // Removed from the maps before closing, so lookups stop returning an engine that is being
        // closed; closePackage and close are both called, as in dispose.
        val engine = editorMap.remove(entFilePath)
        if (engine != null) {
            editorToEntPath.remove(engine)
            try {
                engine.closePackage()
                engine.close()
                Log.d(TAG, "[$instanceId] closeEditor: closed editor for $entFilePath")
            } catch (e: Exception) {
                Log.e(TAG, "[$instanceId] closeEditor: error closing editor for $entFilePath", e)
            }
        } else {
            Log.w(TAG, "[$instanceId] closeEditor: editor not found for $entFilePath")
        }
    }

    /**
     * Remove listener from editor.
     */
    fun removeListener(entFilePath: String, listener: IInkEditorListener) {
        editorMap[entFilePath]?.removeListener(listener)
    }

    /**
     * Clean up all editors.
     */
    fun dispose() {
        Log.d(TAG, "[$instanceId] dispose: cleaning up ${editorMap.size} editors")
        editorMap.values.forEach { engine ->
            try {
                // The path is read before closing, only for logging; an exception from one engine
                // is logged and the loop goes on.
                val path = editorToEntPath[engine]
                engine.closePackage()
                engine.close()
                Log.d(TAG, "[$instanceId] dispose: closed editor for $path")
            } catch (e: Exception) {
                Log.e(TAG, "[$instanceId] dispose: error closing editor", e)
            }
        }
        // Both maps and the context are cleared after the loop; a later openOrCreateForEnt stores
        // a context again and creates new engines.
        editorMap.clear()
        editorToEntPath.clear()
        savedContext = null
        Log.d(TAG, "[$instanceId] dispose: completed")
    }
}
