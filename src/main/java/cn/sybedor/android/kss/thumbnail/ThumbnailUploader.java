/*
 * Uploads a thumbnail file to storage nodes and records what is needed to commit it. upload first
 * checks that the file's SHA-1 still matches the one in the upload info. uploadFile then loops
 * under a retry budget. Each attempt reopens the file, and uploadThumbnail tries each node URL in
 * turn, wrapping the stream in an encoder chosen from the server's secure key or the end-to-end
 * encryption settings before posting it. A complete response marks block 0 as present and writes a
 * commit JSON string into the shared UploadContext. An expired session or a used-up budget marks
 * the upload info broken and throws.
 */
package cn.sybedor.android.kss.thumbnail;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.sybedor.android.exception.ErrorHelper;
import cn.sybedor.android.exception.KscException;
import cn.sybedor.android.exception.KscRuntimeException;
import cn.sybedor.android.exception.ServerException;
import cn.sybedor.android.exception.ServerMsgException;
import cn.sybedor.android.exception.SessionExpiredException;
import cn.sybedor.android.http.DecoderInputStream;
import cn.sybedor.android.http.IKscDecoder;
import cn.sybedor.android.http.KscHttpRequest;
import cn.sybedor.android.http.KscHttpResponse;
import cn.sybedor.android.http.KscHttpTransmitter;
import cn.sybedor.android.http.KssTransferStopper;
import cn.sybedor.android.kss.E2EETransferDecoder;
import cn.sybedor.android.kss.EmptyDecoder;
import cn.sybedor.android.kss.IKssUploadRequestResult;
import cn.sybedor.android.kss.KssDef;
import cn.sybedor.android.kss.RC4Encoder;
import cn.sybedor.android.kss.TransferStep;
import cn.sybedor.android.kss.upload.KssInputStreamEntity;
import cn.sybedor.android.kss.upload.KssUploadFile;
import cn.sybedor.android.kss.upload.KssUploadInfo;
import cn.sybedor.android.kss.upload.UploadEncryptInfo;
import cn.sybedor.android.kss.upload.UploadThumbnailInfo;
import cn.sybedor.android.utils.ApiDataHelper;
import cn.sybedor.android.utils.Encode;
import cn.sybedor.android.utils.IObtainable;
import cn.sybedor.android.utils.RandomInputStream;

import com.xiaomi.opensdk.file.model.UploadContext;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbnailUploader implements KssDef {

    private static final String LOG_TAG = "ThumbnailUploader_Log";

    /**
     * Wait of 5 seconds between retries after a network error.
     */
    private static final long SLEEP_DUR = 5 * 1000;

    private final KscHttpTransmitter mTransmitter;
    /**
     * Taken from the context at construction; it is used only to choose the stream encoder.
     */
    private final UploadEncryptInfo mEncryptInfo;
    private final UploadContext mUploadContext;

    public ThumbnailUploader(KscHttpTransmitter transmitter, UploadContext uploadContext) {
        mTransmitter = transmitter;
        mEncryptInfo = uploadContext.getEncryptInfo();
        mUploadContext = uploadContext;
    }

    public void upload(KssUploadFile uploadFile, KssUploadInfo uploadInfo, KssTransferStopper stopper)
            throws KscException, InterruptedException {
        // Checking first means a file that changed since the upload was prepared fails with 403002
        // before any network traffic.
        verifyFile(uploadFile, uploadInfo);
        uploadFile(uploadFile, uploadInfo, stopper);
    }

    private void uploadFile(KssUploadFile uploadFile, KssUploadInfo uploadInfo, KssTransferStopper stopper)
            throws InterruptedException, KscException {
        TransferStep step = TransferStep.UPLOAD_PREPARE;
        // One budget covers both network retries and retries the server asks for. Each retry
        // decrements first and goes on only while the result is above 0, so the counts run 6→5,
        // 5→4, and so on up to 1→0, which throws. That gives at most six attempts.
        AtomicInteger left_retry_count = new AtomicInteger(6);

        RandomInputStream is = null;
        while (left_retry_count.get() >= 0) {
            try {
                step = TransferStep.UPLOAD_THUMBNAIL_PREPARE_STREAM;
                // Each attempt reads a fresh stream from the start of the file.
                if (is != null) {
                    is.close();
                    is = null;
                }
                is = uploadFile.getRandomFileInputStream();
                UploadThumbnailInfo uploadInfo2 = uploadThumbnail(is, uploadFile.fileSize,
                        uploadInfo, stopper);
                // The step is moved on before the result is checked, so errors about the response
                // are tagged as the HTTP step rather than stream setup.
                step = TransferStep.UPLOAD_THUMBNAIL_REQUEST_XMS_HTTP;
                if (uploadInfo2 == null) {
                    throw new KscRuntimeException(500008, "Return thumbnail info is null");
                }

                if (!uploadInfo2.isComplete()) {
                    // An expired session is never retried; the upload info is marked broken so it
                    // is not resumed.
                    if (uploadInfo2.isSessionExpired()) {
                        uploadInfo.markBroken();
                        SessionExpiredException de = new SessionExpiredException(uploadInfo2.stat, step);
                        Log.w(LOG_TAG, "Exception in upload thumbnail", de);
                        throw de;
                    }

                    // canRetry is tested before needRetry; either one spends from the same budget.
                    if ((uploadInfo2.canRetry() && left_retry_count.decrementAndGet() > 0)) {
                        Log.d(LOG_TAG, "retry upload thumbnail file");
                    } else if (uploadInfo2.needRetry() && left_retry_count.decrementAndGet() > 0) {
                        Log.d(LOG_TAG, "retry upload thumbnail");
                    } else {
                        ServerMsgException se = new ServerMsgException(200, uploadInfo2.stat, step);
                        Log.w(LOG_TAG, "Exception in upload thumbnail file", se);
                        uploadInfo.markBroken();
                        throw se;
                    }
                } else {
                    IKssUploadRequestResult initInfo = uploadInfo.getRequestResult();
                    // Flag block 0 of the shared request result as already on the server before
                    // the commit string is saved.
                    initInfo.getBlock(0).exist = true;
                    setCommitThumbnailJsonStr(uploadInfo2);
                    return;
                }
            } catch (Throwable e) {
                if (ErrorHelper.isNetworkException(e)) {
                    if (left_retry_count.decrementAndGet() > 0) {
                        // Thread.interrupted clears the flag; checking before the sleep stops a
                        // cancelled task from waiting another 5 seconds.
                        if (Thread.interrupted()) {
                            throw new InterruptedException();
                        }
                        Thread.sleep(SLEEP_DUR);
                    } else {
                        throw KscException.newException(e, null, step);
                    }
                } else {
                    throw KscException.newException(e, null, step);
                }
            } finally {
                // Runs after every attempt, including the successful one, so no stream is left
                // open.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Throwable ignore) {
                    }
                }
            }
        }
    }

    private UploadThumbnailInfo uploadThumbnail(RandomInputStream is, long length, KssUploadInfo uploadInfo,
            KssTransferStopper stopper) throws KscException, InterruptedException {
        IKssUploadRequestResult initInfo = uploadInfo.getRequestResult();
        String[] urls = initInfo.getNodeUrls();
        if (urls == null || urls.length <= 0) {
            throw new IllegalArgumentException("No available urls.");
        }

        // Nodes are tried in order and the first response is returned. A failure on any node but
        // the last moves on to the next, unless the caller stopped the transfer. A failure on the
        // last node is thrown.
        for (int i = 0; i < urls.length; i++) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            // Each node URL gets an "/upload_thumbnail" path and the file meta as the "meta" query
            // parameter.
            Uri.Builder builder = Uri.parse(urls[i]+"/upload_thumbnail").buildUpon();
            builder.appendQueryParameter("meta", initInfo.getFileMeta());
            try {
                Uri uri = builder.build();
                return _uploadThumbnail(uri, is, length, initInfo, stopper);
            } catch (Exception e) {
                ErrorHelper.handleInterruptException(e);
                if (ErrorHelper.isStopByCallerException(e)) {
                    throw KscException.newException(e, "Failed when upload thumbnail",
                            TransferStep.UPLOAD_THUMBNAIL_PREPARE_STREAM);
                } else if (i >= urls.length - 1) {
                    throw KscException.newException(e, "Failed when upload thumbnail",
                            TransferStep.UPLOAD_THUMBNAIL_PREPARE_STREAM);
                }
            }
        }
        return null;
    }

    private UploadThumbnailInfo _uploadThumbnail(Uri uri, RandomInputStream is, long length,
            IKssUploadRequestResult initInfo, KssTransferStopper stopper)
            throws InterruptedException, KscException {
        IKscDecoder decoder;
        try {
            decoder = getUploadThumbnailDecoder(initInfo);
        } catch (InvalidKeyException e) {
            // A key the RC4 encoder rejects is tagged as the encode-key step, kept apart from
            // stream and HTTP failures.
            throw KscException.newException(e, null, TransferStep.UPLOAD_THUMBNAIL_PREPARE_ENCODE_KEY);
        }
        // The decoder transforms the bytes as the request entity reads them, through a 16 KB
        // buffer.
        return doUpload(uri, new DecoderInputStream(is, decoder, 16 * 1024), length, stopper);
    }

    private UploadThumbnailInfo doUpload(Uri uri, DecoderInputStream is, long length,
            KssTransferStopper stopper) throws KscException, InterruptedException {
        Object bean = null;
        try {
            KscHttpRequest request = new KscHttpRequest(KscHttpRequest.HttpMethod.POST, uri, null, null);

            KssInputStreamEntity entity = new KssInputStreamEntity(is, length);
            request.setPostEntity(entity);
            KscHttpResponse resp = mTransmitter.execute(request, 4, stopper);
            // ErrorHelper handles error responses first; any status other than 200 that gets past
            // it is still thrown with a dump of the response.
            ErrorHelper.throwError(resp, TransferStep.UPLOAD_THUMBNAIL_REQUEST_XMS_HTTP);
            if (resp.getStatusCode() != 200) {
                ServerException se = new ServerException(resp.getStatusCode(), resp.dump(),
                        TransferStep.UPLOAD_THUMBNAIL_REQUEST_XMS_HTTP);
                Log.w(LOG_TAG, "Exception in doUpload", se);
                throw se;
            }
            bean = ApiDataHelper.contentToMap(resp, TransferStep.UPLOAD_THUMBNAIL_REQUEST_XMS_HTTP);
            return new UploadThumbnailInfo((Map<String, Object>) bean);
        } finally {
            if (bean != null && bean instanceof IObtainable) {
                ((IObtainable) bean).recycle();
            }
        }
    }

    /**
     * Encoder choice: a server secure key selects RC4 with that key. Without one, a context that
     * needs no encryption, or has no record key, gets a pass-through decoder. Otherwise end-to-end
     * encryption with the record key and IV is used.
     */
    private IKscDecoder getUploadThumbnailDecoder(IKssUploadRequestResult initInfo) throws InvalidKeyException {
        byte[] secureKey = initInfo.getSecureKey();
        IKscDecoder decoder;
        if (secureKey != null) {
            decoder = new RC4Encoder(secureKey);
        } else {
            if (!mEncryptInfo.isNeedEncrypt() || mEncryptInfo.getRecordKey() == null) {
                decoder = new EmptyDecoder();
            } else {
                // ENCRYPT_MODE makes the decoder class encrypt the outgoing stream rather than
                // decrypt.
                decoder = new E2EETransferDecoder(mEncryptInfo.getRecordKey(), mEncryptInfo.getRecordIV(),
                        Cipher.ENCRYPT_MODE);
            }
        }
        return decoder;
    }

    /**
     * Hashes the file's current content and compares it with the recorded SHA-1. TextUtils.equals
     * counts two nulls as equal. An IOException is wrapped and tagged as the prepare step.
     */
    private void verifyFile(KssUploadFile file, KssUploadInfo info) throws KscException, InterruptedException {
        String sha1 = info.getFileInfo().getSha1();
        InputStream in = null;
        try {
            in = file.getInputStream();
            if (!TextUtils.equals(sha1, Encode.SHA1Encode(in))) {
                throw new KscException(403002, "Thumbnail file has changed.", TransferStep.UPLOAD_PREPARE);
            }
        } catch (IOException e) {
            throw KscException.newException(e, null, TransferStep.UPLOAD_PREPARE);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * org.json drops a key whose value is null, so any field the response lacked is missing from
     * the stored commit string.
     */
    private void setCommitThumbnailJsonStr(UploadThumbnailInfo uploadInfo) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("commit_meta", uploadInfo.commitMeta);
        object.put("meta", uploadInfo.meta);
        object.put("resolution", uploadInfo.resolution);
        object.put("sha1", uploadInfo.sha1);
        object.put("size", uploadInfo.size);
        object.put("clusterId", uploadInfo.clusterId);

        mUploadContext.setThumbnailCommitString(object.toString());
    }
}
