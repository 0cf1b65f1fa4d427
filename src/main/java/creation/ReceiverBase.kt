package creation

import android.content.BroadcastReceiver
import java.lang.ref.WeakReference

/**
 * A broadcast receiver that holds its owner weakly, so a registered receiver does not keep a
 * destroyed screen alive.
 */
abstract class ReceiverBase<T>(owner: Any) : BroadcastReceiver() {
    @Suppress("UNCHECKED_CAST")
    val ref: WeakReference<T> = WeakReference(owner as T)
}
