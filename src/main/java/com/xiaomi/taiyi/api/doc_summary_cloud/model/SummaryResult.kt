/*
 * Holds one summary response whose state is derived from its codes and stage.
 */
package com.xiaomi.taiyi.api.doc_summary_cloud.model

class SummaryResult {
    var stage: Int = 0
    var code: Int = -1
    var specCode: Int = -1
    var summary: String = ""
    var taskId: String = ""

    /**
     * Failure ends the task at once. With the default codes of -1, a fresh instance counts as
     * failed and therefore finished.
     */
    val isFinish: Boolean
        get() = !this.isSuccess || this.stage == 2

    val isSuccess: Boolean
        get() = this.code == 0 && this.specCode == 0

    override fun toString(): String {
        return "Summary[code = $code specCode = $specCode stage = $stage summary = $summary taskId = $taskId]"
    }
}
