/*
 * Reads a shared stream Uri from the launching intent and passes it to saveMarkdownToLocal inside
 * the lifecycle coroutine scope, or finishes at once when none is present; the companion picks an
 * unused file name in a directory.
 */
package com.miui.notes.ui

import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import java.io.File

import kotlinx.coroutines.launch

import miuix.appcompat.app.AppCompatActivity

class MarkdownSaveToLocalActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = this.getIntent().getParcelableExtra<Uri?>("android.intent.extra.STREAM")
        if (uri == null) {
            this.finish()
        } else {
            // The coroutine is bound to this activity's lifecycle, so it is cancelled if the
            // activity is destroyed.
            lifecycleScope.launch {
                saveMarkdownToLocal(
                    this@MarkdownSaveToLocalActivity,
                    uri
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun buildUniqueFile(dir: File, fileName: String): File {
            // For "notes.md" this gives base "notes" and extension "md"; for "README" the
            // extension is empty and no dot is appended.
            val baseName = fileName.substringBeforeLast('.', fileName)
            val extension = fileName.substringAfterLast('.', "")
            val extensionWithDot = if (extension.length > 0) ".$extension" else ""
            var file = File(dir, fileName)
            var index = 1
            // Tries notes(1).md, notes(2).md and so on until a name does not exist.
            while (file.exists()) {
                file = File(dir, "$baseName($index)$extensionWithDot")
                index++
            }
            return file
        }
    }
}
