/*
 * Declares the shape of a doodle store: a file opened for reading or writing, moved through by
 * directory and read or written as bytes. Subclasses provide the hooks for opening, closing,
 * entering directories, checking files, listing and length-limited writes. The concrete methods
 * shown return fixed values, mostly false, 0 or null, while bad and doFinalize return true.
 */
package com.miui.doodle.store

import com.miui.doodle.document.DoodleDocument

/**
 * The constructor is protected, so only subclasses such as DoodleZipStore can build instances.
 */
abstract class DoodleStore protected constructor(document: DoodleDocument, filePath: String) {
    fun atEnd(): Boolean {
        return false
    }

    fun bad(): Boolean {
        return true
    }

    fun close(): Boolean {
        return false
    }

    /**
     * Protected hooks that end a read session or a write session respectively.
     */
    protected abstract fun closeOpen(): Boolean
    protected abstract fun closeWrite(): Boolean
    fun currentPath(): String {
        return ""
    }

    /**
     * Public abstract members that every concrete store must implement directly.
     */
    abstract fun directoryList(): List<String>?
    protected fun doFinalize(): Boolean {
        return true
    }

    protected abstract fun enterAbsoluteDirectory(path: String?): Boolean
    abstract fun enterDirectory(directory: String?): Boolean
    protected abstract fun enterRelativeDirectory(dirName: String?): Boolean
    fun extractFile(sourceName: String?, data: ByteArray?): Boolean {
        return false
    }

    protected abstract fun fileExists(absPath: String?): Boolean
    fun finish(): Boolean {
        return false
    }

    fun hasDirectory(directoryName: String?): Boolean {
        return false
    }

    fun hasFile(fileName: String?): Boolean {
        return false
    }

    fun isOpen(): Boolean {
        return false
    }

    fun leaveDirectory(): Boolean {
        return false
    }

    fun mode(): Mode? {
        return null
    }

    fun open(name: String): Boolean {
        return false
    }

    protected abstract fun openRead(name: String?): Boolean
    protected abstract fun openWrite(name: String?): Boolean
    fun popDirectory() {}
    fun pos(): Long {
        return 0
    }

    fun pushDirectory() {}
    fun read(buffer: ByteArray?, length: Long): Long {
        return 0
    }

    fun read(max: Long): ByteArray? {
        return null
    }

    fun seek(pos: Long): Boolean {
        return false
    }

    fun setSubstitution(name: String?, substitution: String?) {}
    fun size(): Long {
        return 0
    }

    fun write(data: ByteArray?): Long {
        return 0
    }

    abstract fun write(data: ByteArray?, length: Long): Long

    /**
     * Access direction passed to create together with the file name.
     */
    enum class Mode {
        Read,
        Write
    }

    companion object {
        /**
         * Returns null for every combination of arguments, so callers must handle having no store.
         */
        fun create(
            fileName: String?,
            mode: Mode?,
            appIdentification: ByteArray?
        ): DoodleStore? {
            return null
        }
    }
}
