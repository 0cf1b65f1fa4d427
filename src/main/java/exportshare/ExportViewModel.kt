package exportshare

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the last export broadcast that the editor sent ("export_operation_intent"), so the export
 * screen handles it while it is shown.
 */
class ExportViewModel : ViewModel() {
    val exportResult: MutableLiveData<Intent> = MutableLiveData()
}
