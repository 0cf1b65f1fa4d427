/*
 * Runs AI picture and icon creation for the creation screens and holds their shared state. Upload
 * requests start as coroutines in viewModelScope, and requestCreation does the core work. It
 * encrypts the source picture with a Base64 key and IV from the server, sends it with the request
 * fields as a multipart form to the create endpoint, and reads the reply as picture or icon data.
 * postSmallImageResult then fills the preview slots and posts each result through LiveData. The
 * preview lists, currentPage, sensitiveToast and uploadCallList are shared by these steps, and
 * cancel() resets them between rounds.
 */
package com.miui.aimodel.sd.viewmodel

import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.aimodel.AiNoteApplication
import com.miui.aimodel.ares.NetConstant
import com.miui.handwriting.common.ai.AESUtil
import com.miui.aimodel.sd.AiUtils
import com.miui.aimodel.sd.CreationAIRequest
import com.miui.aimodel.sd.data.CreationData
import com.miui.aimodel.sd.data.CreationImage
import com.miui.aimodel.sd.data.IconIamgeData
import com.miui.aimodel.sd.data.IconImage
import com.miui.aimodel.sd.data.Result
import com.miui.aimodel.sd.data.ThemeData
import com.miui.aimodel.sd.data.ThemeItem

import java.io.File
import java.util.concurrent.TimeUnit

import model.AIErrorInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody

class AIViewModel : ViewModel() {
    /**
     * Backs the loading property; nothing in this class sets it on its own.
     */
    var showLoading: Boolean = false
    /**
     * Shared by both result paths, so within one round only the first result, picture or icon,
     * shows a toast.
     */
    var sensitiveToast: Boolean = false

    /**
     * A slot holding EMPTY_PIC is free, and each incoming picture is written into the first free
     * slot. Entries are changed in place, so a new list is needed to start again with four free
     * slots.
     */
    var previewItemList = listOf(
        CreationImage(EMPTY_PIC),
        CreationImage(EMPTY_PIC),
        CreationImage(EMPTY_PIC),
        CreationImage(EMPTY_PIC)
    )
    /**
     * Icon slots start as EMPTY_PIC with a blank package name; the icon result path posts through
     * LiveData and writes nothing here.
     */
    var previewIconItemList = listOf(
        IconImage(EMPTY_PIC, ""),
        IconImage(EMPTY_PIC, ""),
        IconImage(EMPTY_PIC, ""),
        IconImage(EMPTY_PIC, "")
    )
    /**
     * Sent as the type field of every creation request and read at the moment the form is built.
     */
    var creationType: Int = 1

    /**
     * cancel() sets all four sizes back to 0.
     */
    var imageWidth: Int = 0
    var imageHeight: Int = 0
    var imageIconWidth: Int = 0
    var imageIconHeight: Int = 0

    private val imageUrlLiveData: MutableLiveData<String> = MutableLiveData<String>()
    internal val themeLiveData: MutableLiveData<ThemeData> = MutableLiveData<ThemeData>()
    private val creationSmallImageLiveData: MutableLiveData<CreationImage> = MutableLiveData<CreationImage>()
    private val creationSmallIconImageLiveData: MutableLiveData<IconImage> = MutableLiveData<IconImage>()
    internal val creationBigImageLiveData: MutableLiveData<CreationImage> = MutableLiveData<CreationImage>()
    internal val errorCreation: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * While this is 0, both postSmallImageResult overloads drop the result, so nothing changes
     * from a reply that arrives then.
     */
    var currentPage: Int = 0

    // The handwriting creation screen reads the same round under its own names: the four preview
    // slots, each small picture as it arrives, the retry signal and the enhanced picture.
    var resultList: List<CreationImage>
        get() = previewItemList
        set(value) { previewItemList = value }
    val resultLiveData: LiveData<CreationImage> get() = creationSmallImageLiveData
    val retryLiveData: LiveData<Boolean> get() = errorCreation
    val bigImageLiveData: LiveData<CreationImage> get() = creationBigImageLiveData
    val errorLiveData: MutableLiveData<AIErrorInfo?> = MutableLiveData<AIErrorInfo?>()
    var loading: Boolean
        get() = showLoading
        set(value) { showLoading = value }

    /** 1 while the result page is shown, 0 on the picture page. */
    var state: Int = 0

    fun getImageUrlLiveData(): LiveData<String> {
        return imageUrlLiveData
    }

    fun setImageUrl(imageUrl: String?) {
        this.imageUrlLiveData.value = imageUrl
    }

    fun getThemeLiveData(): LiveData<ThemeData> {
        return themeLiveData
    }

    fun getCreationSmallImageLiveData(): LiveData<CreationImage> {
        return creationSmallImageLiveData
    }

    fun getCreationSmallIconImageLiveData(): LiveData<IconImage> {
        return creationSmallIconImageLiveData
    }

    fun getErrorCreation(): LiveData<Boolean> {
        return errorCreation
    }

    fun getCreationBigImageLiveData(): LiveData<CreationImage> {
        return creationBigImageLiveData
    }

    /**
     * requestEnhance overwrites this with each launch, so cancel() stops the latest enhance job.
     */
    var requestEnhanceJob:Job?=null


    /**
     * ListThemeTask runs on the IO dispatcher and receives this ViewModel.
     */
    fun requestListTheme() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                ListThemeTask(this@AIViewModel).run()
            }
        }
    }

    var uploadJob: Job? = null
    fun requestUploadMeta(
        mid: String,
        image: String,
        theme: ThemeItem,
        prompt: String,
        rate: Float,
        pkgname: String
    ) {
        // Each call replaces uploadJob, so cancel() reaches only the most recently launched
        // upload.
        uploadJob = viewModelScope.launch {
            requestUploadMetaOnIo(mid, image, this@AIViewModel, theme, prompt, rate, pkgname)
        }
    }

    fun requestUploadIconMeta(
        mid: String,
        image: String,
        theme: ThemeItem,
        prompt: String,
        rate: Float,
        pkgname: String
    ) {
        // Shares uploadJob with the picture upload, so either kind is cancelled the same way.
        uploadJob = viewModelScope.launch {
            uploadIconMetaOnIo(mid, image, theme, prompt, rate, pkgname)
        }
    }

    /**
     * Stops in-flight jobs and HTTP calls when the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        cancel()
    }

    /**
     * Besides the two jobs, every call registered by CreationAIRequest.upload is cancelled, then
     * the set is emptied so the next round starts with none.
     */
    fun cancel() {
        sensitiveToast = false
        uploadJob?.cancel()
        requestEnhanceJob?.cancel()
        imageWidth = 0
        imageHeight = 0
        imageIconWidth = 0
        imageIconHeight = 0
        for (call in uploadCallList) {
            call.cancel()
        }
        uploadCallList.clear()
    }

    /**
     * Passed to CreationAIRequest.upload with each creation request; cancel() cancels and clears
     * every call in it.
     */
    var uploadCallList = HashSet<Call>()
    internal suspend fun requestCreation(
        mid: String,
        oid: String,
        serverKey: String,
        iv: String,
        theme: ThemeItem,
        prompt: String,
        rate: Float,
        requestId: String,
        packageName: String
    ) {
        // The picture looked up by oid is encrypted before upload, so only the cipher text is
        // written to a file and sent.
        val imageByte = AiUtils.getImageByteArray(oid)
        Log.d(TAG, "imageByte size:${imageByte.size} ")

        val serverK = Base64.decode(serverKey, Base64.DEFAULT)
        val key = AESUtil.loadKey(serverK)
        Log.d(TAG, "serverKey decode size:${serverK.size}")

        val ivG = Base64.decode(iv, Base64.DEFAULT)
        val parameterSpec = AESUtil.loadGCMParameterSpec(ivG)
        Log.d(TAG, "iv size:${ivG.size}")

        // AES-GCM with the decoded server key and IV.
        val encrypt = AESUtil.encrypt(imageByte, key, parameterSpec)

        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        builder.addFormDataPart(PARAM_MI_ID, mid)
        builder.addFormDataPart(PARAM_OA_ID, AiUtils.getOAId())
        builder.addFormDataPart(PARAM_TIMESTAMP, System.currentTimeMillis().toString())
        builder.addFormDataPart(PARAM_THEME, theme.theme)
        builder.addFormDataPart(PARAM_THEME_ID, theme.themeId.toString())
        builder.addFormDataPart(PARAM_PROMPT, prompt)
        builder.addFormDataPart(PARAM_RATE, rate.toString())
        builder.addFormDataPart(PARAM_REQUEST_ID, requestId)
        builder.addFormDataPart(PARAM_CREATION_TYPE, creationType.toString())
        // The version name and code are those of this app, read from PackageManager, not of the
        // packageName argument.
        val packageName1 = AiNoteApplication.context.packageName
        val pm: PackageManager = AiNoteApplication.context.packageManager
        val packageInfo = pm.getPackageInfo(packageName1, 0)
        val apkVersion = packageInfo.versionName
        val apkVersionCode = packageInfo.longVersionCode
        builder.addFormDataPart(PARAM_APK_VERSION,apkVersion)
        builder.addFormDataPart(PARAM_APK_VERSION_CODE, apkVersionCode.toString())
        // If the encrypted bytes cannot be saved, the round still gets an answer: a null result
        // goes to the picture or icon path, chosen by packageName as for a reply below, and
        // becomes an ERROR_PIC image.
        val file: File = AiUtils.saveFile(encrypt)
            ?: return if (TextUtils.isEmpty(packageName)) postSmallImageResult(null) else postSmallImageResult(null, packageName)
        val docBody1 =
            file.asRequestBody("application/octet-stream".toMediaType())
        builder.addFormDataPart(PARAM_FILE, file.name, docBody1)

        Log.d(
            TAG,
            "multipartBody=={mid:$mid,oid:${AiUtils.getOAId()},theme:$theme,prompt:$prompt,rate:$rate,requestId:$requestId,fileName:${file.name},type:$creationType}"
        )

        // The returned reply is parsed below as JSON.
        val uploadResult = CreationAIRequest.upload(
            URL_CREATION,
            builder.build(),
            uploadCallList
        )
        // An empty packageName means a picture request; otherwise the reply is read as icon data
        // for that package.
        if (TextUtils.isEmpty(packageName)) {
            val result = Gson().fromJson<Result<CreationData>>(
                uploadResult,
                object : TypeToken<Result<CreationData>>() {}.type
            )
            Log.d(TAG, "requestCreation result:$result")
            postSmallImageResult(result)
        } else {
            val result = Gson().fromJson<Result<IconIamgeData>>(
                uploadResult,
                object : TypeToken<Result<IconIamgeData>>() {}.type
            )
            Log.d(TAG, "requestIconCreation result:$result")
            postSmallImageResult(result, packageName)
        }

    }

    /**
     * Anything but a code-0 reply with at least one picture ends as an ERROR_PIC image, so a
     * failed save or request still fills a slot.
     */
    internal suspend fun postSmallImageResult(result: Result<CreationData>?) {
        val page = currentPage
        if (page == 0){
            return
        }
        var image = CreationImage(ERROR_PIC)
        if (result != null) {
            if (result.code == 0) {
                if (!result.data.result.isEmpty()) {
                    image = result.data.result[0]
                }
            }
        }
        //更新缓存列表第一个空的位置
        synchronized(this) {
        // With slots [A, B, EMPTY, EMPTY] the loop stops at index 2; with all four filled it ends
        // at 4, equal to the size, and no slot is written, though the picture is still posted
        // below.
        var index = 0
        for (message in previewItemList) {
            val equal = TextUtils.equals(message.imageData, EMPTY_PIC)
            if (equal) {
                break
            }
            index++
        }
        if (index < previewItemList.size) {
            previewItemList[index].imageData = image.imageData
        }
        }
        // postValue lets this run from a background coroutine.
        creationSmallImageLiveData.postValue(image)
        // Only the first result after cancel() shows PostSmallImageCreationToast. cancel() clears this
        // flag so the next round can show it again.
        val firstResult = synchronized(this) {
            val first = !sensitiveToast
            sensitiveToast = true
            first
        }
        if (firstResult) {
            withContext(Dispatchers.Main) {
                PostSmallImageCreationToast(result).show()
            }
        }
    }
    /**
     * Unlike the picture path this fills no preview slot, and the posted IconImage always carries
     * the requested packageName, whatever package the reply names.
     */
    internal suspend fun postSmallImageResult(result: Result<IconIamgeData>?,packageName:String) {
        val page = currentPage
        if (page == 0){
            return
        }
        var image = IconImage(ERROR_PIC,packageName)
        if (result != null) {
            if (result.code == 0) {
                if (!result.data.result.isEmpty()) {
                    image = result.data.result[0]
                }
            }
        }
        val iconImage = IconImage(image.imageData, packageName)
        creationSmallIconImageLiveData.postValue(iconImage)
        // Reads and sets the same flag as the picture path, so only whichever result comes first
        // in a round shows its toast.
        if (!sensitiveToast) {
            sensitiveToast = true
            withContext(Dispatchers.Main) {
                PostSmallImageIconToast(result).show()
            }
        }
    }

    /**
     * Keeps the launched job in requestEnhanceJob so cancel() can stop it.
     */
    fun requestEnhance(
        mid: String,
        imageData: String,
        theme: ThemeItem,
        prompt: String,
        rate: Int
    ) {
        requestEnhanceJob = viewModelScope.launch {
            EnhanceRequestTask(mid, imageData, theme, prompt, rate, this@AIViewModel).run()
        }
    }

    companion object {
        private const val TAG = "AIViewModel"

        /**
         * The host is the notes.ai.host setting (NetConstant.aiBaseUrl), read once, when the
         * companion object is initialised. All URLs below share it.
         */
        private fun getBaseUrl(): String {
            // Trimming one trailing slash keeps the paths below from doubling it, e.g. a base
            // ending in a slash plus /creation/create.
            return NetConstant.aiBaseUrl.removeSuffix("/")
        }

        val URL_GET_VERSION: String = "${getBaseUrl()}/creation/getVersion"
        val URL_THEME: String = "${getBaseUrl()}/creation/listTheme"
        val URL_UPLOAD_META: String = "${getBaseUrl()}/creation/uploadMeta"
        val URL_CREATION: String = "${getBaseUrl()}/creation/create"
        val URL_ENHANCE: String = "${getBaseUrl()}/creation/enhance"
        /**
         * A single client with 20-second connect, write and read timeouts.
         */
        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS).build()

        const val PARAM_MI_ID = "miId"
        const val PARAM_OA_ID = "oaid"
        const val PARAM_TIMESTAMP = "timestamp"
        const val PARAM_THEME = "theme"
        const val PARAM_THEME_ID = "themeId"
        const val PARAM_PROMPT = "prompt"
        const val PARAM_RATE = "rate"
        const val PARAM_REQUEST_ID = "requestId"
        const val PARAM_CREATION_TYPE = "type"
        const val PARAM_FILE = "file"
        const val PARAM_DATA = "data"
        const val PARAM_APK_VERSION = "_apkversion"
        const val PARAM_APK_VERSION_CODE = "_apkversioncode"
        const val AES_GCM_256 = "AES-GCM-256"
        const val HEADERS_CONTENT_TYPE = "Content-Type"
        const val CONTENT_TYPE_CREATE = "multipart/form-data"
        /**
         * Marks a free preview slot; ERROR_PIC marks an image whose creation failed.
         */
        const val EMPTY_PIC = "EMPTY"
        const val ERROR_PIC = "ERROR"
    }

}
