package events

import androidx.lifecycle.MutableLiveData

/**
 * In-process events by name: each name has one live value that screens observe and post to.
 */
object EventChannel {
    private val channels = HashMap<String, MutableLiveData<Any?>>()

    @JvmStatic
    @Synchronized
    fun get(name: String): MutableLiveData<Any?> = channels.getOrPut(name) { MutableLiveData() }
}
