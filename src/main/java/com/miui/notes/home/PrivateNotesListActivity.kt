/*
 * Hosts the hidden-notes list behind a lock: the window content starts hidden and is only shown
 * when the NoteMenuHelper reports lock state 2. onCreate picks the starting lock state from the
 * saved bundle or the launch flags, then attaches the listener that toggles content visibility. A
 * non-exported receiver either re-runs password verification or finishes the activity. onResume
 * and onStop re-arm the lock and record in shared preferences whether the screen is showing.
 * onStart binds the unified encrypt service when privacy is enabled.
 */
package com.miui.notes.home

import android.app.Activity
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.miui.notes.R
import com.miui.notes.page.HomeObserver
import com.miui.notes.ui.NotesListActivity

import miuix.appcompat.app.Fragment
import miuix.core.util.RomUtils
import miuix.navigator.Navigator
import miuix.navigator.NavigatorStrategy
import miuix.navigator.navigatorinfo.NavigatorInfoProvider
import miuix.navigator.navigatorinfo.UpdateFragmentNavInfo

import logging.AppLog

import listener.AgiLoginClickListener
import encrypt.MiUnifiedEncrypt
import lock.NoteMenuHelper
import com.miui.notes.NoteApp
import connection.EncryptServiceConnection
import pages.PageProvider
import pages.PrivatePageProvider
import privacy.PrivacyHelper
import com.miui.notes.home.viewmodel.HomeViewModel

/**
 * An activity which shows the hidden notes.
 */
class PrivateNotesListActivity : NotesListActivity() {
    /**
     * Logged tag, also returned by getTAG.
     */
    private val TAG = "PrivateNotesListActivity"
    /**
     * Null until onCreate finds the content view; every later lifecycle method dereferences it
     * with !!.
     */
    var noteMenuHelper: NoteMenuHelper? = null
        private set
    lateinit var homeViewModel: HomeViewModel
    /**
     * The window content view whose visibility masks the notes while locked.
     */
    private var mContent: View? = null
    private var mShareReceiver: BroadcastReceiver? = null
    private val prefsName = "private_activity_state"
    private val showingKey = "private_activity_showing"

    /**
     * The base class uses this as its main fragment, the same class that onCreatePrimaryNavigation
     * navigates to.
     */
    override fun getDefaultContentFragment(): Class<out Fragment> {
        return PrivateContentFragment::class.java
    }

    /**
     * Returns 0 here and null below, so no bottom tab menu resource or info provider is supplied.
     */
    override fun getBottomTabMenu(): Int {
        return 0
    }

    override fun getBottomTabMenuNavInfoProvider(): NavigatorInfoProvider? {
        return null
    }

    override fun getNavigatorInitArgs(): Bundle? {
        // Uses mode C in compact layouts and LC in regular and large layouts, passed to the
        // navigator under the "miuix:navigatorStrategy" key.
        val navigatorStrategy = NavigatorStrategy()
        navigatorStrategy.setCompactMode(Navigator.Mode.C)
            .setRegularMode(Navigator.Mode.LC, Navigator.Mode.LC)
            .setLargeMode(Navigator.Mode.LC)
        val bundle = Bundle()
        bundle.putParcelable("miuix:navigatorStrategy", navigatorStrategy)
        return bundle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.info(TAG, "onCreate")
        mContent = findViewById(android.R.id.content)
        if (mContent != null) {
            // Content is hidden before any lock state is known, so nothing flashes before
            // verification.
            mContent!!.visibility = View.GONE
            // Flags are compared for exact equality. A fresh launch whose flags are exactly
            // FLAG_ACTIVITY_NEW_TASK, as start() adds for a non-Activity context, falls through to
            // the boolean constructor instead of state 2.
            if (savedInstanceState == null && intent.flags != Intent.FLAG_ACTIVITY_NEW_TASK) {
                AppLog.info(TAG, "onCreate set lockState 2")
                noteMenuHelper = NoteMenuHelper(this, 2)
            } else if (savedInstanceState != null) {
                // 从后台恢复
                AppLog.info(
                    TAG,
                    "onCreate set lockState savedInstanceState = " + savedInstanceState.getInt("lockState")
                )
                // Restores the state written in onSaveInstanceState, so a recreated activity keeps
                // its lock state.
                noteMenuHelper =
                    NoteMenuHelper(this, savedInstanceState.getInt("lockState"))
            } else {
                AppLog.info(TAG, "onCreate set lockState 0")
                noteMenuHelper = NoteMenuHelper(this, true)
            }
            // The initial state is reported by hand: state 2 makes the hidden content visible, and
            // state 0 re-posts the delayed hide.
            noteMenuHelper!!.mStateListener = mLockStateListener
            // Report the current lock state to the newly set listener
            mLockStateListener.onLockStateChanged(noteMenuHelper!!, noteMenuHelper!!.lockState)
        }
        homeViewModel = ViewModelProvider(this).get(
            HomeViewModel::class.java
        )
        homeViewModel.mDrawerState.observe(this, HomeObserver(this, 6))
        noteMenuHelper!!.menuItemClickListener = AgiLoginClickListener(this, 10)
        // On recreation the folder-change flag is reset so that onStop starts the lock delay
        // again. postValue applies the reset asynchronously on the main thread.
        if (savedInstanceState != null) {
            homeViewModel.folderIdAfterChangeModel.postValue(false)
            homeViewModel.sortDataListForGeneralMode()
        }
        AppLog.info(TAG, "onCreate register broadcast: ")
        val intentFilter = IntentFilter()
        intentFilter.addAction("action.password_cancel")
        intentFilter.addAction("share.activity.resume")
        // "share.activity.resume" re-locks and re-verifies only when the state is 0. Any other
        // registered action, here "action.password_cancel", finishes the activity.
        mShareReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                AppLog.log(TAG, "receive action:" + intent?.action)
                if ("share.activity.resume" == intent?.action) {
                    if (noteMenuHelper!!.lockState == 0) {
                        noteMenuHelper!!.startLockDelay()
                        noteMenuHelper!!.startVerifyPasswordInNotesList()
                        saveShowing(this@PrivateNotesListActivity, true)
                    }
                    return
                }
                AppLog.log(TAG, "onReceive finish private activity: ")
                finish()
            }
        }
        // The receiver is not exported, so other apps' broadcasts are not delivered to it.
        // onDestroy unregisters it.
        registerReceiver(mShareReceiver, intentFilter, RECEIVER_NOT_EXPORTED)
    }

    override fun onCreatePrimaryNavigation(navigator: Navigator, savedInstanceState: Bundle?) {
        // Builds the single navigation label, titled with the hidden-notes string, and opens it
        // immediately.
        val navigatorInfo = UpdateFragmentNavInfo(
            0,
            PrivateContentFragment::class.java,
            Bundle()
        )
        newLabel(
            resources.getString(R.string.hidden_notes_fragment_title),
            R.drawable.miui_ic_notes,
            navigatorInfo
        )
        navigator.navigate(navigatorInfo)
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy mPasswordController destroy")
        // The helper and receiver are released before super.onDestroy tears down the activity.
        noteMenuHelper!!.onDestroy()
        unregisterReceiver(mShareReceiver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume mLockState: " + noteMenuHelper!!.lockState)
        // In state 0 each resume asks for the password again, and showing is then recorded as
        // true.
        if (noteMenuHelper!!.lockState == 0) {
            noteMenuHelper!!.startVerifyPasswordInNotesList()
        }

        saveShowing(this, true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate's restore branch.
        outState.putInt("lockState", noteMenuHelper!!.lockState)
    }

    override fun onStart() {
        super.onStart()
        AppLog.log(TAG, "onStart")
        // The service is connected only when privacy is enabled, the HyperOS version is at least
        // 3, and no service is bound yet. Connection failures and exceptions are logged and
        // otherwise ignored.
        if (PrivacyHelper.isPrivacyEnabled() && RomUtils.getHyperOsVersion() >= 3) {
            if (MiUnifiedEncrypt.connection?.service == null) {
                AppLog.log(TAG, "onStart: start MiUnifiedEncrypt service connection")
                try {
                    MiUnifiedEncrypt
                        .connect(
                            NoteApp.getInstance(),
                            object : EncryptServiceConnection.ConnectionCallback {
                                override fun onConnected() {
                                    AppLog.log(TAG, "onStart: connect service successfully")
                                }

                                override fun onConnectFailed() {
                                    AppLog.log(TAG, "onStart: connecting service failed")
                                }
                            })
                } catch (e: Exception) {
                    AppLog.log(TAG, "onStart: MiUnifiedEncrypt service connection failed, e: $e")
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
        val topActivity: ComponentName? =
            if (activityManager != null) activityManager.getRunningTasks(1)[0].topActivity else null
        val foregroundActivity: String? = topActivity?.className
        // When that activity is on top, the method returns early: no lock delay starts and the
        // showing flag stays true.
        if ("com.miui.pad.feature.notes.multihandwrite.CreationEditActivity" == foregroundActivity) {
            Log.i(TAG, "onStop foregroundActivity no verification required")
            return
        }

        // The lock delay is skipped only while the folder-change flag is true; a false or unset
        // value starts it.
        if (homeViewModel.folderIdAfterChangeModel.value != true) {
            noteMenuHelper!!.startLockDelay()
        }
        saveShowing(this, false)
    }

    override fun getTAG(): String {
        return TAG
    }

    /**
     * apply() writes the flag to the private preferences file asynchronously.
     */
    fun saveShowing(context: Context, showing: Boolean) {
        context.getSharedPreferences(prefsName, MODE_PRIVATE)
            .edit().putBoolean(showingKey,showing).apply()
    }

    override fun createPageProvider(): PageProvider? {
        return PrivatePageProvider(this)
    }

    override fun closePage() {
        finish()
    }

    /**
     * Checks isFinishing before hiding, so a hide that was posted earlier does nothing once the
     * activity is finishing.
     */
    private val mHideContentRunnable: Runnable = Runnable {
        if (!isFinishing && mContent != null) {
            mContent!!.visibility = View.GONE
        }
    }

    private val mLockStateListener: NoteMenuHelper.LockStateListener = object : NoteMenuHelper.LockStateListener() {
        override fun onLockStateChanged(menuHelper: NoteMenuHelper, lockState: Int) {
            super.onLockStateChanged(menuHelper, lockState)
            AppLog.log(TAG, "onLockStateChanged lockState: $lockState mContent: $mContent")
            if (mContent != null) {
                // Lock state 0 hides the content after a delay, lock state 2 shows it
                if (lockState == 0) {
                    // With a 600 ms delay, state 0 followed by state 2 within that time cancels
                    // the pending hide at the removeCallbacks call, and the content stays visible.
                    mContent!!.postDelayed(mHideContentRunnable, 600)
                } else if (lockState == 2) {
                    mContent!!.removeCallbacks(mHideContentRunnable)
                    mContent!!.visibility = View.VISIBLE
                }
            }
        }
    }

    companion object {
        /**
         * start the hidden notes activity by note id.
         * @param id the note id.
         * @param context the context.
         */
        @JvmStatic
        fun start(id: Long, context: Context) {
            // Opens this activity on a single hidden note: folder id -4, the note id under
            // EXTRA_UID, and the view-by-id action.
            val intent = Intent(context, PrivateNotesListActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("com.miui.notes.folder_id", -4L)
            intent.putExtra(Intent.EXTRA_UID, id)
            intent.action = "com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID"
            context.startActivity(intent)
        }

        @JvmField
        var skipCheck: Boolean = false
    }
}
