package dialog

import android.content.DialogInterface
import android.content.Intent
import com.miui.pad.feature.notes.share.ExportShareActivity

/**
 * The confirm button of the hidden-file warning: starts the export that the warning held back.
 */
class ConfirmClickListener(
    private val activity: ExportShareActivity,
    private val intent: Intent?,
    private val selectList: ArrayList<*>?,
    private val id: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.doExport(intent, selectList)
    }
}
