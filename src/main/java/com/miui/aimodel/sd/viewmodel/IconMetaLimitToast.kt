/*
 * Shows the usage-limit message as a short toast; uploadIconMeta calls it on the main thread, as
 * Toast requires.
 */
package com.miui.aimodel.sd.viewmodel

import android.widget.Toast
import com.miui.aimodel.AiNoteApplication
import com.miui.aimodel.R

internal fun iconMetaLimitToast() {
    Toast.makeText(AiNoteApplication.context, AiNoteApplication.context.getString(R.string.ai_disable_limit_message), Toast.LENGTH_SHORT).show()
}
