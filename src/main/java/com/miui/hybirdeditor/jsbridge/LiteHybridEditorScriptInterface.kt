/*
 * Receives calls from the note editor's web page and turns each into work on the hosting edit
 * fragment or the shared AI floating window. WebView invokes JavascriptInterface methods on a
 * background thread, so most methods only read arguments and then post a runnable to the
 * fragment's handler or to the UI thread. Each call first resolves the fragment through a weak
 * reference and does nothing, or returns a default, when it has been collected. The companion
 * keeps one static JSON object of labels, locale and time data that getStaticInfos refreshes and
 * serialises for the page.
 */
package com.miui.hybirdeditor.jsbridge

import aimode.AiModeState
import aiwindow.NoteAiFloatingWindow
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.webkit.JavascriptInterface
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.LogUtils
import callbacks.FragmentArgsRunnable
import com.google.gson.Gson
import com.miui.notes.R
import entity.ColumnEntityStrategy
import floatwindow.FloatWindowRunnable
import hybridnote.BaseHybridNoteEditFragment
import hybridnote.CorrectNumRunnable
import hybridnote.EmbedElementRunnable
import hybridnote.FragmentActionRunnable
import hybridnote.IntActionRunnable
import hybridnote.SaveDataRunnable
import hybridnote.TwoFlagRunnable
import imaging.ImageLoader
import java.io.File
import java.lang.ref.WeakReference
import logging.AppLog
import logutil.LogFormat
import miui.os.Build
import miuix.appcompat.app.y0_2
import org.json.JSONException
import org.json.JSONObject
import region.RegionConfig
import resref.PluralKeys
import resref.StringKeys
import restore.TextChecks
import strutil.StringConcat
import styletasks.IndexedPairRunnable
import tasks.IndexedFlagRunnable
import textutil.ExceptionUtils
import textutil.LocaleTextUtils
import timefmt.TimeFormatter
import utils.AiRecorderUtils
import utils.FeatureFlags
import utils.ScreenUtils
import utils.ThemeUtils
import webeditor.WebEditorController

/**
 * The bridge object handed to the web editor; the host passed in is expected to be a
 * BaseHybridNoteEditFragment, because getFragment casts to that type.
 */
class LiteHybridEditorScriptInterface(hostFragment: y0_2?, type: Int) : HybridEditorScriptInterface(hostFragment, type) {

    /**
     * Weak so the bridge does not keep the fragment from being collected; every call checks it
     * before use.
     */
    private val mFragment: WeakReference<y0_2> = WeakReference(hostFragment)
    /**
     * One Gson instance reused to parse the JSON payloads of style, embed and drag events.
     */
    private val mGson = Gson()

    /**
     * Variant with only a summary; it clears any stored search key, unlike the two-argument form.
     */
    @JavascriptInterface
    override fun onFlowDone(processStatus: String?) {
        AppLog.info(TAG, "onFlowDone1")
        val fragment = getFragment() ?: return
        if (BaseHybridNoteEditFragment.mNoteAiFloatingWindow != null) {
            fragment.mFlowSummary = processStatus
            fragment.mFlowSearchKey = null
            // Kotlin != compares by equals, so a repeat of the last summary posts nothing; two
            // nulls also count as equal.
            if (processStatus != fragment.mLastFlowSummary) {
                val floatingWindow = BaseHybridNoteEditFragment.mNoteAiFloatingWindow!!
                floatingWindow.handler.post(FloatWindowRunnable(floatingWindow, 1))
            }
        }
    }

    /**
     * Posts the fragment action only when the floating window exists and its finishProcessPeriod
     * flag is set; otherwise the call only logs.
     */
    @JavascriptInterface
    fun onStopDone() {
        AppLog.info(TAG, "onStopDone")
        val fragment = getFragment() ?: return
        AppLog.info("BaseHybridNoteEditFragment", "onStopDone mNoteAiFloatingWindow:" + BaseHybridNoteEditFragment.mNoteAiFloatingWindow)
        val floatingWindow = BaseHybridNoteEditFragment.mNoteAiFloatingWindow
        if (floatingWindow != null && floatingWindow.finishProcessPeriod) {
            fragment.mHandler.post(FragmentActionRunnable(3, fragment))
        }
    }

    /**
     * Unlike the other onFlowDone overloads, this one stores nothing and always posts the window
     * refresh when a window exists.
     */
    @JavascriptInterface
    fun onFlowDone() {
        AppLog.info(TAG, "onFlowDone")
        getFragment() ?: return
        val floatingWindow = BaseHybridNoteEditFragment.mNoteAiFloatingWindow
        if (floatingWindow != null) {
            floatingWindow.handler.post(FloatWindowRunnable(floatingWindow, 1))
        }
    }

    /**
     * Stores both summary and search key on the fragment, then refreshes the window only if the
     * summary differs from mLastFlowSummary.
     */
    @JavascriptInterface
    fun onFlowDone(summary: String?, searchKey: String?) {
        AppLog.info(TAG, "onFlowDone2")
        val fragment = getFragment() ?: return
        if (BaseHybridNoteEditFragment.mNoteAiFloatingWindow != null) {
            fragment.mFlowSummary = summary
            fragment.mFlowSearchKey = searchKey
            if (summary != fragment.mLastFlowSummary) {
                val floatingWindow = BaseHybridNoteEditFragment.mNoteAiFloatingWindow!!
                floatingWindow.handler.post(FloatWindowRunnable(floatingWindow, 1))
            }
        }
    }

    @JavascriptInterface
    fun notifySetNewContent() {
        AppLog.info(TAG, "notifySetNewContent")
        val fragment = getFragment() ?: return
        fragment.mHandler.post(FragmentActionRunnable(4, fragment))
    }

    @JavascriptInterface
    fun onPagePrepared() {
        AppLog.info(TAG, "onPagePrepared")
        if (!hasReference()) return
        getFragment()!!.onPagePrepare()
    }

    /**
     * The page passes image span strings, which the fragment converts into share URIs placed in
     * the created broadcast.
     */
    @JavascriptInterface
    fun onShareImage(imgSpans: Array<String>) {
        AppLog.debug(TAG, "onShareImage")
        if (!hasReference()) return
        val fragment = getFragment()!!
        AppLog.debug("BaseHybridNoteEditFragment", "onShareImage: ")
        if (fragment.isAdded) {
            val intent = Intent("com.miui.note.action.hybridnote.created")
            intent.putStringArrayListExtra("image_uri", fragment.getShareImageUris(imgSpans))
            // One-element array so the value can be handed to the retry runnables and shared with
            // them.
            val sent = booleanArrayOf(fragment.mBroadcastManager.sendBroadcast(intent))
            // sent[0] cannot change while this loop runs, so a failed first send posts three
            // delayed retries (retry 1, 2, 3), each due 50 ms later.
            var retry = 1
            while (!sent[0] && retry < 4) {
                fragment.mHandler.postDelayed(FragmentArgsRunnable(fragment, imgSpans, sent, 7), 50L)
                retry++
            }
        }
    }

    @JavascriptInterface
    fun onPlayAudioStateChanged(state: Int) {
        AppLog.debug(TAG, "onPlayAudioStateChanged")
        if (!hasReference()) return
        getFragment()!!.onAudioPlayState(state)
    }

    @JavascriptInterface
    fun requestAudioDesc(audioFilePath: String?) {
        if (!hasReference()) return
        getFragment()!!.requestAudioDesc(audioFilePath)
    }

    @JavascriptInterface
    fun onChangeToMindMap() {
        AppLog.debug(TAG, "onChangeToMindMap")
        if (!hasReference()) return
        val fragment = getFragment()!!
        AppLog.debug("BaseHybridNoteEditFragment", "onChangeToMindMap")
        if (fragment.activity != null) {
            fragment.mHandler.post(FragmentActionRunnable(0, fragment))
        }
    }

    /**
     * Always answers false to the page.
     */
    @JavascriptInterface
    fun panelNeedTaller(): Boolean {
        AppLog.info(TAG, "note panelNeedTaller")
        return false
    }

    @JavascriptInterface
    fun onRefreshDone() {
        AppLog.info(TAG, "onRefreshDone")
        if (!hasReference()) return
        getFragment()!!
        AppLog.info("BaseHybridNoteEditFragment", "onRefreshDone in fragment")
    }

    /**
     * Null and empty messages are dropped, so the non-null assertion below never sees null.
     */
    @JavascriptInterface
    override fun saveLog(msg: String?) {
        if (!TextUtils.isEmpty(msg)) AppLog.info(TAG, msg!!)
    }

    @JavascriptInterface
    fun notifyRefreshComplete() {
        AppLog.info(TAG, "notifyRefreshComplete")
        getFragment() ?: return
        BaseHybridNoteEditFragment.mNoteAiFloatingWindow?.notifyRefreshComplete()
    }

    /**
     * Routes to the same fragment handler as onPlayAudioStateChanged.
     */
    @JavascriptInterface
    fun onStateChanged(state: Int) {
        LogUtils.q("onStateChanged: ", state, "msg", TAG)
        if (!hasReference()) return
        getFragment()!!.onAudioPlayState(state)
    }

    @JavascriptInterface
    fun onTextStyleChanged(jsonStr: String?) {
        LogFormat.logConcat("onTextStyleChanged ", jsonStr, "msg", TAG)
        if (!hasReference()) return
        // Parsed here on the bridge thread; only the handler post touches the fragment's UI state.
        val statusBean = mGson.fromJson(jsonStr, TextStatusBean::class.java)
        val fragment = getFragment()!!
        AppLog.debug("BaseHybridNoteEditFragment", "onTextStyleChanged")
        fragment.mHandler.post(IndexedPairRunnable(7, fragment, statusBean))
    }

    /**
     * Stores the page's serialised note as the editor's rich text and propagates it to the restore
     * result, UI and pending save callback.
     */
    @JavascriptInterface
    fun onSaveData(noteJson: String?) {
        AppLog.debug(TAG, "onSaveData")
        if (!hasReference()) return
        val fragment = getFragment()!!
        com.xiaomi.onetrack.a_2.n("onSavaData mNotSaveData\uff1a", "msg", "BaseHybridNoteEditFragment", fragment.mNotSaveData)
        // While saving is suspended the latest JSON is kept in mPendingSaveData, each call
        // overwriting the last, and nothing else is updated.
        if (fragment.mNotSaveData) {
            fragment.mPendingSaveData = noteJson
            AppLog.debug("BaseHybridNoteEditFragment", "onSavaData return")
            return
        }
        var newRichTextData = noteJson
        // Content judged empty by TextChecks is normalised to an empty string before it is stored
        // anywhere.
        if (TextChecks.isEmptyContent(newRichTextData)) {
            newRichTextData = ""
        }
        val webEditor = fragment.mWebEditor
        if (webEditor != null) {
            webEditor.richText = newRichTextData!!
            // The cache is cleared so readers rebuild it from the new rich text.
            webEditor.richTextCache = null
            fragment.markContentChanged()
            // With the AI recorder on, the restore result is kept in step: its text is replaced
            // when it differs, and it is flagged modified unless its note id is -2.
            if (AiRecorderUtils.isAiRecorderEnabled()) {
                val restoreResult = fragment.mRestoreResult
                if (restoreResult != null) {
                    if (restoreResult.getRichText() != newRichTextData) {
                        fragment.mRestoreResult!!.setRichText(newRichTextData)
                    }
                    if (fragment.mRestoreResult!!.getNoteId() != -2L) {
                        fragment.mRestoreResult!!.setModified(true)
                    }
                }
            }
            if (fragment.activity != null) {
                fragment.requireActivity().runOnUiThread(SaveDataRunnable(fragment, newRichTextData, 0))
            }
            // The save callback fires once for the first save that reaches this point and is then
            // cleared, so a later save does not call it again.
            val saveCallback = fragment.mSaveCallback
            if (saveCallback != null) {
                saveCallback.onSaved()
                fragment.mSaveCallback = null
            }
        }
    }

    @JavascriptInterface
    fun onUndoRedoStateChanged(undoCanUse: Boolean, redoCanUse: Boolean) {
        AppLog.debug(TAG, "onUndoRedoStateChanged")
        if (!hasReference()) return
        val fragment = getFragment()!!
        AppLog.debug("BaseHybridNoteEditFragment", "onUndoRedoStateChanged")
        fragment.mHandler.post(TwoFlagRunnable(fragment, undoCanUse, redoCanUse, 1))
    }

    @JavascriptInterface
    override fun onEmbedElementClicked(jsonStr: String?) {
        AppLog.debug(TAG, "onEmbedElementClicked")
        if (!hasReference()) return
        // Only types 0 and 1 are handled; any other type is parsed and ignored.
        val bean = mGson.fromJson(jsonStr, EmbedElementInfoBean::class.java)
        val type = bean.type
        if (type == 0) {
            val fragment = getFragment()!!
            fragment.mHandler.post(EmbedElementRunnable(fragment, bean, 0))
        } else if (type == 1) {
            val fragment = getFragment()!!
            fragment.mHandler.post(EmbedElementRunnable(fragment, bean, 1))
        }
    }

    @JavascriptInterface
    fun onStartDragElement(jsonStr: String?) {
        AppLog.debug(TAG, "onStartDragElement")
        if (!hasReference()) return
        val bean = mGson.fromJson(jsonStr, EmbedElementInfoBean::class.java)
        val fragment = getFragment()!!
        fragment.mHandler.post(EmbedElementRunnable(bean!!, fragment))
    }

    @JavascriptInterface
    fun onRichTextPanelStateChanged(isExpand: Boolean, isChangedByKeyboardShow: Boolean) {
        AppLog.debug(TAG, "onRichTextPanelStateChanged")
        if (!hasReference()) return
        val fragment = getFragment()!!
        // Delivered 300 ms later rather than immediately.
        fragment.mHandler.postDelayed(TwoFlagRunnable(fragment, isExpand, isChangedByKeyboardShow, 0), 300L)
    }

    @JavascriptInterface
    fun onContentOverLength(TextOverType: Int) {
        LogUtils.q("onContentOverLength: ", TextOverType, "msg", TAG)
        if (!hasReference()) return
        getFragment()!!.onContentOverLength(TextOverType)
    }

    @JavascriptInterface
    override fun onTitleChanged(title: String?) {
        AppLog.debug(TAG, "onTitleChanged")
        // Trims every leading and trailing character at or below a space, so " Hi\n" becomes "Hi";
        // a null title becomes an empty string.
        val newTitle = title?.trim { it <= ' ' } ?: ""
        if (!hasReference()) return
        getFragment()!!.updateTitle(newTitle)
    }

    @JavascriptInterface
    fun doPaste() {
        if (!hasReference()) return
        val fragment = getFragment()!!
        fragment.mHandler.post(FragmentActionRunnable(15, fragment))
    }

    /**
     * Forwards the page's selection state to the editor's WebView and records in ImageLoader which
     * gesture triggered it.
     */
    @JavascriptInterface
    fun onUpdateViewState(
        rangeHandle: Boolean, textHandle: Boolean, popupMenu: Boolean,
        anchorFlag: Boolean, selectedText: String?, selectedHtml: String?
    ) {
        if (!hasReference()) return
        val fragment = getFragment()!!
        if (fragment.mWebEditor == null) return
        // With selected text, the text handle and anchor flags are forced true regardless of what
        // the page sent; otherwise all flags pass through unchanged.
        if (!selectedText.isNullOrEmpty()) {
            ImageLoader.isTriggered = true
            ImageLoader.triggerType = "choose_text"
            fragment.mWebEditor!!.webView?.updateViewState(rangeHandle, true, popupMenu, true, selectedText, selectedHtml)
        } else {
            ImageLoader.isTriggered = true
            ImageLoader.triggerType = "long_touch_cursor"
            fragment.mWebEditor!!.webView?.updateViewState(rangeHandle, textHandle, popupMenu, anchorFlag, selectedText, selectedHtml)
        }
    }

    /**
     * Posts only while the fragment is attached to an activity; otherwise the count is dropped.
     */
    @JavascriptInterface
    fun onTextCountChanged(textCount: Int) {
        if (hasReference()) {
            val fragment = getFragment()!!
            if (fragment.activity != null) {
                fragment.mHandler.post(IntActionRunnable(textCount, 0, fragment))
            }
        }
    }

    @JavascriptInterface
    fun performHaptic(typeId: Int) {
        if (hasReference()) {
            val fragment = getFragment()!!
            if (fragment.activity != null) {
                fragment.mHandler.post(IntActionRunnable(typeId, 2, fragment))
            }
        }
    }

    /**
     * Posted only while the floating window exists; the safe call also skips the post when the
     * fragment has no handler.
     */
    @JavascriptInterface
    fun onCorrectNumChanged(correctNum: Int) {
        AppLog.info(TAG, "onCorrectNumChanged: $correctNum")
        val fragment = getFragment() ?: return
        if (BaseHybridNoteEditFragment.mNoteAiFloatingWindow != null) {
            fragment.mHandler?.post(CorrectNumRunnable(correctNum))
        }
    }

    @JavascriptInterface
    fun showAIRecorderRecording() {
        if (!hasReference()) return
        val fragment = getFragment()!!
        fragment.mHandler.post(FragmentActionRunnable(2, fragment))
    }

    @JavascriptInterface
    fun hidePopMenu() {
        AppLog.debug(TAG, "hidePopMenu")
        if (!hasReference()) return
        val fragment = getFragment()!!
        fragment.mHandler.post(FragmentActionRunnable(1, fragment))
    }

    @JavascriptInterface
    fun onImageAnnotationOverLength() {
        AppLog.debug(TAG, "onImageAnnotationOverLength")
        if (!hasReference()) return
        getFragment()!!.onImageAnnotationOverLength()
    }

    /**
     * Posts only while the fragment is added; calls arriving after removal are ignored.
     */
    @JavascriptInterface
    fun onDisableScroll(disableScroll: Boolean) {
        if (!hasReference()) return
        val fragment = getFragment()!!
        if (fragment.isAdded) {
            fragment.mHandler.post(IndexedFlagRunnable(16, fragment, disableScroll))
        }
    }

    @JavascriptInterface
    fun onAnnotateImageInDocStart() {
        AppLog.debug(TAG, "onAnnotateImageInDocStart")
        if (!hasReference()) return
        getFragment()!!
    }

    @JavascriptInterface
    fun onAnnotateImageInDocEnd() {
        AppLog.debug(TAG, "onAnnotateImageInDocEnd")
        if (!hasReference()) return
        getFragment()!!
    }

    /**
     * Returns false when the fragment is gone, which getStaticInfos treats as a note not yet
     * created.
     */
    @JavascriptInterface
    override fun isNoteCreated(): Boolean {
        if (!hasReference()) return false
        val isCreated = getFragment()!!.isNoteCreated()
        AppLog.info(TAG, "isNoteCreated: $isCreated")
        return isCreated
    }

    /**
     * Uses the editor's accessibility manager when present and falls back to WebEditorController's
     * static check; without fragment or editor it returns false.
     */
    override fun getAccessibilityState(): Boolean {
        AppLog.info(TAG, "getAccessibilityState")
        if (hasReference()) {
            val fragment = getFragment()
            if (fragment != null) {
                val webEditor = fragment.mWebEditor
                if (webEditor != null) {
                    val manager = webEditor.accessibilityManager
                    val touchExplorationEnabled = manager?.isTouchExplorationEnabled
                        ?: WebEditorController.isTouchExplorationEnabled()
                    com.xiaomi.onetrack.a_2.n("getAccessibilityState: returning ", "msg", "WebRichEditor", touchExplorationEnabled)
                    return touchExplorationEnabled
                }
            }
        }
        return false
    }

    /**
     * Creates the static info on first use so the flag can be written at once; the key survives
     * later updateStaticInfo calls, which do not touch it.
     */
    override fun setExtraInfo(isHideStatusBarForLandscape: Boolean) {
        try {
            if (StaticInfo.INFO == null) initStaticInfo()
            StaticInfo.INFO!!.put("info_isHide", isHideStatusBarForLandscape)
        } catch (e: Exception) {
            LogUtils.o(e, "setExtraInfo error: ", "msg", TAG)
        }
    }

    /**
     * Length of the restore result's content, or 0 when there is no fragment or no restore result.
     */
    @JavascriptInterface
    fun getContentLength(): Long {
        if (getFragment() != null) {
            val restoreResult = getFragment()!!.mRestoreResult
            if (restoreResult != null) {
                return restoreResult.contentInfo.length
            }
        }
        return 0L
    }

    /**
     * Returns -1 without a fragment; otherwise 1 for a tablet, or for a large-screen device whose
     * window is not narrow, and 0 in all other cases.
     */
    @JavascriptInterface
    fun getDeviceFlag(): Int {
        if (!hasReference()) return -1
        val fragment = getFragment()!!
        // The && binds tighter than ||, so a large-screen phone in a narrow window gives 0 while a
        // tablet gives 1 whatever its width.
        return if (Build.IS_TABLET || FeatureFlags.isLargeScreenDevice() &&
            !ScreenUtils.isNarrowScreen(fragment.context)
        ) {
            1
        } else {
            0
        }
    }

    /**
     * Needs a live fragment but reads the theme globally, not from the fragment.
     */
    @JavascriptInterface
    override fun isDarkMode(): Boolean {
        if (!hasReference()) return false
        getFragment()!!
        return ThemeUtils.isDarkMode()
    }

    @JavascriptInterface
    fun trackEvent(eventName: String?) {
        // reserved
    }

    /**
     * Needs a live fragment but answers from the global AI recorder setting.
     */
    @JavascriptInterface
    fun usingAIRecorder(): Boolean {
        if (!hasReference()) return false
        getFragment()!!
        return AiRecorderUtils.isAiRecorderEnabled()
    }

    @JavascriptInterface
    fun stopAIRecorder() {
        AppLog.info(TAG, "stopAIRecorder")
        if (!hasReference()) return
        getFragment()!!.stopAiRecorder()
    }

    @JavascriptInterface
    fun canCreateMindNote(): Boolean {
        if (!hasReference()) return false
        return getFragment()!!.canCreateMindNote()
    }

    /**
     * Opens a recorder file from the app's mp3 directory in the system sound recorder, passing
     * position and autoplay.
     */
    @JavascriptInterface
    fun showAIRecorderComponent(recordWavName: String?, isAutoPlay: Boolean, audioPosition: Int) {
        if (!hasReference()) return
        val fragment = getFragment()!!
        try {
            val basePath = AiRecorderUtils.getFileDir("mp3")
            val audioFile = File(basePath, recordWavName)
            // The name is resolved against the directory and refused if its canonical path leaves
            // it, so a name like ../x never reaches the intent.
            if (!isInsideDir(File(basePath, "."), audioFile)) {
                AppLog.error("BaseHybridNoteEditFragment", "showAIRecorderComponent: invalid file name $recordWavName")
                return
            }
            fragment.mAudioFileName = recordWavName
            AppLog.debug("BaseHybridNoteEditFragment", "showAIRecorderComponent :$recordWavName")
            val context = ColumnEntityStrategy.holder.getInstance()
            // The resulting URI is granted read access for the recorder package and stored in the
            // bundle as playback_url.
            val audio_uri = FileProvider.d(context, audioFile, "com.miui.notes")
            val intent = Intent("miui.intent.action.recorder.play")
            intent.setPackage("com.android.soundrecorder")
            val bundle = Bundle()
            bundle.putString("playback_path", audioFile.path)
            bundle.putString("playback_name", audioFile.name)
            bundle.putInt("extra_is_record_seek_to_time", audioPosition)
            bundle.putParcelable("playback_url", audio_uri)
            bundle.putBoolean("playback_auto", isAutoPlay)
            intent.putExtra("extra_data_bundle", bundle)
            // Permission and launch require the fragment to be attached; otherwise the intent is
            // built and dropped.
            if (fragment.context != null && fragment.activity != null) {
                fragment.requireContext().grantUriPermission("com.android.soundrecorder", audio_uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                fragment.requireActivity().runOnUiThread(FragmentArgsRunnable(fragment, recordWavName, intent, 8))
            }
        } catch (e: Exception) {
            // Any failure, including canonical path resolution, is logged and the request is
            // abandoned.
            AppLog.error("BaseHybridNoteEditFragment", "showAIRecorderComponent: " + e.message)
        }
    }

    /**
     * Maps a key sent by the page to a string resource through a static int field of the same name
     * on StringKeys, and shows it as a long toast.
     */
    @JavascriptInterface
    fun showToast(msgKey: String?) {
        if (!hasReference()) return
        val fragment = getFragment()!!
        // Concatenation turns a null key into the text "null" rather than failing.
        val key = "" + msgKey
        val resources = fragment.resources
        var resId = -1
        try {
            val field = StringKeys::class.java.getDeclaredField(key)
            resId = field.getInt(field)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val message = resources.getString(resId)
        Toast.makeText(ColumnEntityStrategy.holder.getInstance(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Looks up a plural resource id by field name on PluralKeys and formats it for the given
     * quantity.
     */
    @JavascriptInterface
    fun getNumberAndStringFromResource(number: Int, resId: String): String {
        var arg = -1
        try {
            val field = PluralKeys::class.java.getDeclaredField(resId)
            arg = field.getInt(field)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return LocaleTextUtils.getQuantityString(number, arg)
    }

    /**
     * Fixed base URI the page uses to build content links.
     */
    @JavascriptInterface
    fun getBaseUri(): String = "content://com.miui.notes/"

    /**
     * True only when the host activity's intent carries the MIME type
     * "com.miui.notes.ai_text/plain"; any null along the chain gives false.
     */
    @JavascriptInterface
    fun isNewNoteFromMiShow(): Boolean {
        if (hasReference()) {
            val fragment = getFragment()
            val isNewNoteFromMiAi = fragment?.activity?.intent?.type == "com.miui.notes.ai_text/plain"
            com.xiaomi.onetrack.a_2.n("isNewNoteFromMiShow: ", "msg", TAG, isNewNoteFromMiAi)
            if (isNewNoteFromMiAi) return true
        }
        return false
    }

    /**
     * Outside international builds, returns true whenever the AI mode is not 5, and with mode 5
     * only when aiCorrectState is non-zero; international builds always return false.
     */
    @JavascriptInterface
    fun preserveAiStatements(): Boolean {
        AppLog.info(TAG, "preserveAiStatements")
        if (!RegionConfig.IS_INTERNATIONAL) {
            if (getFragment() != null && AiModeState.instance.mode != 5) {
                return true
            }
            if (getFragment() != null && AiModeState.instance.mode == 5) {
                val fragment = getFragment()
                if (fragment != null) {
                    val msg = StringConcat.prefixed(NoteAiFloatingWindow.aiCorrectState, "isAiCorrect: ")
                    AppLog.info(fragment.mTag, msg)
                    if (NoteAiFloatingWindow.aiCorrectState != 0) {
                        return true
                    }
                }
            }
        }
        return false
    }

    @JavascriptInterface
    fun onSelectedDataCallback(noteJson: String?, callbackKey: Int) {
        // reserved
    }

    @JavascriptInterface
    fun onPopMenuHide() {
        AppLog.debug(TAG, "onPopMenuHide")
        if (!hasReference()) return
        getFragment()!!
    }

    @JavascriptInterface
    fun showMarkdown(): Boolean = FeatureFlags.isMarkdownEnabled()

    /**
     * Like showToast's lookup, but resolved through the ColumnEntityStrategy holder instance, so
     * no live fragment is needed.
     */
    @JavascriptInterface
    fun getStringFromResource(resName: String): String {
        val resources = ColumnEntityStrategy.holder.getInstance().getResources()
        var resId = -1
        try {
            val field = StringKeys::class.java.getDeclaredField(resName)
            resId = field.getInt(field)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return resources.getString(resId)
    }

    /**
     * Produces the JSON the page reads at start; it is cached in STATIC_INFOS, which is what gets
     * returned.
     */
    @JavascriptInterface
    fun getStaticInfos(): String? {
        // Without a fragment the page gets an empty string and STATIC_INFOS is left as it was.
        if (!hasReference()) return ""
        // For a note not yet created only {"isNoteCreated":false} is sent; if building it fails,
        // the previous STATIC_INFOS is returned.
        if (!isNoteCreated()) {
            try {
                val obj = JSONObject()
                obj.put("isNoteCreated", false)
                STATIC_INFOS = obj.toString()
            } catch (e: Exception) {
                LogUtils.o(e, "setIsNoteCreated error: ", "msg", TAG)
            }
        } else {
            // First use builds the full object; later uses refresh only the label and locale
            // fields, keeping the stored time and extra keys.
            if (StaticInfo.INFO == null) {
                initStaticInfo()
            } else {
                updateStaticInfo()
            }
            try {
                // Replaces the 0 written by initStaticInfo with the value computed for the current
                // fragment.
                StaticInfo.INFO!!.put("device_flag", getDeviceFlag())
            } catch (e: JSONException) {
                AppLog.error(TAG, "error: $e")
            }
            STATIC_INFOS = StaticInfo.INFO.toString()
        }
        return STATIC_INFOS
    }

    /**
     * Always reports the editor mode to the page.
     */
    @JavascriptInterface
    fun getViewMode(): String = "editor"

    /**
     * Reports the first configured locale's language and country plus the RTL direction; on an
     * error, only the keys added before it are returned, possibly "{}".
     */
    @JavascriptInterface
    fun getLocaleInfo(): String {
        AppLog.debug(TAG, "getLocaleInfo")
        val `object` = JSONObject()
        try {
            val locales = ColumnEntityStrategy.holder.getInstance().getResources().getConfiguration().getLocales()
            val locale = locales[0]
            `object`.put("locale", locale.language)
            `object`.put("countryCode", locale.country)
            `object`.put("isRtl", LocaleTextUtils.isRtl())
        } catch (e: Exception) {
            LogUtils.o(e, "getLocaleInfo error: ", "msg", TAG)
        }
        return `object`.toString()
    }

    /**
     * The safe call skips the reset when the fragment has no style controller.
     */
    @JavascriptInterface
    fun resetTextStatusForWebView() {
        AppLog.debug(TAG, "resetTextStatusForWebView")
        if (hasReference()) {
            getFragment()!!.mRichTextStyleController?.resetRichTextStatus()
        }
    }

    /**
     * Returns null once the fragment is collected; the cast assumes the held host is a
     * BaseHybridNoteEditFragment.
     */
    private fun getFragment(): BaseHybridNoteEditFragment? {
        return mFragment.get() as BaseHybridNoteEditFragment?
    }

    private fun hasReference(): Boolean = mFragment.get() != null

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and appends a separator so
     * a sibling such as /files/mp3x/a does not pass as inside /files/mp3.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return file.canonicalPath.startsWith(prefix)
    }

    companion object {
        /**
         * Last JSON string handed to the page by getStaticInfos, shared by every instance.
         */
        var STATIC_INFOS: String? = null
        const val TAG = "HybridEditorScriptInterface"

        @JvmStatic
        fun initStaticInfo() {
            try {
                val ts1 = System.currentTimeMillis()
                // INFO is assigned before any put, so a failure part-way leaves a partly filled
                // object that later calls update instead of rebuilding.
                StaticInfo.INFO = JSONObject()
                StaticInfo.INFO!!.put("edit_note_hint_title",
                    ColumnEntityStrategy.holder.getInstance().getResources()
                        .getString(R.string.edit_note_hint_title))
                // Word count label formatted for a quantity of zero.
                StaticInfo.INFO!!.put("word_count", LocaleTextUtils.getQuantityString(0, R.plurals.word_count))
                StaticInfo.INFO!!.put("image_annotation_edit_hint",
                    ColumnEntityStrategy.holder.getInstance().getResources()
                        .getString(R.string.image_annotation_edit_hint))
                StaticInfo.INFO!!.put("note_mindnote_entrance_hint_newversion",
                    ColumnEntityStrategy.holder.getInstance().getResources()
                        .getString(R.string.note_mindnote_entrance_hint_newversion))
                StaticInfo.INFO!!.put("note_mindnote_entrance_icon_text_newversion",
                    ColumnEntityStrategy.holder.getInstance().getResources()
                        .getString(R.string.note_mindnote_entrance_icon_text_newversion))
                StaticInfo.INFO!!.put("isNoteCreated", true)
                val locales = ColumnEntityStrategy.holder.getInstance().getResources().getConfiguration().getLocales()
                val locale = locales[0]
                StaticInfo.INFO!!.put("locale", locale.language)
                StaticInfo.INFO!!.put("countryCode", locale.country)
                StaticInfo.INFO!!.put("isRtl", LocaleTextUtils.isRtl())
                // Placeholder; getStaticInfos overwrites it with getDeviceFlag before serialising.
                StaticInfo.INFO!!.put("device_flag", 0)
                val ts = System.currentTimeMillis()
                // Time string is the formatted date, two spaces, then the formatted time, all from
                // one timestamp that is also stored raw as info_time.
                val sb = StringBuilder(DateUtils.formatDateTime(ColumnEntityStrategy.holder.getInstance(), ts,
                    DateUtils.FORMAT_SHOW_DATE))
                sb.append("  ")
                sb.append(TimeFormatter.formatTime(ColumnEntityStrategy.holder.getInstance(), ts, 12))
                StaticInfo.INFO!!.put("info_timeString", sb.toString())
                StaticInfo.INFO!!.put("info_time", ts)
                AppLog.debug(TAG, "initStaticInfo,ts cost " + (System.currentTimeMillis() - ts1) + " ms")
            } catch (e: Exception) {
                AppLog.error(TAG, "initStaticInfo: " + ExceptionUtils.getStackTraceString(e))
            }
        }

        /**
         * Refreshes label and locale fields in place, leaving time, isNoteCreated and device_flag
         * as they were; it expects INFO to exist, and getStaticInfos only calls it then.
         */
        fun updateStaticInfo() {
            try {
                StaticInfo.INFO!!.put("edit_note_hint_title",
                    ColumnEntityStrategy.holder.getInstance().getResources()
                        .getString(R.string.edit_note_hint_title))
                StaticInfo.INFO!!.put("word_count", LocaleTextUtils.getQuantityString(0, R.plurals.word_count))
                StaticInfo.INFO!!.put("image_annotation_edit_hint",
                    ColumnEntityStrategy.holder.getInstance().getResources()
                        .getString(R.string.image_annotation_edit_hint))
                StaticInfo.INFO!!.put("note_mindnote_entrance_hint_newversion",
                    ColumnEntityStrategy.holder.getInstance().getResources()
                        .getString(R.string.note_mindnote_entrance_hint_newversion))
                StaticInfo.INFO!!.put("note_mindnote_entrance_icon_text_newversion",
                    ColumnEntityStrategy.holder.getInstance().getResources()
                        .getString(R.string.note_mindnote_entrance_icon_text_newversion))
                val locales = ColumnEntityStrategy.holder.getInstance().getResources().getConfiguration().getLocales()
                val locale = locales[0]
                StaticInfo.INFO!!.put("locale", locale.language)
                StaticInfo.INFO!!.put("countryCode", locale.country)
                StaticInfo.INFO!!.put("isRtl", LocaleTextUtils.isRtl())
            } catch (e: Exception) {
                // A missing INFO or failing resource lookup is caught here and logged, leaving the
                // object partly refreshed.
                AppLog.error(TAG, "updateStaticInfo: " + ExceptionUtils.getStackTraceString(e))
            }
        }

        @JavascriptInterface
        fun isInternational(): Boolean = RegionConfig.IS_INTERNATIONAL
    }

    /**
     * Holder for the shared static info object, read and written by the bridge instances and the
     * companion functions.
     */
    object StaticInfo {
        var INFO: JSONObject? = null
    }
}
