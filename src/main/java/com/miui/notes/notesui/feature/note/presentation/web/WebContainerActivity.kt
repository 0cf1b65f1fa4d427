/*
 * Hosts a help web page inside a single WebView screen. The companion builds the launch URL from
 * device details and starts the activity. It also holds helpers that the page and chrome clients,
 * the JavaScript bridge and the title-bar listener can call with the activity instance. onCreate
 * rejects any launch URL that is not https, configures and loads the WebView, and restores its
 * history when saved state exists. Shared flags (loadFailed, bridgeTrusted, nightMode,
 * pendingJsResult) link page loading, the error view, bridge trust and confirm dialogs.
 */
package com.miui.notes.notesui.feature.note.presentation.web

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JsResult
import android.webkit.WebBackForwardList
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.core.net.toUri
import androidx.webkit.WebSettingsCompat

import com.miui.notes.R
import com.miui.notes.backup.modern.PairEncoder

import el.ActionClickListener
import el.ChromeClient
import el.FeedbackBridge
import el.PageClient
import el.UrlParams


import logging.AppLogger

import m7.ActivityHelper
import m7.FeatureFlags
import m7.WindowHelper

import miuix.animation.Folme
import miuix.animation.ITouchStyle
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.AlertDialog
import miuix.core.util.SystemProperties

import com.miui.notes.R.string as AppStrings

import s10.AppConfig

import java.util.Locale

/**
 * Any launch URL that fails isAllowedEntryUrl closes the screen. allowedHosts is taken from the
 * launch URL's host, and every later trust check is made against that set.
 */
class WebContainerActivity : AppCompatActivity() {

    /**
     * The helpers take the activity as a parameter, so callers outside the class can reach its
     * state without holding their own fields.
     */
    companion object Launcher {
        private const val TAG = "WebContainerActivity"
        private const val LOG_TAG = "AgenticNote"
        private const val LOG_PREFIX = "[AgenticNote][WebContainerActivity] "
        private const val KEY_WEB_STATE = "state_web_view"
        private const val KEY_URL = "extra_url"
        private const val BRIDGE_NAME = "MiuiGalleryFeedbackJSBridge"
        private const val DEFAULT_TITLE = ""

        /**
         * A page title found in this set is replaced by DEFAULT_TITLE rather than shown.
         */
        private val TRUSTED_TITLES = setOf("相册帮助中心")

        // 使用预发环境
        private val useStaging: Boolean
            get() = false

        /**
         * A null URL, or one with no scheme, returns false. http passes only while useStaging is
         * true, so with its getter returning false only https entries are accepted.
         */
        private fun isAllowedEntryUrl(url: String?): Boolean {
            val scheme = url?.toUri()?.scheme ?: return false
            return "https".equals(scheme, ignoreCase = true) ||
                    (useStaging && "http".equals(scheme, ignoreCase = true))
        }

        /**
         * On non-global builds the region is fixed to "CN" and the system region is never read.
         */
        private fun collectUrlParams(context: Context): UrlParams {
            val global = AppConfig.isGlobal
            return UrlParams(
                model = Build.MODEL ?: "",
                region = if (global) readSystemRegion() else "CN",
                apkVersion = readVersionName(context),
                global = global,
                isPad = AppConfig.isPad,
                fontScale = context.resources.configuration.fontScale,
                staging = useStaging
            )
        }

        /**
         * Falls back step by step: the first system property, then the second, then the default
         * Locale's country. A thrown exception counts as an empty property.
         */
        private fun readSystemRegion(): String {
            val region = runCatching {
                (SystemProperties.get("ro.miui.region") ?: "")
                    .ifEmpty { SystemProperties.get("ro.product.locale.region") ?: "" }
            }.getOrDefault("")
            return region.ifEmpty { Locale.getDefault().country }
        }

        /**
         * A missing package or a null versionName yields an empty string, so the apkVersion
         * parameter is still sent.
         */
        private fun readVersionName(context: Context): String =
            try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w(LOG_TAG, LOG_PREFIX + "readVersionName failed")
                ""
            }

        /**
         * For example, a non-global phone gives region=CN, language=zh_CN, deviceType=phone, and a
         * trailing icpVersion=1. A global build sends its own region and en_US, and it omits
         * icpVersion.
         */
        private fun buildUrl(params: UrlParams): String {
            val query = buildList {
                add("businessType" to "note")
                add("model" to params.model)
                add("region" to if (params.global) params.region else "CN")
                add("apkVersion" to params.apkVersion)
                add("global" to params.global.toString())
                add("language" to if (params.global) "en_US" else "zh_CN")
                add("deviceType" to if (params.isPad) "pad" else "phone")
                add("fontScale" to params.fontScale.toString())
                if (!params.global) add("icpVersion" to "1")
            }

            // The staging bases use http. isAllowedEntryUrl only lets them through when useStaging
            // is true, and isTrustedUri then allows http pages only on the exact entry host.
            val base = when {
                params.staging && params.global -> "http://global-preview.help.example/"
                params.staging -> "http://staging.help.example/"
                params.global -> "https://global-api.help.example/"
                else -> "https://api.help.example/"
            }
            // Each name/value pair is turned into query text by PairEncoder(21), and the pieces
            // are joined with "&" after a single "?".
            val str = query.joinToString("&", transform = PairEncoder(21))
            return base + "?" + str
        }

        fun start(context: Context) {
            val urlParams = collectUrlParams(context)
            val url = buildUrl(urlParams)
            AppLogger.info(TAG, "[3.2] params:$urlParams")
            AppLogger.info(TAG, "[3.1] start, global:${urlParams.global}, staging:${urlParams.staging}, url:$url")
            context.startActivity(
                Intent(context, WebContainerActivity::class.java).putExtra(KEY_URL, url)
            )
        }

        /**
         * Turns off backCallback so onBackPressed reaches the next handler instead of stepping
         * back through WebView history. The finally block re-enables it even if that call throws.
         */
        fun backPressedBypass(activity: WebContainerActivity) {
            val cb = activity.backCallback
            cb.isEnabled = false
            try {
                activity.onBackPressed()
            } finally {
                cb.isEnabled = true
            }
        }

        /**
         * Does nothing while the error view is showing (loadFailed), so a failed page's title
         * cannot replace the error title.
         */
        fun applyTitle(activity: WebContainerActivity, title: String?) {
            if (activity.isFinishing || activity.isDestroyed || activity.loadFailed) {
                return
            }
            var finalTitle = title?.trim()
            val pageUrl = activity.webView?.url
            // Null when the WebView is released or has no URL, which skips the host-prefix check.
            val effectiveHost = pageUrl?.toUri()?.host

            fun shouldUseDefaultTitle(): Boolean {
                if (finalTitle.isNullOrEmpty()) {
                    return true
                }
                if (finalTitle == activity.webView?.url) {
                    return true
                }
                if (finalTitle == "about:blank") {
                    return true
                }
                if (
                    finalTitle!!.startsWith("http://") ||
                    finalTitle!!.startsWith("https://")
                ) {
                    return true
                }
                // url开头系统域名
                if (!effectiveHost.isNullOrEmpty() && finalTitle!!.startsWith(effectiveHost)) {
                    return true
                }
                if (finalTitle in TRUSTED_TITLES) {
                    return true
                }
                return false
            }
            val useDefaultTitle = shouldUseDefaultTitle()
            if (useDefaultTitle) {
                finalTitle = DEFAULT_TITLE
            }
            // Logs only real changes, but the title and action bar are written on every call.
            if (finalTitle != activity.title?.toString()) {
                Log.i(LOG_TAG, LOG_PREFIX + "[3.5] title applied:$finalTitle, fromPage:${!useDefaultTitle}")
            }
            activity.title = finalTitle
            activity.appCompatActionBar?.A(finalTitle)
        }

        /**
         * Sets loadFailed so later page titles are ignored and onResume knows to retry. The
         * WebView is hidden with INVISIBLE, not GONE.
         */
        fun showLoadError(activity: WebContainerActivity, reason: String?) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            Log.i(LOG_TAG, LOG_PREFIX + "[error] show load error, reason:$reason")
            activity.loadFailed = true
            activity.webView?.visibility = View.INVISIBLE
            activity.errorView?.visibility = View.VISIBLE
            val title = activity.getString(AppStrings.web_error_title)
            activity.title = title
            activity.appCompatActionBar?.A(title)
        }

        /**
         * A null URL, or one with no host, counts as untrusted. The field is written each time,
         * and the log line is emitted only on a change.
         */
        fun updateBridgeTrust(activity: WebContainerActivity, url: String?) {
            val trusted = url?.toUri()?.let { activity.isTrustedUri(it) } ?: false
            if (trusted != activity.bridgeTrusted) {
                Log.i(LOG_TAG, LOG_PREFIX + "[3.3] bridge trusted:${activity.bridgeTrusted} -> $trusted, url:$url")
            }
            activity.bridgeTrusted = trusted
        }
    }

    private val defaultTitle: String = DEFAULT_TITLE
    private var url: String = ""
    /**
     * Lowercased to match the lowercased hosts compared in isTrustedUri. It is empty when the
     * launch URL has no host, and then no https page is trusted.
     */
    private var allowedHosts: Set<String> = emptySet()
    var webView: WebView? = null
    var dialog: AlertDialog? = null
    /**
     * A JavaScript dialog waiting for an answer. settleJsResult clears it after replying, so it is
     * answered at most once.
     */
    var pendingJsResult: JsResult? = null
    var errorView: View? = null
    /**
     * Set by showLoadError. onResume clears it when it starts a retry.
     */
    var loadFailed = false

    /** True only for pages trusted with the JSBridge. */
    @Volatile var bridgeTrusted = false

    /** Cached night mode, refreshed on the UI thread. */
    @Volatile var nightMode = false

    @Volatile var lastUrl: String? = null

    /**
     * With no WebView it finishes the screen. Otherwise back steps through page history first and
     * finishes only when there is none left.
     */
    val backCallback: OnBackPressedCallback = object : OnBackPressedCallback(true /* defaultEnabled */) {
        override fun handleOnBackPressed() {
            val wv = webView ?: return run { finish() }
            if (wv.canGoBack()) {
                wv.goBack()
                return
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.applyTheme(this)
        WindowHelper.applyInsets(this)

        // A missing extra becomes "", which has no scheme and fails the entry check below.
        url = intent.getStringExtra(KEY_URL).orEmpty()
        allowedHosts = setOf(url.toUri().host?.lowercase()).filterNotNull().toSet()
        AppLogger.info(TAG, "onCreate, host:${url.toUri().host}")
        // Checked before the layout and WebView are created, so a rejected URL never reaches a
        // WebView.
        if (!Launcher.isAllowedEntryUrl(url)) {
            AppLogger.warn(TAG, "onCreate finish: url scheme not allowed")
            finish()
            return
        }

        setContentView(R.layout.activity_web_container)
        onBackPressedDispatcher.addCallback(this, backCallback)
        // Any nonzero value of this global setting turns on translucent navigation.
        // onConfigurationChanged repeats the same check.
        if (Settings.Global.getInt(contentResolver, "force_fsg_nav_bar", 0) != 0) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        setupTitleBar()

        errorView = findViewById(R.id.wb_error)
        findViewById<View>(R.id.wb_error_network_settings).setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS))
        }
        title = defaultTitle
        appCompatActionBar?.A(defaultTitle)

        // The WebView constructor can throw when no WebView implementation is available. In that
        // case the screen closes instead of crashing.
        val wv: WebView = try {
            WebView(this)
        } catch (t: Throwable) {
            AppLogger.error(TAG, "create WebView failed", t)
            finish()
            return
        }
        findViewById<FrameLayout>(R.id.wb_container).addView(
            wv,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )
        webView = wv

        // Blocks file and content access and mixed content, but keeps JavaScript and DOM storage
        // for the page.
        wv.settings.apply {
            // 禁止混合内容
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // 禁止基于 file:// 的高危攻击向量
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            allowContentAccess = false
            // 允许 localStorage 所需
            domStorageEnabled = true
            // 允许 Js
            javaScriptEnabled = true
            // 关闭WebView的算法暗黑模式(解决系统暗黑模式对H5页面造成的影响)
            try {
                if (FeatureFlags.isAlgorithmicDarkSupported()) {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(wv.settings, false)
                }
            } catch (ignored: Throwable) {
                // Best effort; failures are ignored.
            }
        }

        // Clients are set before the first load so its callbacks, including errors and titles,
        // reach this activity.
        wv.webViewClient = PageClient(this, 0)
        wv.webChromeClient = ChromeClient(this, 0)
        refreshNightMode()

        // Inject bridge before loadUrl so first document load has the channel.
        wv.addJavascriptInterface(FeedbackBridge(this), BRIDGE_NAME)
        Log.i(LOG_TAG, LOG_PREFIX + "[3.3] bridge injected before loadUrl, name:${BRIDGE_NAME}, nightMode:${nightMode}")

        // Restore or load
        val state = savedInstanceState?.getBundle(KEY_WEB_STATE)
        // A restored non-empty history returns early and skips loadUrl. Otherwise the saved page
        // would be replaced by the entry URL.
        if (state != null) {
            val history: WebBackForwardList? = try {
                wv.restoreState(state)
            } catch (t: Throwable) {
                AppLogger.error(TAG, "restore web state failed", t)
                null
            }
            // A failed or empty restore falls through to load the launch URL.
            if (history != null && history.size != 0) {
                val size = history.size
                val currentIndex = history.currentIndex
                Log.i(LOG_TAG, LOG_PREFIX + "restore web state, historySize:$size, index:$currentIndex, url:${history.currentItem?.url}")
                return
            }
            Log.w(LOG_TAG, LOG_PREFIX + "restore web state empty, fallback to loadUrl")
        }
        Log.i(LOG_TAG, LOG_PREFIX + "[3.1] loadUrl:$url")
        wv.loadUrl(url)
    }

    /**
     * State is stored only when the history is non-empty, so onCreate never receives an empty
     * saved history.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val wv = webView ?: return
        val state = Bundle()
        val history: WebBackForwardList? = runCatching { wv.saveState(state) }.getOrNull()
        if (history != null && history.size != 0) {
            outState.putBundle(KEY_WEB_STATE, state)
            Log.i(LOG_TAG, LOG_PREFIX + "save web state, historySize:${history.size}, index:${history.currentIndex}")
        }
    }

    override fun onResume() {
        super.onResume()
        ActivityHelper.applyTheme(this)
        webView?.onResume()

        // Runs on each resume after a failure, such as returning from network settings. It clears
        // the flag first so the retry can show the error again.
        if (loadFailed && webView != null) {
            val wv = webView!!
            val currentUrl = wv.url
            Log.i(LOG_TAG, LOG_PREFIX + "[error] retry, url:$currentUrl")
            loadFailed = false
            errorView?.visibility = View.GONE
            wv.visibility = View.VISIBLE
            title = defaultTitle
            appCompatActionBar?.A(defaultTitle)
            // With no real page to reload, the launch URL is loaded again. Otherwise the current
            // page is reloaded.
            if (currentUrl.isNullOrEmpty() || currentUrl == "about:blank") {
                wv.loadUrl(url)
            } else {
                wv.reload()
            }
        }
    }

    /**
     * Logs a Throwable together with the message so the caller's stack appears in the trace. The
     * URL is cut to 512 characters.
     */
    override fun finish() {
        AppLogger.trace(
            TAG,
            "[3.5] finish, canGoBack:${webView?.canGoBack()}, url:${webView?.url?.take(512)}",
            Throwable("finish caller")
        )
        super.finish()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    /**
     * The pending JavaScript dialog is cancelled before the WebView is destroyed, so the page
     * still receives an answer.
     */
    override fun onDestroy() {
        Log.i(LOG_TAG, LOG_PREFIX + "onDestroy, isFinishing:$isFinishing, changingConfig:$isChangingConfigurations")
        settleJsResult("destroy", false)
        dialog?.dismiss()
        dialog = null
        releaseWebView()
        super.onDestroy()
    }

    /**
     * Home is sent through the dispatcher, so it follows the same history-first rule as the back
     * key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Reapplies theme, insets, navigation flags and night mode, then dismisses any open confirm
     * dialog after the size change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ActivityHelper.applyTheme(this)
        WindowHelper.applyInsets(this)
        if (Settings.Global.getInt(contentResolver, "force_fsg_nav_bar", 0) != 0) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }
        refreshNightMode()
        val d = dialog
        if (d != null && d.isShowing) {
            Log.i(LOG_TAG, LOG_PREFIX + "[3.4] config changed to ${newConfig.screenWidthDp}x${newConfig.screenHeightDp}dp, dismiss confirm")
            d.dismiss()
        }
    }

    override fun isResponsiveEnabled(): Boolean = true

    /**
     * The field is cleared first, so later callers see no WebView. The view is detached from its
     * parent before it is destroyed, and a failure in these steps is only logged.
     */
    fun releaseWebView() {
        val wv = webView ?: return
        webView = null
        runCatching {
            (wv.parent as? ViewGroup)?.removeView(wv)
            wv.stopLoading()
            wv.clearHistory()
            wv.destroy()
        }.onFailure { AppLogger.error(TAG, "release WebView failed", it) }
    }

    /**
     * Does nothing when no dialog is pending. confirmed=false cancels the JavaScript dialog.
     */
    fun settleJsResult(source: String, confirmed: Boolean) {
        val result = pendingJsResult ?: return
        // Cleared before replying, so a second call (for example, dismiss after destroy) finds
        // nothing to settle.
        pendingJsResult = null
        Log.i(LOG_TAG, LOG_PREFIX + "[3.4] confirm result -> ${if (confirmed) "confirm" else "cancel"}, source:$source")
        if (confirmed) {
            result.confirm()
            return
        }
        result.cancel()
    }

    /**
     * Adds a "more" image button with a pressed-alpha touch effect to the action bar. Its clicks
     * go to ActionClickListener.
     */
    private fun setupTitleBar() {
        appCompatActionBar?.let { bar ->
            bar.C()
            bar.X(0)
            bar.c0(false)
            bar.e0(null)
            bar.s(true)
            val more = getResources().getDimensionPixelSize(R.dimen.web_title_more_button_size)
            val padding = getResources().getDimensionPixelSize(R.dimen.web_title_more_button_padding)
            val moreView = ImageView(this).apply {
                layoutParams = ViewGroup.LayoutParams(more, more)
                setPadding(padding, padding, padding, padding)
                setImageResource(R.drawable.miui_ic_more)
                contentDescription = getString(AppStrings.editor_action_more)
                Folme.useAt(this).touch()
                    .setAlpha(0.5f, ITouchStyle.TouchType.DOWN)
                    .setAlpha(1f, ITouchStyle.TouchType.UP)
                    .handleTouchOf(this)
                setOnClickListener(ActionClickListener(this@WebContainerActivity, 0))
            }
            bar.W(moreView)
            Log.i(LOG_TAG, LOG_PREFIX + "setupTitleBar, more button attached")
        }
    }

    // https: host equals an allowed host or is its subdomain; http only when the launch URL is http too.
    fun isTrustedUri(uri: Uri): Boolean {
        // URIs without a host are never trusted.
        val host = uri.host?.lowercase() ?: return false
        val scheme = uri.scheme.orEmpty()
        val ok = when {
            "https".equals(scheme, ignoreCase = true) -> {
                allowedHosts.any { allowed ->
                    host == allowed || host.endsWith(".$allowed")
                }
            }

            "http".equals(url.toUri().scheme, ignoreCase = true) &&
            "http".equals(scheme, ignoreCase = true) -> host in allowedHosts
            else -> false
        }
        return ok
    }

    /**
     * Reads only the night bits of uiMode. Both onCreate and onConfigurationChanged call this, so
     * nightMode follows the current configuration.
     */
    fun refreshNightMode() {
        val mode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isNight = mode == Configuration.UI_MODE_NIGHT_YES
        if (isNight != nightMode) {
            Log.i(LOG_TAG, LOG_PREFIX + "[3.3] nightMode changed:$nightMode -> $isNight")
        }
        nightMode = isNight
    }

}
