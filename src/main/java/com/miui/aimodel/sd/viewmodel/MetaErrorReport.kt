/*
 * Shows a network-error toast only when the network is unavailable, then posts true to
 * errorCreation so observers see the creation failed.
 */
package com.miui.aimodel.sd.viewmodel

import android.widget.Toast
import com.miui.aimodel.AiNoteApplication
import com.miui.aimodel.R
import com.miui.aimodel.sd.AiUtils

internal fun AIViewModel.metaErrorReport() {
    if (!AiUtils.isNetworkAvailable(AiNoteApplication.context)) {
        Toast.makeText(AiNoteApplication.context, AiNoteApplication.context.getString(R.string.ai_network_error_message), Toast.LENGTH_SHORT).show()
    }
    errorCreation.postValue(true)
}
