/*
 * Queues entities and pushes them to the cloud batch endpoint, at most ten per request. add sends
 * as soon as ten are queued, and commit sends what remains, so callers must call commit after
 * their last add. A request turns each entity into JSON, posts the array securely with the app
 * version code, and hands the n-th response back to the n-th queued entity to resolve. The sync
 * tag of each resolved entity goes into the sync context's filter tags. Checked failures are
 * wrapped in NoteSyncException.
 */
package com.miui.notes.cloudservice;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miui.notes.NoteApp;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.CipherException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.micloudsdk.request.utils.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import miuix.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteBatchRequest {
    private static final String TAG = "NoteBatchRequest";

    private static final int BATCH_LIMIT = 10;

    private ArrayList<BaseEntity> mEntities;    // 这是一个批处理请求中的实体列表，用于存储实体对象

    private final NoteSyncContext mSyncContext;

    /**
     * Both counters are reset for each request in getRequestJson and are used only for the
     * success-rate log.
     */
    private int mPushCount = 0; //push Data size
    private int mPushSuccessCount = 0;  //success Data size

    public NoteBatchRequest(NoteSyncContext context) {
        mSyncContext = context;
        mEntities = new ArrayList<BaseEntity>(BATCH_LIMIT);
    }

    /**
     * If request throws, the clear is skipped and the entities stay queued, so a caller that goes
     * on must call clear to drop them.
     */
    public void add(BaseEntity entity) throws NoteSyncException {
        Log.getFullLogger(mSyncContext.getContext()).info(TAG, "add entity：" + entity.toString());
        mEntities.add(entity);
        if (mEntities.size() >= BATCH_LIMIT) {
            request();
            mEntities.clear();
        }
    }

    /**
     * Drops queued entities without sending them.
     */
    public void clear() {
        mEntities.clear();
    }

    /**
     * Does nothing when the queue is empty; on failure the queue is left unchanged, as in add.
     */
    public void commit() throws NoteSyncException {
        if (!mEntities.isEmpty()) {
            request();
            mEntities.clear();
        }
    }

    /**
     * Runs build, send and resolve in that order; each checked exception along the way is rethrown
     * wrapped in NoteSyncException.
     */
    private void request() throws NoteSyncException {
        JSONArray batchResponseArr;
        Context context = mSyncContext.getContext();
        try {
            //get request json
            JSONArray array = getRequestJson();
            Log.getFullLogger(context).info(TAG, "request：");
            //get response json
            batchResponseArr = sendRequest(array.toString());

            Log.getFullLogger(context).info(TAG, "response：");
            resolveResponse(batchResponseArr);
        } catch (JSONException e) {
            throw new NoteSyncException(e);
        } catch (IllegalBlockSizeException e) {
            throw new NoteSyncException(e);
        } catch (BadPaddingException e) {
            throw new NoteSyncException(e);
        } catch (AuthenticationFailureException e) {
            throw new NoteSyncException(e);
        } catch (IOException e) {
            throw new NoteSyncException(e);
        } catch (InvalidResponseException e) {
            throw new NoteSyncException(e);
        } catch (CloudServerException e) {
            throw new NoteSyncException(e);
        } catch (AccessDeniedException e) {
            throw new NoteSyncException(e);
        } catch (CipherException e) {
            throw new NoteSyncException(e);
        }
    }

    /**
     * NotesUtils.checkInterrupted runs before each entity is converted. Every entity is stamped
     * with this device's digest and the account name.
     */
    private JSONArray getRequestJson() throws JSONException, NoteSyncException {
        JSONArray array = new JSONArray();
        String deviceDigest = mSyncContext.getDeviceDigest();
        String accountName = mSyncContext.getAccountEntity().getAccountName();
        mPushCount = mEntities.size();
        mPushSuccessCount = 0;
        for (BaseEntity entity : mEntities) {
            NotesUtils.checkInterrupted();
            array.put(entity.toBatchRequest(deviceDigest, accountName));
        }
        return array;
    }

    /**
     * Responses are matched to queued entities by position i. A failure on one entity is logged
     * and does not stop the rest. After the loop, only the last failure is rethrown, and a
     * NoteSyncException takes precedence over a JSONException.
     */
    private void resolveResponse(JSONArray batchResponseArr) throws NoteSyncException,
            JSONException {
        NoteSyncException exceptionCaught = null;
        JSONException jsonExceptionCaught = null;

        Context context = mSyncContext.getContext();
        int count = batchResponseArr.length();
        for (int i = 0; i < count; i++) {
            JSONObject response = batchResponseArr.getJSONObject(i);
            BaseEntity entity = mEntities.get(i);
            Log.getFullLogger(context).info(TAG, "Pushing entity: " + entity.toString());
            try {
                entity.resolveConflict(response);
                // The tag is added only after resolveConflict succeeds, so a failed entity's tag
                // stays out of the filter set.
                mSyncContext.getFilterTags().add(entity.getSyncTag());
                mPushSuccessCount++;
                Log.getFullLogger(context).info(TAG, "Push entity success: " + entity.toString());
            } catch (NoteSyncException e) {
                exceptionCaught = e;
                Log.getFullLogger(context).error(TAG, "Fail to resolve response", e);
            } catch (JSONException e) {
                jsonExceptionCaught = e;
                Log.getFullLogger(context).error(TAG, "Fail to resolve response", jsonExceptionCaught);
            }
        }
        if (mPushCount > 0) {
            // Integer division: 7 of 10 gives 70, and 2 of 3 gives 66, not 66.7. Only exactly 100
            // is logged as OK.
            int successRate = (mPushSuccessCount * 100 / mPushCount);
            if (successRate == 100) {
                Log.getFullLogger(context).warn(TAG, "pushSuccessRateOk: " + "successRate=" + successRate + " dataPushSuccessSize =" +
                        mPushSuccessCount + " dataPushSize =" + mPushCount);
            } else {
                Log.getFullLogger(context).warn(TAG, "pushSuccessRateError: " + "successRate=" + successRate + " dataPushSuccessSize =" +
                        mPushSuccessCount + " dataPushSize =" + mPushCount);
            }
        }
        if (exceptionCaught != null) {
            throw exceptionCaught;
        }
        if (jsonExceptionCaught != null) {
            throw jsonExceptionCaught;
        }
    }

    private JSONArray sendRequest(String batchContent) throws IOException, CipherException,
            AccessDeniedException, NoteSyncException, InvalidResponseException,
            AuthenticationFailureException, JSONException, IllegalBlockSizeException,
            BadPaddingException, CloudServerException {

        PackageManager pm = NoteApp.getInstance().getPackageManager();
        String batchUrl = NotesUtils.concatUrl("/mic/note/v3/user/full/batch");

        // Stays an empty string if the package lookup fails, and is then sent as such.
        String apkVersion = "";
        try {
            PackageInfo pi = pm.getPackageInfo(NoteApp.getInstance().getPackageName(), 0);
            apkVersion = String.valueOf(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("batchContent", batchContent);
        params.put("_apkVersion", apkVersion);
        //Sending a secure POST request
        String responseData = Request.securePost(batchUrl, params);
        return NoteSchemaUtils.getBatchResponseList(responseData);
    }
}
