/*
 * IOneTrackStat backed by an app-mode OneTrack instance. init creates the instance once per object
 * and sets mInit; every tracking method returns silently until then, and again after release.
 * release turns OneTrack off and records that in a static flag, so the next init on any instance
 * switches it back on before creating a new tracker. Page and environment tracking do nothing.
 */
package com.miui.common.onetrack;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.notes.R;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

public class OneTrackStatImp implements IOneTrackStat {
    private static String TAG = "NOTE:OneTrackImpl";
    private static final String CHANNEL = "miui";

    private OneTrack sOneTrack;
    private boolean mInit = false;
    /**
     * Static, unlike mInit, so it is shared by every instance, matching the static
     * OneTrack.setDisable call it guards.
     */
    private static boolean sDisabledByRelease = false;


    private String getAppId(Context context) {
        // The app id is the client string resource with a fixed suffix appended.
        return context.getString(R.string.APPID_client1)
                + "YOUR_APP_ID_SUFFIX";
    }

    public void init(Context context) {
        if (mInit){
            return;
        }
        try {
            if (sDisabledByRelease) {
                OneTrack.setDisable(false);
                sDisabledByRelease = false;
            }
            sOneTrack = OneTrack.createInstance(context,
                    new Configuration.Builder().setAppId(getAppId(context)).setChannel(CHANNEL).setMode(OneTrack.Mode.APP)
                            .setInternational(false).setExceptionCatcherEnable(true).setUseCustomPrivacyPolicy(false).build());
            // Set only after createInstance returns, so a thrown exception leaves mInit false and
            // the next init tries again.
            mInit = true;
        } catch (Exception e) {
            Log.e(TAG, "OneTrack init error" + e);
        }
        Log.i(TAG, "onetrack has been initialized ");
    }

    @Override
    public void release() {
        if (!mInit){
            return;
        }
        try {
            Log.i(TAG, "OneTrack release");
            // Cleared before disabling, so the instance counts as released even if setDisable
            // throws.
            mInit = false;
            OneTrack.setDisable(true);
            sDisabledByRelease = true;
        } catch (Exception e) {
            Log.d(TAG, "release: " + e);
        }
    }

    public void trackWithEnvironment(String environment) {

    }

    /**
     * trace custom event with customizable param
     * @param tip   customizable tips
     * @param event app event, defined by developer
     * @param param something to trace
     */
    @Override
    public void track(String tip, String event, Map<String, Object> param) {
        if (!mInit){
            return;
        }
        // A null map tracks nothing. Otherwise a non-empty tip is written into the caller's own
        // map under "tip", so the caller sees that key afterwards.
        if (param != null) {
            try {
                if (!TextUtils.isEmpty(tip)){
                    param.put("tip", tip);
                }
                sOneTrack.track(event, param);
            } catch (Exception e) {
                Log.e(TAG, " error" + e);
            }
        }
    }

    /**
     * trace custom event
     *
     * @param tip   customizable tips
     * @param event app event, defined by developer
     */
    @Override
    public void track(String tip, String event) {
        if (!mInit){
            return;
        }
        try {
            // Builds a one-entry map only when there is a tip; otherwise the event goes out with a
            // null map.
            if (!TextUtils.isEmpty(tip)){
                Map<String, Object> sp = new HashMap<>();
                sp.put("tip", tip);
                sOneTrack.track(event, sp);
            } else {
                sOneTrack.track(event, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "error" + e);
        }
    }

    /**
     * 用户属性统计
     *
     * @param event 属性
     * @param param 值
     */
    public void trackStringPropertyEvent(String event, String param) {
        if (!mInit){
            return;
        }
        try {
            sOneTrack.setUserProfile(event, param);
        } catch (Exception e) {
            Log.e(TAG, "error" + e);
        }
    }

    /**
     * page-tracking，当前未实现
     *
     * @param pageName 相关页面
     */
    public void trackPageStart(String pageName) {
    }

    public void trackPageEnd(String pageName) {
    }
}
