package exportshare

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import com.miui.notes.R
import com.miui.notes.ui.PhoneExportShareActivity
import com.miui.pad.feature.notes.share.ExportShareActivity
import java.io.File

/**
 * Runs when the export dialog closes: hands the written files to the share target that was picked,
 * or, for "save to local", shows them to the gallery; a failed export shows a toast.
 */
class DismissListener(private val id: Int, private val activity: Activity, private val success: Boolean) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        val phone = activity as? PhoneExportShareActivity
        val written = if (phone == null) (activity as ExportShareActivity).selectedList else phone.exportFilePaths
        val paths = written?.map { it.toString() }
        if (!success || paths.isNullOrEmpty()) {
            Toast.makeText(activity, R.string.save_to_local_failure_message, Toast.LENGTH_SHORT).show()
            return
        }
        val intent = if (phone == null) (activity as ExportShareActivity).pendingIntent else phone.saveIntent
        if (intent == null) {
            MediaScannerConnection.scanFile(activity, paths.toTypedArray(), null, null)
            Toast.makeText(activity, R.string.save_to_local_success_message, Toast.LENGTH_SHORT).show()
            return
        }
        val uris = ArrayList<Uri>(paths.map { FileProvider.getUriForFile(activity, "com.miui.notes", File(it)) })
        if (uris.size == 1) {
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            intent.action = Intent.ACTION_SEND_MULTIPLE
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Request code 2: the screen closes when the share target returns.
        activity.startActivityForResult(intent, 2)
    }
}
