/*
 * Runs the AI image-creation flow for handwriting content: it loads the theme and reference
 * catalogs, sends multipart creation requests whose image files are AES-GCM encrypted, and
 * publishes progress, results and error codes through LiveData. The public entry points first look
 * up a cached RecreateInfo in creationMap, keyed by prompt or image path. On a hit they start
 * three parallel item requests and count the outcomes through getResult; on a miss they go through
 * requestUploadMeta. Every finished result is checked by isSameRequestParam against the current
 * fields curretThemeItem, currentDesc, currentItemReferce and isUseEdit, which decides whether the
 * ball state gets success or filter. The launched jobs are kept in uploadJob and requestEnhanceJob
 * so that cancel and cancelCreation can stop them.
 */
package com.miui.handwriting.common.ai.viewmodel

import android.graphics.drawable.Drawable
import android.util.Base64
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.aiengine.common.request.Request
import com.miui.creation.common.R
import com.miui.handwriting.common.HandWritingViewApplication
import com.miui.handwriting.common.ai.AESUtil
import com.miui.handwriting.common.ai.CreationAIRequest2
import com.miui.handwriting.common.ai.NetConfig
import com.miui.handwriting.common.ai.data.CreationData
import com.miui.handwriting.common.ai.data.CreationImage
import com.miui.handwriting.common.ai.data.ReferenceData
import com.miui.handwriting.common.ai.data.ReferenceItem
import com.miui.handwriting.common.ai.data.Result
import com.miui.handwriting.common.ai.data.ThemeData
import com.miui.handwriting.common.ai.data.ThemeItem
import com.miui.handwriting.common.ai.data.state.BallStateLiveData
import com.miui.handwriting.common.ai.data.state.RequestStateLiveData
import com.miui.handwriting.common.ai.data.state.SingleLiveData
import com.miui.handwriting.common.ai.viewmodel.cache.RecreateInfo
import com.miui.handwriting.common.ai.viewmodel.error.CreationException
import com.miui.handwriting.common.data.bean.CreationBean
import com.miui.handwriting.common.tools.DeviceUtils
import com.miui.handwriting.common.tools.Utils
import com.miui.handwriting.common.tools.constants.Constants

import java.util.HashMap
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * Holds all creation state for the screen. Coroutines run in viewModelScope, and onCleared
 * additionally calls cancel to reset the image size and cancel the pending Request tasks.
 */
class AIViewModel2 : ViewModel() {

    var partialSelectQuitType = PARTIAL_REDRAW
    var currentBallState = -1
    var requestWay: Long = 0
    var isAICreateState = 0

    var aICreateState = false
    var isSelectPic = false
    var aiFailReason = ""
    var aiFailCode = 200
    var aiStartTime = -1
    var aiEndTime = -1
    var isFirstTimeRequest = true
    var recreateImage: CreationImage? = null
    var topTagX = 0F
    var middleTagX = 0F
    var currentSelectPosition = -1
    var endWay = END_WAY_EXIT
    var scaleY = 1F
    var scaleX = 1F
    var clFooterViewMaskX = 0F

    companion object {
        private const val TAG = "AIViewModel2"
        const val THINKING_TYPE = 3
        const val PARTIAL_REDRAW = "局部重绘"
        const val END_WAY_OK = 1
        const val END_WAY_RETURN = 2
        const val END_WAY_AI_FAIL = 3
        const val END_WAY_EXIT = 4
        private const val REQUEST_ONCE = 1
        private const val DEFAULT_NUM = 3
    }

    val thinkingType = CreationBean(false, "", THINKING_TYPE)

    var listData: ArrayList<CreationBean> = arrayListOf()

    var currentSelectBean: CreationBean? = null

    /**
     * currentDesc, currentItemReferce and curretThemeItem are the values isSameRequestParam
     * compares each finished request against, so changing them while requests are in flight
     * changes whether results are posted as success or filter.
     */
    var currentDesc: String = ""
    var currentItemReferce: ReferenceItem? = null
    var curretThemeItem: ThemeItem? = null

    var currentPath: String = ""
    var currentPromote: String = ""

    var resultUrl: String = ""
    var placeholder: Drawable? = null
    /**
     * AtomicBoolean lets these flags be read and flipped from IO-dispatched coroutines and the
     * main thread without extra locking.
     */
    var isLoading: AtomicBoolean = AtomicBoolean(false)
    var isRequestLoading: AtomicBoolean = AtomicBoolean(false)
    var isButtonEnterIn = false

    var currentUrl: String = ""
    var currentThemeData: ThemeData? = null
    var currentReferenceData: ReferenceData? = null
    var isRecreate = false

    //再次创作时key
    var recreateKey: String? = null
    var currentCreationText: String = ""
    /**
     * Four placeholder images built from Constants.EMPTY_PIC; the list itself is read-only, so
     * callers replace the whole list rather than editing entries.
     */
    var previewItemList = listOf(
        CreationImage(Constants.EMPTY_PIC),
        CreationImage(Constants.EMPTY_PIC),
        CreationImage(Constants.EMPTY_PIC),
        CreationImage(Constants.EMPTY_PIC),
    )
    var currentPage: Int = 0
    /**
     * cancel resets both dimensions to 0.
     */
    var imageWidth = 0
    var imageHeight = 0
    var showLoading = false

    private val _imageUrlLiveData = MutableLiveData<String>()
    val imageUrlLiveData: LiveData<String> get() = _imageUrlLiveData
    /**
     * Uses value rather than postValue, so LiveData requires this to be called on the main thread;
     * the other streams use postValue because they are fed from IO coroutines.
     */
    fun setImageUrl(str: String) {
        _imageUrlLiveData.value = str
    }

    private val _themeLiveData = MutableLiveData<ThemeData>()
    val themeLiveData: LiveData<ThemeData> get() = _themeLiveData

    private val _referenceLiveData = MutableLiveData<ReferenceData>()
    val referenceLiveData: LiveData<ReferenceData> get() = _referenceLiveData

    private val _creationSmallImageLiveData = SingleLiveData<CreationImage>()
    val creationSmallImageLiveData: SingleLiveData<CreationImage> get() = _creationSmallImageLiveData

    /**
     * Internal so that creation work in this module can post to it; it carries -1 for missing
     * prompt or parameters, or the failure code that getResult returned.
     */
    internal val _errorCreation = SingleLiveData<Int>()
    val errorCreation: LiveData<Int> get() = _errorCreation

    internal val _creationBigImageLiveData = MutableLiveData<CreationImage>()
    val creationBigImageLiveData: LiveData<CreationImage> get() = _creationBigImageLiveData

    internal val _aiTheme = MutableLiveData<ThemeItem>()
    val aiTheme: LiveData<ThemeItem> get() = _aiTheme

    /**
     * creationRequestLiveData follows the overall request (loading, then success or error), while
     * ballStateLiveData also receives postFilter when the results no longer match the current
     * selection.
     */
    val creationRequestLiveData = RequestStateLiveData<CreationImage>()
    val ballStateLiveData = BallStateLiveData<CreationImage>()

    private val _requestReady = MutableLiveData<Boolean>()
    val requestReady: LiveData<Boolean> get() = _requestReady


    /**
     * requestUploadMeta and requestEnhance overwrite these references on every launch, so only the
     * most recently started job of each kind can be cancelled through them.
     */
    var uploadJob: Job? = null
    var requestEnhanceJob: Job? = null
    /**
     * When true, finished results are not treated as matching the current parameters, so
     * postSmallImageResult throws code -2 for non-partial types and the ball state is filtered.
     */
    var isUseEdit = false

    // 每张请求的id
    internal val creationMap = ConcurrentHashMap<String, RecreateInfo>()

    /**
     * Both catalog fetches run in parallel on IO. Each one catches its own exceptions, so awaitAll
     * always completes and requestReady becomes true even when a fetch failed; observers must
     * check themeLiveData and referenceLiveData for actual data.
     */
    fun requestData() {
        viewModelScope.launch {
            listOf(
                async(Dispatchers.IO) { requestListTheme() },
                async(Dispatchers.IO) { requestReferenceItem() }
            ).awaitAll()
            _requestReady.postValue(true)
        }
    }

    /**
     *请求主题
     */
    internal fun requestListTheme() {
        try {
            val localeLanguage = HashMap<String, String>()
            // Locale.toString gives the underscore form, for example "zh_CN", and that is sent as
            // the header value.
            localeLanguage["accept-language"] = Locale.getDefault().toString()
            val data = CreationAIRequest2.get(
                NetConfig.URL_THEME,
                localeLanguage,
                null
            )
            // The anonymous TypeToken subclass keeps the generic Result<ThemeData> type for Gson.
            // Malformed JSON, or a null response that makes listTheme null, throws and is caught
            // below.
            val listTheme = Gson().fromJson<Result<ThemeData>>(data, object : TypeToken<Result<ThemeData>>() {}.type)
            Log.d(TAG, "listTheme:${listTheme}")
            // postValue is needed because this runs on the IO dispatcher from requestData.
            _themeLiveData.postValue(listTheme.data)
        } catch (e: Exception) {
            // Failures are only logged; themeLiveData keeps whatever value it had before.
            Log.e(TAG, "requestListTheme e:$e")
        }

    }

    /**
     *请求分类
     */

    internal fun requestReferenceItem() {
        try {
            val localeLanguage = HashMap<String, String>()
            localeLanguage["accept-language"] = Locale.getDefault().toString()
            val data = CreationAIRequest2.get(
                NetConfig.URL_GET_REFERENCE,
                localeLanguage,
                null
            )
            val referenceItems = Gson().fromJson<Result<ReferenceData>>(data, object : TypeToken<Result<ReferenceData>>() {}.type)
            Log.d(TAG, "aiReferenceResult:${referenceItems}")
            _referenceLiveData.postValue(referenceItems.data)
        } catch (e: Exception) {
            Log.e(TAG, "requestReferenceItem e:$e")
        }

    }

    /**
     * 文生图,创作
     */
    fun textCreation(
        mid: String,
        prompt: String?,
        theme: ThemeItem? = null,
        referenceItem: ReferenceItem?
    ) {
        // A null or empty prompt ends the call at once with code -1 on all three error channels,
        // and no request is made.
        if (prompt.isNullOrEmpty()) {
            _errorCreation.postValue(-1)
            creationRequestLiveData.postError("text creation error:no prompt")
            ballStateLiveData.postError("text creation error:no prompt")
            return
        }
        val recreateInfo = creationMap[prompt]
        Log.i(TAG, "textCreation:${recreateInfo}")
        if (recreateInfo != null) {
            // Without a reference item the type falls back to "6", the same default
            // requestTextCreation uses for text creation.
            val type = referenceItem?.type?.toString() ?: "6"
            recreateInfo.creationType = type
            textCreationByRequestId(mid, recreateInfo, theme, prompt, referenceItem)
        } else {
            viewModelScope.launch {
                textCreationRequest(mid, prompt, referenceItem, theme)
            }
        }
    }

    /**
     * Fires three identical creationListItem calls on IO and waits for all of them, then parses
     * each result in index order 0..2, not in completion order. A result of 0 from getResult
     * counts as a success; any other value is kept as the error code.
     */
    internal fun textCreationByRequestId(
        mid: String,
        recreateInfo: RecreateInfo,
        theme: ThemeItem? = null,
        prompt: String? = null,
        referenceItem: ReferenceItem? = null,
    ) {
        viewModelScope.launch {
            var error = -1
            var successCount = 0
            var requestTime = System.currentTimeMillis()
            val result = listOf(
                async(Dispatchers.IO) {
                    creationListItem(
                        mid,
                        recreateInfo,
                        theme,
                        prompt,
                        referenceItem
                    )
                },
                async(Dispatchers.IO) {
                    creationListItem(
                        mid,
                        recreateInfo,
                        theme,
                        prompt,
                        referenceItem
                    )
                },
                async(Dispatchers.IO) {
                    creationListItem(
                        mid,
                        recreateInfo,
                        theme,
                        prompt,
                        referenceItem
                    )
                }
            ).awaitAll()
            var endTime = System.currentTimeMillis()
            Log.e(TAG, "total textCreation requestTime: ${endTime - requestTime}")
            // For example, codes [0, -2, 0] give successCount 2 and end in success, while [-1, -2,
            // 5] give successCount 0 and post error 5, because the last failing code wins.
            result.forEachIndexed { index, data ->
                val creationResult = getResult {
                    textCreationParseResult(
                        index,
                        result,
                        referenceItem,
                        theme,
                        mid,
                        recreateInfo,
                        prompt
                    )
                }
                if (creationResult == 0) {
                    successCount++
                    if (successCount == 1) {
                        // Loading is posted to the ball state only once, on the first success,
                        // even when several results succeed.
                        ballStateLiveData.postLoading()
                    }
                } else {
                    error = creationResult
                }
            }
            // The final state is posted only after all three results are parsed, so observers get
            // exactly one success or error per batch.
            if (successCount == 0) {
                _errorCreation.postValue(error)
                creationRequestLiveData.postError("textCreation  create error")
                ballStateLiveData.postError("textCreation create error")
            } else {
                creationRequestLiveData.postSuccess()
                if (!isUseEdit) {
                    // Text creation compares against the request's reference uri, with a missing
                    // reference item treated as an empty uri.
                    if (isSameRequestParam(prompt, theme?.themeId, referenceItem?.uri ?: "")) {
                        ballStateLiveData.postSuccess()
                    } else {
                        ballStateLiveData.postFilter()
                    }
                } else {
                    ballStateLiveData.postFilter()
                }
            }
        }
    }

    /**
     * 全图重绘,生成
     */
    fun creationForAllImage(
        mid: String,
        image: String,
        theme: ThemeItem? = null,
        prompt: String? = null,
    ) {

        // On a cache hit it wraps the image path in a new CreationImage tagged with type "1" and
        // no reference. On a miss it uploads with DEFAULT_NUM (3) and type "1".
        val recreateInfo = creationMap[image]
        Log.i(TAG, "creationForAllImage:${recreateInfo}")
        if (recreateInfo != null) {
            val creationImage =
                CreationImage(image)
            recreateInfo.creationType = "1"
            creationImage.themeItem = theme
            creationImage.recreateInfo = recreateInfo
            recreationByImageUrl(mid, creationImage, theme, prompt, null)

        } else {
            //没有ui,没有参考依据,仅仅翻译提示词,默认参考为3
            requestUploadMeta(mid, image, DEFAULT_NUM, theme, prompt, null, null, "1")

        }

    }

    /**
     * Loading is posted before validation, so observers always see loading followed by either the
     * error below or the outcome of asyncRecreation.
     */
    fun recreationByImageUrl(
        mid: String,
        creationImage: CreationImage,
        theme: ThemeItem? = null,
        prompt: String? = null,
        referenceItem: ReferenceItem? = null,
    ) {
        Log.d(TAG, "start request recreationByImageUrl")
        creationRequestLiveData.postLoading()
        try {
            val recreateInfo = creationImage.recreateInfo
            // A CreationImage without a RecreateInfo cannot be recreated; all three error channels
            // get -1 and nothing is launched.
            if (recreateInfo == null) {
                _errorCreation.postValue(-1)
                creationRequestLiveData.postError("creation error,params error")
                ballStateLiveData.postError("creation error,params error")
                return
            }
            // A reference item overrides the creationType the caller already set on the shared
            // RecreateInfo.
            if (referenceItem != null) {
                recreateInfo.creationType = referenceItem.type.toString()
            }
            asyncRecreation(mid, creationImage, recreateInfo, theme, prompt, referenceItem)
        } catch (e: Exception) {
            Log.e(TAG, "asyncRecreation e:$e")
            // On the JVM the coroutine CancellationException is this same java.util.concurrent
            // type, so coroutine cancellation ends here without any error being posted.
            if (e is CancellationException) {
              return
            }
            // The toast appears only when the network is down; the error posts below happen in
            // every non-cancellation case.
            if (!Utils.isNetworkAvailable(HandWritingViewApplication.application)) {
                Toast.makeText(HandWritingViewApplication.application, HandWritingViewApplication.application.getString(
                    R.string.creation_ai_network_error_message), Toast.LENGTH_SHORT).show()
            }
            _errorCreation.postValue(-1)
            creationRequestLiveData.postError("creation error:${e.message}")
            ballStateLiveData.postError("creation error:${e.message}")
        }

    }

    /**
     * 参考图生成
     */

    fun creationByReference(
        mid: String,
        image: String,
        referenceItem: ReferenceItem,
        theme: ThemeItem? = null,
        prompt: String? = null,
    ) {
        // Same cache split as creationForAllImage, but the creation type comes from
        // referenceItem.type and the reference is passed on for the guide file.
        val recreateInfo = creationMap[image]
        Log.i(TAG, "creationByReference:${recreateInfo}")
        if (recreateInfo != null) {
            val creationImage =
                CreationImage(image)
            recreateInfo.creationType = referenceItem.type.toString()
            creationImage.themeItem = theme
            creationImage.recreateInfo = recreateInfo

            recreationByImageUrl(mid, creationImage, theme, prompt, referenceItem)

        } else {
            //没有ui,没有参考依据,仅仅翻译提示词,默认参考为3
            requestUploadMeta(
                mid,
                image,
                DEFAULT_NUM,
                theme,
                prompt,
                referenceItem,
                null,
                referenceItem.type.toString()
            )

        }

    }

    /**
     * 局部重绘
     */

    fun creationPartRepaint(
        mid: String,
        image: String,
        maskCoordinates: String,
        theme: ThemeItem? = null,
        prompt: String? = null,
    ) {

        // Partial repaint never looks in creationMap. It always uploads with REQUEST_ONCE (1),
        // type "4" and trimmed mask coordinates.
        requestUploadMeta(
            mid,
            image,
            REQUEST_ONCE,
            theme,
            prompt,
            null,
            maskCoordinates.trim(),
            "4"
        )
    }

    fun creationPartEliminate(
        mid: String,
        image: String,
        maskCoordinates: String,
        theme: ThemeItem? = null,
        prompt: String? = null,
    ) {

        // Same as creationPartRepaint except for type "5"; istPart treats both "4" and "5" as
        // partial types.
        requestUploadMeta(
            mid,
            image,
            REQUEST_ONCE,
            theme,
            prompt,
            null,
            maskCoordinates.trim(),
            "5"
        )
    }

    /**
     * 立即取消创作
     */
    fun cancelCreation() {
        // Cancels only uploadJob. Unlike cancel, it leaves requestEnhanceJob, the image size and
        // Request tasks untouched.
        try {
            if (uploadJob != null && uploadJob!!.isActive) {
                uploadJob?.cancel()
            }
        } catch (e: Exception) {
            Log.e(TAG, "cancelCreation fail ignore:$e")
        }

    }

    /**
     * Loading is posted synchronously before launch, so observers see it even before the coroutine
     * starts. The new job replaces uploadJob.
     */
    private fun requestUploadMeta(
        mid: String,
        path: String,
        requestTimes: Int,
        theme: ThemeItem? = null,
        prompt: String? = null,
        referenceItem: ReferenceItem? = null,
        maskCoordinates: String? = null,
        type: String = "1"
    ) {
        Log.e(
            TAG,
            "requestUploadMeta: theme:${theme},prompt:${prompt},referenceItem:${referenceItem},maskCoordinates:$maskCoordinates,image:$path,type:$type"
        )
        creationRequestLiveData.postLoading()
        uploadJob = viewModelScope.launch {
            uploadMetaRequest(mid, path, type, requestTimes, theme, prompt, referenceItem, maskCoordinates)
        }
    }


    /**
     * The framework already cancels viewModelScope when the ViewModel is cleared; cancel adds
     * resetting the image size and Request.cancelTask(null).
     */
    override fun onCleared() {
        super.onCleared()
        cancel()
    }

    fun cancel() {
        uploadJob?.cancel()
        requestEnhanceJob?.cancel()
        imageWidth = 0
        imageHeight = 0
        Request.cancelTask(null)
    }

    /**
     * Runs on IO and replaces requestEnhanceJob, so a later call leaves the earlier job
     * unreachable through this field.
     */
    private fun requestEnhance(
        mid: String?,
        requestId: String?,
        theme: ThemeItem?,
        prompt: String?,
        creationImage: CreationImage,
    ) {
        requestEnhanceJob = viewModelScope.launch(Dispatchers.IO) {
            requestEnhanceWork(mid, requestId, creationImage, theme, prompt)
        }

    }

    /**
     * Reads the image bytes, turns the Base64 serverKey and iv into an AES key and GCM parameters,
     * encrypts the bytes and writes them to a file. It then builds the form fields and uploads
     * both to URL_CREATION, returning the raw response string. Kotlin turns a null num into the
     * text "null".
     */
    internal suspend fun requestCreation(
        mid: String,
        path: String,
        serverKey: String,
        iv: String,
        requestId: String,
        num: Int? = DEFAULT_NUM,
        theme: ThemeItem? = null,
        prompt: String? = null,
        referenceItem: ReferenceItem? = null,
        maskCoordinates: String? = null,
        type: String = "1"
    ): String {
        val array = Utils.getImageByteArray(path)
        Log.d(TAG, "imageByte size:${array.size} ")
        val key = AESUtil.loadKey(Base64.decode(serverKey, Base64.DEFAULT))
        val gcmParameterSpec =
            AESUtil.loadGCMParameterSpec(Base64.decode(iv, Base64.DEFAULT))
        Log.d(
            TAG,
            "iv:$iv" + "  toByte:" + Base64.decode(iv, Base64.DEFAULT).asList()
        )
        val encrypt =
            AESUtil.encrypt(array, key, gcmParameterSpec)
        val localeLanguage = HashMap<String, String?>()
        localeLanguage["miId"] = mid
        localeLanguage["oaid"] = DeviceUtils.getOAId()
        localeLanguage["timestamp"] = System.currentTimeMillis().toString()
        localeLanguage["requestId"] = requestId
        localeLanguage["type"] = type
        localeLanguage["num"] = num.toString()
        // A theme adds both its name and its numeric id as fields.
        theme?.let {
            localeLanguage["theme"] = it.theme
            localeLanguage["themeId"] = it.themeId.toString()
        }
        // An empty prompt is left out entirely rather than sent as a blank field; maskCoordinates
        // is added whenever it is non-null.
        if (!prompt.isNullOrEmpty()) {
            localeLanguage["prompt"] = prompt
        }
        maskCoordinates?.let {
            localeLanguage["maskCoordinates"] = it

        }

        val promptFile = Utils.saveFile(encrypt)
        val file = HashMap<String, String?>()
        file["file"] = promptFile.path

        // The optional guide image is encrypted with the same key and GCM parameters as the main
        // image and sent as a second file under "guideFile".
        referenceItem?.path?.let {
            val array = Utils.getImageByteArray(it)
            Log.d(TAG, "guildByte size:${array.size} ")
            val key = AESUtil.loadKey(Base64.decode(serverKey, Base64.DEFAULT))
            val gcmParameterSpec =
                AESUtil.loadGCMParameterSpec(Base64.decode(iv, Base64.DEFAULT))
            Log.d(
                TAG,
                "iv:$iv" + "  toByte:" + Base64.decode(iv, Base64.DEFAULT).asList()
            )
            val encrypt =
                AESUtil.encrypt(array, key, gcmParameterSpec)
            file["guideFile"] = Utils.saveFile(encrypt).path

        }

        Log.d(
            TAG,
            "multipartBody=={mid:${mid},oid:${DeviceUtils.getOAId()},theme:${theme},prompt:${prompt},requestId:$requestId,fileName:${promptFile.name},type:$type}"
        )
        Log.e(TAG, "multipartBody==request:${requestId}")
        return CreationAIRequest2.upload(
            NetConfig.URL_CREATION,
            localeLanguage,
            file
        )
    }

    /**
     * Although it is suspend, this only launches asyncCreationRequest in viewModelScope and
     * returns immediately. The launched work is not a child of the caller, so cancelling the
     * caller does not cancel it.
     */
    internal suspend fun asyncCreation(
        mid: String,
        path: String,
        serverKey: String,
        iv: String,
        requestId: String,
        requestTimes: Int,
        theme: ThemeItem? = null,
        prompt: String? = null,
        referenceItem: ReferenceItem? = null,
        maskCoordinates: String? = null,
        type: String = "1"
    ) {
        viewModelScope.launch {
            asyncCreationRequest(
                requestTimes,
                prompt,
                theme,
                referenceItem,
                type,
                mid,
                path,
                serverKey,
                iv,
                requestId,
                maskCoordinates
            )
        }

    }

    /**
     * Accepts only a non-null result with code 0 and a non-empty list, and uses just the first
     * image. Without an explicit theme, a ThemeItem is built from the image's theme, themeId and
     * icon, but only when all three are non-null.
     */
    internal fun postSmallImageResult(
        result: Result<CreationData>?,
        referenceItem: ReferenceItem?,
        theme: ThemeItem?,
        recreateInfo: RecreateInfo,
        prompt: String?
    ) {
        if (result != null && result.code == 0 && result.data.result.isNotEmpty()) {
            val creationImage = result.data.result[0]
            creationImage.referenceItem = referenceItem
            creationImage.prompt = prompt
            if (theme != null) {
                creationImage.themeItem = theme
            } else {
                val name = creationImage.theme
                val id = creationImage.themeId
                val icon = creationImage.icon
                if (name != null && id != null && icon != null) {
                    creationImage.themeItem = ThemeItem(name, id, icon, false)
                }
            }
            creationImage.recreateInfo = recreateInfo
            val requestPrompt = prompt
            // The comparison uses the theme id now attached to the image, which may come from the
            // server fields above rather than from the theme argument.
            val requestTheme = creationImage.themeItem?.themeId
            val requestUri = referenceItem?.uri ?: ""
            // When the user is not editing and the parameters still match, the small image is
            // posted and enhancement starts. Partial types ("4" or "5") do the same even when they
            // don't match; everything else throws code -2, which getResult converts into an error
            // code.
            if (!isUseEdit && isSameRequestParam(requestPrompt, requestTheme, requestUri)) {
                Log.e(TAG, "is user not in edit")
                _creationSmallImageLiveData.postValue(creationImage)
                requestEnhance(
                    recreateInfo.mId,
                    creationImage.imageUrl,
                    creationImage.themeItem,
                    creationImage.prompt,
                    creationImage
                )
            } else {
                if (istPart(recreateInfo.creationType)) {
                    //局部重绘
                    Log.e(TAG, "is user not in edit")
                    _creationSmallImageLiveData.postValue(creationImage)
                    requestEnhance(
                        recreateInfo.mId,
                        creationImage.imageUrl,
                        creationImage.themeItem,
                        creationImage.prompt,
                        creationImage
                    )
                } else {
                    Log.e(TAG, "is user in edit or select other")
                    throw CreationException(-2, "is user in edit or select other")
                }
            }
        } else {
            Log.e(TAG, "requestCreation fail:$result")
            // A null result fails with -1; otherwise the server's code is carried in the
            // exception.
            val code = result?.code ?: -1
            throw CreationException(code, "image create error")
        }

    }


    /**
     * Builds the same fields as requestCreation, but with no main image: num is always
     * DEFAULT_NUM, there is no mask, and the file map holds at most the encrypted guide file and
     * can be empty.
     */
    internal suspend fun reCreation(
        mid: String,
        requestId: String,
        serverKey: String,
        iv: String,
        theme: ThemeItem?,
        prompt: String?,
        referenceItem: ReferenceItem?,
        type: String = "1"
    ): String {
        Log.e(
            TAG,
            "reCreation: theme:${theme},prompt:${prompt},referenceItem:${referenceItem},creationType:${type}"
        )
        val localeLanguage = HashMap<String, String?>()
        localeLanguage["miId"] = mid
        localeLanguage["oaid"] = DeviceUtils.getOAId()
        localeLanguage["timestamp"] = System.currentTimeMillis().toString()
        localeLanguage["requestId"] = requestId
        localeLanguage["type"] = type
        localeLanguage["num"] = DEFAULT_NUM.toString()
        theme?.let {
            localeLanguage["theme"] = it.theme
            localeLanguage["themeId"] = it.themeId.toString()
        }
        if (!prompt.isNullOrEmpty()) {
            localeLanguage["prompt"] = prompt
        }

        val file = HashMap<String, String?>()

        referenceItem?.path?.let {
            val array = Utils.getImageByteArray(it)
            Log.d(TAG, "guildByte size:${array.size} ")
            val key = AESUtil.loadKey(Base64.decode(serverKey, Base64.DEFAULT))
            val gcmParameterSpec =
                AESUtil.loadGCMParameterSpec(Base64.decode(iv, Base64.DEFAULT))
            Log.d(
                TAG,
                "iv:$iv" + "  toByte:" + Base64.decode(iv, Base64.DEFAULT).asList()
            )
            val encrypt =
                AESUtil.encrypt(array, key, gcmParameterSpec)
            file["guideFile"] = Utils.saveFile(encrypt).path
        }

        Log.d(
            TAG,
            "multipartBody=={mid:${mid},oid:${DeviceUtils.getOAId()},type:${type}}"
        )
        Log.e(TAG, "multipartBody request:${requestId}")
        return CreationAIRequest2.upload(
            NetConfig.URL_CREATION,
            localeLanguage,
            file
        )
    }

    /**
     * Turns the outcome of the block into an int: 0 on normal return, the exception's code for
     * CreationException, and -1 for any other Exception. A CancellationException is also an
     * Exception and is therefore mapped to -1 here instead of propagating.
     */
    internal suspend fun getResult(method: suspend () -> Unit): Int {
        try {
            method()
        } catch (e: CreationException) {
            Log.e(TAG, "get  creation result fail:${e.message}")
            return e.code
        } catch (e: Exception) {
            Log.e(TAG, "get result fail:${e.message}")
            return -1
        }
        return 0
    }

    /**
     * Same three-way fan-out and tally as textCreationByRequestId, but with asyncRecreationItem.
     * The final ball state differs: a match while not editing gives success and returns; otherwise
     * non-partial types are filtered and partial types still get success. For example, type "4"
     * with isUseEdit true ends in postSuccess.
     */
    private fun asyncRecreation(
        mid: String,
        creationImage: CreationImage,
        recreateInfo: RecreateInfo,
        theme: ThemeItem? = null,
        prompt: String? = null,
        referenceItem: ReferenceItem? = null,
    ) {
        viewModelScope.launch {
            var error = -1
            var successCount = 0
            var requestTime = System.currentTimeMillis()
            val result = listOf(
                async(Dispatchers.IO) {
                    asyncRecreationItem(
                        mid,
                        recreateInfo,
                        theme,
                        creationImage,
                        prompt,
                        referenceItem
                    )
                },
                async(Dispatchers.IO) {
                    asyncRecreationItem(
                        mid,
                        recreateInfo,
                        theme,
                        creationImage,
                        prompt,
                        referenceItem
                    )
                },
                async(Dispatchers.IO) {
                    asyncRecreationItem(
                        mid,
                        recreateInfo,
                        theme,
                        creationImage,
                        prompt,
                        referenceItem
                    )
                }
            ).awaitAll()
            var endTime = System.currentTimeMillis()
            Log.e(TAG, "total requestTime: ${endTime - requestTime}")
            result.forEachIndexed { index, data ->
                val creationResult = getResult {
                    asyncRecreationParseResult(
                        index,
                        result,
                        referenceItem,
                        theme,
                        mid,
                        recreateInfo,
                        prompt
                    )
                }
                if (creationResult == 0) {
                    successCount++
                    if (successCount == 1) {
                        ballStateLiveData.postLoading()
                    }
                } else {
                    Log.e(TAG, "requestCreation fail result:${error}")
                    error = creationResult
                }
            }
            if (successCount == 0) {
                _errorCreation.postValue(error)
                creationRequestLiveData.postError("image create error")
                ballStateLiveData.postError("image create error")
            } else {
                creationRequestLiveData.postSuccess()
                if (!isUseEdit) {
                    if (isSameRequestParam(prompt, theme?.themeId, referenceItem?.uri ?: "")) {
                        ballStateLiveData.postSuccess()
                        return@launch
                    }
                }
                if (!istPart(recreateInfo.creationType)) {
                    ballStateLiveData.postFilter()
                } else {
                    ballStateLiveData.postSuccess()
                }
            }

        }
    }

    /**
     * Does nothing for a null or empty image. Note that getImageThemeWork takes requestId first,
     * then mid, then image.
     */
    internal fun getImageTheme(image: String?, requestId: String, mid: String) {
        if (image.isNullOrEmpty()) {
            return
        }

        viewModelScope.launch {
            getImageThemeWork(requestId, mid, image)
        }
    }

    /**
     * A request matches only if three checks pass. The theme matches when no current theme is set
     * or the ids are equal. The prompts match when they are equal or both null or empty, so null
     * and "" count as the same. The reference uri must equal the current reference uri, with a
     * missing current reference read as "". For example, current theme 5 against request theme 7
     * gives false right away.
     */
    internal fun isSameRequestParam(
        requestPrompt: String?,
        requestTheme: Int?,
        uri: String
    ): Boolean {
        Log.i(
            TAG,
            "newImage:creationImageItem:${requestTheme},prompt:${requestPrompt},oldImage,currentThemeItem:${curretThemeItem?.themeId},prompt:${currentDesc}"
        )
        val isSameRequest = if (curretThemeItem == null || curretThemeItem?.themeId == requestTheme) {
            if (requestPrompt != currentDesc && (!requestPrompt.isNullOrEmpty() || !currentDesc.isNullOrEmpty())) {
                false
            } else {
                (currentItemReferce?.uri ?: "") == uri
            }
        } else {
            false
        }
        Log.i(TAG, "isSameRequestParam:${isSameRequest}")
        return isSameRequest
    }

    /**
     * True only for "4" and "5", the types sent by creationPartRepaint and creationPartEliminate;
     * null and every other type give false.
     */
    internal fun istPart(type: String?) =
        type == "4" || type == "5"

    /**
     * Returns at once; the work runs in a coroutine in viewModelScope and reports its results
     * elsewhere.
     */
    fun getImageRequestId(mid: String, image: String, prompt: String) {
        viewModelScope.launch {
            getImageRequestIdWork(mid, image, prompt)
        }
    }


    /**
     * Text creation sends no main image, only the optional encrypted guide file. The type defaults
     * to "6" and num is always DEFAULT_NUM.
     */
    internal suspend fun requestTextCreation(
        mid: String,
        serverKey: String,
        iv: String,
        requestId: String,
        theme: ThemeItem?,
        prompt: String?,
        referenceItem: ReferenceItem?,
        type: String = "6"
    ): String {
        val localeLanguage = HashMap<String, String?>()
        localeLanguage["miId"] = mid
        localeLanguage["oaid"] = DeviceUtils.getOAId()
        localeLanguage["requestId"] = requestId
        localeLanguage["timestamp"] = System.currentTimeMillis().toString()
        localeLanguage["type"] = type
        localeLanguage["num"] = DEFAULT_NUM.toString()
        if (!prompt.isNullOrEmpty()) {
            localeLanguage["prompt"] = prompt
        }
        theme?.let {
            localeLanguage["theme"] = it.theme
            localeLanguage["themeId"] = it.themeId.toString()
        }

        val file = HashMap<String, String?>()

        referenceItem?.path?.let {
            val array = Utils.getImageByteArray(it)
            Log.d(TAG, "guildByte size:${array.size} ")
            val key = AESUtil.loadKey(Base64.decode(serverKey, Base64.DEFAULT))
            val gcmParameterSpec =
                AESUtil.loadGCMParameterSpec(Base64.decode(iv, Base64.DEFAULT))
            Log.d(
                TAG,
                "iv:$iv" + "  toByte:" + Base64.decode(iv, Base64.DEFAULT).asList()
            )
            val encrypt =
                AESUtil.encrypt(array, key, gcmParameterSpec)
            file["guideFile"] = Utils.saveFile(encrypt).path
        }
        Log.e(
            TAG,
            "multipartBody=={mid:${mid},oid:${DeviceUtils.getOAId()},prompt:${prompt},type:${type}}"
        )
        return CreationAIRequest2.upload(
            NetConfig.URL_CREATION,
            localeLanguage,
            file
        )
    }

    /**
     * An empty prompt is ignored; otherwise getPromptThemeWork is launched with the arguments in
     * the order requestId, mid, prompt.
     */
    internal fun getPromptTheme(prompt: String, requestId: String, mid: String) {
        if (prompt.isEmpty()) {
            return
        }
        viewModelScope.launch {
            getPromptThemeWork(requestId, mid, prompt)
        }
    }
}
