/*
 * Wraps a bound connection to a language-model service and decides, from a global settings string,
 * whether each task type may be used. The companion parses the settings entry
 * MIAI_LLM_Cloud_Control into a per-task key/value map and checks it against device memory and the
 * installed version of the package named by PACKAGE_NAME. An instance starts and binds the service
 * when it is created, keeps the proxy in service once connected, and reports connection events
 * through scc. Each request forwards to that proxy when it is present; otherwise it asks for a new
 * binding and returns a fixed fallback value. Streaming requests return a shared flow that a
 * binder callback feeds, and releaseConnect undoes the binding, either when called directly or
 * when the optional lifecycle owner is destroyed.
 */
package com.xiaomi.aicr.llm

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.os.ResultReceiver
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.xiaomi.aicr.common.AiServiceConnection
import com.xiaomi.aicr.common.SmartLog
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * If lifecycleOwner is given, the binding is released automatically when that owner reaches
 * onDestroy. Without it, callers must call releaseConnect themselves.
 */
class LLMManager(private val context: Context, private val scc: AiServiceConnection, private val lifecycleOwner: LifecycleOwner? = null) {
    /**
     * Set only in onServiceConnected and cleared on disconnect or release. A non-null value is the
     * sole test every request method uses to decide between calling the service and falling back.
     */
    private var service: ILLMService? = null
    /**
     * Holds the result of the last bindService call, so releaseConnect unbinds only a connection
     * that was actually bound even when service is null. Unbinding a connection that was never
     * bound throws IllegalArgumentException.
     */
    private var bound = false
    /**
     * Serves as this client's identity with the service. Its toString() is the id passed both when
     * registering and when removing the death-link callback, so the same Binder instance must be
     * used for both calls.
     */
    val mToken = Binder()

    companion object {
        private const val TAG = "LLMManager"
        // Task ids accepted by isLLMSupport and getLLMCloudConfig. Any other value yields an empty
        // config map and a false support result.
        const val LLM_TASK_MESSAGE_SUMMARIZE = 9001
        const val LLM_TASK_EDITTEXT_CONTROL = 9002
        const val LLM_TASK_EDITTEXT_COT = 9003
        const val LLM_TASK_CROSS = 9004
        // Style names available to callers. addTextEditPolishRequest passes its polishType string
        // through unchanged.
        const val POLISH_STYLE_GENERAL:String = "general"
        const val POLISH_STYLE_CONCISE:String = "concise"
        const val POLISH_STYLE_FRIENDLY:String = "friendly"
        const val POLISH_STYLE_PROFESSIONAL:String = "professional"

        // @JvmField exposes these keys as plain static fields to Java callers. Each key's value is
        // the same as its name.
        @JvmField
        val LLM_BASE_MODEL = "LLM_BASE_MODEL"
        @JvmField
        val LLM_COT_MODEL = "LLM_COT_MODEL"

        // Together with PACKAGE_NAME, this forms the explicit component that connectLLMService
        // starts and binds.
        private const val LLM_SERVICE_NAME = "com.xiaomi.aicr.llm.LLMService"
        private const val PACKAGE_NAME = "com.xiaomi.aicr"

        // Returns true only when the parsed config for the task allows it. Any exception, such as
        // a non-numeric "ram" value or a missing ActivityManager, is logged and gives false, as
        // does a type that matches no branch.
        @JvmStatic
        fun isLLMSupport(context: Context, type: Int): Boolean {
            try {
                SmartLog.i(TAG, "isLLMSupport: $type")
                // Only the keys "support", "ram" and "MIAI" of the task's map are read below.
                val LLMCloudConfig: Map<String, String> = getLLMCloudConfig(context, type)
                when (type) {
                    // The three on-device tasks share one rule: "support" must be exactly "local",
                    // and the memory and version checks apply only when their keys are present.
                    LLM_TASK_MESSAGE_SUMMARIZE, LLM_TASK_EDITTEXT_CONTROL, LLM_TASK_EDITTEXT_COT -> {
                        if (LLMCloudConfig["support"] != null && "local" == LLMCloudConfig["support"]) {
                            if (LLMCloudConfig["ram"] != null) {
                                val memoryInfo = ActivityManager.MemoryInfo()
                                val activityManager = ContextCompat.getSystemService(context, ActivityManager::class.java)!!
                                activityManager.getMemoryInfo(memoryInfo)
                                val totalMemory = memoryInfo.totalMem
                                // Config "ram" is in decimal gigabytes and is compared with
                                // totalMem in bytes. For example, "ram:8" gives 8,000,000,000, so
                                // a device reporting a totalMem of 7,800,000,000 is rejected.
                                // Equality also rejects.
                                val ram: Long = LLMCloudConfig["ram"]!!.toLong() * 1000 * 1000 * 1000

                                if (totalMemory <= ram) {
                                    SmartLog.i(TAG, "totalMemory is $totalMemory,  ram not support")
                                    return false
                                } else {
                                    SmartLog.i(TAG, "totalMemory is $totalMemory,  ram support")
                                }
                            }

                            // If the config has a "MIAI" key, the installed version code must be
                            // strictly greater than the configured value. For example, config 100
                            // and installed 100 returns false, while installed 101 returns true.
                            // With no such key, the task is supported once the memory check
                            // passes.
                            if (LLMCloudConfig["MIAI"] != null) {
                                try {
                                    val packageInfo = context.packageManager.getPackageInfo(PACKAGE_NAME, 0)
                                    val version = packageInfo.longVersionCode

                                    SmartLog.i(TAG, "MIAI version: $version")
                                    if (version > (LLMCloudConfig["MIAI"]?.toLong() ?: 0L)) {
                                        return true
                                    } else {
                                        SmartLog.i(TAG, "MIAI not support")
                                        return false
                                    }
                                } catch (e: Exception) {
                                    SmartLog.i(TAG, "MIAI not found")
                                    return false
                                }
                            } else {
                                return true
                            }
                        } else {
                            SmartLog.i(TAG, "task $type is not support")
                            return false
                        }
                    }

                    // The cross task needs no memory or version check: "support" must equal "true"
                    // rather than "local".
                    LLM_TASK_CROSS -> {
                        if (LLMCloudConfig["support"] != null && "true" == LLMCloudConfig["support"]) {
                            return true
                        } else {
                            SmartLog.i(TAG, "task $type is not support")
                            return false
                        }
                    }
                }
            } catch (e: Exception) {
                SmartLog.e(TAG, "isLLMSupport exception: $e")
            }
            return false
        }

        // Produces the flat key/value map for one task id and never returns null; a missing or
        // empty setting gives an empty map. The setting's format is "Key,value|Key,value"; for the
        // task's key, the value is a space-separated list of "k:v" pairs. For example,
        // "Message_Summarize,support:local ram:8" for task 9001 gives {support=local, ram=8}.
        @JvmStatic
        fun getLLMCloudConfig(context: Context, type: Int): Map<String, String> {
            SmartLog.i(TAG, "getLLMCloudConfig: " + type)
            val llm_cloud_control = Settings.Global.getString(
                context.getContentResolver(),
                "MIAI_LLM_Cloud_Control"
            )
            val llmCloudConfig: MutableMap<String, String> = HashMap()

            // Each "|" segment must split into exactly two parts on ",". A segment such as
            // "a,b,c", or "a," whose trailing empty part is dropped, is skipped silently. A
            // repeated key keeps the later value.
            if (llm_cloud_control != null && llm_cloud_control != "") {
                val kvs = llm_cloud_control.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for ( kv in kvs) {
                    // This shadows the outer kvs array; the loop still iterates the outer one.
                    val kvs = kv.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (kvs.size == 2) {
                        SmartLog.i(TAG, "addLLMCloudConfig: key " + kvs[0] + " value " + kvs[1])
                        llmCloudConfig[kvs[0]] = kvs[1]
                    }
                }
            }

            // One map collects the pairs for whichever task id matched. At most one of the
            // following blocks runs, because they test distinct constants. Pairs that do not split
            // into exactly two parts on ":" are skipped.
            val messageSummarize: MutableMap<String, String> = HashMap()
            if (type == LLM_TASK_MESSAGE_SUMMARIZE) {
                val message_summarize = llmCloudConfig["Message_Summarize"]
                if (message_summarize != null) {
                    val kvs = message_summarize.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (kv in kvs) {
                        val kvs = kv.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (kvs.size == 2) {
                            SmartLog.i(TAG, "addMessageSummarizeConfig: key " + kvs[0] + " value " + kvs[1])
                            messageSummarize[kvs[0]] = kvs[1]
                        }
                    }
                }
            }
            // Edit-text control reads the "Edit_Text_Control" entry, while the COT task below
            // reads the separate "Edit_Text_Control_COT" entry.
            if (type == LLM_TASK_EDITTEXT_CONTROL) {
                val edittextControl = llmCloudConfig["Edit_Text_Control"]
                if (edittextControl != null) {
                    val kvs = edittextControl.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (kv in kvs) {
                        val kvs = kv.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (kvs.size == 2) {
                            SmartLog.i(TAG, "addEditTextControlConfig: key " + kvs[0] + " value " + kvs[1])
                            messageSummarize[kvs[0]] = kvs[1]
                        }
                    }
                }
            }
            if (type == LLM_TASK_EDITTEXT_COT) {
                val edittextControl = llmCloudConfig["Edit_Text_Control_COT"]
                if (edittextControl != null) {
                    val kvs = edittextControl.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (kv in kvs) {
                        val kvs = kv.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (kvs.size == 2) {
                            SmartLog.i(TAG, "addEditTextControlConfig: key " + kvs[0] + " value " + kvs[1])
                            messageSummarize[kvs[0]] = kvs[1]
                        }
                    }
                }
            }
            if (type == LLM_TASK_CROSS) {
                val cross = llmCloudConfig["Cross"]
                if (cross != null) {
                    val kvs = cross.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    for (kv in kvs) {
                        val kvs = kv.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (kvs.size == 2) {
                            SmartLog.i(TAG, "addCrossConfig: key " + kvs[0] + " value " + kvs[1])
                            messageSummarize[kvs[0]] = kvs[1]
                        }
                    }
                }
            }

            return messageSummarize
        }

        // Returns the fixed string "not support" without reading context or packageName.
        @JvmStatic
        fun isDistComputeSupport(context: Context, packageName: String): String {
            SmartLog.i(TAG, "isDistComputeSupport")
            return "not support"
        }

        // True when either the summarize task or the COT task passes isLLMSupport. Each call
        // re-reads and re-parses the setting.
        @JvmStatic
        fun isModelManageSupport(context: Context, arg: String): Boolean {
            SmartLog.i(TAG, "isModelManageSupport")
            return isLLMSupport(context, LLM_TASK_MESSAGE_SUMMARIZE) || isLLMSupport(context, LLM_TASK_EDITTEXT_COT)
        }
    }

    /**
     * Binder callbacks for the binding made in connectLLMService. They update service and forward
     * the events to scc.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            SmartLog.i(TAG, "onServiceConnected")
            val llmService = ILLMService.Stub.asInterface(binder)
            try {
                // Registers mToken so the service can learn when this client's process dies. If
                // registration fails, scc gets onError(-100), but the proxy is still stored and
                // onServiceConnected(0) is still reported.
                llmService.registerDeathLinkCallback(mToken, mToken.toString())
            }catch(e: Exception) {
                SmartLog.e(TAG, e.toString())
                scc.onError(-100)
            }

            // service is assigned before scc is notified, so an scc callback that calls
            // isConnected or a request method already sees the connection.
            service = llmService
            scc.onServiceConnected(0)
        }

        // The system calls this only when the service process is lost, not after unbindService.
        // The binding itself remains, and bound is left unchanged.
        override fun onServiceDisconnected(name: ComponentName) {
            SmartLog.i(TAG, "onServiceDisconnected")
            service = null
            scc.onServiceDisconnected()
        }
    }

    /**
     * The observer is added before binding starts, so a destroy event always leads to
     * releaseConnect. The observer removes itself first, so it runs at most once.
     */
    init {
        lifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
          override fun onDestroy(owner: LifecycleOwner) {
              lifecycleOwner.lifecycle.removeObserver(this)
              releaseConnect()
          }
        })
        connectLLMService()
    }

    /**
     * Reflects only whether the proxy has arrived. Binding is asynchronous, so this is false right
     * after construction even when binding succeeds.
     */
    fun isConnected(): Boolean {
        SmartLog.i(TAG, "isConnected")
        return service != null
    }

    /**
     * Does nothing below API 31 (S); on older devices service never becomes non-null and every
     * request returns its fallback. Every request method calls this again whenever it finds
     * service null.
     */
    private fun connectLLMService() {
        SmartLog.i(TAG, "connectLLMService")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val intent = Intent()
            intent.setComponent(ComponentName(PACKAGE_NAME, LLM_SERVICE_NAME))
            try {
                // Starting the service before binding lets it run independently of this binding. A
                // failure here is only logged and binding is still attempted.
                context.startService(intent)
            } catch (e: Exception) {
                SmartLog.e(TAG, "startService exception: $e")
            }
            try {
                // Only SecurityException is caught here; bound keeps its earlier value in that
                // case.
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            } catch (e: java.lang.SecurityException) {
                SmartLog.e(TAG, "bindService exception: $e")
            }
        }
    }

    /**
     * Returns the service's answer, or 3 when the service is absent, the proxy call throws, or the
     * proxy is cleared between the null check and the call.
     */
    fun messageSummarizeCheck():Int {
        try {
            if (service != null) {
                SmartLog.i(TAG, "messageSummarizeCheck")
                return  service?.messageSummarizeCheck() ?: 3
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        } catch (e: Exception) {
            SmartLog.e(TAG, "messageSummarizeCheck exception: $e")
        }
        return 3
    }

    /**
     * Returns -1 when not connected or on any exception; otherwise it returns whatever
     * messageSummarizeProcess returns. The lists are passed through unchecked and may be null.
     */
    fun messageSummarizeAddTask(session: String?, packageList:List<String>?, receiverList:List<String>?, messageList:List<String>?, bizCode: List<String>?, category: List<String>?,inputID: List<String>?): Int {
        try {
            if (service != null) {
                Log.i(TAG, "messageSummarizeProcess")
                return  service?.messageSummarizeProcess(session,packageList,receiverList,messageList,bizCode,category, inputID) ?: -1
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        } catch (e: Exception) {
            SmartLog.e(TAG, "messageSummarizeProcess exception: $e")
        }
        return -1
    }

    /**
     * Same as messageSummarizeAddTask, but it also hands receiver to the service through
     * messageSummarizeProcessV2; the -1 fallback is the same.
     */
    fun messageSummarizeAddTaskV2(session: String?, packageList:List<String>?, receiverList:List<String>?, messageList:List<String>?, bizCode: List<String>?, category: List<String>?,inputID: List<String>?, receiver: ResultReceiver?): Int{
        try {
            if (service != null) {
                SmartLog.i(TAG, "messageSummarizeProcessV2")
                return  service?.messageSummarizeProcessV2(session,packageList,receiverList,messageList,bizCode,category, inputID, receiver) ?: -1
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        } catch (e: Exception) {
            SmartLog.e(TAG, "messageSummarizeProcess exception: $e")
        }
        return -1
    }

    /**
     * Like messageSummarizeCheck, this returns 3 when the service is unavailable or the call
     * fails.
     */
    fun textEditCheck(type: String): Int {
        try {
            if (service != null) {
                SmartLog.i(TAG, "textEditCheck")
                return  service?.textEditCheck(type) ?: 3
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        } catch (e: Exception) {
            SmartLog.e(TAG, "textEditSummaryCheck exception: $e")
        }
        return 3
    }

    /**
     * callback is handed to the service as is. Its fallback is 3, matching the check methods.
     */
    fun textEditSearchDevice(callback:IDeviceSearchCallback): Int {
        try {
            if (service != null) {
                SmartLog.i(TAG, "textEditSearchDevice")
                return  service?.textEditSearchDevice(callback) ?: 3
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        } catch (e: Exception) {
            SmartLog.e(TAG, "textEditSearchDevice exception: $e")
        }
        return 3
    }

    fun cancelTextEditSearchDevice(): Int {
        try {
            if (service != null) {
                SmartLog.i(TAG, "cancelTextEditSearchDevice")
                return  service?.cancelTextEditSearchDevice() ?: 3
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        } catch (e: RemoteException) {
            SmartLog.e(TAG, "cancelTextEditSummarySearchDevice exception: $e")
        }
        return 3
    }

    /**
     * Returns null when not connected or when submission throws. Otherwise it returns a flow that
     * receives each result the service delivers for the "summary" task.
     */
    fun addTextEditSummaryRequest(bizCode: String, inputText: String): Flow<TextEditProcessResult?>? {
        try {
            SmartLog.i(TAG, "addTextEditSummaryRequest")
            if (service != null) {
                // Arguments are replay = 3000 and extra buffer = 3000, so a collector that starts
                // after results have arrived still receives them. tryEmit never suspends the
                // binder thread; once the buffer is full, DROP_LATEST discards the newest result.
                // A SharedFlow never completes, so collectors must decide when to stop.
                val resultFlow =
                    MutableSharedFlow<TextEditProcessResult?>(
                        3000,
                        3000,
                        BufferOverflow.DROP_LATEST
                    )
                // 提交编辑任务
                service?.textEditProcess("summary", bizCode, inputText, object : ITextEditProcessCallback.Stub() {
                        override fun onResult(result: TextEditProcessResult) {
                            SmartLog.i(TAG, "editText: onResult")
                            // Runs on a binder thread. The result of tryEmit is ignored, so a
                            // dropped result leaves no trace.
                            resultFlow.tryEmit(result)
                        }
                })
                return resultFlow
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        }catch (e: Exception) {
            SmartLog.e(TAG, "addTextEditSummaryRequest exception: $e")
        }
        return null
    }

    /**
     * Same flow and fallback as the summary request, but it submits the task type "extend".
     */
    fun addTextEditExpandRequest(bizCode: String, inputText: String): Flow<TextEditProcessResult?>? {
        try {
            SmartLog.i(TAG, "addTextEditExpandRequest")
            if (service != null) {
                val resultFlow =
                    MutableSharedFlow<TextEditProcessResult?>(
                        3000,
                        3000,
                        BufferOverflow.DROP_LATEST
                    )
                // 提交编辑任务
                service?.textEditProcess("extend", bizCode, inputText, object : ITextEditProcessCallback.Stub() {
                        override fun onResult(result: TextEditProcessResult) {
                            resultFlow.tryEmit(result)
                        }
                })
                return resultFlow
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        }catch (e: Exception) {
            SmartLog.e(TAG, "addTextEditExpandRequest exception: $e")
        }
        return null
    }

    /**
     * Same flow and fallback as the summary request, but it submits the task type "proofread".
     */
    fun addTextEditCorrectRequest(bizCode: String, inputText: String): Flow<TextEditProcessResult?>? {
        try {
            SmartLog.i(TAG, "addTextEditCorrectRequest")
            if (service != null) {
                val resultFlow =
                    MutableSharedFlow<TextEditProcessResult?>(
                        3000,
                        3000,
                        BufferOverflow.DROP_LATEST
                    )
                // 提交编辑任务
                service?.textEditProcess("proofread", bizCode, inputText, object : ITextEditProcessCallback.Stub() {
                        override fun onResult(result: TextEditProcessResult) {
                            resultFlow.tryEmit(result)
                        }
                })
                return resultFlow
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        }catch (e: Exception) {
            SmartLog.e(TAG, "addTextEditCorrectRequest exception: $e")
        }
        return null
    }

    /**
     * polishType is sent as the task type itself, for example POLISH_STYLE_CONCISE gives
     * "concise", with no check against the companion's style constants.
     */
    fun addTextEditPolishRequest(bizCode: String, inputText: String, polishType: String): Flow<TextEditProcessResult?>? {
        try {
            SmartLog.i(TAG, "addTextEditPolishRequest")
            if (service != null) {
                val resultFlow =
                    MutableSharedFlow<TextEditProcessResult?>(
                        3000,
                        3000,
                        BufferOverflow.DROP_LATEST
                    )
                // 提交编辑任务

                service?.textEditProcess(polishType, bizCode, inputText, object : ITextEditProcessCallback.Stub() {
                        override fun onResult(result: TextEditProcessResult) {
                            resultFlow.tryEmit(result)
                        }
                })
                return resultFlow
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        }catch (e: Exception) {
            SmartLog.e(TAG, "addTextEditPolishRequest exception: $e")
        }
        return null
    }

    /**
     * addThink 0 selects the type "COT", and any other value, such as 1 or -1, selects
     * "COT_addThink". This uses textEditCOTProcess, which takes a query in place of a bizCode.
     */
    fun addTextEditCOTRequest(inputText: String, query: String, addThink:Int): Flow<TextEditProcessResult?>? {
        try {
            SmartLog.i(TAG, "addTextEditCOTRequest")
            if (service != null) {
                val resultFlow =
                    MutableSharedFlow<TextEditProcessResult?>(
                        3000,
                        3000,
                        BufferOverflow.DROP_LATEST
                    )
                // 提交编辑任务

                service?.textEditCOTProcess((if (addThink==0) "COT" else "COT_addThink"),inputText, query, object : ITextEditProcessCallback.Stub() {
                    override fun onResult(result: TextEditProcessResult) {
                        resultFlow.tryEmit(result)
                    }
                })
                return resultFlow
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        }catch (e: Exception) {
            SmartLog.e(TAG, "addTextEditCOTRequest exception: $e")
        }
        return null
    }

    /**
     * Asks the service to stop all text-edit work and returns 0 once the call returns; -1 means
     * not connected or the call threw.
     */
    fun refresh(): Int {
        try {
            SmartLog.i(TAG, "refresh")
            if (service != null) {
                service?.textEditStopAllProcess()
                return 0
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        }catch (e: Exception) {
            SmartLog.e(TAG, "addTextEditPolishRequest exception: $e")
        }
        return -1
    }

    /**
     * type and lastingTime are forwarded unchanged to the service. Any return value from the
     * service is discarded and 0 is returned.
     */
    fun initModel(type: String, lastingTime: Int): Int {
        try {
            SmartLog.i(TAG, "initModel")
            if (service != null) {
                service?.initModel(type,lastingTime)
                return 0
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        } catch (e: Exception) {
            SmartLog.e(TAG, "initModel exception: $e")
        }
        return -1
    }

    /**
     * Returns 0 only when a connected proxy existed; otherwise -1. scc is not told about the
     * disconnect, since unbindService does not trigger onServiceDisconnected.
     */
    fun releaseConnect(): Int {
        SmartLog.i(TAG, "releaseConnect")
        // When not connected, this returns -1; a binding whose service dropped is still unbound.
        if (!isConnected()) {
            SmartLog.i(TAG, "service not connected!")
            if (bound) {
                bound = false
                context.unbindService(connection)
            }
            return -1
        }
        try {
            // Uses the same id as registerDeathLinkCallback. A failure is logged and unbinding
            // continues.
            service?.removeDeathLinkCallback(mToken.toString())
        } catch (e: Exception) {
            SmartLog.e(TAG, "fail to release connect :$e")
        }

        // This unbind is not guarded by bound, because a non-null service implies the connection
        // was bound.
        context.unbindService(connection)
        bound = false
        service = null
        return 0
    }

    /**
     * Same flow shape as the text-edit requests, but the results are AICreationResult values from
     * onLineCreationProcess, and type and bundle are passed through unchanged.
     */
    fun addOnLineCreationRequest(type: String, bundle: Bundle): Flow<AICreationResult?>? {
        try {
            SmartLog.i(TAG, "addOnLineCreationRequest")
            if (service != null) {
                val resultFlow =
                    MutableSharedFlow<AICreationResult?>(
                        3000,
                        3000,
                        BufferOverflow.DROP_LATEST
                    )
                // 提交编辑任务
                service?.onLineCreationProcess(type, bundle, object : IAICreationCallback.Stub() {
                    override fun onResult(result: AICreationResult) {
                        resultFlow.tryEmit(result)
                    }
                })
                return resultFlow
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        }catch (e: Exception) {
            SmartLog.e(TAG, "addOnLineCreationRequest exception: $e")
        }
        return null
    }

    /**
     * Returns the service's string; the empty string is returned when not connected, when the call
     * throws, or when the service returns null.
     */
    fun creationScreenShot(): String {
        try {
            SmartLog.i(TAG, "creationScreenShot")
            if (service != null) {
                return service?.creationScreenShot() ?: ""
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        }catch (e: Exception) {
            SmartLog.e(TAG, "creationScreenShot exception: $e")
        }
        return ""
    }

    /**
     * Uses the same fallback as creationScreenShot: the empty string also stands for "not
     * connected" or "failed".
     */
    fun creationGetVersion(): String {
        try {
            SmartLog.i(TAG, "creationGetVersion")
            if (service != null) {
                return service?.creationGetVersion() ?: ""
            } else {
                SmartLog.i(TAG, "service not connected yet!")
                connectLLMService()
            }
        }catch (e: Exception) {
            SmartLog.e(TAG, "creationGetVersion exception: $e")
        }
        return ""
    }
}
