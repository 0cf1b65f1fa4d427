/*
 * Wraps a content provider from an external package that answers natural-language note searches,
 * and turns its replies into a note-table selection plus per-note display extras. Every exchange
 * goes through ContentResolver.call on one fixed uri, with this app's package name as the argument
 * and a Bundle keyed by the constants below. Null replies and exceptions are not thrown; they are
 * folded into negative default codes or a null Bundle. startQuery replaces aiQueryNoteList and
 * aiQueryNoteIdArr on every run, so they only ever describe the latest result set. The progress
 * activity of the same package is started and dismissed through two flags kept on BindContext.
 */
package com.miui.notes.ainlsquery

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.miui.common.app.BaseNoteApp
import com.miui.common.tool.Logger
import com.miui.common.tool.Utils
import com.miui.notes.adapter.BindContext
import com.miui.notes.tool.PreferenceUtils
import kotlin.LazyThreadSafetyMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * There is one shared instance, so the query result fields below are seen by every caller.
 */
class AiQueryCapabilityAccess private constructor() {

    companion object {
        /**
         * The lock only makes creation happen once under concurrent first access; later reads and
         * writes of the fields are not guarded by it.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AiQueryCapabilityAccess()
        }
    }

    val TAG = "Notes:AiQueryCapabilityAccess"

    /**
     * This holds the same string as KEY_SCENE_STATUS, so query and the capability calls read the
     * same reply key.
     */
    val KEV_STATUS = "Status"
    val KEY_CAPABILITY = "Capability"
    val KEY_SCENE_STATUS = "Status"
    val KEY_EVENT = "Event"
    val KEY_PERMISSION_STATE = "key_permission_state"
    val KEY_PERMISSION_LIST = "key_permission_list"
    val KEY_QUERY_RESULTS = "results"
    val KEY_CLIENT = "client"
    val KEY_QUERY_BODY = "body"
    val KEY_QUERY_ID = "query_id"
    val KEY_SESSION_ID = "session_id"
    val KEY_TIMEOUT = "timeout"
    val KEY_SCOPE = "scope"
    val KEY_EXTRA_PARAMS = "extra_params"
    val KEY_LLM_SUGGESTIONS = "suggestions"
    val KEY_LLM_RESPONSE = "response"
    val KEY_SEARCH_DB_PROGRESS = "progress"
    /**
     * The result codes are all negative, and query treats any negative status as a failed reply.
     */
    val RESULT_SERVICE_CONNECT_FAILED = -1001
    val RESULT_UNKNOWN_ERROR = -1002
    val RESULT_NOT_SUPPORT_DOMAIN = -2001
    val RESULT_NOT_SUPPORT_CAPABILITY = -2002
    val RESULT_SERVER_NO_PERMISSION = -2003
    val RESULT_CLIENT_NO_PERMISSION = -4001
    val RESULT_CLIENT_ERROR_PARAMS = -4002
    val RESULT_SWITCH_NOT_OPEN = -3001

    val USE_NORMAL_SEARCH = -1003

    /**
     * These strings are passed as the method argument of ContentResolver.call and select the
     * provider operation.
     */
    val METHOD_INIT = "init_nls"
    val METHOD_QUERY = "query"
    val METHOD_REQUEST_PERMISSION = "request_permission"
    val METHOD_CHECK_PERMISSION = "check_permission"
    val METHOD_IS_SUPPORT = "is_support"
    val METHOD_GET_PROGRESS = "get_progress"
    val KEY_IN_PROGRESS = "in_progress"

    var RESULT_OK = 0
        private set

    var content_id = "content_id"
    var extra = "extra"

    /**
     * The values are distinct single bits, but only QUERY_NOTE_CAPABILITY is ever sent as
     * KEY_SCOPE. The support and permission checks also compare the provider's status against it.
     */
    val QUERY_GALLERY_CAPABILITY = 1
    val QUERY_NOTE_CAPABILITY = 2
    val QUERY_SMS_CAPABILITY = 4
    val QUERY_FILES_CAPABILITY = 8
    val QUERY_RECORDING_CAPABILITY = 16

    /**
     * This is sent under KEY_CAPABILITY by the support and permission calls only, not by init,
     * progress or query.
     */
    val CRS_CAP_NLU_QUERY = 5000

    private val SERVICE_PACKAGE_NAME = "com.xiaomi.aicr"

    val uri: Uri = Uri.parse("content://com.xiaomi.aicr.provider.NLSCapabilityProvider")

    /**
     * These values double as the JSON keys that addQueryNoteExtra reads, so reassigning one
     * changes which key is looked up.
     */
    var title = "title"
    var date = "date"
    var size = "size"

    /**
     * 片段
     */
    var chunk_text = "chunk_text"

    /**
     * 针对笔记片段的开始位置
     */
    var chunk_start = "chunk_start"
    /**
     * 针对笔记片段的结束  的位置
     */
    var chunk_end = "chunk_end"
    /**
     * 关键字
     */
    var highlight_keywords = "highlight_keywords"

    /**
     * Maps a parsed note id to its extras. It is filled by addQueryNoteExtra and emptied at the
     * start of each startQuery. When an id repeats, the last extra wins.
     */
    var aiQueryNoteList: HashMap<Long, AiQueryNoteExtra>? = HashMap()

    /**
     * Holds the ids in reply order, with duplicates kept. startQuery also relies on whether it is
     * empty to decide where commas go.
     */
    var aiQueryNoteIdArr = ArrayList<Long>()

    fun isSupportAiQuery(): Boolean {
        var isSupport = false

        // && binds tighter than ||, so this reads support && (check || (need && request)).
        // requestPermission runs only when checkPermission did not return the note scope and
        // isNeedRequestPermission returned true. isNeedRequestPermission, which writes
        // preferences, is reached only after a failed check.
        isSupport = (isSupportCapability() == QUERY_NOTE_CAPABILITY) && (checkPermission() == QUERY_NOTE_CAPABILITY ||
                (isNeedRequestPermission()) && requestPermission() == QUERY_NOTE_CAPABILITY)
        Logger.d(TAG, "isSupportCapability isSupport  :$isSupport")
        return isSupport
    }

    fun isNeedRequestPermission(): Boolean {
        // A version code of 0 is treated as unknown and never triggers a new request by itself.
        val version = Utils.getPackageCode()
        val versionAiCr = Utils.getPackageCode(SERVICE_PACKAGE_NAME)
        var isNeedRequestPermission = false
        // On the first call this clears the first-run preference, records both version codes and
        // returns true, so the first check always asks.
        if (PreferenceUtils.getIsFirstRequestMIAIPermission()) {
            PreferenceUtils.setIsFirstRequestMIAIPermission()
            PreferenceUtils.setMyPackageVersionCode(version)
            PreferenceUtils.setMIAIPackageVersionCode(versionAiCr)
            isNeedRequestPermission = true
        } else if ((version != 0 && version > PreferenceUtils.getMyPackageVersionCode()) ||
                (versionAiCr != 0 && versionAiCr > PreferenceUtils.getMIAIPackageVersionCode())) {
            // Example: the stored own code is 100 and the installed code is 101, so this returns
            // true and both stored codes are refreshed. The next call with 101 returns false.
            PreferenceUtils.setMyPackageVersionCode(version)
            PreferenceUtils.setMIAIPackageVersionCode(versionAiCr)
            isNeedRequestPermission = true
        }

        Logger.d(TAG, "isSupportCapability isNeedRequestPermission :$isNeedRequestPermission")
        return isNeedRequestPermission
    }

    private fun isSupportCapability(): Int {
        // A null reply or an exception leaves this default in place, so a missing provider reads
        // as unsupported.
        var state = RESULT_NOT_SUPPORT_CAPABILITY
        val params = Bundle()
        params.putInt(KEY_CAPABILITY, CRS_CAP_NLU_QUERY)
        params.putInt(KEY_SCOPE, QUERY_NOTE_CAPABILITY)
        try {
            val res = BaseNoteApp.instance.contentResolver.call(uri, METHOD_IS_SUPPORT, BaseNoteApp.instance.packageName, params)
            if (res != null) {
                state = res.getInt(KEY_SCENE_STATUS, RESULT_NOT_SUPPORT_CAPABILITY)
            }
        } catch (e: java.lang.Exception) {
            Logger.d(TAG, "isSupportCapability : $e")
        }
        Logger.d(TAG, "isSupportCapability state  :$state")
        return state
    }

    private fun checkPermission(): Int {
        // A null reply or an exception keeps RESULT_UNKNOWN_ERROR, which never equals the note
        // scope, so the permission counts as missing.
        var permission = RESULT_UNKNOWN_ERROR
        val params = Bundle()
        params.putInt(KEY_CAPABILITY, CRS_CAP_NLU_QUERY)
        params.putInt(KEY_SCOPE, QUERY_NOTE_CAPABILITY)
        try {
            val res = BaseNoteApp.instance.contentResolver.call(uri, METHOD_CHECK_PERMISSION, BaseNoteApp.instance.packageName, params)
            if (res != null) {
                permission = res.getInt(KEY_SCENE_STATUS, RESULT_UNKNOWN_ERROR)
            }
        } catch (e: java.lang.Exception) {
            Logger.d(TAG, "checkPermission : $e")
        }
        Logger.d(TAG, "checkPermission state  :$permission")
        return permission
    }

    private fun requestPermission(): Int {
        var permission = RESULT_UNKNOWN_ERROR
        val params = Bundle()
        params.putInt(KEY_CAPABILITY, CRS_CAP_NLU_QUERY)
        params.putInt(KEY_SCOPE, QUERY_NOTE_CAPABILITY)
        try {
            // This uses the same Bundle as checkPermission, and only the reply status tells
            // whether access was granted.
            val res = BaseNoteApp.instance.contentResolver.call(uri, METHOD_REQUEST_PERMISSION, BaseNoteApp.instance.packageName, params)
            if (res != null) {
                permission = res.getInt(KEY_SCENE_STATUS, RESULT_UNKNOWN_ERROR)
            }
        } catch (e: java.lang.Exception) {
            Logger.d(TAG, "requestPermission : $e")
        }

        Logger.d(TAG, "requestPermission state  :$permission")
        return permission
    }

    fun isAiModelInitSuccess(): Boolean {
        // Only a positive status counts; 0 and every negative code, including a failed call, give
        // false.
        return initCapability() > 0
    }

    fun getProgress(): Pair<Boolean, Int> {
        var progress: Int = RESULT_UNKNOWN_ERROR
        val params = Bundle()
        params.putInt(KEY_SCOPE, QUERY_NOTE_CAPABILITY)
        // isNew stays true unless the reply lacks KEY_IN_PROGRESS, in which case the older
        // KEY_SEARCH_DB_PROGRESS key is read instead.
        var isNew = true
        try {
            val res = BaseNoteApp.instance.contentResolver.call(uri, METHOD_GET_PROGRESS, BaseNoteApp.instance.packageName, params)
            Logger.d(TAG, "getProgress : " + (res != null))
            if (res != null) {
                // Example: a reply with only progress=40 gives (false, 40), and a failed call
                // gives (true, RESULT_UNKNOWN_ERROR).
                progress = res.getInt(KEY_IN_PROGRESS, RESULT_UNKNOWN_ERROR)
                if (progress == RESULT_UNKNOWN_ERROR) {
                    isNew = false
                    progress = res.getInt(KEY_SEARCH_DB_PROGRESS, RESULT_UNKNOWN_ERROR)
                }
                Logger.d(TAG, "getProgress state : " + progress + " isNew : " + isNew)
            }
        } catch (e: java.lang.Exception) {
            Logger.e(TAG, "getProgress : $e")
        }
        return Pair(isNew, progress)
    }

    private fun initCapability(): Int {
        var state = RESULT_UNKNOWN_ERROR
        val params = Bundle()
        // Unlike the support and permission calls, init sends only the scope, without
        // KEY_CAPABILITY.
        params.putInt(KEY_SCOPE, QUERY_NOTE_CAPABILITY)
        try {
            val res = BaseNoteApp.instance.contentResolver.call(uri, METHOD_INIT, BaseNoteApp.instance.packageName, params)
            if (res != null) {
                state = res.getInt(KEY_SCENE_STATUS, RESULT_UNKNOWN_ERROR)
            }
        } catch (e: java.lang.Exception) {
            Logger.d(TAG, "initCapability : $e")
        }
        Logger.d(TAG, "initCapability state  :$state")
        return state
    }

    /**
     * Sends the search text, the note scope, the timeout and the extra strings as one query. It
     * returns the raw reply, or null when the call throws, returns null or reports a negative
     * status.
     */
    fun query(body: String?, timeout: Int, vararg params: String?): Bundle? {
        var res: Bundle? = null
        val queryParams = Bundle()
        queryParams.putString(KEY_QUERY_BODY, body)
        queryParams.putInt(KEY_SCOPE, QUERY_NOTE_CAPABILITY)
        queryParams.putInt(KEY_TIMEOUT, timeout)
        queryParams.putStringArray(KEY_EXTRA_PARAMS, params)
        try {
            res = BaseNoteApp.instance.contentResolver.call(uri, METHOD_QUERY, BaseNoteApp.instance.packageName, queryParams)
            if (res != null) {
                Logger.d(TAG, "query res != null")
                val status = res.getInt(KEV_STATUS, RESULT_UNKNOWN_ERROR)
                // Any negative status discards the whole reply, so callers never see which error
                // code came back.
                if (status < 0) {
                    res = null
                }
            }
        } catch (e: java.lang.Exception) {
            res = null
            Logger.d(TAG, "query : $e")
        }
        return res
    }

    /**
     * Builds an SQL selection of the form _id IN (…) from the ids in the reply, recording the ids
     * and their extras as it goes. It returns true only when a non-null reply arrived. Malformed
     * JSON throws JSONException after both result fields have already been cleared.
     */
    @Throws(JSONException::class)
    fun startQuery(searchText: String?, timeout: Int, vararg params: String?): Pair<Boolean, String> {
        val bundle = query(searchText, timeout, *params)
        val selection = StringBuilder()
        // Clearing both holders first matters: the comma logic below assumes aiQueryNoteIdArr
        // starts empty.
        clearQueryNoteList()
        aiQueryNoteIdArr.clear()
        if (bundle != null) {
            Logger.d(TAG, "startQuery KEV_STATUS  :" + bundle.getInt(KEV_STATUS))
            if (bundle.getInt(KEV_STATUS) == USE_NORMAL_SEARCH) {
                return Pair(false, selection.toString())
            }
            val querysonJSONArray = bundle.getString(KEY_QUERY_RESULTS)
            if (querysonJSONArray != null) {
                val jsonArray = JSONArray(querysonJSONArray)
                selection.append("_id IN (")
                val length = jsonArray.length()
                var i = 0
                while (i < length) {
                    // Result entries without a cursor array are skipped silently.
                    val cursor = jsonArray.getJSONObject(i).optJSONArray("cursor")
                    if (cursor != null) {
                        var j = 0
                        val cursorLength = cursor.length()
                        while (j < cursorLength) {
                            // getJSONObject throws if a cursor element is not an object, which
                            // aborts the whole parse.
                            val cutCursor = cursor.getJSONObject(j)
                            val idString = cutCursor.optString("content_id")
                            val type = cutCursor.optString("type")
                            val extra = cutCursor.optJSONObject("extra")
                            // A missing or non-numeric content_id becomes 0, and that 0 is still
                            // added to the selection.
                            val noteId = idString.strToLong()
                            // Example: ids "12" then "7" produce _id IN (12,7). The comma is
                            // written before every id except the first.
                            if (aiQueryNoteIdArr.isNotEmpty()) {
                                selection.append(",")
                            }
                            selection.append(noteId)
                            aiQueryNoteIdArr.add(noteId)
                            // Only ids whose entry carries an extra object get an aiQueryNoteList
                            // entry; the rest appear only in the selection.
                            extra?.apply {
                                addQueryNoteExtra(idString, extra)
                            }
                            ++j
                        }
                    }
                    ++i
                }
                selection.append(")")
                Logger.d(TAG, "startQuery selection  :$selection")
            } else {
                // A reply with no results string still counts as handled: the pair is true and the
                // selection names only the literal id shown.
                selection.append("_id IN (-100)")
                Logger.d(TAG, "startQuery selection2  :$selection")
            }
            return Pair(true, selection.toString())
        }
        // A null reply gives (false, "") so the caller can fall back.
        return Pair(false, selection.toString())
    }

    /**
     * Reads one result's extra object into an AiQueryNoteExtra and stores it under the numeric
     * note id.
     */
    fun addQueryNoteExtra(noteId: String, extra: JSONObject?) {
        extra?.apply {
            // title here is the class field used as the key; optString returns an empty string
            // rather than null when the key is absent.
            val title = extra.optString(title)
            val date = extra.optString(date)
            val chunkText = extra.optString(chunk_text)
            val chunkStartString = extra.optString(chunk_start)
            // A missing or non-numeric offset becomes 0 through strToInt.
            val chunkStart: Int = chunkStartString.strToInt()
            val chunkEndString = extra.optString(chunk_end)
            val chunkEnd: Int = chunkEndString.strToInt()
            val jsonArray: JSONArray? = extra.optJSONArray(highlight_keywords)
            val highlightList = ArrayList<String>()
            if (jsonArray != null) {
                for (m in 0..<jsonArray.length()) {
                    val keyword = jsonArray.optString(m)
                    // Empty keywords are dropped, so the list holds only non-empty strings.
                    if (!TextUtils.isEmpty(keyword)) {
                        highlightList.add(keyword)
                    }
                }
            }
            // Longer keywords come first. For example, ["ab", "abcd"] becomes ["abcd", "ab"].
            highlightList.sortByDescending { it.length }
            // The size slot is always filled with 0 here; the reply's size value is not read.
            val aiQueryNoteExtra = AiQueryNoteExtra(
                title!!, date!!, 0, chunkText!!, chunkStart, chunkEnd, highlightList
            )
            Logger.d(TAG, "startQuery aiQueryNoteExtra ")
            aiQueryNoteList?.put(noteId.strToLong(), aiQueryNoteExtra)
        }
    }

    /**
     * Parse failures return 0 after printing the stack trace. For example, "abc" and "" both yield
     * 0.
     */
    private fun String.strToLong(): Long {
        var lo: Long = 0
        try {
            lo = this.toLong()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return lo
    }

    private fun String.strToInt(): Int {
        var lo = 0
        try {
            lo = this.toInt()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return lo
    }

    /**
     * The safe call does nothing when the map has been set to null.
     */
    fun clearQueryNoteList() {
        aiQueryNoteList?.clear()
    }

    /**
     * Launches the external progress activity by explicit component and marks BindContext so that
     * a later destroySearchActivity call goes ahead.
     */
    fun startSearchActivity(bindContext: BindContext) {
        val intent = Intent()
        intent.action = "com.xiaomi.aicr.SEARCH_DB_PROGRESS"
        intent.setClassName(
            "com.xiaomi.aicr",
            "com.xiaomi.aicr.aisearch.progress.AISearchProgressActivity"
        )
        try {
            // If the launcher is null, the launch is skipped but both flags below are still set;
            // if launch throws, neither flag is set.
            bindContext.searchActivityLauncher?.launch(intent)
            bindContext.setIsNeedDestroySearch(true)
            bindContext.setCheckAiQueryProgress(true)
        } catch (e: Exception) {
            Logger.d(TAG, "$e")
        }
    }

    /**
     * Asks the progress activity to close by sending an intent with destroy=true and the same
     * action. FLAG_ACTIVITY_SINGLE_TOP is added, and the intent does not name a component.
     */
    fun destroySearchActivity(bindContext: BindContext, context: Context, isFromCreate: Boolean) {
        val intent = Intent()
        intent.putExtra("destroy", true)
        intent.action = "com.xiaomi.aicr.SEARCH_DB_PROGRESS"
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        try {
            // This is skipped unless a search was started or the caller comes from creation, which
            // forces the request.
            if (!bindContext.isIsNeedDestroySearch() && !isFromCreate) {
                return
            }
            context.startActivity(intent)
            // The flag is cleared only after startActivity succeeds, so a failure leaves it set
            // and the next call tries again.
            bindContext.setIsNeedDestroySearch(false)
        } catch (e: java.lang.Exception) {
            Logger.d(TAG, "onDestroySearchMode: $e")
        }
    }
}
