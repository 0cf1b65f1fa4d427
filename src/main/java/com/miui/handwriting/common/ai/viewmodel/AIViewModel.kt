/*
 * Runs an AI image-creation round for one local image. The round first loads themes, then uploads
 * the image's metadata to get a key, IV and request id, then sends four encrypted multipart
 * creation requests in parallel, and finally enhances one chosen result. All network work runs on
 * Dispatchers.IO inside viewModelScope, and results reach the UI through LiveData posted with
 * postValue. imageWidth and imageHeight are written by requestUploadMeta and read by
 * requestEnhance, so the metadata step must run first for a real size to be sent. previewItemList
 * and sensitiveToast are shared by the four parallel requests and are changed only under
 * synchronized(this), and cancel() resets the round.
 */
package com.miui.handwriting.common.ai.viewmodel

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.creation.common.R
import com.miui.handwriting.common.HandWritingViewApplication
import com.miui.handwriting.common.ai.AESUtil
import com.miui.handwriting.common.ai.CreationAIRequest
import com.miui.handwriting.common.ai.data.CreationDataForOS1
import com.miui.handwriting.common.ai.data.CreationImageForOS1
import com.miui.handwriting.common.ai.data.Result
import com.miui.handwriting.common.ai.data.ThemeData
import com.miui.handwriting.common.ai.data.ThemeItem
import com.miui.handwriting.common.ai.data.UploadMetaData
import com.miui.handwriting.common.ai.data.requestparam.ParamCreationImage
import com.miui.handwriting.common.ai.data.requestparam.ParamImageInfo
import com.miui.handwriting.common.ai.data.requestparam.ParamUploadMetaDataForOS1
import com.miui.handwriting.common.tools.DeviceUtils
import com.miui.handwriting.common.tools.Utils
import com.miui.libhandwritingpage.utils.RomUtils
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody

class AIViewModel : ViewModel() {

    /**
     * Written only by setImageUrl, which uses value rather than postValue, so setImageUrl must be
     * called on the main thread.
     */
    private val _imageUrlLiveData = MutableLiveData<String>()

    val imageUrlLiveData: LiveData<String>
        get() = _imageUrlLiveData

    fun setImageUrl(str: String) {
        _imageUrlLiveData.value = str
    }

    /**
     * Gets the data field of the theme response. Nothing is posted when the request or the parsing
     * throws.
     */
    private val _themeLiveData = MutableLiveData<ThemeData>()
    val themeLiveData: LiveData<ThemeData>
        get() = _themeLiveData

    /**
     * Gets one post for each finished creation request, either the first returned image or an
     * ERROR_PIC placeholder. Observers can therefore see up to four posts per round, and more if
     * results keep arriving after the four slots are full.
     */
    private val _creationSmallImageLiveData =
        MutableLiveData<CreationImageForOS1>()
    val creationSmallImageLiveData: LiveData<CreationImageForOS1>
        get() = _creationSmallImageLiveData

    /**
     * Posted true by requestUploadMeta on code 70002, on any other non-zero code and on any
     * exception. It is never posted false in this class.
     */
    private val _errorCreation = MutableLiveData<Boolean>()
    val errorCreation: LiveData<Boolean>
        get() = _errorCreation


    /**
     * Gets the enhanced image. On failure it gets the original imageData wrapped in a new item, so
     * the observer still receives an image.
     */
    private val _creationBigImageLiveData =
        MutableLiveData<CreationImageForOS1>()
    val creationBigImageLiveData: LiveData<CreationImageForOS1>
        get() = _creationBigImageLiveData

    /**
     * Holds only the most recent requestEnhance launch, so cancel() stops that one alone.
     */
    var requestEnhanceJob: Job? = null
    var uploadJob: Job? = null
    /**
     * One-shot gate so that only the first creation result of a round can show a toast.
     * postSmallImageResult sets it to true under the lock, and cancel() resets it to false for the
     * next round.
     */
    var sensitiveToast = false
    var showLoading = false
    /**
     * Pixel size of the source image, read by requestUploadMeta without decoding pixels and sent
     * by requestEnhance. cancel() resets both to 0, so an enhance sent after a cancel carries 0 ×
     * 0.
     */
    public var imageWidth = 0
    public var imageHeight = 0
    /**
     * HTTP calls handed to CreationAIRequest.upload. cancel() cancels every call in this set and
     * then empties it.
     */
    var uploadCallList = HashSet<Call>()
    /**
     * While this is 0, postSmallImageResult drops every result, so nothing is stored in the
     * previews or posted.
     */
    var currentPage = 0
    /**
     * Four preview slots, one for each parallel creation request, each starting as EMPTY_PIC.
     * postSmallImageResult writes each result into the first slot still empty, so slots fill in
     * completion order, not launch order. cancel() does not reset them.
     */
    var previewItemList: List<CreationImageForOS1> = listOf(
        CreationImageForOS1(com.miui.handwriting.common.ai.CreationAiFragmentForOS1.EMPTY_PIC),
        CreationImageForOS1(com.miui.handwriting.common.ai.CreationAiFragmentForOS1.EMPTY_PIC),
        CreationImageForOS1(com.miui.handwriting.common.ai.CreationAiFragmentForOS1.EMPTY_PIC),
        CreationImageForOS1(com.miui.handwriting.common.ai.CreationAiFragmentForOS1.EMPTY_PIC)
    )

    /**
     * Sent as the "type" form field with every creation upload.
     */
    public var creationType = 1

    /**
     * GETs the theme list and parses it as Result<ThemeData>. The TypeToken is needed because Gson
     * cannot see the erased generic argument. A failure is only logged, so themeLiveData keeps its
     * previous value.
     */
    fun requestListTheme() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val param = null
                    val json = CreationAIRequest.get(URL_THEME, param, null)
                    val result: Result<ThemeData> =
                        Gson().fromJson(json, object : TypeToken<Result<ThemeData>>() {}.type)
                    Log.d(TAG, "listTheme:$result")
                    _themeLiveData.postValue(result.data)

                } catch (e: Exception) {
                    Log.e(TAG, "e:$e")
                }
            }
        }

    }


    /**
     * Starts a new round: cancel() first stops the previous round's jobs and HTTP calls and clears
     * its state. Then, on IO, it sends the image's SHA-1 digest and byte length and dispatches on
     * the reply's code. Code 0 starts four creation requests; code 70002 shows the limit message
     * and flags an error; any other code flags an error; an exception shows the network message if
     * offline and flags an error.
     */
    fun requestUploadMeta(
        mid: String,
        image: String,
        theme: ThemeItem,
        prompt: String,
        rate: Float
    ) {
        cancel()
        uploadJob = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val param: HashMap<String, String> = HashMap()
                    param[PARAM_MI_ID] = mid
                    param[PARAM_OA_ID] = DeviceUtils.getOAId()
                    param[PARAM_TIMESTAMP] = System.currentTimeMillis().toString()
                    val algorithm: ArrayList<String> = ArrayList()
                    algorithm.add(AES_GCM_256)

                    val opt = BitmapFactory.Options()
                    // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
                    // outWidth and outHeight, so the size is read without loading the pixels into
                    // memory.
                    opt.inJustDecodeBounds = true

                    BitmapFactory.decodeFile(image, opt)
                    imageWidth = opt.outWidth
                    imageHeight = opt.outHeight
                    val imageInfo: ArrayList<ParamImageInfo> = ArrayList()
                    val sha = Utils.getFileSha1Digest(image)
                    val file = File(image)
                    val size = file.length().toString()
                    imageInfo.add(ParamImageInfo(sha!!, size))

                    val paramUploadMeta =
                        ParamUploadMetaDataForOS1(algorithm, imageInfo)
                    // The algorithm list and the image info are serialised together as one JSON
                    // string under "data", next to the flat id and timestamp fields.
                    param[PARAM_DATA] = Gson().toJson(paramUploadMeta)
                    Log.d(TAG, "requestUploadMeta param:$param")
                    val token = null
                    val uploadMetaRes =
                        CreationAIRequest.post(URL_UPLOAD_META, token, param)
                    val uploadMetaResult: Result<UploadMetaData> =
                        Gson().fromJson(
                            uploadMetaRes,
                            object : TypeToken<Result<UploadMetaData>>() {}.type
                        )
                    Log.d(TAG, "requestUploadMeta uploadMetaResult:$uploadMetaResult")
                    if (uploadMetaResult.code == 0) {
                        // Four requests, one for each preview slot, all sharing the same key, IV
                        // and requestId. They are launched in the withContext block's scope, so
                        // they run concurrently, withContext waits for all four, and
                        // uploadJob.cancel() cancels them too.
                        for (i in 0 until 4) {
                            launch {
                                try {
                                    requestCreation(
                                        mid, image, uploadMetaResult.data.key,
                                        uploadMetaResult.data.options.iv,
                                        theme, prompt, rate,
                                        uploadMetaResult.data.requestId
                                    )
                                } catch (e: Exception) {
                                    Log.e(TAG, "requestCreation e:$e")
                                    // A request that failed because the round was cancelled posts
                                    // nothing, so no error placeholder reaches a round that was
                                    // abandoned.
                                    if (isActive) postSmallImageResult(null)
                                }
                            }
                        }
                    } else if (uploadMetaResult.code == 70002) {
                        withContext(Dispatchers.Main) {
                            Toast.makeText(
                                HandWritingViewApplication.getApplication(),
                                HandWritingViewApplication.getApplication()
                                    .getString(R.string.creation_ai_disable_limit_message),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        _errorCreation.postValue(true)
                    } else {
                        Log.e(
                            TAG,
                            "requestUploadMeta  fail uploadMetaResult:" + uploadMetaResult
                        )
                        _errorCreation.postValue(true)
                    }
                } catch (e: Exception) {
                    Log.d(TAG, "e:$e")
                    // The Toast needs the main thread. postValue works from any thread, so posting
                    // the error flag here is also allowed.
                    withContext(Dispatchers.Main) {
                        if (!Utils.isNetworkAvailable(HandWritingViewApplication.getApplication())) {
                            Toast.makeText(
                                HandWritingViewApplication.getApplication(),
                                HandWritingViewApplication.getApplication()
                                    .getString(R.string.creation_ai_network_error_message),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        _errorCreation.postValue(true)
                    }
                }
            }
        }

    }

    /**
     * Stops any running round when the ViewModel is destroyed, including the HTTP calls held in
     * uploadCallList.
     */
    override fun onCleared() {
        super.onCleared()
        cancel()
    }

    /**
     * Resets the round state: the toast gate, both jobs, the image size and every HTTP call in
     * uploadCallList. previewItemList and currentPage are left unchanged.
     */
    fun cancel() {
        sensitiveToast = false;
        uploadJob?.cancel()
        requestEnhanceJob?.cancel()
        imageWidth = 0
        imageHeight = 0
        val it = uploadCallList.iterator()
        while (it.hasNext()) {
            val call = it.next()
            call.cancel()
        }
        uploadCallList.clear()
    }


    /**
     * Encrypts the image bytes with the Base64-decoded key and IV from the metadata reply, using a
     * GCM spec, and saves the ciphertext to a file. It then uploads that file as a multipart form
     * together with the ids, theme, prompt, rate, request id, type and app version. Exceptions are
     * not caught here; they reach the catch block around this call in requestUploadMeta.
     */
    private suspend fun requestCreation(
        miId: String, imagePath: String, key: String, iv: String,
        theme: ThemeItem, prompt: String, rate: Float, requestId: String
    ) {
        val imageByte = Utils.getImageByteArray(imagePath)
        Log.d(TAG, "imageByte size:" + imageByte.size + " ")
        val secretKey =
            AESUtil.loadKey(Base64.decode(key, Base64.DEFAULT))
        val ivBytes = Base64.decode(iv, Base64.DEFAULT)
        val gcmSpec = AESUtil.loadGCMParameterSpec(ivBytes)
        Log.d(TAG, "iv:" + iv + "  toByte:" + ivBytes.asList())
        val encryptBytes = AESUtil.encrypt(imageByte, secretKey, gcmSpec)

        val builder: MultipartBody.Builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)

        builder.addFormDataPart(PARAM_MI_ID, miId)
        builder.addFormDataPart(PARAM_OA_ID, DeviceUtils.getOAId())
        builder.addFormDataPart(PARAM_TIMESTAMP, System.currentTimeMillis().toString())
        builder.addFormDataPart(PARAM_THEME, theme.theme)
        builder.addFormDataPart(PARAM_THEME_ID, theme.themeId.toString())
        builder.addFormDataPart(PARAM_PROMPT, prompt)
        builder.addFormDataPart(PARAM_RATE, rate.toString())
        builder.addFormDataPart(PARAM_REQUEST_ID, requestId)
        builder.addFormDataPart(PARAM_CREATION_TYPE, creationType.toString())
        val context = HandWritingViewApplication.getApplication()
        val packageName = context.packageName
        val packageManager = context.packageManager
        // Flags 0 means no extra package details are requested. longVersionCode is available only
        // from API 28.
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val versionName = packageInfo.versionName
        val versionCode = packageInfo.longVersionCode
        builder.addFormDataPart(PARAM_APK_VERSION, versionName!!)
        builder.addFormDataPart(PARAM_APK_VERSION_CODE, versionCode.toString())
        // The ciphertext is written to a file so that OkHttp can stream it as an
        // application/octet-stream part.
        val file = Utils.saveFile(encryptBytes)

        val fileBody =
            file.asRequestBody("application/octet-stream".toMediaType())
        builder.addFormDataPart(PARAM_FILE, file.name, fileBody)
        Log.d(
            TAG,
            "multipartBody=={" + "mid:$miId,oid:${DeviceUtils.getOAId()},theme:$theme,prompt:$prompt,rate:$rate,requestId:$requestId,fileName:${file.name}," +
                    "type:$creationType}"
        )
        Log.e(
            TAG,
            "multipartBody==request:$requestId,"
        )
        // uploadCallList is passed in so that cancel() can cancel the calls the set holds while
        // this upload is in flight.
        val creationRes =
            CreationAIRequest.upload(
                URL_CREATION, builder.build(),
                uploadCallList
            )

        // Gson returns null for null or empty input, so the result is typed as nullable, and
        // postSmallImageResult treats null as a failure.
        val serializedName = Gson().fromJson(
            creationRes,
            object : TypeToken<Result<CreationDataForOS1>>() {}.type
        ) as Result<CreationDataForOS1>?
        Log.d(TAG, "requestCreation result:" + serializedName);
        postSmallImageResult(serializedName)
    }

    /**
     * Picks the image to show: the first item of a code-0 reply with a non-empty list, otherwise
     * ERROR_PIC. It stores that image in the first empty preview slot and posts it. For example,
     * with slots [A, EMPTY, EMPTY, EMPTY] the search stops at index 1 and slot 1 is filled. With
     * all four slots filled, index ends at 4 and no slot changes, but the image is still posted.
     */
    private suspend fun postSmallImageResult(result: Result<CreationDataForOS1>?) {
        if (currentPage == 0) {
            return
        }
        val image = if (result != null && result.code == 0 && !result.data.result.isEmpty()) {
            result.data.result[0]
        } else {
            Log.e(TAG, "requestCreation result:" + result);
            CreationImageForOS1(com.miui.handwriting.common.ai.CreationAiFragmentForOS1.ERROR_PIC)
        }
        // The four requests finish on IO threads at the same time. Without this lock, two of them
        // could find the same empty slot and one result would overwrite the other.
        synchronized(this) {
        var index = 0
        for (itemData in previewItemList) {
            if (TextUtils.equals(
                    itemData.imageData,
                    com.miui.handwriting.common.ai.CreationAiFragmentForOS1.EMPTY_PIC
                )
            ) break
            index++
        }
        if (index < previewItemList.size) {
            previewItemList[index].imageData = image.imageData
        }
        }
        _creationSmallImageLiveData.postValue(image)
        // Test-and-set under the lock, so only the first result of a round can show a toast. The
        // flag is set even when no toast is shown, for example on code 0 or while online, so later
        // results never show one.
        val firstResult = synchronized(this) {
            val first = !sensitiveToast
            sensitiveToast = true
            first
        }
        if (firstResult) {
            withContext(Dispatchers.Main) {

                // Codes 10110 and 10101 pick the two sensitive-content messages, and any other
                // code shows nothing. A null result shows the network message only when the device
                // is offline.
                if (result != null) {
                    if (result.code == 10110) {
                        Toast.makeText(
                            HandWritingViewApplication.getApplication(),
                            HandWritingViewApplication.getApplication()
                                .getString(R.string.creation_sensitive_prompt),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (result.code == 10101) {
                        Toast.makeText(
                            HandWritingViewApplication.getApplication(),
                            HandWritingViewApplication.getApplication()
                                .getString(R.string.creation_sensitive_preiview),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    if (!Utils.isNetworkAvailable(HandWritingViewApplication.getApplication())) {
                        Toast.makeText(
                            HandWritingViewApplication.getApplication(),
                            HandWritingViewApplication.getApplication()
                                .getString(R.string.creation_ai_network_error_message),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            }
        }

    }

    /**
     * Sends the chosen image's data with the theme, prompt and rate, plus the height and width
     * recorded by the last requestUploadMeta. It does not call cancel() first, so any earlier
     * enhance keeps running. The parsed reply's data is posted whatever the code, and the code
     * then decides which toast, if any, is shown.
     */
    fun requestEnhance(
        mid: String,
        imageData: String,
        theme: ThemeItem,
        prompt: String,
        rate: Int
    ) {
        requestEnhanceJob = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val param: HashMap<String, String> = HashMap()
                    param[PARAM_MI_ID] = mid
                    param[PARAM_OA_ID] = DeviceUtils.getOAId()
                    param[PARAM_TIMESTAMP] = System.currentTimeMillis().toString()

                    val paramImage = ParamCreationImage(
                        imageData,
                        theme.themeId.toString(),
                        theme.theme,
                        prompt,
                        rate,
                        imageHeight,
                        imageWidth
                    )

                    val imageDataJson = Gson().toJson(paramImage)
                    param[PARAM_DATA] = imageDataJson
                    Log.d(TAG, "requestEnhance params:$paramImage")
                    val token = null;
                    val enhanceRes =
                        CreationAIRequest.post(URL_ENHANCE, token, param)
                    val result: Result<CreationImageForOS1> = Gson().fromJson(
                        enhanceRes,
                        object : TypeToken<Result<CreationImageForOS1>>() {}.type
                    )

                    // This runs before the code is checked, so observers receive the reply's data
                    // field even with codes 10110, 10101 or 10111.
                    _creationBigImageLiveData.postValue(
                        result.data
                    )
                    withContext(Dispatchers.Main) {
                        when (result.code) {
                            10110 -> {
                                Toast.makeText(
                                    HandWritingViewApplication.getApplication(),
                                    HandWritingViewApplication.getApplication()
                                        .getString(R.string.creation_sensitive_prompt),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            10101 -> {
                                Toast.makeText(
                                    HandWritingViewApplication.getApplication(),
                                    HandWritingViewApplication.getApplication()
                                        .getString(R.string.creation_sensitive_preiview),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            // For this code the Toast shows the server's description text rather
                            // than a local string.
                            10111 -> {
                                Toast.makeText(
                                    HandWritingViewApplication.getApplication(),
                                    result.description,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    Log.d(TAG, "requestEnhance result:$result")
                } catch (e: Exception) {
                    // Rethrowing keeps a cancellation from being turned into the fallback post and
                    // lets the coroutine end as cancelled. The kotlinx CancellationException is
                    // the same type as java.util.concurrent.CancellationException, so this check
                    // matches it.
                    if (e is CancellationException) throw e
                    Log.e(TAG, "requestEnhance e:$e")
                    _creationBigImageLiveData.postValue(
                        CreationImageForOS1(
                            imageData
                        )
                    )
                }
            }
        }
    }

    /**
     * The base URL is chosen once, when the companion initialises, by
     * RomUtils.isInternationalBuild(), so every endpoint URL stays fixed for the life of the
     * process.
     */
    companion object {
        private fun getBaseUrl(): String {
            return if (RomUtils.isInternationalBuild()) {
                "https://avatar-ai-intl.example"
            } else {
                "https://avatar-ai.example"
            }
        }

        const val CONTENT_TYPE_CREATE = "multipart/form-data"

        const val HEADERS_CONTENT_TYPE = "Content-Type"

        const val PARAM_MI_ID = "miId"
        const val PARAM_OA_ID = "oaid"
        const val PARAM_TIMESTAMP = "timestamp"

        const val PARAM_DATA = "data"
        const val PARAM_THEME = "theme"
        const val PARAM_THEME_ID = "themeId"
        const val PARAM_PROMPT = "prompt"
        const val PARAM_RATE = "rate"
        const val PARAM_REQUEST_ID = "requestId"

        const val PARAM_FILE = "file"
        const val AES_GCM_256 = "AES-GCM-256"

        const val PARAM_APK_VERSION = "_apkversion"
        const val PARAM_APK_VERSION_CODE = "_apkversioncode"

        const val PARAM_CREATION_TYPE = "type"

        val URL_GET_VERSION = getBaseUrl() + "/creation/getVersion"
        val URL_THEME = getBaseUrl() + "/creation/listTheme"


        val URL_UPLOAD_META = getBaseUrl() + "/creation/uploadMeta"
        val URL_CREATION =  getBaseUrl() + "/creation/create"
        val URL_ENHANCE =  getBaseUrl() + "/creation/enhance"


        /**
         * One client shared by all instances, with 20-second connect, write and read timeouts.
         */
        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
        private const val TAG = "AIViewModel"
    }


}
