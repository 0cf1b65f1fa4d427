package doodlefeature

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.handwriting.common.taskservice.CreationServiceManager
import com.miui.notes.doodle.feature.CreateDoodleFragment
import java.lang.ref.WeakReference

/**
 * Takes the handwriting view's operation broadcasts (export, recognition) for the doodle editor
 * and hands them to the creation task service with the doodle's directory.
 */
class OperationReceiver(fragment: CreateDoodleFragment) : BroadcastReceiver() {
    private val fragmentRef = WeakReference(fragment)

    override fun onReceive(context: Context?, intent: Intent) {
        val fragment = fragmentRef.get() ?: return
        val data = intent.extras ?: return
        val taskCode = when (data.getString("operationType")) {
            "export" -> CreationServiceManager.EXPORT_FILE
            "distinguish" -> CreationServiceManager.SELECT_RECOGNITION
            else -> return
        }
        if (!data.containsKey("dirPath")) data.putString("dirPath", fragment.entFilePath)
        Log.d("CreateDoodleFragment", "operation: ${data.getString("operationType")}")
        CreationServiceManager.dispatchTask(taskCode, data, null)
    }
}
