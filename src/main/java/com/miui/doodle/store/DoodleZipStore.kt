/*
 * An open store subclass whose overrides of every abstract hook return false, null or 0. The
 * constructor accepts nullable arguments but force-unwraps them before passing them to
 * DoodleStore, so a null document or path throws NullPointerException during construction.
 */
package com.miui.doodle.store

import com.miui.doodle.document.DoodleDocument

/**
 * Only subclasses can call this protected constructor.
 */
open class DoodleZipStore protected constructor(
    document: DoodleDocument?,
    filePath: String?
) : DoodleStore(document!!, filePath!!) {

    override fun directoryList(): List<String>? {
        return null
    }

    protected override fun enterAbsoluteDirectory(path: String?): Boolean {
        return false
    }

    override fun enterDirectory(directory: String?): Boolean {
        return false
    }

    protected override fun enterRelativeDirectory(dirName: String?): Boolean {
        return false
    }

    protected override fun fileExists(absPath: String?): Boolean {
        return false
    }

    protected override fun openRead(name: String?): Boolean {
        return false
    }

    protected override fun openWrite(name: String?): Boolean {
        return false
    }

    override fun write(data: ByteArray?, length: Long): Long {
        return 0
    }

    protected override fun closeOpen(): Boolean {
        return false
    }

    protected override fun closeWrite(): Boolean {
        return false
    }
}
