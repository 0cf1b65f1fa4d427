/*
 * A bound service that runs export and recognition jobs for creations. onBind sets up the app
 * context, resolves the page export directory, builds a thread pool and returns a
 * CreationTaskBinder. The companion helpers take the service as an argument, and the executor they
 * read is set only once onBind has run. exportTask builds a unique output path and launches an
 * ExportSaveFileTask in a new coroutine scope. startRecognitionTask launches a RecognitionTask
 * with the service's executor, but only when the creation's file exists.
 */
package com.miui.handwriting.common.taskservice

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import appcontext.AppContextHolder

import coroutines.CoroutineBuilders

import com.miui.handwriting.common.filemanager.base.ExportCallback

import files.CreationPaths

import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import tasks.CreationTaskBinder
import tasks.ExportSaveFileTask
import tasks.RecognitionTask

import threads.ServiceThreadFactory

import xc.engine.utils.FileUtil

class CreationTaskService:Service() {
    val tag = "CreationTaskService"

    /**
     * 导出目录
     */
    var exportDir: String = ""

    /**
     * 线程池执行器
     */
    var executor: ThreadPoolExecutor? = null

    /**
     * Created along with the service and holding it, so every bind returns this same binder.
     */
    val binder = CreationTaskBinder(this)

    override fun onBind(intent: Intent): IBinder? {
        AppContextHolder.init(application)
        exportDir = FileUtil.getDir(this, "/page_export/")
        // Because the LinkedBlockingQueue has no capacity limit, extra tasks wait in the queue
        // once the two core threads are busy.
        executor = ThreadPoolExecutor(
            2,  // core size
            4,  // max size
            5000,  // keep-alive time
            TimeUnit.MILLISECONDS,  // unit of alive time
            LinkedBlockingQueue<Runnable>(),  // queue for waiting tasks
            ServiceThreadFactory(this, 1),  // thread factory
            ThreadPoolExecutor.DiscardOldestPolicy() // rejection policy
        )
        // Even core threads exit after 5000 ms idle, so an idle service keeps no pool threads
        // alive.
        executor?.allowCoreThreadTimeOut(true)
        return binder
    }

    companion object {

        fun exportTask(
            service: CreationTaskService,
            dirPath: String,
            parent: String,
            fileName: String,
            withSuffix: Boolean,
            fileType: Int,
            pageIds: ArrayList<*>?,
            creationIds: ArrayList<*>?,
            enableSingleExport:Boolean ,
            callback: ExportCallback
        ) {
            Log.d("TaskHelper", "export: dirPath$dirPath")
            var outFileName: String
            Log.d("TaskHelper", "export: outFileName before:$parent/$fileName")
            // With withSuffix, only the name is passed to getUniqueFolderName and the result is
            // joined to parent; otherwise the already joined path goes to getUniqueFileName.
            if (withSuffix) {
                outFileName = "$parent/${FileUtil.getUniqueFolderName(parent, fileName)}"
            } else {
                outFileName = FileUtil.getUniqueFileName("$parent/$fileName")
            }
            Log.d("TaskHelper", "export: outFileName end:$outFileName")

            val exportFile = File(outFileName)
            val exportToFile = ExportSaveFileTask(
                service,
                dirPath,
                exportFile,
                fileType,
                enableSingleExport,
                pageIds,
                creationIds,
                callback,
                null
            )
            // Each export runs in its own newly created scope, and this method returns at once
            // without waiting for the task.
            CoroutineBuilders.launch(CoroutineBuilders.newScope(), null, null, exportToFile, 3)
        }

        fun startRecognitionTask(
            service: CreationTaskService,
            parent: String,
            tmpAudioDir: String,
            creationId: String,
            pageIds: ArrayList<*>?,
            freq: Long,
            enablePoint: Boolean,
            exportCallback: ExportCallback?
        ) {
            val executor = service.executor
           val  filePath = CreationPaths.getFilePath(creationId)
            // The current time in milliseconds becomes the output name, so two calls in the same
            // millisecond get the same name.
            val  fileName = System.currentTimeMillis().toString()
            // When the creation's file is missing, nothing is launched and exportCallback is not
            // called here.
            if (FileUtil.isFileExists(filePath)) {
                val recognitionTask = RecognitionTask(
                    filePath,
                    parent,
                    fileName,
                    service,
                    creationId,
                    pageIds,
                    exportCallback,
                    freq,
                    enablePoint,
                    executor,
                    tmpAudioDir,
                    null
                )
                CoroutineBuilders.launch(CoroutineBuilders.newScope(), null, null, recognitionTask, 3)
            }
        }

    }


}
