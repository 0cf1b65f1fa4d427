package state

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Keeps the screens that listen for app state changes.
 */
class AppStateHolder private constructor() {
    /** A screen that follows app state changes. */
    interface Listener

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    companion object {
        private val INSTANCE = AppStateHolder()

        @JvmStatic
        fun getInstance(): AppStateHolder = INSTANCE
    }
}
