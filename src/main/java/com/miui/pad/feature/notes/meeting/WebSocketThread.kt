/*
 * Streams microphone PCM audio over a WebSocket to a conference speech-recognition service and
 * turns its replies into transcript text for the listener. connectionWebSocket configures the SDK
 * engine (endpoints, user agent, and auth with its token kept in SharedPreferences) and opens the
 * socket. On open it sends, in order, the audio description, the mode flags and a stream-start
 * event; the caller then pushes audio with sendBuffer and finishes with stopAsr and close. Text
 * results are kept in mixResultMap and speaker results in vorResultMap, both keyed by sentence id,
 * and are reported as partial or completed lines. In multi-speaker mode a change of speaker
 * rebuilds the whole transcript, with speaker headers, from both maps.
 */
package com.miui.pad.feature.notes.meeting

import android.content.Context
import android.os.Build
import android.util.Log
import com.miui.common.tool.RomUtils
import com.miui.common.tool.Utils
import com.miui.notes.NoteApp
import com.xiaomi.miai.SDKEngine
import com.xiaomi.miai.api.SpeechGeneral
import com.xiaomi.miai.api.SpeechMiAiSpeechAsr
import com.xiaomi.miai.api.SpeechMiAiSpeechConference
import com.xiaomi.miai.api.common.APIUtils
import com.xiaomi.miai.auth.AuthTokenStorage
import com.xiaomi.miai.auth.TokenRecord
import com.xiaomi.miai.auth.UserInfo
import com.xiaomi.miai.config.ConfigKeys
import com.xiaomi.miai.config.Endpoints
import com.xiaomi.miai.network.UserAgent
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import okio.ByteString.Companion.toByteString

class WebSocketThread(val mContext: Context, val mListener : OnMessageReceiveListener) {
    val TAG = "WebSocketThread"


    val isDebug = true
    val isNewVersion = true
    val isProduct = true
    /**
     * Channel count sent in the recognize event. It defaults to 2, and connectionWebSocket raises
     * it to 4 only on the two listed devices when 4-mic mode is supported.
     */
    private var mChannel = 2
    var mAppName = "Notes"
    var mWebSocket: WebSocket? = null
    /**
     * Mode flags sent by updateInfo and copied into each completed sentence. mIsSingle suppresses
     * speaker headers and rebuilds, and mNeedTranslate switches to the bracketed multi-language
     * format; stopAsr resets all three.
     */
    var mIsSingle : Boolean = true
    var mNeedTranslate : Boolean = false
    var mIsFold : Boolean = false
    private val PREF_AUTH = "ai_meeting_pref"
    /**
     * Maps a language tag to the short label printed in brackets by findTranslateText for
     * completed sentences.
     */
    private val langMap: HashMap<String, String> = hashMapOf(
            "zh-Hans" to "中",
            "en-US" to "英"
    )
    private val ROLE_PREFIX = "参会人"
    /**
     * Speaker id with no assigned speaker; it never starts a rebuild and never gets a header.
     */
    private val UNKNOWN_ROLE = "mock_client_id_conference_-1_cluster"
    /**
     * Exactly what findTranslateText returns for a completed result with empty zh-Hans and en-US
     * texts when zh-Hans (or unknown-language) is detected. It is blanked so such sentences add
     * nothing.
     */
    private val EMPTY_TRANSLATE = "\n[中]：\n[英]：\n"
    /**
     * Maps the 26 cluster ids 0 to 25 to speaker labels lettered A to Z; any other id looks up as
     * null.
     */
    private val roleNameMap: HashMap<String, String> = hashMapOf(
            "mock_client_id_conference_0_cluster" to (ROLE_PREFIX + ('A')),
            "mock_client_id_conference_1_cluster" to (ROLE_PREFIX + ('B')),
            "mock_client_id_conference_2_cluster" to (ROLE_PREFIX + ('C')),
            "mock_client_id_conference_3_cluster" to (ROLE_PREFIX + ('D')),
            "mock_client_id_conference_4_cluster" to (ROLE_PREFIX + ('E')),
            "mock_client_id_conference_5_cluster" to (ROLE_PREFIX + ('F')),
            "mock_client_id_conference_6_cluster" to (ROLE_PREFIX + ('G')),
            "mock_client_id_conference_7_cluster" to (ROLE_PREFIX + ('H')),
            "mock_client_id_conference_8_cluster" to (ROLE_PREFIX + ('I')),
            "mock_client_id_conference_9_cluster" to (ROLE_PREFIX + ('J')),
            "mock_client_id_conference_10_cluster" to (ROLE_PREFIX + ('K')),
            "mock_client_id_conference_11_cluster" to (ROLE_PREFIX + ('L')),
            "mock_client_id_conference_12_cluster" to (ROLE_PREFIX + ('M')),
            "mock_client_id_conference_13_cluster" to (ROLE_PREFIX + ('N')),
            "mock_client_id_conference_14_cluster" to (ROLE_PREFIX + ('O')),
            "mock_client_id_conference_15_cluster" to (ROLE_PREFIX + ('P')),
            "mock_client_id_conference_16_cluster" to (ROLE_PREFIX + ('Q')),
            "mock_client_id_conference_17_cluster" to (ROLE_PREFIX + ('R')),
            "mock_client_id_conference_18_cluster" to (ROLE_PREFIX + ('S')),
            "mock_client_id_conference_19_cluster" to (ROLE_PREFIX + ('T')),
            "mock_client_id_conference_20_cluster" to (ROLE_PREFIX + ('U')),
            "mock_client_id_conference_21_cluster" to (ROLE_PREFIX + ('V')),
            "mock_client_id_conference_22_cluster" to (ROLE_PREFIX + ('W')),
            "mock_client_id_conference_23_cluster" to (ROLE_PREFIX + ('X')),
            "mock_client_id_conference_24_cluster" to (ROLE_PREFIX + ('Y')),
            "mock_client_id_conference_25_cluster" to (ROLE_PREFIX + ('Z')),
    )

    /**
     * A TreeMap, so values iterate in ascending sentence id, which the transcript rebuild relies
     * on. Each new result for an id replaces the earlier one.
     */
    private val mixResultMap: TreeMap<Int, SpeechConferenceMix> = TreeMap()
    /**
     * Latest speaker result per sentence id. Results with the unknown role are stored too.
     */
    private val vorResultMap:  ConcurrentHashMap<Int, SpeechMiAiSpeechConference.VorResult> = ConcurrentHashMap(1000)
    var lastRole: String = ""
    /**
     * Sentence id of the newest speaker change seen; -1 before any.
     */
    private var lastRoleID: Int = -1
    /**
     * Id of the last completed sentence. Starting at -1 lets a partial for sentence 0 be reported.
     */
    private var finishId: Int = -1
    /**
     * Set on each connect; getCurrentTimeInterval measures from here.
     */
    var startTime : Long = 0



    /**
     * onMessagePart carries the in-progress sentence, onMessageEnd a completed one, and
     * onMessageFull a full rebuilt transcript. onFailure(null) is also used for an unrecognised
     * message type.
     */
    interface OnMessageReceiveListener {
        fun onMessagePart(message: String)
        fun onMessageEnd(message: String)
        fun onMessageFull(message: String)
        fun onSocketOpen()
        fun onClosing(message: String)
        fun onClosed(reason: String)
        fun onFailure(response: Response?)
    }

    /**
     * Configures the engine and opens the socket asynchronously. Results arrive on the listener
     * below, and mWebSocket stays null until onOpen.
     */
    fun connectionWebSocket() {
        mChannel = 2
        if (((android.os.Build.DEVICE == "elish") || (android.os.Build.DEVICE == "enuma")) && Utils.isSupport4micMode()) {
            mChannel = 4
        }

        if (RomUtils.isPadDevice()) {
            mAppName = "Notes-Pad"
        }

        // Resetting here makes sentence timestamps count from this connection, not from the first
        // one.
        startTime = System.currentTimeMillis()
        val sdkEngine = SDKEngine.get()
        var config = sdkEngine.config
            .put(ConfigKeys.USER_INFO, UserInfo("", ""))
            .put(
                ConfigKeys.USER_AGENT,
                UserAgent.create().add(mAppName, NoteApp.getInstance().getPackageName())
            )

        // isProduct is a constant true, so the production endpoints are used. The staging branch
        // only redirects paths containing "memo".
        if (isProduct) {
            config.put(ConfigKeys.ENV_ENDPOINTS, Endpoints.Production)
        } else {
            config.put(ConfigKeys.ENV_ENDPOINTS, object : Endpoints.StagingEndpoints() {
                override fun getMiaiSodApiUrl(path: String): String {
                    if (path.contains("memo")) {
                        return "ws://203.0.113.10:11546/speech/conference/v1/memo"
                    }
                    return super.getMiaiSodApiUrl(path)
                }
            })
        }

        // Registered before websocketRequestWithAuth so the request can be authorised.
        val authProvider = NoteHardwareAuthProvider("CLIENT_ID_PLACEHOLDER", "notes")
        sdkEngine.authManager.register(authProvider)

        val sp = mContext.getSharedPreferences(PREF_AUTH, Context.MODE_PRIVATE)
        // Keeps a single token record under the key "auth", ignoring tokenType and identity. read
        // returns null when nothing is stored or the stored string is empty.
        sdkEngine.authManager.setStorage(object : AuthTokenStorage {
            override fun write(tokenRecord: TokenRecord) {
                val tokenRecordJson = APIUtils.getGson().toJson(tokenRecord)
                sp.edit().putString("auth", tokenRecordJson).apply()
            }

            override fun read(tokenType: String, identity: String): TokenRecord? {
                val tokenRecordStr = sp.getString("auth", "")
                return if (tokenRecordStr.isNullOrEmpty()) {
                    null
                } else {
                    APIUtils.getGson().fromJson(tokenRecordStr, TokenRecord::class.java)
                }
            }
        })

        val httpClients = sdkEngine.httpClients
        // Resolved from the endpoints just put into config, so it follows the production/staging
        // choice above.
        val webSocketUrl = config[ConfigKeys.ENV_ENDPOINTS].getMiaiSodApiUrl("/speech/conference/v1/memo")
        Log.e(TAG, "webSocketUrl: $webSocketUrl")



        httpClients.websocketRequestWithAuth(
                Request.Builder().url(webSocketUrl).build(),
                object : WebSocketListener() {

                    // mWebSocket is assigned before updateInfo because updateInfo sends through
                    // that field. The recognize description must precede the stream-start event.
                    override fun onOpen(webSocket: WebSocket, response: Response) {
                        super.onOpen(webSocket, response)
                        if (isDebug) Log.e(TAG, "onOpen: ")
                        mWebSocket = webSocket
                        sendRecognize(webSocket)
                        updateInfo()
                        startAsr(webSocket)
                        mListener.onSocketOpen()
                    }

                    override fun onMessage(webSocket: WebSocket, text: String) {
                        super.onMessage(webSocket, text)
                        if (isDebug) Log.e(TAG, "onMessage e : $text")
                        // Dispatches on the decoded payload type. Text results go to
                        // onReceiveConferenceResult and speaker results go to onReceiveVorResult.
                        val inst = APIUtils.readInstruction<Any>(text)
                        val payload = inst.payload
                        if (payload is SpeechMiAiSpeechConference.ConferenceServiceResult) {
                            if (isDebug) Log.e(TAG, "onMessage: +SpeechConferenceResult")
                            onReceiveConferenceResult(payload)
                        }  else if (payload is SpeechMiAiSpeechConference.SpeechConferenceVorResult){
                            if (isDebug) Log.e(TAG, "onMessage: +SpeechConferenceVorResult")
                            onReceiveVorResult(payload)
                        }  else {
                            // 未知的消息类型
                            Log.e(TAG, "onMessage: error type:${inst.name}")
                            mListener.onFailure(null)
                        }
                    }

                    // Binary frames from the server are only logged.
                    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                        super.onMessage(webSocket, bytes)
                        if (isDebug) Log.e(TAG, "onMessagev b: $bytes")
                    }

                    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                        super.onClosing(webSocket, code, reason)
                        if (isDebug) Log.e(TAG, "onClosing: code $code reason $reason")
                        mListener.onClosing(reason)
                    }

                    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                        super.onClosed(webSocket, code, reason)
                        if (isDebug) Log.e(TAG, "onClosed: code $code reason $reason")
                        mListener.onClosed(reason)
                    }

                    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                        super.onFailure(webSocket, t, response)
                        if (isDebug) Log.e(TAG, "onFailure: $response", t)
                        mListener.onFailure(response)
                    }
                })

    }

    /**
     * Sends the normal-closure code 1000. It does nothing if the socket never opened.
     */
    fun close() {
        mWebSocket?.close(1000, "closing")
    }

    fun getModelType() : String {
        if (RomUtils.isPadDevice()) {
            return "PAD"
        }
        return "CELLPHONE"
    }

    fun getDeviceType() : String {
        return android.os.Build.DEVICE
    }

    /**
     * Describes the audio to the server: PCM, 16-bit samples, 16000 Hz, and mChannel channels.
     * With isNewVersion true, the model type is PAD or CELLPHONE and the device name goes in
     * setDeviceType.
     */
    fun sendRecognize(webSocket: WebSocket) {
        val recognize = if(isNewVersion) {
            SpeechMiAiSpeechAsr.SpeechRecognize(
                    getModelType(), SpeechMiAiSpeechAsr.AsrCodec.pcm, 16, 16000,
                    mChannel, listOf(SpeechGeneral.Vendor.XiaoMi)
            ).also { it.setDeviceType(getDeviceType()) }
        } else {
            SpeechMiAiSpeechAsr.SpeechRecognize(
                    android.os.Build.DEVICE, SpeechMiAiSpeechAsr.AsrCodec.pcm, 16, 16000,
                    mChannel, listOf(SpeechGeneral.Vendor.XiaoMi)
            )
        }
        val recognizeStr = APIUtils.toJsonString(APIUtils.buildEvent(recognize))
        if (isDebug) Log.e(TAG, "sendRecognize: $recognizeStr")
        webSocket.send(recognizeStr)
    }

    fun updateInfo() {
        // Safe to call again mid-stream to change modes. Before onOpen it sends nothing because
        // mWebSocket is null.
        var infoStr = APIUtils.toJsonString(APIUtils.buildEvent(SpeechMiAiSpeechConference.ConferenceServiceInfoUpdate(mIsSingle, mNeedTranslate, mIsFold)))
        if (isDebug) Log.e(TAG, "onMessage111: update infoStr: $infoStr")
        mWebSocket?.send(infoStr)
    }

    fun startAsr(webSocket: WebSocket) {
        val startStr = APIUtils.toJsonString(APIUtils.buildEvent(SpeechGeneral.RecognizeStreamStarted()))
        if (isDebug) Log.e(TAG, "startStr: $startStr")
        webSocket.send(startStr)
    }

    /**
     * Resets the mode flags so the next session starts single-speaker with no translation.
     */
    fun stopAsr() {
        val endStr = APIUtils.toJsonString(APIUtils.buildEvent(SpeechGeneral.RecognizeStreamEnded()))
        if (isDebug) Log.e(TAG, "stopAsr: $endStr")
        mWebSocket?.send(endStr)
        mNeedTranslate = false
        mIsFold = false
        mIsSingle = true
    }

    /**
     * okio reads the third argument as a byte count. For example, sendBuffer(buf, 0, 3200) sends
     * the first 3200 bytes.
     */
    fun sendBuffer(array: ByteArray, start: Int, end: Int) {
        mWebSocket?.send(array.toByteString(start, end))
    }


    /**
     * Returns the text of the first sentence in the detected language, or "" if none matches. For
     * example, with en-US detected and sentences tagged zh-Hans and en-US, it returns the en-US
     * text.
     */
    private fun findSingleText(sentences: MutableList<SpeechMiAiSpeechAsr.Sentence>,
                             detectedLang: String,
                             role: Boolean
    ) : String {
        if (isDebug) Log.e(TAG, "findSentenceText: $detectedLang")
        var find = detectedLang
        // A language the service could not detect is treated as zh-Hans.
        if (detectedLang == "unknown-language") { find = "zh-Hans"}
        for (sentence in sentences) {
            if (sentence.lang == find) {
                return sentence.text
            }
        }
        return ""
    }

    /**
     * Builds one "[label]：text" line per sentence. The detected language comes first, then all
     * others in list order. The label comes from langMap when complete, or is a fixed in-progress
     * label otherwise.
     */
    private fun findTranslateText(sentences: MutableList<SpeechMiAiSpeechAsr.Sentence>,
                                  detectedLang: String,
                                  role: Boolean,
                                  complete: Boolean
    ) : String {
        val builder = StringBuffer("")
        // A speaker header just written already ends in a newline; otherwise a newline separates
        // this block from the previous text.
        if (!role) {
            builder.append("\n")
        }
        if (isDebug) Log.e(TAG, "findSentenceText: $detectedLang")
        var find = detectedLang
        if (detectedLang == "unknown-language") { find = "zh-Hans"}
        // 先输出检测到的主语种，再输出其他语种
        for (sentence in sentences) {
            if (sentence.lang == find) {
                builder.append("[").let {
                    if (complete) {
                        builder.append(langMap[sentence.lang])
                    } else {
                        builder.append("识别中")
                    }
                }.append("]：").append(sentence.text).append("\n")
            }
        }

        // The second pass adds every remaining language, so no sentence is printed twice.
        for (sentence in sentences) {
            if (sentence.lang != find) {
                builder.append("[").let {
                    if (complete) {
                        builder.append(langMap[sentence.lang])
                    } else {
                        builder.append("识别中")
                    }
                }.append("]：").append(sentence.text).append("\n")
            }
        }
        return builder.toString()
    }

    /**
     * Attaches a marker to the last completed sentence. The rebuild prints "\n" entries as blank
     * lines and the others as "\n<item>. <speaker>\n". Before any sentence completes it does
     * nothing.
     */
    fun addEnterFlag(time: String) {
        mixResultMap[finishId]?.let {
            it.enterFlagList.add(time)
        }
    }


    /**
     * Returns null for an empty id or one outside roleNameMap.
     */
    fun getVirtualRoleName(vorRole: String): String? {
        if (vorRole.isEmpty()) {
            return null
        }
        return roleNameMap[vorRole]
    }

    /**
     * Formats elapsed time since connect. For example, 75,000 ms gives "01:15", and 3,725,000 ms
     * reaches the hour threshold and gives "01:02:05".
     */
    private fun getCurrentTimeInterval(): String {
        val nowTime = System.currentTimeMillis()
        var duration = (nowTime - startTime)

        val simpleDateFormat = SimpleDateFormat(if (duration >= 3600000L) "HH:mm:ss" else "mm:ss")
        // 格式化的是时长，不能受本地时区偏移影响
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val timeString: String = simpleDateFormat.format(duration)
        return timeString
    }

    fun onReceiveConferenceResult(confResult: SpeechMiAiSpeechConference.ConferenceServiceResult) {
        if (isDebug) Log.e(TAG, "onReceiveConferenceResult: ${confResult.detectedLang}")
        for (sentence in confResult.sentences) {
            if (isDebug) Log.e(TAG, "onMessage0: sentences id ${confResult.sentenceId} ${sentence.text} iscomplete ${confResult.isSentenceCompleted} ${confResult.detectedLang}")
        }

        val id = confResult.sentenceId
        // The time is taken on every update, so a sentence keeps the time of its latest result.
        val mix = SpeechConferenceMix(id, confResult, getCurrentTimeInterval())
        mixResultMap[id] = mix
        if (confResult.isSentenceCompleted) {
            // Later partials are matched against this id, and addEnterFlag attaches markers to it.
            finishId = id
            var text = processText(confResult.sentences, confResult.detectedLang, true)
            mix.isSingle = mIsSingle
            mix.isTranslate = mNeedTranslate
            // A translated sentence with no text is reported as an empty string.
            text = if (text == EMPTY_TRANSLATE) {""} else {text}
            mListener.onMessageEnd(text)
        } else {
            // Only the sentence right after the last completed one is shown live. For example,
            // with finishId 4 a partial for id 5 is reported and one for id 6 is dropped.
            if (id == finishId + 1) {
                // 上一个完成句子之后正在识别的句子
                val text = processText(confResult.sentences, confResult.detectedLang, false)
                mListener.onMessagePart(text)
            }
        }
    }


    /**
     * Records speaker results and decides whether the full transcript must be rebuilt.
     */
    fun onReceiveVorResult(vorResult: SpeechMiAiSpeechConference.SpeechConferenceVorResult) {
        var needUpdate = false

        for (vor in vorResult.vorResults) {

            // Checked before the put below, so it reflects whether this id had a speaker earlier.
            val known = vorResultMap.containsKey(vor.sentenceId)
            vorResultMap[vor.sentenceId] = vor

            if (vor.vorRole == UNKNOWN_ROLE) {
                continue
            }

            // A first result for an id at or after lastRoleID triggers a rebuild only when its
            // speaker differs. For example, lastRole A at id 3 followed by B at id 4 rebuilds,
            // while A at id 4 just advances lastRoleID.
            if (!known) {
                if (vor.sentenceId >= lastRoleID && (vor.vorRole != UNKNOWN_ROLE)) {
                    if (lastRole != vor.vorRole) {
                        needUpdate = true
                    }
                    lastRole = vor.vorRole
                    lastRoleID = vor.sentenceId
                }
            } else {
                // A repeated result for an id may reassign the speaker of existing text, so it
                // always rebuilds.
                needUpdate = true
            }
        }

        // Single-speaker mode never shows headers, so no rebuild is sent.
        if (needUpdate && !mIsSingle) {
            outPutAllRoleResult()
        }
    }

    /**
     * Used for live messages: it applies the current translate flag and never follows a header.
     */
    private fun processText(
        sentences: MutableList<SpeechMiAiSpeechAsr.Sentence>,
        detectedLang: String,
        isComplete: Boolean,
    ): String {
        return if (mNeedTranslate) {
            findTranslateText(sentences, detectedLang, false, isComplete)
        } else {
            findSingleText(sentences, detectedLang, false)
        }
    }



    /**
     * Used by the rebuild: it applies the flags stored with each sentence, and role is true right
     * after a header.
     */
    private fun processText(
        sentences: MutableList<SpeechMiAiSpeechAsr.Sentence>,
        detectedLang: String,
        translate: Boolean,
        role: Boolean,
        isComplete: Boolean,
    ): String {

        return if (translate) {
            findTranslateText(sentences, detectedLang, role, isComplete)
        } else {
            findSingleText(sentences, detectedLang, role)
        }
    }

    /**
     * Walks completed sentences in ascending id and stops at the first incomplete one, so the
     * rebuilt transcript holds only finished sentences. It then sends the text through
     * onMessageFull.
     */
    private fun outPutAllRoleResult() {
        val builder =  StringBuilder()
        var curRole = ""
        for (mix in mixResultMap.values) {
            if (!mix.sentenceResult.isSentenceCompleted) {
                break
            }
            val id = mix.sentenceResult.sentenceId

            Log.e(TAG, "outPutAllRoleResult: $id")
            var findChange: Boolean = false
            vorResultMap[id]?. let {
                // A header "\n<time> <speaker>\n" is written only when the speaker changes from
                // the previous sentence, that sentence was not in single mode, and its speaker is
                // known. An unmapped id prints as "null".
                if (curRole != it.vorRole) {
                    if (!mix.isSingle && (it.vorRole != UNKNOWN_ROLE)) {
                        curRole = it.vorRole
                        findChange = true
                        builder.append("\n").append(mix.time).append(" ").append(roleNameMap[it.vorRole]).append("\n")
                    }
                }
            }
            val text =
                processText(mix.sentenceResult.sentences, mix.sentenceResult.detectedLang, mix.isTranslate, findChange, mix.sentenceResult.isSentenceCompleted)

            builder.append(if (text == EMPTY_TRANSLATE) {
                            ""} else {
                              text
            })
            // Markers from addEnterFlag follow their sentence's text, in the order they were
            // added.
            if (mix.enterFlagList.isNotEmpty()) {
                for (item in mix.enterFlagList) {
                    if (item == "\n") {
                        builder.append("\n")
                        continue
                    }
                    builder.append("\n").append(item).append(". ")
                    if (isProduct) {
                        vorResultMap[id]?. let {
                            if (mix.isSingle) {
                                // nothing to do
                            } else {
                                builder.append(roleNameMap[it.vorRole] ?: "")
                            }
                        }
                    } else {
                        vorResultMap[id]?. let {
                            if (!mix.isSingle) {
                                builder.append(roleNameMap[it.vorRole])
                            }
                        }
                    }
                    builder.append("\n")
                }
            }
        }
        Log.e(TAG, "outPutAllRoleResult: $builder")
        mListener.onMessageFull(builder.toString())
    }

}
