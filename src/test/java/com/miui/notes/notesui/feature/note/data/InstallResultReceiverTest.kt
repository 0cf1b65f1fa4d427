/*
 * Tests the package installer result receiver. A final status, along with its message, is passed
 * to the static onInstallResult callback. A broadcast with another action is ignored, and one with
 * no status arrives as STATUS_FAILURE. A pending user action starts the confirm screen only if it
 * belongs to another package. That launch gets FLAG_ACTIVITY_NEW_TASK, loses grant flags and does
 * not reach the callback.
 */
package com.miui.notes.notesui.feature.note.data

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInstaller
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InstallResultReceiverTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Collects each callback's status and message, in arrival order.
     */
    private val results = mutableListOf<Pair<Int, String?>>()

    @After
    fun tearDown() {
        // The callback is static and outlives the test, so it is reset to keep a later test from
        // writing into this list.
        InstallResultReceiver.onInstallResult = null
    }

    /**
     * Builds a result intent with the given status and the fixed message "msg"; the action
     * defaults to the one the receiver handles.
     */
    private fun result(status: Int, action: String = "com.miui.notes.notesui.ota.INSTALL_RESULT") =
        Intent(action).putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "msg")

    @Test
    fun finalStatusReachesCallbackAndOtherActionsAreIgnored() {
        InstallResultReceiver.onInstallResult = { status, message -> results.add(status to message) }
        // Goes through real broadcast delivery to the app's package, and the main looper is idled
        // so the broadcast is delivered before the check.
        context.sendBroadcast(result(PackageInstaller.STATUS_SUCCESS).setPackage(context.packageName))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf(PackageInstaller.STATUS_SUCCESS to "msg"), results)

        // An intent with any other action gives no callback at all, which the count of 2 below
        // confirms.
        InstallResultReceiver().onReceive(context, result(PackageInstaller.STATUS_SUCCESS, "other"))
        // This intent has the right action but no status extra; the receiver reports it as
        // STATUS_FAILURE.
        InstallResultReceiver().onReceive(context, Intent("com.miui.notes.notesui.ota.INSTALL_RESULT"))
        assertEquals(PackageInstaller.STATUS_FAILURE, results.last().first)
        assertEquals(2, results.size)
    }

    @Test
    fun pendingUserActionStartsOnlyExternalConfirmWithoutGrants() {
        InstallResultReceiver.onInstallResult = { status, message -> results.add(status to message) }
        val own = Intent().setComponent(ComponentName(context.packageName, "com.miui.notes.Own"))
        // The confirm intent names a class in the app's own package, so nothing is started.
        InstallResultReceiver().onReceive(context, result(PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, own))
        assertNull(shadowOf(context).nextStartedActivity)

        // The read-grant flag is set on purpose so the test can check that the receiver strips it.
        val external = Intent().setComponent(ComponentName("com.android.packageinstaller", "Confirm"))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        InstallResultReceiver().onReceive(context, result(PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, external))
        val started = shadowOf(context).nextStartedActivity
        assertEquals("com.android.packageinstaller", started.component!!.packageName)
        // The receiver starts the activity from a non-activity context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(0, started.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A pending user action is not final, so neither case reached the callback.
        assertTrue(results.isEmpty())
    }
}
