package doodlefeature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.doodle.base.DoodleParams
import com.miui.handwriting.common.data.bean.CommonPageBean
import com.miui.handwriting.common.listener.CommonPageLoadListener
import com.miui.notes.doodle.feature.CreateDoodleFragment
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The doodle editor's controller: it knows when the page is ready and changed, saves the page file
 * and the doodle's image on leaving, and hands the result back to the screen that opened it.
 */
class DoodleController(val fragment: CreateDoodleFragment) {
    /** The page was loaded or created, so it can be saved. */
    var isLoaded = false

    /** Something was drawn since the page was loaded. */
    var isChanged = false

    /** The page file was written on leaving. */
    var isSaved = false

    fun onPageLoaded() {
        isLoaded = true
    }

    fun onStepChanged(isChanged: Boolean) {
        if (isChanged) this.isChanged = true
    }

    /**
     * Leaving the editor. With isBackPress the page is saved first and its image exported, which
     * comes back here through handleExportedBitmap; otherwise the result goes to the caller.
     */
    suspend fun onResultInner(skip: Boolean, isBackPress: Boolean) {
        val activity = fragment.activity ?: return
        val view = fragment.handwritingView
        if (isBackPress) {
            // Nothing drawn: the editor closes without a result.
            if (view == null || !isLoaded || (!isChanged && view.presenter.isContentEmpty())) {
                activity.finish()
                return
            }
            if (!savePage(view)) {
                Log.e(TAG, "onResultInner: page not saved")
                activity.finish()
                return
            }
            isSaved = true
            fragment.handleExportedBitmap(view.presenter.getBitmapBySize(true, 0))
            return
        }
        val entName = File(fragment.entFilePath).name
        // The calculator opens the last doodle again from this path.
        if (activity.intent.getBooleanExtra("from_calculator", false)) {
            activity.getSharedPreferences("calc_doodle", Context.MODE_PRIVATE).edit()
                .putString("calc_doodle_ent_path", entName).apply()
        }
        val params = DoodleParams()
        params.imagePath = fragment.exportedPath
        params.entPath = entName
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("doodle_params", params))
        activity.finish()
    }

    private suspend fun savePage(view: com.miui.handwriting.common.MiuiHandWritingView): Boolean =
        suspendCancellableCoroutine { cont ->
            view.presenter.save { isSuccess, _, _ -> if (cont.isActive) cont.resume(isSuccess) }
        }

    /**
     * A new doodle that was never saved leaves no directory behind. It runs as the view goes, before
     * the fragment's scope is cancelled, so it does not suspend.
     */
    fun cleanupInner() {
        val dir = File(fragment.entFilePath)
        if (!isSaved && dir.name.startsWith("doodle_tmp_")) {
            dir.deleteRecursively()
        }
    }

    /** Creates the new page and puts the image on it as its background. */
    suspend fun importImage(imagePath: String, bean: CommonPageBean) {
        withContext(Dispatchers.Main) {
            val view = fragment.handwritingView ?: return@withContext
            view.presenter.create(bean, object : CommonPageLoadListener {
                override fun onLoadCompleted(isSuccess: Boolean, isEmpty: Boolean, path: String?) {
                    if (isSuccess) {
                        onPageLoaded()
                        view.presenter.importImageBgToPage(imagePath)
                    }
                    fragment.importingImage = false
                }

                override fun onPageCount(count: Int) {}

                override fun onPdfError(errorCode: Int) {
                    fragment.importingImage = false
                }
            }, false)
        }
    }

    companion object {
        const val TAG = "DoodleController"
    }
}
