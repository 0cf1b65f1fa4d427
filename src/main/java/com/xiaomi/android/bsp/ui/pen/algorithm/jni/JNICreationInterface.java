package com.xiaomi.android.bsp.ui.pen.algorithm.jni;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

/**
 * Static entry points into the native library. Nothing is kept on the Java side, so callers must
 * pair each init with its destroy call and each handle from nativeOpenAddress with
 * nativeCloseAddress.
 */
public class JNICreationInterface {

    static {
        // Runs once, when the class is first used and before any native method can be called. If
        // the library cannot be loaded, class initialisation fails with UnsatisfiedLinkError.
        System.loadLibrary("creation_interface");
    }


    /**
     * 笔画数为一的识别初始化入口
     *
     * @param channelLength 通道数
     * @param assetManager  assetmanager
     * @param modelPath     模型地址
     */
    public static native long nativeOneStrokeModelInit(int channelLength, AssetManager assetManager, String modelPath);

    /**
     * 多笔画识别初始化入口
     *
     * @param assetManager asstemanager
     * @param modelPath    模型地址
     */
    public static native void nativeInitOCR(AssetManager assetManager, String modelPath);

    /**
     * 多笔画识别结算接口
     *
     * @param dataX           数组形式存放的多笔画笔画数据，表明线的X点坐标
     * @param dataY           数组形式存放的多笔画笔画数据，表明线的y点坐标
     * @param dataIndex       数组形式存放的多笔画笔画数据，每一笔的数据所在的下标
     * @param address         由 nativeOpenAddress 获取的指针
     * @param hwResultNumbers 多笔画识别返回结果的前几个
     * @return 识别结果数组
     */
    public static native float[] nativeOCR(float[] dataX, float[] dataY, int[] dataIndex, long address, int hwResultNumbers);

    /**
     * 单笔识别结算接口
     *
     * @param mDataX               数组形式存放的单笔画笔画数据，表明线的X点坐标
     * @param mDataY               数组形式存放的单笔画笔画数据，表明线的y点坐标
     * @param bitmap               bitmap 数据
     * @param multiWordInputWidth  输入宽度
     * @param multiWordInputHeight 输入高度
     * @param address              由 nativeOpenAddress 获取的指针
     * @return 识别结果数组
     */
    public static native float[] nativeRecognizeOne(float[] mDataX, float[] mDataY, byte[] bitmap, int multiWordInputWidth, int multiWordInputHeight, long address);

    /**
     * 笔画数为一的识别销毁接口
     */
    public static native int nativeDestroyOne();

    /**
     * 多笔画识别销毁接口
     */
    public static native void nativeDestroyOCR();

    /**
     * 获取单笔画识别模型版本
     */
    public static native String nativeGetOneVersion();

    /**
     * 获取多笔画识别模型版本
     */
    public static native String nativeGetOCRVersion();

    /**
     * 获取识别用的指针地址
     */
    public static native long nativeOpenAddress();

    /**
     * 关闭指针地址
     *
     * @param address 指针地址
     */
    public static native int nativeCloseAddress(long address);

    /**
     * 绘制蚂蚁线
     *
     * @param bitmap           bitmap
     * @param x                原点x
     * @param y                原点y
     * @param uselessPixValue  灰度图的背景色值
     */
    public static native int[] nativeGenerateAntLine(Bitmap bitmap, int x, int y, int uselessPixValue);

}
