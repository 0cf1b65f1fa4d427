/*
 * Renders rich-text layers onto a copy of a background bitmap, or hands back the rich-text items,
 * by loading an entity file through PathInfo.loadEntFile with a DataInterfaceSet whose swap
 * listener receives the type codes and byte buffers. Each listener maps the codes through
 * getDataType then changedToSpannedType, feeds the buffers into the shared mSpannedMap and sets
 * its draw ratio. render then stacks three layers on a new bitmap (a pass with type 2, the source
 * image, a pass with type 1) and reports through RenderListener. The page index and color listener
 * set beforehand decide whether the passes run in all-rich-text mode.
 */
package xc.richtext.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.List;

import xc.engine.api.listener.PageColorListener;
import xc.engine.data.CsBufferBean;
import xc.engine.data.DataInterfaceSet;
import xc.engine.data.IDataSwapListener;
import xc.engine.data.PathInfo;
import xc.richtext.data.SpannedData;
import xc.richtext.data.SpannedMap;
import xc.richtext.utils.ScreenRenderUtil;
import xc.richtext.utils.ScreenShortUtil;

/**
 * 文字渲染引擎接口
 */
public class SpannedRender {
    private static final String TAG = "SpannedRender";
    /**
     * Created once in the constructor and reused by every render and getSpannedData call, so each
     * load replaces the data seen by later queries.
     */
    private final SpannedMap mSpannedMap;
    private final RenderListener mListener;
    /**
     * Page number passed to the color listener; stays 0 until setPageColorListener is called.
     */
    private int mPageIndex = 0;
    /**
     * While null, render always passes isAllSpanned as false.
     */
    private PageColorListener mPageColorListener;

    public interface RenderListener {
        void onCompleted(boolean isSuccess, Bitmap bitmap, RectF contentRF);
    }

    public SpannedRender(RenderListener l) {
        mListener = l;
        mSpannedMap = SpannedMap.createInstance();
    }

    /**
     * 设置页面颜色接口
     *
     * @param index          页码
     * @param pageColorImpl  接口
     */
    public void setPageColorListener(int index, PageColorListener pageColorImpl) {
        mPageIndex = index;
        mPageColorListener = pageColorImpl;
    }

    /**
     * 指定背景图，在背景图上渲染溢彩文字
     *
     * @param srcBitmap  要渲染的背景图
     * @param entPath    文件路径
     * @param paramPath  原始文件路径 路径不一样时用来对比参数是否一致
     * @param renderType 渲染层级
     */
    public void render(Bitmap srcBitmap, String entPath, String paramPath, int renderType) {
        // The default draw ratio treats the data as laid out 1000 units wide, e.g. a
        // 2000-pixel-wide bitmap gives 2000 / 1000 = 2.0.
        RectF pageRectF = new RectF(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        float ratio = pageRectF.width() / 1000f;
        render(srcBitmap, entPath, paramPath, pageRectF, ratio, renderType);
    }

    /**
     * 指定背景图，在背景图上渲染溢彩文字
     *
     * @param srcBitmap  要渲染的背景图
     * @param entPath    文件路径
     * @param paramPath  参数原始文件路径 路径不一样时用来对比溢彩文字的显示参数是否有变化
     * @param pageRectF  页面坐标(显示坐标)
     * @param drawRatio  溢彩数据的缩放比例
     * @param renderType 渲染层级
     */
    public void render(Bitmap srcBitmap, String entPath, String paramPath,
                       RectF pageRectF, float drawRatio, int renderType) {
        try {
            // The output is a new bitmap the size of the source, so the source itself is never
            // drawn on.
            Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap.getWidth(),
                    srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            final DataInterfaceSet instance = new DataInterfaceSet();
            // Single-element arrays let the anonymous listener store results that are read after
            // loadEntFile returns, since captured locals must be effectively final.
            final boolean[] isSuccessful = {false};
            //文件内容范围
            final RectF[] contentRF = {null};
            instance.setDataSwapListener(new IDataSwapListener() {
                @Override
                public void onLoadListener(int type, int[] dataTypeArray, int version,
                                           List<byte[]> bytesList) {
                    // With no type codes, only the source image is copied and the success flag
                    // stays false.
                    if (dataTypeArray != null && dataTypeArray.length > 0) {
                        short[] dataType = new short[dataTypeArray.length];
                        for (int i = 0; i < dataType.length; i++) {
                            // Codes 7 and 11 pass through both mappings unchanged; any other code
                            // becomes 1 here and then 0 in changedToSpannedType, e.g. 3 -> 1 -> 0.
                            dataType[i] = getDataType(dataTypeArray[i]);
                        }
                        int[] changedType = new int[dataTypeArray.length];
                        for (int i = 0; i < changedType.length; i++) {
                            changedType[i] = changedToSpannedType(dataType[i]);
                        }
                        mSpannedMap.loadTextFromBuffer(paramPath, version, changedType, bytesList);
                        mSpannedMap.setDataDrawRatio(drawRatio);
                        // Reported to the listener as the content bounds; it stays null if this
                        // branch never runs.
                        contentRF[0] = mSpannedMap.getContentRange();
                        List<SpannedData> dailyDataList = mSpannedMap.getDataListAll();
                        // When the file yields no items, the output bitmap stays blank (not even
                        // the source is drawn) and the result is reported as unsuccessful.
                        if (!dailyDataList.isEmpty()) {
                            boolean isAllSpanned = false;
                            // All-rich-text mode is chosen when the page color listener turns
                            // black into any other color for this page.
                            if (null != mPageColorListener) {
                                int color = mPageColorListener.transformSpannedColor(mPageIndex, Color.BLACK);
                                if (Color.BLACK != color && Color.BLACK != color) {
                                    isAllSpanned = true;
                                }
                            }
                            // 先渲染底层，再叠加背景图，最后渲染顶层
                            rendToBitmapBySpannedMap(dstBitmap, pageRectF, mSpannedMap, drawRatio, isAllSpanned,
                                    2);
                            // Drawing the source between the two passes places type-2 content
                            // under the background and type-1 content over it; changing the order
                            // changes which layer hides which.
                            canvas.drawBitmap(srcBitmap, 0, 0, null);
                            rendToBitmapBySpannedMap(dstBitmap, pageRectF, mSpannedMap, drawRatio, isAllSpanned,
                                    1);
                            isSuccessful[0] = true;
                        }
                    } else {
                        canvas.drawBitmap(srcBitmap, 0, 0, null);
                    }
                }

                @Override
                public CsBufferBean onSaveListener(int type) {
                    return null;
                }
            });

            PathInfo.loadEntFile(entPath, instance, renderType);
            // The flags are read straight after loadEntFile returns, so they reflect the data only
            // if the listener has already run by then.
            if (null != mListener) {
                mListener.onCompleted(isSuccessful[0], dstBitmap, contentRF[0]);
            }
        } catch (Exception e) {
            if (null != mListener) {
                mListener.onCompleted(false, null, null);
            }
        }
    }

    /**
     * @param bitmap        目标图像
     * @param bitmapRange   要截取的图像坐标范围(全部为坐标)
     * @param spannedMap    溢彩数据
     * @param ratio         缩放比例
     * @param isAllSpanned  是否为纯溢彩
     * @param renderType    渲染类型
     */
    private void rendToBitmapBySpannedMap(Bitmap bitmap, RectF bitmapRange, SpannedMap spannedMap, float ratio,
                                          boolean isAllSpanned, int renderType) {
        // A new helper is created for each pass; nothing carries over between the two layers.
        ScreenShortUtil shortUtil = new ScreenShortUtil();
        List<SpannedData> dataList = getDataList(ratio, spannedMap, bitmapRange);
        shortUtil.screenToBitmap(bitmap, bitmapRange, dataList, isAllSpanned,
                renderType, ScreenRenderUtil.getProvider());
    }

    /**
     * Sets the ratio on the shared map before the intersection query, so the map keeps the most
     * recent ratio passed in.
     */
    private List<SpannedData> getDataList(float ratio, SpannedMap spannedMap, RectF bitmapRange) {
        spannedMap.setDataDrawRatio(ratio);
        //获取相交数据
        return spannedMap.getDataList(bitmapRange);
    }

    public interface DataCallback {
        void callback(List<SpannedData> data);
    }

    /**
     * 获取不受坐标点变化日的溢彩文字信息
     *
     * @param entPath   文件路径
     * @param paramPath 参数原始文件路径 路径不一样时用来对比参数是否一致
     * @param drawRatio 缩放比例
     */
    public void getSpannedData(String entPath, String paramPath, int entType, float drawRatio,
                               RectF pageRF, DataCallback callback) {
        // Follows the same load and type-mapping path as render but draws nothing; the callback
        // fires only when the file has type codes and yields at least one item, so it may never be
        // called.
        final DataInterfaceSet instance = new DataInterfaceSet();
        instance.setDataSwapListener(new IDataSwapListener() {
            @Override
            public void onLoadListener(int type, int[] dataTypeArray, int version,
                                       List<byte[]> bytesList) {
                if (dataTypeArray != null && dataTypeArray.length > 0) {
                    short[] dataType = new short[dataTypeArray.length];
                    for (int i = 0; i < dataType.length; i++) {
                        dataType[i] = getDataType(dataTypeArray[i]);
                    }
                    int[] changedType = new int[dataTypeArray.length];
                    for (int i = 0; i < changedType.length; i++) {
                        changedType[i] = changedToSpannedType(dataType[i]);
                    }
                    mSpannedMap.loadTextFromBuffer(paramPath, version, changedType, bytesList);
                    mSpannedMap.setDataDrawRatio(drawRatio);
                    List<SpannedData> dailyDataList = mSpannedMap.getDataListAll();
                    if (!dailyDataList.isEmpty()) {
                        if (null != callback) {
                            // Only items that intersect pageRF at the given ratio are passed on,
                            // not the full list fetched just above.
                            callback.callback(getDataList(drawRatio, mSpannedMap, pageRF));
                        }
                    }
                }
            }

            @Override
            public CsBufferBean onSaveListener(int type) {
                return null;
            }
        });

        PathInfo.loadEntFile(entPath, instance, entType);
    }

    /**
     * 将dataType转换为StrokeMap的类型（防止相同的type不同）
     *
     * @param dataType 需要进行转变的类型
     * @return dataType相对应的SimpleMap的类型值
     */
    public static short getDataType(int dataType) {
        // Returns 7 or 11 unchanged and 1 for every other input, including negative values.
        short type = 1;
        switch (dataType) {
            case 7:
                type = 7;
                break;
            case 11:
                type = 11;
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * Keeps 11 and 7 and maps every other value to 0, so the 1 produced by getDataType for unknown
     * codes ends as 0.
     */
    public int changedToSpannedType(short oldType) {
        int newType = 0;
        switch (oldType) {
            case 11:
                newType = 11;
                break;
            case 7:
                newType = 7;
                break;
            default:
                break;
        }
        return newType;
    }
}
