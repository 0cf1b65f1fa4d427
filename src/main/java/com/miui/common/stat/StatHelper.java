/*
 * Keeps one process-wide OneTrack reporter and gates every upload on the build type and CTA
 * consent. Holder decides enablement once and creates the StatHelper when consent exists; a later
 * accept or reject updates the flag through a listener. track adds the instance's track id, model
 * type and device level to the caller's map and hands it to the IOneTrackStat implementation.
 * builderUUID starts a new track id and enter time.
 */
package com.miui.common.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.onetrack.IOneTrackStat;
import com.miui.common.onetrack.OneTrackStatImp;
import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.cta.CTAManager;

import java.util.Map;
import java.util.UUID;

/**
 * OneTrack 帮助类,全局使用同一个OneTrack实例
 * <p>
 * 统一使用StatHelper.track
 */


public class StatHelper {

    private static String TRACK_ID = "track_id";
    private static String MODEL_TYPE = "model_type";
    private static String DEVICE_LEVEL = "device_level";
    private static String SCREEN_DIRECTION = "screen_direction";
    private static String SCREEN_TYPE = "screen_type";
    private static StatHelper mStatInstance = null;
    private static final String TAG = "Notes:StatHelper";
    private long mEnterTime; //进入时间

    private String mUUID; //事件ID

    private String mModelType; //更多参数

    private String mDeviceLevel; //更多参数

    private String mScreenDirection; //更多参数

    private String mScreenType; //更多参数

    private static volatile IOneTrackStat mStatImplInstance;

    private static class Holder {
        /**
         * Java runs initialize when Holder is first touched. The CTA check and any listener
         * registration therefore happen on the first isEnable, getStatInstance or track call.
         */
        private static boolean ENABLED = initialize();

        /**
         * 初始化
         */
        private static boolean initialize() {
            Log.d(TAG, "initialize");
            //国际化版本，不记录
            if (RomUtils.isInternationalBuild()) {
                return false;
            }

            if (CTAManager.getInstance().isAccepted()) {
                doInitialize();
                return true;
            } else {
                // With no consent yet, reporting waits; onAccept creates the instance before
                // setting ENABLED to true.
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        doInitialize();
                        ENABLED = true;
                    }

                    @Override
                    public void onReject() {
                        ENABLED = false;
                    }
                });
                return false;
            }
        }

        private static void doInitialize() {
            if (mStatInstance == null) {
                mStatInstance = new StatHelper(NoteApp.getInstance());
            }
        }
    }

    public static boolean isEnable() {
        return Holder.ENABLED;
    }

    private StatHelper(Context context) {
        try {
            getStatImpInstance().init(context);
            mUUID = UUID.randomUUID().toString();
            // If init throws, the UUID and device fields stay null, yet the instance is still
            // kept.
            mModelType = RomUtils.getModelType();
            mDeviceLevel = RomUtils.getDeviceLevel();
        } catch (Exception e) {
            Log.e(TAG, "OneTrack init error ", e);
        }
        Log.i(TAG, "OneTrack has been initialized");
    }

    public static IOneTrackStat getStatImpInstance() {
        if (mStatImplInstance == null) {
            mStatImplInstance = new OneTrackStatImp();
        }
        return mStatImplInstance;
    }

    public static long getEnterTime(){
        if (mStatInstance == null) {
            // -1 means no instance exists; an existing instance returns 0 until builderUUID has
            // set an enter time.
            return -1;
        }
        return mStatInstance.mEnterTime;
    }


    public void builderUUID() {
        mUUID = UUID.randomUUID().toString();
        // Both values change together, so events tracked after this call carry the new id.
        mEnterTime = System.currentTimeMillis();
    }

    /**
     * 获取统计单例对象
     *
     * @return
     */
    public static StatHelper getStatInstance() {
        StatHelper instance = null;
        if (Holder.ENABLED) {
            // While tracking is disabled, this returns null even if an instance exists.
            instance = mStatInstance;
        }
        return instance;
    }

    private void setCommonParams(Map<String, Object> params) {
        if (params != null) {
            // Writes into the caller's map, replacing any existing track_id, model_type or
            // device_level entries.
            params.put(TRACK_ID, mUUID);
            params.put(MODEL_TYPE, mModelType);
            params.put(DEVICE_LEVEL, mDeviceLevel);
        }
    }

    /**
     * @param params {key对应的是埋点表的参数，value是实际要写入的值 }上传数据
     */
    public static void track(String category, String event, Map<String, Object> params) {
        if (Holder.ENABLED) {
            // Events are dropped without a log when category is empty, there is no instance, or
            // params is null; event itself is not checked. For example, track(c, e, {a:1}) sends
            // {a:1, track_id, model_type, device_level}.
            if (!TextUtils.isEmpty(category) && mStatInstance != null && params != null) {
                mStatInstance.setCommonParams(params);
                getStatImpInstance().track(category, event, params);
            }
        }
    }
}
