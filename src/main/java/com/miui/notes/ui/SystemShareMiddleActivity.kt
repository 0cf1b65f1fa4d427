/*
 * Receives a shared content stream and saves it locally behind an indeterminate loading dialog. It
 * branches to image or file saving by MIME type and runs the save in the lifecycle coroutine
 * scope. A CreateDocument launcher is registered up front so the stream can be written to a place
 * the user picks. uniqueFile derives a non-clashing file name for local saves.
 */
package com.miui.notes.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope

import com.miui.notes.R

import androidx.activity.result.contract.ActivityResultContracts

import java.io.File

import kotlinx.coroutines.launch

import logging.AppLogger as AppLog

import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.ProgressDialog

class SystemShareMiddleActivity : AppCompatActivity() {

    // 加载数据dialog
    var loadingDialog: ProgressDialog? = null
    /**
     * Registered in onCreate before the activity starts, as activity result registration requires.
     */
    lateinit var saveLauncher: ActivityResultLauncher<String>
    /**
     * Checked in onStop to close this activity once the file manager has been opened.
     */
    var launchedFileManager = false

    companion object {
        const val MODE_NONE = 0

        // 简单重命名
        @JvmStatic
        fun uniqueFile(parent: File, name: String): File {
            val nameWithoutExtension = name.substringBeforeLast('.')
            val extension =
                name.substringAfterLast('.', "").let { if (it.length > 0) ".".plus(it) else "" }

            var no = 1

            var newFile = File(parent, name)
            while (newFile.exists()) {
                newFile = File(parent, "$nameWithoutExtension($no)$extension")
                no++
            }
            return newFile
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        saveLauncher = registerForActivityResult(
            ActivityResultContracts.CreateDocument("*/*"),
        ) { target ->
            // The place picked when Downloads could not be written; none picked leaves.
            val source = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            // Counts as saved only when a target was picked, the source stream exists and the
            // write throws nothing; every outcome shows a toast and finishes.
            val saved = target != null && source != null && try {
                writeStream(this, source, target)
                true
            } catch (e: Exception) {
                AppLog.e("SystemShareMiddleActivity", "save to picked place failed", e)
                false
            }
            Toast.makeText(
                this,
                if (saved) R.string.save_to_local_success_message else R.string.save_to_local_failure_message,
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }

        val inputUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)

        // A missing stream closes the activity silently, while any scheme other than content shows
        // the failure toast before closing.
        if (inputUri == null) {
            finish()
            return
        } else if (inputUri.scheme != "content") {
            AppLog.warn("SystemShareMiddleActivity", "onCreate: reject non-content uri, scheme=${inputUri.scheme}")
            Toast.makeText(this, R.string.save_to_local_failure_message, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val mimeType = intent.type.orEmpty()

        loadingDialog = ProgressDialog(this).also {
            it.setMessage(getString(R.string.dlg_info_creating_message))
            it.isIndeterminate = true
            it.setCanceledOnTouchOutside(false)
        }

        // The dialog is shown only if the activity is not already finishing.
        if (!isFinishing) {
            loadingDialog?.show()
        }

        // Image MIME types go to the image save path; every other type, including an empty one,
        // goes to the generic file save.
        if (mimeType.startsWith("image/")) {
            lifecycleScope.launch {
                saveImageToLocal(this@SystemShareMiddleActivity, inputUri)
            }
            return
        }
        lifecycleScope.launch {
            saveFileToLocal(this@SystemShareMiddleActivity, inputUri)
        }
    }

    override fun onStop() {
        super.onStop()
        // The check on isFinishing avoids calling finish() a second time.
        if (launchedFileManager && !isFinishing) {
            AppLog.info("SystemShareMiddleActivity", "onStop: finish middle activity after file manager launched")
            finish()
        }
    }
}
