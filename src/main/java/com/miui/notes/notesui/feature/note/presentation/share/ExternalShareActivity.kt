/*
 * Takes content shared in from other apps and passes it to ShareViewModel. Intents arrive either
 * at creation or through onNewIntent, and both paths call handleShareIntent. That method finishes
 * the activity when a second intent comes within one second of the previous one. Otherwise it
 * starts the delegate's share trace once per instance, looks up the sending app's label from the
 * referrer host, and reads the title and markdown extras. The view model then gets all of these on
 * its own scope. lastClickTime and sharing keep their values across calls on the same instance.
 */
package com.miui.notes.notesui.feature.note.presentation.share

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import base.NotesBaseActivity
import dagger.hilt.android.AndroidEntryPoint
import delegate.ShareDelegate
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.AppLogger
import res.R
import router.HostRouter
import viewmodel.ShareViewModel

@AndroidEntryPoint
class ExternalShareActivity : NotesBaseActivity(1) {
    private val viewModel by viewModels<ShareViewModel>()

    lateinit var hostRouter: HostRouter
    @Inject lateinit var shareDelegate: ShareDelegate
    private var lastClickTime = 0L
    private var sharing = false
    private var sourceAppName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.i("ExternalShareActivity", "onCreate: action=${intent?.action}, type=${intent?.type}, data=${intent?.data}, extras=${intent?.extras?.keySet()}")
        handleShareIntent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent is needed because handleShareIntent reads the intent
        // property, not this parameter.
        setIntent(intent)
        AppLogger.i("ExternalShareActivity", "onNewIntent: action=${intent.action}, type=${intent.type}, extras=${intent.extras?.keySet()}")
        handleShareIntent()
    }

    fun handleShareIntent() {
        // Ignore repeated share intents arriving within one second
        val now = System.currentTimeMillis()
        // For example, an intent 400 ms after the last accepted one gives 400 < 1000, so the
        // activity finishes instead of just skipping.
        if (now - lastClickTime < 1000) {
            AppLogger.w("ExternalShareActivity", "Rapid click detected, ignoring")
            finish()
            return
        }
        lastClickTime = now

        // Nothing here resets sharing, so the trace starts only on the first accepted intent of
        // this instance.
        if (!sharing) {
            sharing = true
            lifecycleScope.launch {
                shareDelegate.startShareTrace(this@ExternalShareActivity)
            }
        }
        
        sourceAppName = try {
            // The referrer's host is used as a package name. A missing referrer or failed lookup
            // leaves the value null.
            referrer?.host?.let { packageName ->
                val appInfo = packageManager.getApplicationInfo(packageName, 0)
                val appName = packageManager.getApplicationLabel(appInfo)
                getString(R.string.external_share_from_app, appName)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            AppLogger.w("ExternalShareActivity", "Source app not found: ${e.message}")
            null
        } catch (e: Exception) {
            AppLogger.w("ExternalShareActivity", "Failed to get source app: ${e.message}")
            null
        }
        
        // The custom extra wins, and EXTRA_TITLE is read only when it is absent.
        val title = intent.getStringExtra("EXTRA_INSERT_TITLE_NOTE")
            ?: intent.getStringExtra(Intent.EXTRA_TITLE)

        // The bare label is resolved separately, and any exception turns it into null.
        val extractedSourceApp = try {
            referrer?.host?.let { packageName ->
                val appInfo = packageManager.getApplicationInfo(packageName, 0)
                packageManager.getApplicationLabel(appInfo).toString()
            }
        } catch (e: Exception) {
            AppLogger.w("ExternalShareActivity", "resolveSourceAppName failed: ${e.message}")
            null
        }

        val isMarkdown = intent.getBooleanExtra("isMarkDown", false)
        AppLogger.d("ExternalShareActivity", "handleShareIntent: hasTitle=${title != null}, sourceApp=$extractedSourceApp, isMarkdown=$isMarkdown")

        val shareViewModel = viewModel
        val appContext = applicationContext
        val shareIntent = intent
        // The intent and application context are copied into locals first, so the coroutine runs
        // on the view model's scope without reaching back into the activity.
        shareViewModel.viewModelScope.launch {
            shareViewModel.handleShareIntent(shareIntent, extractedSourceApp, isMarkdown, appContext, title)
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

}
