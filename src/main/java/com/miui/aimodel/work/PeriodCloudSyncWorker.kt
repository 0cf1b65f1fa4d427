/*
 * A WorkManager job that refreshes the cloud-control entry config on each periodic run.
 */
package com.miui.aimodel.work

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.miui.aimodel.ares.CloudControlUtil

class PeriodCloudSyncWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    companion object{
        private const val TAG = "PeriodCloudSyncWorker"
    }

    override suspend fun doWork(): Result {
        Log.d(TAG, "doWork: start")
        // Any failure is swallowed, so every run reports success and WorkManager does not retry
        // early; the next attempt comes with the next period.
        runCatching {
            CloudControlUtil.getEnterConfigImpl()
        }
        return Result.success()
    }
}
