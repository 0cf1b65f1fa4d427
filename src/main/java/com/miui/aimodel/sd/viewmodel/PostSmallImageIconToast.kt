/*
 * Shows at most one toast for an icon-generation result, mirroring the creation variant. Codes
 * 10110 and 10101 map to the sensitive-prompt and sensitive-preview messages, and other codes show
 * nothing. When no result arrived, a network error toast is shown.
 */
package com.miui.aimodel.sd.viewmodel

import android.widget.Toast
import com.miui.aimodel.AiNoteApplication
import com.miui.aimodel.R
import com.miui.aimodel.sd.AiUtils
import com.miui.aimodel.sd.data.IconIamgeData
import com.miui.aimodel.sd.data.Result

class PostSmallImageIconToast(private val result: Result<IconIamgeData>?) {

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
