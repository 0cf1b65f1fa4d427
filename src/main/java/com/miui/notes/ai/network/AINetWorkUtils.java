/*
 * Routes AI text-generation calls to one of two helpers chosen once in the constructor: a
 * NetworkUtils when isDevice is true, otherwise a LocalMIAIUtils. Only that one helper is ever
 * created, so every method either branches on mCloudIsDevice or null-checks localMIAIUtils.
 * Recommendation data exists only on the NetworkUtils path. Device search, textEditCheck and
 * initModel act only on the LocalMIAIUtils path.
 */
package com.miui.notes.ai.network;

import android.content.Context;

import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.local.LocalMIAIUtils;
import com.miui.notes.base.utils.Logger;

//ai模块网络请求，包括端侧&云侧，外部处理时用此类进行网络请求。
public class AINetWorkUtils {
    private NetworkUtils networkUtils;
    /**
     * When false, searchDevice and cancelSearchDevice do nothing, even on the local path.
     */
    private boolean mIsSupportSearchDevice;

    /**
     * True selects NetworkUtils and false selects LocalMIAIUtils; it never changes after
     * construction.
     */
    private boolean mCloudIsDevice;

    private LocalMIAIUtils localMIAIUtils;

    public AINetWorkUtils(Context context,boolean isDevice, boolean mIsSupportSearchDevice) {
        this.mIsSupportSearchDevice = mIsSupportSearchDevice;
        this.mCloudIsDevice = isDevice;

        // Exactly one helper is built and the other field stays null, which the later null checks
        // rely on.
        if (isDevice){
            networkUtils = new NetworkUtils(context);
        }else{
            localMIAIUtils = new LocalMIAIUtils(context);
        }
    }

    public void initManger() {
        //云侧初始化已经在构造函数处理
        if (!mCloudIsDevice) {
            localMIAIUtils.initManager();
        }
    }

    //端侧不获取推荐数据
    public void startGetRecommendData(String tailText, DataListener dataListener) {
        if (mCloudIsDevice) {
            networkUtils.startGetRecommendData(tailText, dataListener);
        }
    }

    //开始请求端侧/云侧文字生成结果回调
    public void startRequest(DataListener dataListener, boolean streaming) {
        if (mCloudIsDevice){
            networkUtils.startRequest(dataListener,streaming);
        }else{
            // The local helper takes an int mode, so streaming true becomes 1 and false becomes 0.
            localMIAIUtils.startRequest(dataListener,streaming ? 1 : 0);
        }
    }

    public void stopRequest() {
        if (mCloudIsDevice){
            networkUtils.stopRequest();
        }else{
            localMIAIUtils.stopRequest();
        }
    }

    public void releaseConnect() {
        // There is nothing to cancel on the NetworkUtils path, so this is a no-op there.
        if (!mCloudIsDevice && localMIAIUtils != null) {
            localMIAIUtils.cancelRequest();
        }
    }

    //端侧开启搜寻设备
    public void searchDevice(LLMSearchListener listener) {
        Logger.INSTANCE.d("AINetWorkUtils", "searchDevice localMIAIUtils:" + localMIAIUtils);
        if (mIsSupportSearchDevice && localMIAIUtils != null) {
            localMIAIUtils.setLLMSearchListener(listener);
            localMIAIUtils.searchDevice();
        }
    }

    //端侧结束关闭搜寻设备
    public void cancelSearchDevice() {
        Logger.INSTANCE.d("AINetWorkUtils", "cancelSearchDevice localMIAIUtils:" + localMIAIUtils);
        if (mIsSupportSearchDevice && localMIAIUtils != null) {
            localMIAIUtils.cancelSearchDevice();
        }
    }


    //端侧判断设备功能是否已打开
    //云侧为false
    public boolean textEditCheck() {
        Logger.INSTANCE.d("AINetWorkUtils", "textEditCheck localMIAIUtils:" + localMIAIUtils);
        // Returns false whenever the NetworkUtils path is in use, because localMIAIUtils is null
        // then.
        return localMIAIUtils != null && localMIAIUtils.textEditCheck();
    }

    public void initModel(String key) {
        Logger.INSTANCE.d("AINetWorkUtils", "initModel");
        if (localMIAIUtils != null) {
            localMIAIUtils.initModel(key);
        }
    }
}
