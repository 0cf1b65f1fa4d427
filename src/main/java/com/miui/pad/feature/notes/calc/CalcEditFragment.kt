/*
 * Hosts the calculator's full-screen handwriting editor, backed by one document file in the app's
 * external cache. onCreate creates the task-service callback and a local broadcast receiver, and
 * tells CalcTransferManager the page is open. Inflation builds the listeners and attaches them to
 * the MiuiHandWritingView. onViewCreated then resolves the cache paths and asks
 * HandWriteViewManager to create or load the document. Back presses and the save button run
 * saveWithExit, which shows a blocking dialog, saves on the IO dispatcher and then finishes the
 * activity. onPause does a quick save when the activity is neither finishing nor changing
 * configuration, and onDestroyView and onDestroy undo the registrations in reverse.
 */
package com.miui.pad.feature.notes.calc

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Path
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.miui.common.app.BaseNoteApp
import com.miui.common.app.ShareViewModel
import com.miui.common.base.NoteLoadDataEntity
import com.miui.common.tool.RomUtils
import com.miui.creation.taskservice.ITaskServiceCallback
import com.miui.handwriting.common.MiuiHandWritingView
import com.miui.handwriting.common.data.bean.BackgroundWrapper
import com.miui.handwriting.common.data.dataset.HistorySet
import com.miui.handwriting.common.data.dataset.ShapeRecognizeParamsSet
import com.miui.handwriting.common.listener.CommonPageLoadListener
import com.miui.handwriting.common.listener.CommonPageStateListener
import com.miui.handwriting.common.listener.ToolBoxActionCallBack
import com.miui.handwriting.common.taskservice.CreationServiceManager
import com.miui.handwriting.common.tools.RecognizeDataHelper
import com.miui.handwriting.common.tools.constants.Constants
import com.miui.handwriting.common.view.handview.HandWritingManager
import com.miui.libhandwritingpage.utils.UIUtils
import com.miui.notes.NoteApp
import com.miui.notes.R
import com.miui.notes.detail.BaseNoteDetailFragment
import com.miui.notes.tool.PreferenceUtils
import com.miui.pad.feature.notes.handwrite.TouchStylusBoostMode
import com.miui.pad.feature.notes.multihandwrite.HandWriteViewManager
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteDataUtils
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteEntity
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import miuix.appcompat.app.ProgressDialog
import miuix.responsive.map.ScreenSpec
import xc.engine.utils.FeatureManager

/**
 * Implementing CoroutineScope lets the bare launch calls below use coroutineContext, so they start
 * on the main dispatcher unless another dispatcher is passed.
 */
class CalcEditFragment : BaseNoteDetailFragment(), CoroutineScope {
    /**
     * Enabled from the start, so every system back gesture goes to saveWithExit. It is added
     * against the view lifecycle in onViewCreated and removed again in onDestroy.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            saveWithExit()
        }
    }

    /**
     * Resolved on first access. That access needs the fragment attached to an activity whose
     * application is NoteApp, otherwise requireActivity or the cast throws.
     */
    private val shareViewModel: ShareViewModel by lazy {
        val app = requireActivity().application as NoteApp
        app.globalSharedViewModel
    }
    private var mCalcEditFragmentView: View? = null
    private var backPressedDispatcher: OnBackPressedDispatcher? = null
    private var isExternalLaunch = false
    /**
     * The note record that saveToDB writes to. The folder chooser result updates its folderId, and
     * onDestroyView sets it back to null.
     */
    private var handWriteEntity: MultiHandWriteEntity? = null
    private var loadingDialog: ProgressDialog? = null
    private var currentIsCreate = false
    private var mGalleryResult: ActivityResultLauncher<Intent>? = null
    private var pageStateListener: CommonPageStateListener? = null
    private var toolBoxActionCallBack: ToolBoxActionCallBack? = null
    private var saveClickListener: View.OnClickListener? = null
    private var pageLoadListener: CommonPageLoadListener? = null
    private var createPageLoadListener: CommonPageLoadListener? = null
    private var mTaskCallback: TaskServiceCallBack? = null
    private var mOperationReceiver: BroadcastReceiver? = null

    private var loadingContainer: View? = null
    /**
     * The editor view that nearly every method drives. It is only set in initView, so calls made
     * before inflation or after release find null or a released view.
     */
    private var multiHandWriteView: MiuiHandWritingView? = null

    /**
     * searchPageIndex and searchPath are parallel lists handed to the view once a load completes.
     * Both start empty, which produces an empty index array.
     */
    private var searchPageIndex: MutableList<Int> = ArrayList()
    private var searchPath: MutableList<MutableList<Path>> = ArrayList()

    /**
     * Set in loadEntity. This directory path is also put into recognition task extras by the
     * broadcast receiver, so broadcasts that arrive before loading finishes carry null.
     */
    private var externalDirPath: String? = null
    private var externalEntPath: String? = null
    /**
     * Computed by updateHomeButtonState from the home-page preference and the screen spec.
     */
    private var isHomeBack = false

    override fun isSupportNavigator(): Boolean = false

    override fun refreshNote(noteEntity: NoteLoadDataEntity?, isFromPc: Boolean) {
        Log.d(TAG, "refreshNote: ")
    }

    /**
     * The getter builds a new SupervisorJob on every access, so each launch gets its own parent
     * job and none of them share a job that a lifecycle callback cancels.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main


    /**
     * The theme is set before super.onCreate so it applies to the views created later.
     * mTaskCallback is built before the receiver is registered because the receiver passes it to
     * dispatched tasks. The hashCode sent to calcCreate matches the one sent to calcDestroy in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setThemeRes(R.style.NoteTheme_List_NoTitle)
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate: ")

        HandWritingManager.setViewType(0)

        mTaskCallback = TaskServiceCallBack(this)
        registerCreationTaskReceiver()

        // 通知计算器后台服务进入独写页面
        CalcTransferManager.instance.calcCreate(this.hashCode())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Full-screen mode is applied here, applied again after every configuration change, and
        // turned off in onDestroyView.
        UIUtils.setFullScreenMode(activity as Activity?, true)

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        UIUtils.setFullScreenMode(activity as Activity?, true)

        // Reading the colour through resources again picks the value for the new configuration,
        // for example a night-mode variant.
        mCalcEditFragmentView?.setBackgroundColor(resources.getColor(R.color.creation_action_bar_bg))
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart: ")
        // Stylus boost mode is set to 1 while the fragment is started, and onStop sets it back to
        // 0.
        TouchStylusBoostMode.sInstance.setMode(1)
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: ")
        // The creation task service is bound on every resume, so tasks dispatched by the receiver
        // have a service to go to.
        CreationServiceManager.bindCreationTaskService(BaseNoteApp.instance)
    }

    /**
     * The view is paused before super.onPause, and popups are dismissed after it. The quick save
     * is skipped when the activity is finishing or being recreated for a configuration change.
     * Otherwise the file is saved on IO, and only a successful save is followed by
     * saveToDB(false). Failures are logged, not rethrown.
     */
    override fun onPause() {
        multiHandWriteView?.onPause()
        super.onPause()
        multiHandWriteView?.dismissPopupWindow()
        val activity = this.activity
        if ((activity != null && activity.isFinishing) ||
            (activity != null && activity.isChangingConfigurations)) {
            return
        }
        Log.d(TAG, "xqw- Calculator entry: quick save for process kill")
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    multiHandWriteView?.save { isSuccess, savePath, _ ->
                            Log.d(TAG, "onPause: SavePath:" + savePath)
                            if (isSuccess) {
                                saveToDB(false)
                            }
                        }
                }
            } catch (e: Throwable) {
                Log.e(TAG, "Auto-save failed in onPause", e)
            }
        }
    }


    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onStop: ")
        TouchStylusBoostMode.sInstance.setMode(0)
    }

    /**
     * Public hook that only forwards window-focus changes to the editor view.
     */
    fun onWindowFocused() {
        multiHandWriteView?.onWindowFocused()
    }

    /**
     * The math recognition model is disposed while the view still exists, before the view is
     * released. Any exception there is logged so that the listener detachment and release below
     * still run. The listeners are detached from the view before release, so the view no longer
     * calls back into this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Log.d(TAG, "onDestroyView: ")

        UIUtils.setFullScreenMode(activity as Activity?, false)

        // 清理识别引擎状态
        try {
            if (FeatureManager.getInstance().isEnableMathRecognition) {
                val itemView = multiHandWriteView?.currentItemView
                val engine = itemView?.creationEngine
                if (engine?.curveEngine != null) {
                    // 释放识别引擎所有资源
                    engine.curveEngine.recognitionModel.dispose()
                    Log.d("yjg", "Page destroyed, cleared recognition engine state")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to clear recognition engine on destroy", e)
        }

        handWriteEntity = null
        clearListener()
        multiHandWriteView?.setSaveClickListener(null)
        multiHandWriteView?.setActionCallBack(null)
        multiHandWriteView?.setPageStateListener(null)
        multiHandWriteView?.release()
        dismissLoadingDialog()
        mTaskCallback = null
    }


    /**
     * The receiver is unregistered only if it was registered, and the field is nulled so this
     * block cannot run twice. calcDestroy gets the same hashCode that calcCreate got in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: ")

        onBackPressedCallback.remove()
        CreationServiceManager.clearLastMessage()
        mTaskCallback = null
        if (mOperationReceiver != null) {
            val manager = LocalBroadcastManager.getInstance(BaseNoteApp.instance)
            manager.unregisterReceiver(mOperationReceiver!!)
            mOperationReceiver = null
        }

        // 通知计算器后台服务退出独写页面
        CalcTransferManager.instance.calcDestroy(this.hashCode())
    }

    /**
     * initView runs right after inflation, so the listeners exist before later view callbacks use
     * them. The method returns null when the inflater is null or inflation yields nothing.
     */
    override fun onInflateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mCalcEditFragmentView = inflater?.inflate(R.layout.fragment_creation_edit, container, false)
        mCalcEditFragmentView?.let {
            initView(it)
        }
        return mCalcEditFragmentView
    }

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        super.onViewInflated(view, savedInstanceState)
        Log.d(TAG, "onViewInflated: ")

        // Enables writing directly. registerListener can turn it off on non-pad devices, and
        // ensureDrawingEnabled turns it on again after each load.
        multiHandWriteView?.setCanWrite(true)

        updateHomeButtonState(mScreenSpec)
        homeViewModel?.setKeyboardChange()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backPressedDispatcher = requireActivity().onBackPressedDispatcher
        // Registered with viewLifecycleOwner, so the dispatcher drops the callback once the view
        // is destroyed.
        backPressedDispatcher?.addCallback(viewLifecycleOwner, onBackPressedCallback)

        loadEntity()
    }

    override fun onBackPressed(): Boolean {
        saveWithExit()
        return true
    }

    /**
     * The gallery launcher adds an image only for RESULT_OK with a non-null result intent. The
     * folder launcher applies the chosen id only while the fragment is still added and an entity
     * exists.
     */
    override fun initBaseResultLauncher() {
        mGalleryResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
                Log.d(TAG, "GalleryResult: ")
                homeViewModel?.toDetailResultCallback()
                val resultCode = result?.resultCode
                val data = result?.data
                if ((resultCode == Activity.RESULT_OK) && data != null) {
                    addPicToNote(data.data)
                }
            }
        toChooseFolderResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult? ->
            Log.d(TAG, "ChooseFolderResult: ")
            homeViewModel?.toDetailResultCallback()
            val resultCode = result?.resultCode
            if (resultCode == Activity.RESULT_OK) {
                val data = result?.data
                if (isAdded && data != null) {
                    //选择移动的folder id
                    val folderId =
                        data.getLongExtra(
                            "chooser_folder_select_folder_id",
                            0L
                        )
                    handWriteEntity?.let {
                        it.folderId = folderId
                    }
                }

            }

        }
    }

    /**
     * The paths are derived from the external cache dir. For example, "/cache" gives the directory
     * "/cache/external_handwrite" and the file "/cache/external_handwrite/multi_page_ent.ent". If
     * the external cache is unavailable, both paths stay null. A failure to create the directory
     * is swallowed, so the paths are still returned.
     */
    private fun loadEntity() {

        launch {
            Log.d(TAG, "loadNoteFromArguments: NoteID:" + noteId)
            val cacheDir = requireContext().externalCacheDir?.absolutePath
            externalDirPath = cacheDir?.let {
                val path = "$it/external_handwrite"
                try { val dir = java.io.File(path); if (!dir.exists()) dir.mkdirs() } catch (_: Exception) { }
                path
            }
            externalEntPath = externalDirPath?.let { "$it/multi_page_ent.ent" }

            updateUI()
        }
    }

    private fun updateUI() {
        Log.d(
            TAG,
            "updateUI: isExternalLaunch=$isExternalLaunch, handWriteEntity=${handWriteEntity?.id}"
        )

        // The canvas mode comes from the activity intent's "infinite_canvas" extra and defaults to
        // false. Both the create listener and the load listener are handed over, together with the
        // two paths.
        val showCanvas = requireActivity().intent.getBooleanExtra("infinite_canvas", false)
        Log.d(TAG, "External launch: entPath=$externalEntPath")
        HandWriteViewManager.createOrLoadExternal(
            multiHandWriteView, externalDirPath, externalEntPath,
            createPageLoadListener, pageLoadListener, showCanvas
        )
    }

    private fun addPicToNote(picturePath: Uri?) {
        // The picture URI is passed as is, including null when the result carried no data.
        multiHandWriteView?.addImage(picturePath, 1)
    }

    /**
     * 更新Home判断
     */
    private fun updateHomeButtonState(screenSpec: ScreenSpec) {
        // isHomeBack is true when the home-page layout preference is 1 on a fold device, and
        // otherwise only when the screen spec type is 1. For example, a fold device with
        // preference 1 gives true, and a non-fold device with spec type 2 gives false.
        val wayType =
            PreferenceUtils.getNoteHomePageArrayWay(requireActivity(), 0)
        isHomeBack = if (wayType == 1 && RomUtils.isFoldDevice()) {
            true
        } else {
            screenSpec.type == 1
        }
    }

    /**
     * The title and page index are hidden. initListener must run before registerListener, because
     * registerListener reads the listener fields; swapping them would register nulls.
     */
    private fun initView(view: View) {
        loadingContainer = view.findViewById(R.id.loading_container)
        multiHandWriteView = view.findViewById(R.id.handwriting_view)
        multiHandWriteView?.initUIProperties()
        multiHandWriteView?.setTitleViewVisible(false)
        multiHandWriteView?.setPageIndexVisible(false)
        initListener()
        registerListener()
    }

    /**
     * Only the fragment's references are nulled here. onDestroyView separately detaches the
     * listeners that the view holds.
     */
    private fun clearListener() {
        saveClickListener = null
        toolBoxActionCallBack = null
        pageLoadListener = null
        createPageLoadListener = null
    }

    private fun initListener() {
        saveClickListener = View.OnClickListener { saveWithExit() }
        initActionCallBackListener()
        initPageListener()
        initPageLoadListener()
        initCreatePageLoadListener()
    }

    private fun initCreatePageLoadListener() {
        createPageLoadListener = object : CommonPageLoadListener {
            override fun onPageCount(count: Int) { }

            // After a new document is created, this sets up the toolbar and pen type, and restores
            // shape recognition from the stored setting. Writing is then re-enabled.
            override fun onLoadCompleted(success: Boolean, isRenew: Boolean, filePath: String) {
                multiHandWriteView?.registerToolBarListener()
                multiHandWriteView?.refreshPenType()
                // 根据主页面保存的状态初始化页面
                multiHandWriteView?.setOneShape(ShapeRecognizeParamsSet.isEnable())
                ensureDrawingEnabled()
            }

            override fun onPdfError(type: Int) { }
        }
    }


    private fun initPageLoadListener() {
        pageLoadListener = object : CommonPageLoadListener {
            override fun onPageCount(count: Int) {
                Log.d(TAG, "onPageCount: $count")
            }

            // After an existing document loads, this applies the double-tap undo setting and the
            // search highlights, and re-registers the toolbar. It then passes handWriteEntity,
            // which may be null, to loadPageItem.
            override fun onLoadCompleted(success: Boolean, isRenew: Boolean, filePath: String) {
                Log.d(TAG, "onLoadCompleted: ")

                multiHandWriteView?.setDoubleFingerClickUndo(
                    HistorySet.isIsDoubleClickUndo()
                )
                // The List<Int> of page indices is unboxed into an int array for the view; the
                // path lists go in unchanged.
                multiHandWriteView?.setSearchPathArray(
                    searchPageIndex.stream().mapToInt { i: Int -> i }
                        .toArray(), searchPath
                )

                multiHandWriteView?.registerToolBarListener()
                multiHandWriteView?.refreshPenType()
                ensureDrawingEnabled()
                HandWriteViewManager.loadPageItem(multiHandWriteView, handWriteEntity)
            }

            override fun onPdfError(type: Int) { }
        }
    }

    private fun initActionCallBackListener() {
        toolBoxActionCallBack = object : ToolBoxActionCallBack {
            override fun callBackground(wrapper: BackgroundWrapper) {
                multiHandWriteView?.let {
                    // The background is applied only to the page currently shown.
                    it.setPageBackground(it.currentPosition, wrapper.colorIndex, wrapper.paperIndex)
                }
            }

            override fun clickThumbnail() {
                // Toggles the thumbnail panel. When hidden, it opens at the current position with
                // the total page count.
                multiHandWriteView?.apply {
                    if (!thumbnailManager!!.show) {
                        thumbnailManager!!.show(
                            currentPosition,
                            pageCount
                        )
                    } else {
                        thumbnailManager!!.hide()
                    }
                }
            }

            override fun showGuide(ispop: Boolean) { }

            override fun insertImage() { }
        }
    }

    /**
     * Each page event is forwarded to the view. This listener is only attached on pad devices, in
     * registerListener.
     */
    private fun initPageListener() {
        pageStateListener = object : CommonPageStateListener {
            override fun onDoubleUndo() {
                multiHandWriteView?.onDoubleUndo()
            }

            override fun onStepChanged(
                type: Int,
                position: Int,
                isLastStep: Boolean,
                isUndo: Boolean,
                isUndoTitleStep: Boolean
            ) {
                multiHandWriteView?.onStepChanged(type, position, isLastStep, isUndo, isUndoTitleStep)
            }

            override fun onContentChanged(currentPageIndex: Int) { }

            override fun onPageLoadingFinish() {
                multiHandWriteView?.setShareIconState(true)
                ensureDrawingEnabled()
            }

            override fun onPageScale(scale: Float) {
                multiHandWriteView?.updateBackgroundMargin(scale)
            }

            override fun dataLoadFinish() {
                multiHandWriteView?.resetCurveCenter()
            }
        }
    }

    /**
     * On pad devices the page-state listener is attached. On other devices writing is disabled
     * instead. The action callback and save listener are attached in both cases.
     */
    private fun registerListener() {
        multiHandWriteView?.apply {
            if (RomUtils.isPadDevice()) {
                setPageStateListener(pageStateListener)
            } else {
                setCanWrite(false)
            }
            setActionCallBack(toolBoxActionCallBack)
            setSaveClickListener(saveClickListener)

        }
    }

    /**
     * post defers the enable until the view's queued UI work has run, so it comes after load
     * callbacks that happen in the same pass.
     */
    private fun ensureDrawingEnabled() {
        multiHandWriteView?.let { writeView ->
            writeView.post {
                writeView.setCanWrite(true)
            }
        }
    }

    /**
     * Runs on the main dispatcher. The title cursor is cleared and the dialog requested before the
     * save starts. The save and finish run in separate launched coroutines, so this Job completes
     * before they do.
     */
    private fun saveWithExit(): Job = launch {
        multiHandWriteView?.clearTitleCursor()
        showLoadingDialog()
        saveExternalThenFinish()
    }

    /**
     * Finishes the activity whatever isSuccess is, and writes nothing to the database.
     */
    private fun saveExternalThenFinish() {
        launch(Dispatchers.IO) {
            multiHandWriteView?.save { isSuccess, path, _ ->
                Log.d(TAG, "saveExternalThenFinish: isSuccess:$isSuccess path:$path")
                finishActivity()
            }
        }
    }

    /**
     * Saves the file only, with no database write and no finish.
     */
    fun saveExternalOnly() {
        launch(Dispatchers.IO) {
            multiHandWriteView?.save { isSuccess, path, _ ->
                Log.d(TAG, "saveExternalOnly: isSuccess:$isSuccess path:$path")
            }
        }
    }

    /**
     * Finishes only when both the file save and the database write succeed; otherwise the activity
     * stays open.
     */
    private fun saveData() {
        launch(Dispatchers.IO) {
            multiHandWriteView?.save { isSuccess, path, _ ->
                Log.d(TAG, "saveData: isSuccess:$isSuccess")
                if (isSuccess) {
                    if (saveToDB(true)) {
                        finishActivity()
                    }
                }
            }
        }
    }

    /**
     * Launching returns to the main dispatcher, since the save callbacks may arrive off it.
     * Finishing is skipped when the fragment is detached or the activity is already finishing.
     */
    private fun finishActivity() {
        launch {
            Log.d(TAG, "finishActivity: ")
            try {

                if (isAdded && activity != null && !requireActivity().isFinishing) {
                    requireActivity().finish()
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error finishing activity", e)
            }
        }
    }

    /**
     * Synchronized because both the onPause quick save and saveData call it from save callbacks.
     * It reads the fields into locals and returns false if either is null. It keeps the stored
     * note if one exists by id, and otherwise creates one in the entity's folder. The field is
     * replaced before HandWriteViewManager writes the view's content.
     */
    @Synchronized
    private fun saveToDB(paddingContent: Boolean): Boolean {
        val handWriteEntity = this.handWriteEntity
        val handWriteView = multiHandWriteView
        if (handWriteEntity == null || handWriteView == null) {
            return false
        }

        var newEntity = MultiHandWriteDataUtils.queryNoteById(handWriteEntity.id)
        if (newEntity == null) {
            //新的entity 才需要设置folder(真正的folderId 从结果返回)。原始entity文件夹已经在entity内
            val folderId = handWriteEntity.folderId
            newEntity = MultiHandWriteDataUtils.createNewNote(folderId,handWriteEntity.entName)
        }
        this.handWriteEntity = newEntity
        return HandWriteViewManager.saveToDB(paddingContent, this.handWriteEntity!!, handWriteView)
    }

    /**
     * The dialog is built once and reused. It cannot be cancelled by touch or back, so it stays up
     * until it is dismissed or the activity goes away. The method does nothing when there is no
     * activity.
     */
    private fun showLoadingDialog() {
        launch {
            val activity = getActivity() ?: return@launch
            if (loadingDialog == null && isAdded) {
                val dialog = ProgressDialog(activity)
                dialog.setMessage(activity.getString(R.string.save_note_dialog))
                dialog.setIndeterminate(true)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                loadingDialog = dialog
            }

            if (loadingDialog != null && !loadingDialog!!.isShowing) {
                loadingDialog!!.show()
            }
        }
    }

    /**
     * The field is nulled after dismissal, so the next show builds a dialog for the current
     * activity. A dialog that exists but is not showing is kept.
     */
    private fun dismissLoadingDialog() {
        launch {
            Log.d(TAG, "dismissLoadingDialog: ")
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        }

    }

    /**
     * The receiver object is built only once, but each call registers it again with the local
     * broadcast manager. Only OPERATION_INTENT broadcasts whose "operationType" is "distinguish"
     * are acted on: the cache dir path is added to their extras, and they are dispatched as task 7
     * with mTaskCallback.
     */
    private fun registerCreationTaskReceiver() {
        if (mOperationReceiver == null) {
            mOperationReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent) {
                    val data = intent.extras
                    Log.d(TAG, "LocalBroadcast onReceive: $data")
                    if (data != null && TextUtils.equals(
                            Constants.OPERATION_INTENT,
                            intent.action
                        )
                        && TextUtils.equals(
                            data.getString("operationType"),
                            "distinguish"
                        )
                    ) {
                        data.putString("dirPath", externalDirPath)
                        CreationServiceManager.dispatchTask(7, data, mTaskCallback)
                    }
                }
            }
        }
        val filter = IntentFilter(Constants.OPERATION_INTENT)
        LocalBroadcastManager.getInstance(BaseNoteApp.instance).registerReceiver(mOperationReceiver!!, filter)
    }


    private companion object {
        const val TAG = "CalcEditFragment"
    }

    /**
     * A binder stub that the task service calls back into. It holds the fragment only through a
     * WeakReference, so a pending callback does not keep the fragment reachable.
     */
    private class TaskServiceCallBack(fragment: CalcEditFragment) :
        ITaskServiceCallback.Stub() {
        var mEditFragmentWeakReference: WeakReference<CalcEditFragment> =
            WeakReference<CalcEditFragment>(fragment)

        override fun backToHome() {
        }

        override fun copyAsText(recognizeFilePath: String?) {
            // The recognition file is read before the fragment is looked up, so the read happens
            // even when the fragment is gone and the result is then dropped.
            val resultPartiBean = RecognizeDataHelper.readSelectRecognizeDataFromFile(recognizeFilePath)
            val editFragment = mEditFragmentWeakReference.get()
            if (editFragment != null) {
                editFragment.multiHandWriteView?.copyAsText(resultPartiBean)
            }
        }

        override fun exportCompleted(isSuccess: Boolean, completedPath: String?, exportType: Int) {
        }

        override fun exportOnProgress(percentDone: Int) {
        }

        override fun exportToPcCompleted(imagePath: String) {
        }

        override fun onGenComplete(id: Long, values: ContentValues?) {}

        override fun exportToAI(isSuccess: Boolean, completedPath: String?, exportType: Int) {
        }

        /**
         * Always returns false.
         */
        override fun exportThumbnailFail(): Boolean {
            return false
        }

        override fun recognizeAsText(recognizeFilePath: String?, textColor: Int) {
        }

        override fun classificationForAi(isWriting: Boolean, recognizeLabel: String?) {
        }

        override fun exportPreviewFail() {
        }

        override fun showExportPreview(
            exportFilePath: String?,
            exportPickType: Int,
            textName: String?,
            shareFilePathList: MutableList<String?>?,
            dirPath: String?
        ) {
        }
    }
}
