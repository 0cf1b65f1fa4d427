/*
 * Streams recorded audio to a WebSocketThread for speech recognition and passes its callbacks,
 * along with amplitude and MP3 rename events, to the MeetingRecognitionListener through a Handler
 * on the main looper. Socket callbacks only post messages, and the listener is called when the
 * handler dispatches them. The socket thread is created in start or startEngine only when
 * mNetWorkValid is true and no thread exists. It is torn down by shutdownNow, or by stopEngine
 * when the network is invalid. After each end or full result, a delayed message inserts one
 * newline after 2 s with no new result, unless translation is on.
 */
package com.miui.pad.feature.notes.meeting

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import okhttp3.Response

/**
    This class is for speech recognition.

    It feeds the recorded audio buffer to the voice recognition engine. The engine
    returns results by callback and MeetingRecognitionTaskImp updates them to ui.
    For more information, please see MeetingRecognitionListener
 */

class MeetingRecognitionTaskImp(context: Context?, mp3DirName: String, meetingRecognitionListener: MeetingRecognitionListener?) : MeetingRecognitionTask(context!!, mp3DirName, meetingRecognitionListener!!) {

    /**
     * Values of Message.what posted to mHandler; dispatchMessage picks its branch from them.
     */
    companion object {
        private const val MSG_UPDATE_ASR_RESULT = 1
        private const val MSG_UPDATE_ERROR = 2
        private const val MSG_UPDATE_ASR_END = 3
        private const val MSG_MP3_FILE_NAME_RENAME = 4
        private const val MSG_MAX_AMPLITUDE = 5
        private const val MSG_ADD_BUFFER_TO_ENGINE = 6
        private const val MSG_SOCKET_CLOSED = 7
        private const val MSG_SOCKET_FAILURE = 8
        private const val MSG_UPDATE_ASR_FULL = 9
        private const val MSG_UPDATE_ASR_ENTER = 16
        private const val MSG_ADD_FLAG_OFFLINE = 17
    }

    /**
     * Set on the main thread whenever a result reaches the listener; onMessagePart drops partials
     * that arrive within 200 ms of it.
     */
    var lastPartUpdateTimeStamp:Long = 0

    /**
     * True once the idle newline has been sent after a sentence; any new result clears it so the
     * next pause can add one newline again.
     */
    private var haveEnter = false

    /**
     * Volatile, so a write on one thread is seen by other threads; null means no recognition
     * connection, and every caller uses a null-safe access.
     */
    @Volatile
    private var mWebSocketThread: WebSocketThread? = null
    /**
     * Time of the last posted amplitude, used to post at most once per 100 ms.
     */
    private var lastUpdateAmplitude : Long = 0
    private var mTaskStartTime: Long = 0
    /**
     * The mode flags are set on the new thread before onRequestStart connects it; super.start runs
     * in every case, even when no socket exists.
     */
    override fun start(isSingle: Boolean, isTrans: Boolean, isFold: Boolean) {
        mTaskStartTime = System.currentTimeMillis()
        if (!isSkipSpeechRecognition()) {
            if (mNetWorkValid && mWebSocketThread == null) {
                mWebSocketThread = WebSocketThread(mContext, this)
                mWebSocketThread?.mIsSingle = isSingle
                mWebSocketThread?.mNeedTranslate = isTrans
                mWebSocketThread?.mIsFold = isFold
            }
            onRequestStart()
        }
        super.start(isSingle, isTrans, isFold)
    }

    /**
     * Connection errors are caught and logged only in debug, so start still goes on to
     * super.start.
     */
    override fun onRequestStart() {
        if (mWebSocketThread == null) {
            return
        }
        try {
            mWebSocketThread?.connectionWebSocket()
        } catch (e: Exception) {
            if (isDebug) {
                Log.e(TAG, e.toString())
            }
        }
    }

    /**
     * Empty buffers are skipped; with no socket thread the audio is dropped without an error.
     */
    override fun onBufferSend(buffer: ByteArray) {
        if (buffer.isEmpty()) {
            return
        }
        mWebSocketThread?.sendBuffer(buffer, 0, buffer.size)
    }

    override fun onRenameMp3File(mp3FileName: String) {
        Log.i(TAG, "onRenameMp3File sendToTarget")
        mHandler.obtainMessage(MSG_MP3_FILE_NAME_RENAME, mp3FileName).sendToTarget()
    }

    override fun onSocketOpen() {}

    /**
     * Keeps the largest signed sample among the first size samples, so negative peaks are ignored
     * and the result is 0 if no sample is positive. Calls at 0, 50 and 120 ms post only at 0 and
     * 120 ms. A null buffer throws when size > 0.
     */
    override fun updateMaxAmplitude(pcmShortBuffer: ShortArray?, size: Int) {
        var max:Short = 0
        for (i in 0 until size) {
            if (pcmShortBuffer!![i] > max) {
                max = pcmShortBuffer[i]
            }
        }
        if (System.currentTimeMillis() - lastUpdateAmplitude > 100) {
            mHandler.obtainMessage(MSG_MAX_AMPLITUDE, max).sendToTarget()
            lastUpdateAmplitude = System.currentTimeMillis()
        }
    }

    /**
     * Closes the socket only when the network is marked invalid; with a valid network the
     * connection stays open.
     */
    override fun stopEngine() {
            if ( !mNetWorkValid && mWebSocketThread != null) {
                mWebSocketThread?.stopAsr()
                mWebSocketThread?.close()
                mWebSocketThread = null
            }
    }


    /**
     * Unlike start, this does not copy the mode flags, so the new thread keeps its own defaults
     * until updateAsrInfo runs.
     */
    override fun startEngine() {
        if (mNetWorkValid) {
            if (mWebSocketThread == null) {
                mWebSocketThread = WebSocketThread(mContext, this)
                mWebSocketThread?.connectionWebSocket()
            }
        }
    }

    /**
     * Does nothing without a socket thread; otherwise updateInfo runs after the three flags are
     * set.
     */
    override fun updateAsrInfo(isSingle: Boolean, needTranslate: Boolean, isFold: Boolean) {
        mWebSocketThread?.mNeedTranslate = needTranslate
        mWebSocketThread?.mIsSingle = isSingle
        mWebSocketThread?.mIsFold = isFold
        mWebSocketThread?.updateInfo()
    }

    /**
     * Builds a marker of the form "\nmm:ss. role\n". The format uses UTC, so a duration in
     * milliseconds prints as minutes and seconds: 125000 ms gives "02:05". Minutes wrap past an
     * hour, so 3725000 ms also gives "02:05". Both paths post the marker at the front of the
     * queue, ahead of pending results.
     */
    override fun addEnterFlag() {
        if (!isSkipSpeechRecognition() && mNetWorkValid) {
            if (mWebSocketThread == null) {
                return
            }
            val curTimestamp = System.currentTimeMillis()
            val timeString = curTimestamp - mWebSocketThread!!.startTime
            val formatter = SimpleDateFormat("mm:ss", Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            val day = formatter.format(timeString)
            val result = StringBuilder()
            result.append("\n")
            result.append(day)
            result.append(". ")
            // Only in multi-speaker mode is the last speaker's role name added, and only when it
            // is not empty.
            if (!mWebSocketThread!!.mIsSingle) {
                val roleName = mWebSocketThread!!.getVirtualRoleName(mWebSocketThread!!.lastRole)
                if (roleName != null && roleName.isNotEmpty()) {
                    result.append(roleName)
                }
            }
            result.append("\n")
            // The socket thread gets just the "mm:ss" string, not the full marker.
            mWebSocketThread?.addEnterFlag(day)
            val msg = mHandler.obtainMessage(MSG_UPDATE_ASR_END, result.toString())
            mHandler.sendMessageAtFrontOfQueue(msg)
        } else {
            // The offline path measures from start() rather than from the socket's start, has no
            // role name, and goes through MSG_ADD_FLAG_OFFLINE.
            val duration = System.currentTimeMillis() - mTaskStartTime
            val formatter = SimpleDateFormat("mm:ss", Locale.getDefault())
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            val day = formatter.format(duration)
            val result = StringBuilder()
            result.append("\n")
            result.append(day)
            result.append(". ")
            result.append("\n")
            val msg = mHandler.obtainMessage(MSG_ADD_FLAG_OFFLINE, result.toString())
            mHandler.sendMessageAtFrontOfQueue(msg)
        }
    }


    /**
     * Pending handler messages are cleared only when a socket existed, because the early return
     * skips removeCallbacksAndMessages.
     */
    override fun shutdownNow() {
        super.shutdownNow()
        if (mWebSocketThread == null) {
            return
        }
        mWebSocketThread?.stopAsr()
        mWebSocketThread?.close()
        mWebSocketThread = null
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * lastPartUpdateTimeStamp changes only when the main thread handles a message, so several
     * partials posted before the handler runs can all get through.
     */
    override fun onMessagePart(message: String) {
        if (System.currentTimeMillis() - lastPartUpdateTimeStamp > 200) {
            mHandler.obtainMessage(MSG_UPDATE_ASR_RESULT, message).sendToTarget()
        }
    }

    override fun onMessageFull(message: String) {
        Log.e(TAG, "dispatchMessage: send" + MSG_UPDATE_ASR_FULL)
        val msg = mHandler.obtainMessage(MSG_UPDATE_ASR_FULL, message)
        mHandler.sendMessage(msg)
    }

    /**
     * Queued partial results are removed first, so an older partial cannot be shown after the
     * final text.
     */
    override fun onMessageEnd(message: String) {
        Log.e(TAG, "dispatchMessage: send" + MSG_UPDATE_ASR_END + message)
        mHandler.removeMessages(MSG_UPDATE_ASR_RESULT)
        val msg = mHandler.obtainMessage(MSG_UPDATE_ASR_END, message)
        mHandler.sendMessageAtFrontOfQueue(msg)
    }

    override fun onClosing(message: String) {
        mHandler.obtainMessage(MSG_SOCKET_CLOSED, message).sendToTarget()
    }

    override fun onClosed(reason: String) {
        mHandler.obtainMessage(MSG_SOCKET_CLOSED, reason).sendToTarget()
    }

    /**
     * The response may be null; the handler only reports the failure and does not read it.
     */
    override fun onFailure(response: Response?) {
        Log.e(TAG, "onFailure: " )
        mHandler.obtainMessage(MSG_SOCKET_FAILURE, response).sendToTarget()
    }

    /**
     * Calling super.dispatchMessage at the end keeps normal Handler behaviour for any message
     * callback as well.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            Log.i(TAG, "dispatchMessage: " + msg.what)
            when (msg.what) {
                // Runs 2 s after an end or full result if no other result came in; haveEnter stops
                // a second newline, and nothing is added while translating.
                MSG_UPDATE_ASR_ENTER -> {
                    if (mWebSocketThread != null && !haveEnter) {
                        if (!mWebSocketThread!!.mNeedTranslate) {
                            mWebSocketThread?.addEnterFlag("\n")
                            mMeetingRecognitionListener.onMeetingTextResult("\n", false)
                            haveEnter = true
                        }
                    }
                }
                // Cancels the pending newline, sends the text as final (false), then schedules a
                // new idle newline 2 s later.
                MSG_UPDATE_ASR_END -> {
                    if (mWebSocketThread != null) {
                        removeMessages(MSG_UPDATE_ASR_ENTER)
                        haveEnter = false
                        Log.e(TAG, "dispatchMessage: receive " + msg.what + msg.obj as String)
                        if (msg.obj is String) {
                            if (isDebug) {
                                Log.e(TAG, "MSG_UPDATE_ASR_END: " + msg.obj)
                            }
                            lastPartUpdateTimeStamp = System.currentTimeMillis()
                            mMeetingRecognitionListener.onMeetingTextResult(msg.obj as String, false)
                        }
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_ASR_ENTER), 2000)
                    }
                }
                // Same order as the end case, but the text goes to onMeetingTextFull.
                MSG_UPDATE_ASR_FULL -> {
                    if (mWebSocketThread != null) {
                        Log.e(TAG, "dispatchMessage: receive " + msg.what)
                        removeMessages(MSG_UPDATE_ASR_ENTER)
                        haveEnter = false
                        if (msg.obj is String) {
                            lastPartUpdateTimeStamp = System.currentTimeMillis()
                            if (isDebug) {
                                Log.e(TAG, "MSG_UPDATE_ASR_FULL: " + msg.obj)
                            }
                            mMeetingRecognitionListener.onMeetingTextFull(msg.obj as String)
                        }
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_ASR_ENTER), 2000)
                    }
                }
                // Partials go to the listener with true and do not schedule the idle newline;
                // unlike end and full, this does not check for a socket thread.
                MSG_UPDATE_ASR_RESULT -> {
                    if (msg.obj is String) {
                        removeMessages(MSG_UPDATE_ASR_ENTER)
                        haveEnter = false
                        Log.e(TAG, "dispatchMessage: receive " + msg.what)
                        lastPartUpdateTimeStamp = System.currentTimeMillis()
                        if (isDebug) {
                            Log.e(TAG, "MSG_UPDATE_ASR_RESULT: " + msg.obj)
                        }
                        mMeetingRecognitionListener.onMeetingTextResult(msg.obj as String, true)
                    }
                }
                MSG_UPDATE_ERROR -> {}
                MSG_MP3_FILE_NAME_RENAME -> if (msg.obj is String) {
                    mMeetingRecognitionListener.onMeetingMp3FileName(msg.obj as String)
                }
                MSG_MAX_AMPLITUDE -> if (msg.obj is Short) {
                    mMeetingRecognitionListener.onMeetingMaxAmplitudeUpdate(msg.obj as Short)
                }
                // Removes any later offline markers still in the queue before this one is
                // delivered as final text.
                MSG_ADD_FLAG_OFFLINE -> {
                    if (msg.obj is String) {
                        removeMessages(MSG_ADD_FLAG_OFFLINE)
                        if (msg.obj is String) {
                            if (isDebug) {
                                Log.e(TAG, "MSG_ADD_FLAG_OFFLINE: " + msg.obj)
                            }
                            mMeetingRecognitionListener.onMeetingTextResult(msg.obj as String, false)
                        }
                    }
                }
                // Both onClosing and onClosed end up here, so the listener may be told twice.
                MSG_SOCKET_CLOSED -> mMeetingRecognitionListener.onSocketClosed()
                MSG_SOCKET_FAILURE ->  mMeetingRecognitionListener.onSocketFailure()
            }
            super.dispatchMessage(msg)
        }
    }
}
