package aiaction

import android.os.Bundle

/**
 * Outcome of the last AI action that AiActionProvider ran: the request's bundle, its status (0 done,
 * -1 failed, -103 opened without its extras) and how many insert fields it carried, minus one.
 */
object AiActionState {
    @Volatile
    var status: Int = 0

    @Volatile
    var insertIndex: Int = 0

    @Volatile
    var lastBundle: Bundle? = null

    fun setResult(result: Int) {
        status = result
    }
}
