package creation

import android.app.Dialog
import miuix.appcompat.app.Fragment

/**
 * What the creation editor reports to while it exports pages: progress, the pages picked for an
 * export, and the result.
 */
interface CreationCallback {
    fun onExportCompleted(exportType: Int, filePath: String?)

    fun onSelectedPages(pages: List<Int>?)

    fun onExportError(exportType: Int, filePath: String?)

    fun getFragment(): Fragment?

    fun isPreviewEnabled(): Boolean

    fun onDialogDismissed(dialog: Dialog?)

    fun onExportProgress(progress: Int)
}
