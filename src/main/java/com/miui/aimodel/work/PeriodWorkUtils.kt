/*
 * Schedules and cancels the periodic cloud-config sync under a single unique work name. Calling
 * start again replaces the existing schedule instead of adding a duplicate.
 */
package com.miui.aimodel.work

import android.util.Log

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.miui.aimodel.AiNoteApplication

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

object PeriodWorkUtils {
    private const val TAG = "PeriodWork"
    private const val CLOUD_SYNC_WORK = "cloudSyncWork"
    private const val INTERVAL = 6L

    @JvmStatic
    fun startPeriodCloudSyncWork() {
        Log.d(TAG, "startPeriodCloudSyncWork: ")
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        // The first run waits one hour, and after that it repeats every six hours. Each run
        // happens only while a network connection is available.
        val workRequest = PeriodicWorkRequest.Builder(PeriodCloudSyncWorker::class.java, INTERVAL, TimeUnit.HOURS)
            .setInitialDelay(1L, TimeUnit.HOURS)
            .setConstraints(constraints)
            .build()
        WorkManager.getInstance(AiNoteApplication.context).enqueueUniquePeriodicWork(
            CLOUD_SYNC_WORK, ExistingPeriodicWorkPolicy.REPLACE, workRequest
        )
    }

    @JvmStatic
    fun stopPeriodCloudSyncWork() {
        Log.d(TAG, "stopPeriodCloudSyncWork: ")
        // Cancels by the same unique name, so it removes whichever request the last start call
        // enqueued.
        WorkManager.getInstance(AiNoteApplication.context).cancelUniqueWork(CLOUD_SYNC_WORK)
    }
}
