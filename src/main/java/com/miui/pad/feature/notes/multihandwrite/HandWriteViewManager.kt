/*
 * Connects note entities to a handwriting view. It either creates a blank page of fixed size or
 * loads an existing page file. It writes the view's title, emptiness, bitmap paths, thumbnail and
 * snippet back to the note store, and it saves and restores the current page and zoom.
 * savePageItem writes the page number and scale that loadPageItem later clamps and applies. The
 * nested callback receives task-service events through a Binder stub and either routes them to a
 * fragment's handwriting view or sends export progress as local broadcasts. The public methods
 * skip all view calls when they are given a null view.
 */
package com.miui.pad.feature.notes.multihandwrite

import android.content.ContentValues
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.miui.common.app.BaseNoteApp
import com.miui.creation.taskservice.ITaskServiceCallback
import com.miui.handwriting.common.MiuiHandWritingView
import com.miui.handwriting.common.data.bean.CommonPageBean
import com.miui.handwriting.common.listener.CommonPageLoadListener
import com.miui.handwriting.common.taskservice.CreationServiceManager
import com.miui.handwriting.common.tools.RecognizeDataHelper
import com.miui.handwriting.common.tools.constants.Constants
import com.miui.notes.R
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min
import miuix.appcompat.app.Fragment

object HandWriteViewManager {

    private const val TAG = "HandWriteViewManager"
    /**
     * These bounds clamp the restored zoom in loadPageItem, so a stored 5f becomes 3f and a stored
     * 0.2f becomes 0.55f.
     */
    private const val SCALE_MIN = 0.55f
    private const val SCALE_MAX = 3f
    /**
     * Page size used for every new canvas created by either createEntityData or
     * createOrLoadExternal.
     */
    private const val A4_WIDTH = 755
    private const val A4_HEIGHT = 1156

    /**
     * Create a new page or load the entity content into the HandWritingView.
     * 
     * @param useInfiniteCanvas Passed on to [MiuiHandWritingView.create] when a new page is created.
     */
    fun createEntityData(
        isCreate: Boolean, handWriteEntity: MultiHandWriteEntity?,
        multiHandWriteView: MiuiHandWritingView?,
        createPageLoadListener: CommonPageLoadListener?,
        pageLoadListener: CommonPageLoadListener?,
        useInfiniteCanvas: Boolean = false
    ) {
        // A null entity makes the whole call a no-op, so no page is created or loaded and no
        // listener fires.
        handWriteEntity?.let {
            Log.d(TAG, "createEntityData: Uri:${it.observeEntDir()},isCreate:$isCreate")
            // The stored title is pushed to the view only when loading; a new page takes its title
            // from the CommonPageBean instead.
            if (!isCreate) {
                multiHandWriteView?.setTitle(it.title, 1)
            }
            val sortDate = it.sortDate
            multiHandWriteView?.setTitleTime(sortDate)
            
            if (isCreate) {
                val commonPageBean = CommonPageBean()
                commonPageBean.width = A4_WIDTH
                commonPageBean.height = A4_HEIGHT
                commonPageBean.title =
                    BaseNoteApp.getInstance().resources.getString(R.string.handwrite_description)
                // The new page is rooted in the entity's directory, and the load branch below
                // reads "multi_page_ent.ent" from that same directory.
                commonPageBean.path = it.observeEntDir()
                commonPageBean.radius =
                    BaseNoteApp.getInstance().resources.getDimensionPixelSize(R.dimen.creation_paint_round_corner_region_size).toFloat()
                multiHandWriteView?.create(commonPageBean, createPageLoadListener, useInfiniteCanvas)
            } else {
                // The file name is fixed, so the existing page file is always looked up directly
                // under observeEntDir().
                multiHandWriteView?.load(
                    it.observeEntDir() + "/multi_page_ent.ent",
                    pageLoadListener
                )
            }
        }
    }

    /**
     * 从外部路径创建或加载文件
     */
    fun createOrLoadExternal(
        multiHandWriteView: MiuiHandWritingView?,
        dirPath: String?,
        entFilePath: String?,
        createPageLoadListener: CommonPageLoadListener?,
        pageLoadListener: CommonPageLoadListener?,
        useInfiniteCanvas: Boolean
    ) {
        Log.d(TAG, "createOrLoadExternal: entFilePath=$entFilePath, dirPath=$dirPath")
        
        // 检查文件是否存在
        val fileExists = entFilePath?.let { File(it).exists() } ?: false
        Log.d(TAG, "createOrLoadExternal: file exists=$fileExists")
        
        // 如果有路径且文件存在，直接加载；否则创建新画布
        if (!entFilePath.isNullOrEmpty() && File(entFilePath).exists()) {
            Log.d(TAG, "createOrLoadExternal: Loading existing file: $entFilePath")
            multiHandWriteView?.load(entFilePath, pageLoadListener)
        } else {
            Log.d(TAG, "createOrLoadExternal: Creating new file: $entFilePath")
            // 创建新画布
            val commonPageBean = CommonPageBean()
            commonPageBean.width = A4_WIDTH
            commonPageBean.height = A4_HEIGHT
            commonPageBean.title =
                BaseNoteApp.getInstance().resources.getString(R.string.handwrite_description)
            // 使用 dirPath 作为画布目录路径，为空时使用外部缓存目录
            commonPageBean.path = dirPath ?: BaseNoteApp.getInstance().externalCacheDir?.absolutePath
            commonPageBean.radius =
                BaseNoteApp.getInstance().resources.getDimensionPixelSize(R.dimen.creation_paint_round_corner_region_size).toFloat()
            multiHandWriteView?.create(commonPageBean, createPageLoadListener, useInfiniteCanvas)
        }
    }

    /**
     * Generic TaskServiceCallback implementation that works with any Fragment
     */
    class GenericTaskServiceCallback<T : Fragment>(
        fragment: T,
        private val handWriteViewAccessor: (T) -> MiuiHandWritingView?,
        private val finishActivityAccessor: (T) -> Unit
    ) : ITaskServiceCallback.Stub() {

        private val TAG = "GenericTaskServiceCallback"
        /**
         * The fragment is held weakly so this stub does not keep it reachable. Every callback
         * re-reads it and does nothing once it has been collected.
         */
        val fragmentWeakReference: WeakReference<T> = WeakReference(fragment)

        private fun getFragment(): T? = fragmentWeakReference.get()

        /**
         * The view is fetched through the supplied accessor on every call, which lets any Fragment
         * subtype plug in its own view lookup.
         */
        private fun getMultiHandWriteView(): MiuiHandWritingView? {
            return getFragment()?.let { handWriteViewAccessor(it) }
        }

        override fun recognizeAsText(
            recognizeFilePath: String,
            textColor: Int
        ) {
            Log.d(TAG, "recognizeAsText: ")
            // The recognition file is read and applied only while the fragment is attached; a null
            // view or presenter silently drops the result.
            getFragment()?.takeIf { it.isAdded }?.let {
                val selectRecognizeData =
                    RecognizeDataHelper.readSelectRecognizeDataFromFile(recognizeFilePath)
                getMultiHandWriteView()?.presenter?.recognizeAsText(selectRecognizeData, textColor)
            }
        }

        override fun copyAsText(recognizeFilePath: String) {
            Log.d(TAG, "copyAsText: ")
            getFragment()?.takeIf { it.isAdded }?.let {
                val selectRecognizeData =
                    RecognizeDataHelper.readSelectRecognizeDataFromFile(recognizeFilePath)
                getMultiHandWriteView()?.copyAsText(selectRecognizeData)
            }
        }

        override fun classificationForAi(
            isWriting: Boolean,
            recognizeLabel: String
        ) {
            Log.d(TAG, "classificationForAi: ")
            // Move-selection is enabled before AI form classification starts, in that order, and
            // both run only while the fragment is attached.
            getFragment()?.takeIf { it.isAdded }?.let {
                getFragment()?.let {
                    getMultiHandWriteView()?.presenter?.selectMoveEnable(true)
                    getMultiHandWriteView()?.controller?.startAiFormClassification(isWriting, recognizeLabel)
                }
            }
        }

        override fun showExportPreview(
            filePath: String,
            exportType: Int,
            title: String,
            filePathList: List<String>,
            dirPath: String
        ) {
            Log.d(TAG, "showExportPreview: ")
            // The service's last message is cleared here without touching the view.
            CreationServiceManager.clearLastMessage()
            getFragment()?.isAdded
        }

        override fun exportOnProgress(percentDone: Int) {
            Log.d(TAG, "exportOnProgress: ")
            // Progress and completion share one broadcast action and are told apart by the
            // "operationType" extra. "onProgress" carries "percentDone"; "onCompleted" carries
            // "isCompletedSuccess", "completedPath" and "exportType". Neither needs the fragment,
            // so both are sent even after it is gone.
            val intent = Intent(Constants.EXPORT_OPERATION_INTENT)
            intent.putExtra("operationType","onProgress")
            intent.putExtra("percentDone",percentDone)
            LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).sendBroadcast(intent)
        }

        override fun exportCompleted(
            isSuccess: Boolean,
            completedPath: String,
            exportType: Int
        ) {
            Log.d(TAG, "exportCompleted: ")
            val intent = Intent(Constants.EXPORT_OPERATION_INTENT)
            intent.putExtra("operationType","onCompleted")
            intent.putExtra("isCompletedSuccess",isSuccess)
            intent.putExtra("completedPath",completedPath)
            intent.putExtra("exportType",exportType)

            // The last message is cleared before the completion broadcast is sent.
            CreationServiceManager.clearLastMessage()

            LocalBroadcastManager.getInstance(BaseNoteApp.getInstance()).sendBroadcast(intent)

        }

        override fun exportToAI(
            isSuccess: Boolean,
            completedPath: String,
            exportType: Int
        ) {
            Log.d(TAG, "exportToAI: ")
            getFragment()?.isAdded
        }

        override fun exportToPcCompleted(imagePath: String) {
            Log.d(TAG, "exportToPcCompleted: ")
            CreationServiceManager.clearLastMessage()
        }

        override fun exportPreviewFail() {
            Log.d(TAG, "exportPreviewFail: ")
            CreationServiceManager.clearLastMessage()
        }

        override fun backToHome() {
            Log.d(TAG, "backToHome: ")
            CreationServiceManager.clearLastMessage()
            // The activity is finished through the accessor only when the fragment still exists
            // and is attached.
            getFragment()?.takeIf { it.isAdded }?.let {
                getFragment()?.let {
                    finishActivityAccessor(it)
                }
            }
        }

        override fun exportThumbnailFail(): Boolean {
            Log.d(TAG, "exportThumbnailFail: ")
            // While restartNum is below 3 the service task is restarted and false is returned. At
            // 3 or more the counter is reset to 0, backToHome runs and true is returned. This
            // method only reads and resets the counter.
            return if (CreationServiceManager.restartNum < 3) {
                CreationServiceManager.restartServiceTask()
                false
            } else {
                CreationServiceManager.restartNum = 0
                backToHome()
                true
            }

        }

        override fun onGenComplete(
            id: Long,
            values: ContentValues
        ) {
            Log.d(TAG, "onGenComplete: ")
            val recognizeFileNames =
                values.getAsString("recognized_file_names")
            // The note is updated only when the generated values include recognized_file_names.
            // The snippet is then overwritten with textContent, which may be null.
            recognizeFileNames?.let {
                val updateContentValues = ContentValues()
                //保存文本内容
                val textContent =
                    values.getAsString("textContent")
                updateContentValues.put("snippet", textContent)
                updateContentValues.put(
                    "recognized_file_names",
                    recognizeFileNames
                )
                MultiHandWriteDataUtils.updateNote(
                    id,
                    updateContentValues
                )
            }
        }
    }

    /**
     * Syncs the entity from the view, then writes it through updateHandWrite and returns that
     * call's result. With a null view, the entity's own emptiness and title are kept, and images
     * and deleteImages become null.
     */
    fun saveToDB(
        updateThumbnail: Boolean,
        handWriteEntity: MultiHandWriteEntity,
        multiHandWriteView: MiuiHandWritingView?
    ): Boolean {
        // A thumbnail is written only when requested and a view exists. It is stored as a relative
        // path, and on failure the entity keeps its previous thumbnail.
        if (updateThumbnail && multiHandWriteView != null) {
            val thumbnailPath = multiHandWriteView.saveThumbnail(handWriteEntity.observeEntDir())
            if (!TextUtils.isEmpty(thumbnailPath)) {
                handWriteEntity.thumbnail =
                    MultiHandWritePathUtils.getRelativePathByComplete(thumbnailPath)
                Log.d(
                    TAG,
                    "saveToDB: handWriteEntity.thumbnail:${handWriteEntity.thumbnail}"
                )
            } else {
                Log.d(TAG, "save multi Thumbnail fail")
            }
        }
        // isContentEmpty returns true when canvas is empty
        val isContentEmpty = multiHandWriteView?.isContentEmpty ?: handWriteEntity.isEmpty
        handWriteEntity.isEmpty = isContentEmpty
        handWriteEntity.title =
            multiHandWriteView?.let { getSavingTitle(isContentEmpty, it) } ?: handWriteEntity.title
        handWriteEntity.modifiedTime = System.currentTimeMillis()
        // toMutableList copies the view's path lists, so rewriting them to relative paths below
        // leaves the view's own lists untouched.
        val bitmapList = multiHandWriteView?.allBitmapPaths?.toMutableList()
        val deleteBitmapList = multiHandWriteView?.deleteBitmapPaths?.toMutableList()
        bitmapList?.takeIf { it.isNotEmpty() }?.replaceAll {
            MultiHandWritePathUtils.getRelativePathByComplete(
                it
            )
        }
        deleteBitmapList?.takeIf { it.isNotEmpty() }?.replaceAll {
            MultiHandWritePathUtils.getRelativePathByComplete(
                it
            )
        }
        // The snippet is recomputed from the new emptiness flag before the entity is persisted.
        handWriteEntity.snippet = MultiHandWriteDataUtils.resetSnippet(
            handWriteEntity.snippet,
            isContentEmpty
        )
        handWriteEntity.images = bitmapList
        handWriteEntity.deleteImages = deleteBitmapList
        // Only the first overload receives handWriteEntity.thumbnail. When updateThumbnail is
        // false, the thumbnail is not passed to the store.
        return if (updateThumbnail)
            MultiHandWriteDataUtils.updateHandWrite(
                handWriteEntity.id, handWriteEntity.title,
                handWriteEntity.modifiedTime, handWriteEntity.images,
                handWriteEntity.deleteImages, handWriteEntity.entName,
                handWriteEntity.thumbnail, handWriteEntity.snippet,
                isContentEmpty, handWriteEntity.noteType, handWriteEntity.mindContent
            )
        else
            MultiHandWriteDataUtils.updateHandWrite(
                handWriteEntity.id, handWriteEntity.title,
                handWriteEntity.modifiedTime, handWriteEntity.images,
                handWriteEntity.deleteImages, handWriteEntity.entName,
                handWriteEntity.snippet, isContentEmpty, handWriteEntity.noteType, handWriteEntity.mindContent
            )
    }

    /**
     * An empty canvas whose title equals the default description saves "". With a user title such
     * as "Meeting" it saves that title. A non-empty canvas keeps whatever the view holds,
     * including the default text, and a null or empty title becomes "".
     */
    private fun getSavingTitle(isContentEmpty: Boolean, multiHandWriteView: MiuiHandWritingView): String {
        val defaultTitle = BaseNoteApp.getInstance().resources.getString(R.string.handwrite_description)
        val viewTitle = multiHandWriteView.getTitle(1)
        return if (isContentEmpty) {
            if (viewTitle == defaultTitle) "" else viewTitle ?: ""
        } else {
            viewTitle.takeIf { !it.isNullOrEmpty() } ?: ""
        }
    }

    fun savePageItem(
        multiHandWriteView: MiuiHandWritingView,
        handWriteEntity: MultiHandWriteEntity?
    ) {
        // The position is clamped to [0, pageCount - 1]. Position 7 with 5 pages gives min(7, 4) =
        // 4; position -1 gives 0; with 0 pages, min(x, -1) = -1 and max(0, -1) = 0.
        val currentPosition = multiHandWriteView.currentPosition
        val currentPageNum =
            max(0, min(currentPosition.toDouble(), (multiHandWriteView.pageCount - 1).toDouble()).toInt())
        val currentPageScale = multiHandWriteView.factoryScale
        Log.d(
            TAG,
            "savePageItem: currentPageNum:$currentPageNum,currentPageScale:$currentPageScale"
        )
        // Only the page number is mirrored onto the in-memory entity, while the database row
        // receives both number and scale. A null entity sends id -1L to updateNote.
        handWriteEntity?.currentPageNum = currentPageNum
        val contentValues = ContentValues()
        contentValues.put("current_page_num", currentPageNum)
        contentValues.put("current_page_scale", currentPageScale)
        MultiHandWriteDataUtils.updateNote(
            handWriteEntity?.id ?: -1L,
            contentValues
        )
    }

    fun loadPageItem(
        multiHandWriteView: MiuiHandWritingView?,
        handWriteEntity: MultiHandWriteEntity?
    ) {
        // A null entity restores page 0 at scale 1f. A negative stored page becomes 0, but no
        // upper bound is applied here.
        val currentPageNum = max(0, handWriteEntity?.currentPageNum ?: 0)
        val currentPageScale =
            min(max(handWriteEntity?.currentPageScale ?: 1f, SCALE_MIN), SCALE_MAX)
        Log.d(
            TAG,
            "loadPageItem: CurrentPageNum=$currentPageNum,currentPageScale=$currentPageScale"
        )
        // The scale is reset before jumping to the page, so the jump happens at the restored zoom.
        multiHandWriteView?.resetScale(true, currentPageScale)
        multiHandWriteView?.jumpPage(currentPageNum, false)
    }

}
