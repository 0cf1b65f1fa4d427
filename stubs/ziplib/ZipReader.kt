// Stand-in for the zip reader library (ziplib) that TapShareIOSRestorer reads an iOS notes archive
// with; no registry serves it under this name. It hands on to java.util.zip.ZipFile.
package ziplib

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipFile
import ziplib.model.ZipEntry

class ZipReader {
    var file: File? = null
    var content: Content? = null
        private set
    private var zip: ZipFile? = null

    class EntryList(val entries: List<ZipEntry>)

    class Content(val entryList: EntryList)

    /** Opens [file] and lists its entries in archive order. */
    @Throws(IOException::class)
    fun open() {
        val zipFile = ZipFile(file ?: throw IOException("no zip file set"))
        zip = zipFile
        content = Content(EntryList(zipFile.entries().toList().map { ZipEntry(it.name, it.isDirectory) }))
    }

    @Throws(IOException::class)
    fun openStream(entry: ZipEntry): InputStream {
        val zipFile = zip ?: throw IOException("zip not open")
        val zipEntry = zipFile.getEntry(entry.name) ?: throw IOException("no entry ${entry.name}")
        return zipFile.getInputStream(zipEntry)
    }

    @Throws(IOException::class)
    fun close() {
        zip?.close()
        zip = null
    }
}
