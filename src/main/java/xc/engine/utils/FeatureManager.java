/*
 * Answers per-device feature questions by matching Build.DEVICE against fixed names. Frame-rate
 * control uses a map filled once by init, and high quality uses a list checked on each call. Front
 * buffering is on for every device, and math recognition is a flag that can be set. The single
 * instance is created and filled on the first getInstance call.
 */
package xc.engine.utils;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 版本功能管理器
 */
public class FeatureManager {
    private static FeatureManager instance;

    private final Map<String, Boolean> frontBufferMap = new HashMap<>();  // 是否启用前置缓存
    private final Map<String, Boolean> frameControlMap = new HashMap<>();  // 是否启用帧率控制
    private boolean enableMathRecognition = true;

    public static FeatureManager getInstance() {
        if (instance == null) {
            // init runs only when the instance is first created, so the maps are filled once.
            instance = new FeatureManager();
            instance.init();
        }
        return instance;
    }

    /**
     * 配置
     */
    private void init() {
        frontBufferMap.put("jinghu", true);
        frontBufferMap.put("muyu", true);
        frontBufferMap.put("violin", true);
        frontBufferMap.put("flute", true);
        frontBufferMap.put("organ", true);
        // 帧率控制(目前只在flute,organ开启)
        frameControlMap.put("flute", true);
        frameControlMap.put("organ", true);
    }

    /**
     * 判断是否支持当前版本前置缓存
     */
    public boolean frontBufferEnable() {
        // 所有设备开启前置缓存
        return true;
    }

    public boolean frameControlEnable() {
        String device = Build.DEVICE;
        // Unlisted devices fall back to false, so only the two names put into the map in init
        // return true.
        Boolean res = frameControlMap.getOrDefault(device, false);
        return res != null ? res.booleanValue() : false;
    }

    public boolean isEnableMathRecognition() {
        return enableMathRecognition;
    }

    /**
     * This changes the flag on the shared instance, so it affects every caller of getInstance for
     * the rest of the process.
     */
    public void setEnableMathRecognition(boolean enableMathRecognition) {
        this.enableMathRecognition = enableMathRecognition;
    }

    public boolean isSupportHighQuality() {
        String device = Build.DEVICE;
        // The list is rebuilt on every call. Matching is exact and case-sensitive, so a device
        // whose name differs only in letter case is not supported.
        String[] modelArray = new String[]{"yudi", "liuqin", "pipa", "sheng", "jinghu", "muyu", "uke", "turner", "violin", "piano", "yupei","yili"};
        ArrayList<String> modelList = new ArrayList<>(Arrays.asList(modelArray));
        boolean supportHighQuality = modelList.contains(device);
        Log.d("TAG", "isSupportHighQuality: "+supportHighQuality);
        return supportHighQuality;
    }
}
