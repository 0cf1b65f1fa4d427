/*
 * Saves and reads ink as a JSON string. Either call may throw IOException.
 */
package xc.engine.math.iink.data

import java.io.IOException

interface InkRepository {
    @Throws(IOException::class)
    fun saveInkToFile(jsonString: String)

    @Throws(IOException::class)
    fun readInkFromFile(): String?
}
