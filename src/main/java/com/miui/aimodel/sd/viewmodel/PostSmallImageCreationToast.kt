/*
 * Shows at most one toast explaining why a small-image creation result is unusable. A non-null
 * result is checked for the sensitive-prompt and sensitive-preview codes, and any other code stays
 * silent. A null result is treated as a possible network problem.
 */
package com.miui.aimodel.sd.viewmodel

import android.widget.Toast
import com.miui.aimodel.AiNoteApplication
import com.miui.aimodel.R
import com.miui.aimodel.sd.AiUtils
import com.miui.aimodel.sd.data.CreationData
import com.miui.aimodel.sd.data.Result

class PostSmallImageCreationToast(private val result: Result<CreationData>?) {

    fun show() {
        if (result != null) {
            // 10110: the prompt was rejected as sensitive
            if (result.code == 10110) {
                Toast.makeText(
                    AiNoteApplication.context,
                    AiNoteApplication.context.getString(R.string.sensitive_prompt),
                    Toast.LENGTH_SHORT
                ).show()
            // 10101: the preview image was rejected as sensitive
            } else if (result.code == 10101) {
                Toast.makeText(
                    AiNoteApplication.context,
                    AiNoteApplication.context.getString(R.string.sensitive_preview),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else if (!AiUtils.isNetworkAvailable(AiNoteApplication.context)) {
            Toast.makeText(
                AiNoteApplication.context,
                AiNoteApplication.context.getString(R.string.ai_network_error_message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
