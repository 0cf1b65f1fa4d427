// Stand-in for an entry of the zip reader library (ziplib) that TapShareIOSRestorer uses; see ZipReader.
package ziplib.model

class ZipEntry(val name: String, val isDirectory: Boolean)
