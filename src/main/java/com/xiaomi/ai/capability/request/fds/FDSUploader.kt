/*
 * Uploads a local file in chunks through a single RxJava chain: it checks that the file exists,
 * asks the server to start a multipart upload that returns an upload token and one presigned URL
 * per chunk, uploads the chunks one after another from a shared FileInputStream, and then commits
 * the list of returned part infos. Every network call first waits for an auth header produced by
 * the injected getToken callback. Each run is keyed by a generated request id whose Disposable
 * sits in a map, so cancel can stop it, and the run removes itself once a result or error arrives.
 * Results are delivered on the Android main thread.
 */
package com.xiaomi.ai.capability.request.fds

import android.annotation.SuppressLint
import com.xiaomi.ai.capability.AiConfig
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.request.OkHttpFactory
import com.xiaomi.ai.capability.request.exception.ExceptionHandler
import com.xiaomi.ai.capability.request.ext.logLifeCycle
import com.xiaomi.ai.capability.request.ext.retryWithDelay
import com.xiaomi.ai.capability.request.fds.api.FDSApi
import com.xiaomi.ai.capability.utils.DeviceUtil
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.min

/**
 * FDS分片上传工具类
 */
class FDSUploader(
    val config: AiConfig,
    val getToken: ((String) -> Unit) -> Unit,
    val getDeviceId: () -> String,
) {
    companion object {
        private const val TAG = "FDSUploader"

        // 分片大小，5MB
        private const val PART_SIZE = 5 * 1024 * 1024L
    }

    /**
     * Maps a request id to its running subscription. Entries are added right after subscribe and
     * removed only by cancel, which both terminal handlers also call.
     */
    private val disposables = mutableMapOf<String, Disposable>()

    /**
     * Built on first use, so the base URL comes from config.env at that moment.
     */
    private val api: FDSApi by lazy {
        Retrofit.Builder()
            .baseUrl(FDSApi.Url.getBaseUrl(config.env))
            .client(OkHttpFactory.fdsClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(FDSApi::class.java)
    }

    @SuppressLint("CheckResult")
    fun uploadFile(userId: Long, filePath: String, onFileId: (String) -> Unit): String {
        // Reduces the callback to one function: on success it passes httpUrl, and on failure it
        // logs and passes an empty string, which is how callers of this overload detect failure.
        return uploadFile(userId, filePath, object : FDSUploadCallback {
            override fun onUploadSuccess(result: CommitFileChunkResponse) {
                onFileId(result.httpUrl)
            }

            override fun onUploadFailed(error: Throwable) {
                SmartLog.e(TAG, "uploadFile failed: $error")
                onFileId("")
            }
        })
    }

    @SuppressLint("CheckResult")
    fun uploadFile(
        userId: Long,
        filePath: String,
        callback: FDSUploadCallback,
    ): String {
        // Uses 5 * 1024 * 1024 = 5,242,880 bytes per part.
        return uploadFile(userId, filePath, 5 * 1024 * 1024L, callback)
    }

    @SuppressLint("CheckResult")
    fun uploadFile(
        userId: Long,
        filePath: String,
        partSize: Long,
        callback: FDSUploadCallback
    ): String {
        // The same id keys the disposables map, names the uploaded object and is sent in the init
        // and commit requests. It is also returned to the caller as the cancel handle.
        val requestId = generateRequestId()
        SmartLog.i(TAG, "uploadFile, rid: $requestId, userId: $userId")

        // Observable.using opens one FileInputStream per subscription and closes it through the
        // disposer below when the chain terminates or is disposed.
        val disposable = Observable.just(filePath)
            .flatMap { getFile(it) }
            .flatMap { file ->
                Observable.using(
                    { FileInputStream(file) },
                    { fis ->
                        // 文件信息
                        val fileSize = file.length()
                        // 总分片数
                        val totalParts = ceil(fileSize.toDouble() / partSize).toInt()
                        // totalParts rounds up: a 12 MB file with 5 MB parts gives ceil(2.4) = 3
                        // parts, the last one 2 MB. An empty file gives 0 parts, so no chunk is
                        // uploaded and commit receives an empty list.
                        val fileName = generateObjectName(requestId, file)

                        SmartLog.d(TAG, "fileSize: $fileSize bytes, totalParts $totalParts 个分片")
                        // 初始化分片并重试
                        initMultipartUpload(requestId, userId, fileName, totalParts)
                            .retryWithDelay(3, 3000L)
                            .flatMap { (performanceToken, chunkUrls) ->
                                // 按顺序上传分片
                                val parts = Observable.range(1, totalParts)
                                    .concatMap { partNumber ->
                                        val partData =
                                            readPartData(fis, fileSize, partNumber, partSize)
                                        // concatMap reads and uploads one part at a time in order,
                                        // which the shared stream requires because readPartData
                                        // moves its position. URLs are indexed from partNumber - 1
                                        // because parts start at 1, and init has already checked
                                        // that there are exactly totalParts URLs. A retry
                                        // resubscribes only to uploadPart, so it resends the bytes
                                        // already read rather than reading them again.
                                        uploadPart(partNumber, chunkUrls[partNumber - 1].presignedUrl, partData)
                                            .retryWithDelay(3, 3000L)
                                            .doOnNext {
                                                // For example, part 2 of 3 logs (2 / 3 *
                                                // 100).toInt() = 66%.
                                                SmartLog.i(
                                                    TAG,
                                                    "upload progress: ${(partNumber.toFloat() / totalParts * 100).toInt()}%"
                                                )
                                            }
                                    }
                                    .toList()

                                // toList gathers the PartInfo values in upload order, so commit
                                // runs once after every part has succeeded, and any part failure
                                // skips it.
                                parts.flatMapObservable { partList ->
                                    completeMultipartUpload(performanceToken, requestId, userId, partList)
                                        .retryWithDelay(3, 3000L)
                                }
                            }
                    }) {
                    // 释放资源
                    try {
                        // A failure to close is only logged and does not change the upload's
                        // result.
                        it.close()
                        SmartLog.d(TAG, "FileInputStream closed")
                    } catch (e: IOException) {
                        SmartLog.e(TAG, "close FileInputStream failed : $e")
                    }
                }
            }
            .logLifeCycle(TAG, "uploadFile[$filePath]")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    callback.onUploadSuccess(it)
                    // getAuthObservable never completes, so after emitting its result the chain is
                    // still subscribed. Disposing it here ends the chain, which closes the stream
                    // through the using disposer and removes the map entry.
                    cancel(requestId)
                },
                {
                    callback.onUploadFailed(it)
                    // The error has already terminated the chain, so this call only removes the
                    // map entry.
                    cancel(requestId)
                })
        // The entry is stored only after subscribe returns, which keeps the id available to cancel
        // while the upload runs.
        disposables[requestId] = disposable
        return requestId
    }

    /**
     * 完成分片上传
     */
    private fun completeMultipartUpload(
        performanceToken: String,
        requestId: String,
        userId: Long,
        partList: List<PartInfo>
    ): Observable<CommitFileChunkResponse> {
        // Commits with the token that init returned and the collected parts. Errors are converted
        // by ExceptionHandler, and the caller applies the retries.
        return getAuthObservable()
            .flatMap { headers ->
                val request = CommitFileChunkRequest(requestId, userId, performanceToken, partList)
                api.commitFileChunk(headers, request)
                    .onErrorResumeNext { throwable ->
                        Observable.error(ExceptionHandler.handleException(throwable))
                    }
                    .subscribeOn(Schedulers.io())
                    .logLifeCycle(TAG, "completeMultipartUpload")
            }
    }

    /**
     * 生成文件名
     * @return 文件名，格式为：日期/设备id/requestId.后缀
     */
    private fun generateObjectName(requestId: String, file: File): String {
        // The first folder is today's date in the device's default locale and time zone.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()) // 文件夹名称
        val deviceId = getDeviceId.invoke() // 文件夹名称
        val originalName = file.name // 原始文件名，带文件后缀
        // 文件后缀
        val extension = if (originalName.indexOf('.') > 0 && originalName.indexOf('.') < originalName.length - 1) {
            originalName.substring(originalName.indexOf('.'))
        } else {
            ".bin"
        }
        val objectName = "$date/$deviceId/$requestId$extension"
        SmartLog.i(TAG, "generateObjectName: $objectName")
        return objectName
    }

    private fun generateRequestId(): String {
        return DeviceUtil.generateRequestId()
    }

    /**
     * 初始化分片上传
     */
    private fun initMultipartUpload(requestId: String, userId: Long, path: String, chunkCount: Int): Observable<Pair<String, List<ChunkUrl>>> {
        // Rejects a response that has an empty token or a URL count different from chunkCount, so
        // the later chunkUrls lookup stays in range. Such a rejection goes through
        // ExceptionHandler and is retried by the caller like any network error.
        return getAuthObservable().flatMap { headers ->
            val request = InitFileChunkRequest(requestId, userId, chunkCount, path)
            api.initFileChunk(headers, request)
                .flatMap { response ->
                    if (response.uploadToken.isEmpty()) {
                        Observable.error(Throwable("initMultipartUpload failed, uploadToken is empty"))
                    } else if (response.chunkUrls.size != chunkCount) {
                        Observable.error(Throwable("initMultipartUpload failed, chunkUrls size is ${response.chunkUrls.size}, chunkCount: $chunkCount"))
                    } else {
                        Observable.just(
                            Pair(response.uploadToken, response.chunkUrls)
                        )
                    }
                }
                .onErrorResumeNext { throwable ->
                    Observable.error(ExceptionHandler.handleException(throwable))
                }
                .subscribeOn(Schedulers.io())
                .logLifeCycle(TAG, "initMultipartUpload")
        }
    }

    /**
     * 上传分片
     */
    private fun uploadPart(
        partNumber: Int, url: String, partData: ByteArray
    ): Observable<PartInfo> {
        // The body has no media type and carries the raw chunk bytes.
        val requestBody = RequestBody.create(null, partData)
        // PartInfo is built from the partNumber, etag and partSize in the server's response, not
        // from the local values.
        return api.uploadFileChunk(
            url,
            requestBody
        )
            .map { PartInfo(it.partNumber, it.etag, it.partSize) }
            .onErrorResumeNext { throwable ->
                Observable.error(ExceptionHandler.handleException(throwable))
            }
            .subscribeOn(Schedulers.io())
            .logLifeCycle(TAG, "uploadPart $partNumber")
    }

    /**
     * An unknown id, or a second call for the same id, does nothing. Disposing a running upload
     * closes its stream, and neither callback is invoked afterwards.
     */
    fun cancel(requestId: String) {
        val disposable = disposables[requestId]
        if (disposable != null) {
            if (!disposable.isDisposed) {
                disposable.dispose()
                SmartLog.i(TAG, "cancel upload, requestId: $requestId")
            }
            disposables.remove(requestId)
        }
    }

    fun getAuthObservable(): Observable<String> {
        // Each subscription calls getToken again and emits every token it delivers, but never
        // completes or errors. If getToken never answers, the chain waits indefinitely. The
        // isDisposed check drops a token that arrives after cancel.
        return Observable.create<String> { emitter ->
            getToken {
                if (emitter.isDisposed) {
                    SmartLog.i(TAG, "ignore disposed emitter token")
                    return@getToken
                }
                emitter.onNext(it)
            }
        }
    }

    /**
     * 获取文件
     * @param filePath 文件路径
     * @return 文件
     */
    fun getFile(filePath: String): Observable<File> {
        // Only existence is checked. A missing file becomes an Observable error, so it reaches
        // onUploadFailed instead of being thrown from uploadFile.
        val file = File(filePath)
        if (file.exists()) {
            return Observable.just(file)
        } else {
            return Observable.error(FileNotFoundException("file not found: $filePath"))
        }
    }

    /**
     * 读取分片数据
     * @param fis 文件输入流
     * @param fileSize 文件大小
     * @param partNumber 分片编号
     * @param partSize 分片大小
     * @return 分片数据
     */
    @Throws(IOException::class)
    fun readPartData(
        fis: FileInputStream, fileSize: Long, partNumber: Int, partSize: Long
    ): ByteArray {
        // 分片偏移
        val offset = (partNumber - 1) * partSize
        // 分片大小
        val currentPartSize = min(partSize, fileSize - offset).toInt()
        // With 5 MB parts and a 12 MB file, part 3 gets offset 10 MB and min(5 MB, 2 MB) = 2 MB,
        // so only the last part is shorter. The offset is computed as a Long because partSize is a
        // Long.
        val buffer = ByteArray(currentPartSize)
        // 移动到分片偏移位置
        fis.channel.position(offset)
        // 读取分片数据
        var totalRead = 0
        // read may return fewer bytes than asked, so the loop repeats until the buffer is full.
        // Reaching end of stream first fails the part with an IOException.
        while (totalRead < currentPartSize) {
            val bytesRead = fis.read(buffer, totalRead, currentPartSize - totalRead)
            if (bytesRead == -1) {
                throw IOException("Unexpected end of stream when reading part $partNumber")
            }
            totalRead += bytesRead
        }

        if (totalRead != currentPartSize) {
            throw IOException(
                StringBuilder()
                    .append("read file part failed, partNumber: $partNumber")
                    .append(", expected part size: $partSize")
                    .append(", 实际大小: $totalRead")
                    .toString()
            )
        }
        return buffer
    }

    /**
     * The default predicate accepts every error, so all failures are retried. The call forwards to
     * the imported retryWithDelay and adds TAG.
     */
    @SuppressLint("CheckResult")
    fun <T : Any> Observable<T>.retryWithDelay(
        times: Int,
        delay: Long,
        predicate: Predicate<Throwable> = Predicate { true }
    ): Observable<T> {
        return retryWithDelay(TAG, times, delay, predicate)
    }
}
