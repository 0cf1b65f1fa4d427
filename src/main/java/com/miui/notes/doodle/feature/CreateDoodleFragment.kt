/*
 * Hosts a doodle editor built on a MiuiHandWritingView, with one lazily created DoodleController
 * shared by the save, toolbox, page-state, tool, history and broadcast callbacks. onInflateView
 * creates that controller and its callbacks. onViewCreated then reads DoodleParams from the
 * activity intent and picks a working directory under the attachment directory. It then either
 * imports an image into a new directory or loads an entity through EntityLoader, so onInflateView
 * must run first. Back presses and exported bitmaps both end in the controller's onResultInner.
 * onDestroyView unregisters the receiver, detaches and releases the view, and runs the
 * controller's cleanup.
 */
package com.miui.notes.doodle.feature

import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.HandwritingScreen
import androidx.appcompat.app.ToolBoxCallback
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.coroutineScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import callback.DoodleCallback
import com.miui.doodle.base.DoodleParams
import com.miui.handwriting.common.MiuiHandWritingView
import com.miui.handwriting.common.data.bean.CommonPageBean
import com.miui.handwriting.common.data.dataset.CanvasBgSet
import com.miui.notes.R
import com.miui.notes.backup.SyncOrphanDaoFactory
import com.miui.pad.feature.notes.handwrite.HandWriteStateManager
import com.miui.pad.feature.notes.multihandwrite.EntityLoader
import com.miui.pad.feature.notes.multihandwrite.SaveClickCallback
import doodlefeature.DisplayState
import doodlefeature.DoodleController
import doodlefeature.OperationReceiver
import com.miui.handwriting.common.taskservice.CreationServiceManager
import com.miui.handwriting.common.tools.UIUtils
import com.miui.notes.NoteApp
import com.miui.notes.tool.AttachmentUtils
import androidx.core.content.IntentCompat
import xc.engine.utils.FileUtil
import history.HistoryManager
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loader.LoaderAction
import loader.LoaderCallback
import miui.os.Build
import miuix.appcompat.app.Fragment
import miuix.appcompat.app.ProgressDialog
import page.PageStateCallback
import tool.ToolListener
import ui.WindowUtil

class CreateDoodleFragment : Fragment() {

    var rootView: View? = null
    var handwritingView: MiuiHandWritingView? = null

    var progressDialog: ProgressDialog? = null

    var saveClickListener: SaveClickCallback? = null
    var actionCallBack: ToolBoxCallback? = null
    var pageStateListener: PageStateCallback? = null
    var toolListener: ToolListener? = null
    var historyManager: HistoryManager? = null
    /**
     * Created in onViewCreated and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    var entLoader: EntityLoader.FragmentHolder<CreateDoodleFragment>? = null
    /**
     * Registered with LocalBroadcastManager for "operation_intent" in onViewCreated and
     * unregistered in onDestroyView.
     */
    var operationReceiver: OperationReceiver? = null

    /**
     * Set in onViewCreated; becomes an empty string when AttachmentUtils returns no directory.
     */
    var attachmentDirPath: String? = null
    /**
     * Set to true only when onViewCreated starts an image import; nothing here resets it.
     */
    var importingImage = false

    /**
     * Night mode is written here on view inflation and updated on every configuration change that
     * flips it.
     */
    val displayState = DisplayState()
    /**
     * Stays empty when the exported bitmap was null or writing the PNG failed.
     */
    var exportedPath: String = ""
    /**
     * Working directory of the entity; in view/edit mode it is repointed to the fresh copy made in
     * onViewCreated.
     */
    var entFilePath: String = ""
    var lastImagePath: String = ""

    /**
     * Scoped to the fragment lifecycle, not the view lifecycle, so jobs launched in onDestroyView
     * still start and are cancelled only when the fragment is destroyed.
     */
    val lifecycleScope: LifecycleCoroutineScope by lazy { lifecycle.coroutineScope }

    /**
     * The controller is created on first access to value, which normally happens in onInflateView;
     * every callback below receives that same instance.
     */
    val viewModelLazy = lazy { DoodleController(this) }

    /**
     * Enabled from the start and added with viewLifecycleOwner, so it is dropped with the view;
     * onDestroy removes it again.
     */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            saveAndExit()
        }
    }



    /**
     * Writes the bitmap as a PNG under cacheDir/doodle on the IO dispatcher, stores the path, and
     * then reports the result to the controller.
     */
    fun handleExportedBitmap(bitmap: Bitmap?) {
        // A detached fragment recycles the bitmap and reports nothing.
        if (!isAdded || activity == null) {
            bitmap?.recycle()
            return
        }
        // A null bitmap still reports a result, with exportedPath cleared.
        if (bitmap == null) {
            exportedPath = ""
            lifecycleScope.launch {
                viewModelLazy.value.onResultInner(skip = true, isBackPress = false)
            }
            return
        }
        val context = context ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            val path = try {
                // The millisecond timestamp keeps repeated exports from overwriting each other.
                val fileName = "doodle_${System.currentTimeMillis()}.png"
                val doodleDirL = File(context.cacheDir, "doodle")
                if (!doodleDirL.exists()) doodleDirL.mkdirs()
                val file = File(doodleDirL, fileName)
                FileOutputStream(file).use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                    outputStream.flush()
                }
                // The bitmap is recycled once written, so callers must not draw it again after
                // this call.
                if (!bitmap.isRecycled) bitmap.recycle()
                Log.d("DoodleFileHelper", "saveBitmapToFile: Path:${file.absolutePath}")
                file.absolutePath
            } catch (e: Exception) {
                Log.e("DoodleFileHelper", "saveBitmapToFile error", e)
                ""
            }
            // exportedPath is written on the main thread and only while the fragment is still
            // added.
            withContext(Dispatchers.Main) {
                if (isAdded) exportedPath = path
            }
            // Launched after withContext returns, so onResultInner sees the path already stored.
            lifecycleScope.launch {
                viewModelLazy.value.onResultInner(skip = true, isBackPress = false)
            }
        }
    }

    // Exit Logic
    fun saveAndExit(): Job {
        return lifecycleScope.launch {
            viewModelLazy.value.onResultInner(skip = true, isBackPress = true)
        }
    }



    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)

        // Reapplies the window style and syncs night mode before recoloring, because the page
        // background below depends on the new resource color.
        val activity = requireActivity()
        var colorScheme = 1
        WindowUtil.applyWindowStyle(activity, true)
        val nightMode = UIUtils.isNightMode()
        if (nightMode != displayState.isNightMode) {
            displayState.isNightMode = nightMode
        }


        val root = rootView
        val writingView = handwritingView

        val color = resources.getColor(R.color.creation_action_bar_bg, null)

        root?.setBackgroundColor(color)

        if (writingView == null) return

        // With no current page, both values become -1. colorScheme is then 0 and
        // setPageBackground gets (0, theme).
        val colorDrawable = writingView.presenter.pageDatas.getOrNull(writingView.presenter.currentPosition)
        val pen: Int
        val colorValue: Int
        if (colorDrawable != null) {
            pen = colorDrawable.bgColor
            // indexOf gives -1 when the page color is not among CanvasBgSet's colors.
            colorValue = CanvasBgSet.getBgColors().indexOf(colorDrawable.bgColor)
        } else {
            colorValue = -1
            pen = -1
        }
        // Without an explicit background index, derive the paper style from the background color
        if (pen != -1296) {
            colorScheme = if (pen != -1) 2 else 0
        }
        // The theme argument is 4 only when the resolved action bar color equals -1250068,
        // otherwise 5.
        val theme = if (color == -1250068) 4 else 5
        if (colorValue != -1) {
            writingView.presenter.setPageBackground(writingView.presenter.currentPosition, colorValue, theme)
        } else {
            writingView.presenter.setPageBackground(writingView.presenter.currentPosition, colorScheme, theme)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme resource is set before super.onCreate runs.
        setThemeRes(R.style.NoteTheme_List_NoTitle)
        super.onCreate(savedInstanceState)
        Log.d("CreateDoodleFragment", "onCreate: ")
        HandwritingScreen.current = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("CreateDoodleFragment", "onDestroy: ")
        // Clears CreationServiceManager's last message when the fragment is destroyed.
        CreationServiceManager.clearLastMessage()
        backPressedCallback.remove()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("CreateDoodleFragment", "onDestroyView: ")
        val receiver = operationReceiver
        if (receiver != null) {
            // The receiver is unregistered from the same NoteApp-backed LocalBroadcastManager it
            // was registered with.
            LocalBroadcastManager.getInstance(NoteApp.getInstance()).unregisterReceiver(receiver)
        }
        operationReceiver = null
        WindowUtil.applyWindowStyle(activity, false)

        saveClickListener = null
        actionCallBack = null
        pageStateListener = null
        toolListener = null
        historyManager = null

        // Listeners are detached from the view before release so the view no longer holds the
        // callbacks nulled above.
        handwritingView?.apply {
            setSaveClickListener(null)
            setActionCallBack(null)
            setPageStateListener(null)
            release()
        }
        handwritingView = null
        rootView = null

        // Runs in the fragment scope, which is still active here; reading value creates the
        // controller if it was never created.
        lifecycleScope.launch { viewModelLazy.value.cleanupInner() }

        entLoader = null
    }

    override fun onInflateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater leaves rootView and every callback unset and returns null.
        val root = inflater?.inflate(R.layout.fragment_creation_edit, container, false)
        rootView = root
        root?.let { r ->
            handwritingView = r.findViewById<MiuiHandWritingView>(R.id.handwriting_view)?.apply {
                initUIProperties()
                setTitleViewVisible(false)
                setPageIndexVisible(false)
                setCanAddPage(false)
                setSelectToolVisible(false)

            }

            r.findViewById<View>(R.id.creation_tool_iv_more)?.apply {
                visibility = View.GONE
            }

            // This access creates the controller, so the callbacks below are bound to it.
            val k = viewModelLazy.value

            saveClickListener = SaveClickCallback(k,15)
            actionCallBack = ToolBoxCallback(k)
            pageStateListener = PageStateCallback(k,3)
            toolListener = ToolListener(k)
            historyManager = HistoryManager(k,DoodleCallback(this,6),SyncOrphanDaoFactory(this,6))


            handwritingView?.apply {
                setPageStateListener(pageStateListener)
                // Writing is disabled on the view on non-tablet builds.
                if (!Build.IS_TABLET) {
                    setCanWrite(false)
                }
                setActionCallBack(actionCallBack)
                setSaveClickListener(saveClickListener)

            }
        }
        displayState.isNightMode = UIUtils.isNightMode()
        return root
    }

    override fun onStart() {
        super.onStart()
        // The shared state is 1 while this fragment is started and 0 after onStop.
        HandWriteStateManager.getInstance().setState(1)
    }

    override fun onStop() {
        super.onStop()
        HandWriteStateManager.getInstance().setState(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WindowUtil.applyWindowStyle(requireActivity(), true)

        // Tying the callback to viewLifecycleOwner detaches it automatically when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)


        entLoader = EntityLoader.FragmentHolder(
            this,
            LoaderAction(16),
            LoaderCallback(17)
        )

        operationReceiver = OperationReceiver(this)

        val filter = IntentFilter("operation_intent")
        LocalBroadcastManager
            .getInstance(NoteApp.getInstance())
            .registerReceiver(operationReceiver!!, filter)
        Log.d("CreateDoodleFragment", "registerOperationReceiver: registered")

        // This check comes after registration, so an early return still leaves the receiver
        // registered until onDestroyView.
        if (context == null) {
            Log.d("CreateDoodleFragment", "loadEntity context is null, return")
            return
        }

        val entPath: String
        attachmentDirPath = AttachmentUtils.getAttachmentDir(requireContext())?.path ?: ""
        val intent = requireActivity().intent
        // On API 33 and above the params come from IntentCompat.getParcelableExtra; older releases use the deprecated
        // getParcelableExtra.
        val params: DoodleParams? = if (android.os.Build.VERSION.SDK_INT >= 33)
                IntentCompat.getParcelableExtra(intent, "doodle_params", DoodleParams::class.java)
        else @Suppress("DEPRECATION") intent.getParcelableExtra("doodle_params")
        val imagePath = params?.imagePath
        // A missing extra counts as create mode.
        val isCreate = intent.getBooleanExtra("jump_isCreateNew", true)
        val entName = params?.entPath ?: ""
        // Example: isCreate false with an empty entPath gives effectiveIsCreate true, so the
        // doodle is opened as a new one.
        val effectiveIsCreate = isCreate || entName.isEmpty()
        if (!isCreate && entName.isEmpty()) {
            Log.d("CreateDoodleFragment", "loadEntity: legacy doodle detected (no entPath), treating as create-new with import image")
        }
        if (effectiveIsCreate){
            // Create mode always works in a new "doodle_tmp_<millis>" directory under the
            // attachment directory.
            val targetDir = File(
                attachmentDirPath ?: "",
                "doodle_tmp_${System.currentTimeMillis()}"
            )
            targetDir.mkdirs()
            entPath = targetDir.absolutePath
        }else{
            // This branch runs only when entName is non-empty, so it resolves to
            // "<attachmentDirPath>/<entPath>".
            entPath = if (params?.entPath.isNullOrEmpty()) {
                ""
            } else {
                "$attachmentDirPath/${params?.entPath}"
            }
        }
        entFilePath = entPath
        Log.d("CreateDoodleFragment", "loadEntity: $entPath,ImagePath:$imagePath, attachmentDirPath=$attachmentDirPath, isCreate=$isCreate, effectiveIsCreate=$effectiveIsCreate")
        // An image is imported only in create mode with a non-empty imagePath; otherwise an entity
        // is loaded.
        if (effectiveIsCreate && imagePath != null && imagePath.isNotEmpty()) {
            Log.d("CreateDoodleFragment", "handleImportImage: ImagePath:$imagePath")
            importingImage = true
            val bean = CommonPageBean()
            bean.path = entFilePath
            // The imported page always gets a fixed 755 by 1156 size, with the corner radius taken
            // from resources.
            bean.width = 755
            bean.height = 1156
            bean.radius = resources.getDimensionPixelSize(R.dimen.creation_paint_round_corner_region_size).toFloat()
            // The import runs only if FileUtil.createOrExistsDir accepts the directory. If it does not,
            // neither an import nor a load happens.
            if (FileUtil.createOrExistsDir(entFilePath)) {
                // The import runs on the IO dispatcher through the shared controller.
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModelLazy.value.importImage(imagePath, bean)
                }
            }
        } else {
            if (effectiveIsCreate) {

                // A new doodle without an image loads "multi_page_ent.ent" from the directory just
                // created.
                val path = entPath + "/multi_page_ent.ent"
                EntityLoader.load(handwritingView, entPath, path, historyManager, toolListener)
            } else {
                // View/Edit mode: check if entPath is a directory (from doodle_params)
                val sourceDir = File(entPath)
                // The existing directory is copied into a fresh "doodle_<millis>" directory, and
                // loading and editing then use that copy.
                val newDirName = "doodle_${System.currentTimeMillis()}"
                val targetDir = File(attachmentDirPath ?: "", newDirName)

                if (sourceDir.isDirectory && sourceDir.exists()) {
                    // overwrite = true replaces any file already present at the target path.
                    sourceDir.copyRecursively(targetDir, overwrite = true)
                    Log.d("CreateDoodleFragment", "loadEntity: copied ${sourceDir.name} -> ${targetDir.name}")
                } else {
                    // Empty doodle (no ent file) - create empty directory
                    targetDir.mkdirs()
                    Log.d("CreateDoodleFragment", "loadEntity: source dir not found, created empty: ${targetDir.name}")
                }

                // From here on, entFilePath names the copy, not the source directory.
                entFilePath = targetDir.absolutePath

                // Edit mode loads "main_creation.mpf", whereas create mode loads
                // "multi_page_ent.ent".
                EntityLoader.load(
                    handwritingView,
                    targetDir.absolutePath,
                    "${targetDir}/main_creation.mpf",
                    historyManager,
                    toolListener
                )
            }
        }
    }

}
