package recording

import java.util.concurrent.ConcurrentHashMap

/** The recordings dropped as too short, by file name, so that no note is made of them later. */
class AudioDiscardTracker {
    val discardedFileNames: MutableSet<String> = ConcurrentHashMap.newKeySet()
}
