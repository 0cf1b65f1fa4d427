/*
 * Holds one page's annotation items and answers queries over them: filters by type, visibility and
 * status, overlap tests against a rectangle through Android Region, and hit tests at a touch
 * position. Items added one at a time take the map's current draw ratio and page index, and
 * setDataDrawRatio later pushes a new ratio to every item. Loading from a cache buffer clears the
 * list, fills it through SpannedBufferHelper and then reports the outcome to the optional
 * callback. bindSpannedInfo copies another map's items and, when this map has a step manager, its
 * undo and redo step lists.
 */
package xc.richtext.data;

import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xc.richtext.api.ScreenRenderProvider;
import xc.richtext.data.bean.IBufferBean;
import xc.richtext.operate.step.LocalStepManager;
import xc.richtext.utils.SpannedUtils;

/**
 * 批注数据集合
 */
public class SpannedMap {
    private static final String TAG = SpannedMap.class.getSimpleName();
    // 数据加载完成的回调接口
    public SpannedDataLoadCallBack mSpannedDataLoadCallBack;
    /**
     * Order matters: hit tests scan from the end, so a later item wins over an earlier one at the
     * same point.
     */
    private List<SpannedData> mSpannedDataList = new ArrayList<>(0);

    // 记录当前数据的绘制宽度比例
    private float mDrawRatio = 1f;
    /**
     * Null when built through createInstance(); the undo and redo copies in bindSpannedInfo are
     * then skipped.
     */
    private LocalStepManager mStepManager;
    /**
     * Only stamped onto items as they are added; changing it later leaves existing items with
     * their old page index.
     */
    private int pageIndex = 0;
    public SpannedMap(LocalStepManager stepManager) {
        mStepManager = stepManager;
    }

    public static SpannedMap createInstance() {
        return new SpannedMap(null);
    }

    public static SpannedMap createInstance(LocalStepManager stepManager) {
        return new SpannedMap(stepManager);
    }

    // 判断旋转后的区域与指定路径是否相交
    public final boolean hasIntersection(SpannedData spannedData, Path rotateRect, RectF repeatRect, float screenWidth, float worldHeight) {
        // The check rectangle is rotated with screenWidth and worldHeight as the last two
        // arguments, where other calls pass the rotation centre. Both paths are clipped to the
        // check path's bounds truncated to ints, so any part of rotateRect outside those bounds is
        // ignored. op returns true only when the intersection is non-empty.
        RectF unionRect = new RectF();
        Path checkRect = SpannedUtils.getRotatedRectPath(repeatRect, spannedData.getDegrees(), screenWidth, worldHeight);
        checkRect.computeBounds(unionRect, false);
        Rect unionRect2 = new Rect((int) unionRect.left, (int) unionRect.top, (int) unionRect.right, (int) unionRect.bottom);
        Region unionRegion = new Region();
        unionRegion.setPath(checkRect, new Region(unionRect2));
        Region region1 = new Region();
        region1.setPath(rotateRect, new Region(unionRect2));
        boolean intersect = region1.op(unionRegion, Region.Op.INTERSECT);
        return intersect;

    }

    /**
     * 从缓存内读取批注信息
     *
     * @param cachePath    缓存路径
     * @param spannedIdSeq 批注Id
     * @param types        批注类型
     * @param byteList     byte[]集合
     */
    public void loadTextFromBuffer(String cachePath, int spannedIdSeq,
                                   int[] types, List<byte[]> byteList) {
        // 加载新的数据，清空之前的数据
        clear();
        // Stays true unless the read throws IOException.
        boolean isSuccess = true;
        try {
            // 读取批注字节数据并解析赋值到data数据类
            new SpannedBufferHelper().readTextByBuffer(this,
                cachePath, spannedIdSeq, types, byteList);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            isSuccess = false;
        }
        // 回调数据加载完成事件
        if (mSpannedDataLoadCallBack != null) {
            // Reports failure when the read above threw, in which case the map may be partly
            // filled.
            mSpannedDataLoadCallBack.onLoadFinish(isSuccess);
        }
    }

    /**
     * Serialises the same items getDataListVisible returns, except type 11 items with empty text,
     * and returns null if the helper throws IOException.
     */
    public IBufferBean getSpannedBuffer(String cachePath, int spannedIdSeq) {
        ArrayList<SpannedData> datasave = new ArrayList<SpannedData>();
        // 跳过空文本数据
        List<SpannedData> datas = getDataListVisible();
        for (SpannedData data : datas) {
            if (data.getType() == 11 && TextUtils.isEmpty(data.getText())) {
                continue;
            }
            datasave.add(data);
        }
        IBufferBean ret = null;
        try {
            ret = new SpannedBufferHelper().readBufferBean(cachePath, spannedIdSeq, datasave);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return ret;
    }

    /**
     * 添加一个批注数据
     *
     * @param spannedData
     */
    public void add(SpannedData spannedData) {
        // Unlike the list overload, this one also applies the current draw ratio.
        spannedData.setRatioData(mDrawRatio);
        spannedData.setPageIndex(this.pageIndex);
        mSpannedDataList.add(spannedData);
    }

    /**
     * 移除一个批注数据
     *
     * @param spannedData
     */
    public void remove(SpannedData spannedData) {
        Log.d(TAG, "remove id:" + spannedData.mId);
        // Matches by id, so every item sharing that id is removed, not only the given instance.
        mSpannedDataList.removeIf(t -> t.mId == spannedData.mId);
    }

    /**
     * 添加批注数据list
     *
     * @param dataList
     */
    public void add(List<SpannedData> dataList) {
        for (SpannedData spannedData : dataList) {
            spannedData.setPageIndex(this.pageIndex);
        }
        mSpannedDataList.addAll(dataList);
    }

    /**
     * Returns a new list each call; the return inside the lambda skips only items whose status is
     * 3.
     */
    public List<SpannedData> getDataListAll() {
        List<SpannedData> ret = new ArrayList<>();
        mSpannedDataList.forEach(t -> {
            if (t.mSpannedStatus == 3)
                return;
            ret.add(t);
        });
        return ret;
    }

    public List<SpannedData> getImageListAll() {
        List<SpannedData> ret = new ArrayList<>();
        mSpannedDataList.forEach(t -> {
            if (t.mSpannedStatus == 3)
                return;
            if (t.getType() == 7)
                ret.add(t);
        });
        return ret;
    }

    /**
     * Replaces the contents without stamping page index or draw ratio onto the new items.
     */
    public void refreshList(List<SpannedData> newList) {
        mSpannedDataList.clear();
        mSpannedDataList.addAll(newList);
    }

    public void refreshData(SpannedData spannedData) {
        // Moves an item already in the list to the end, where hit tests find it first; an item not
        // in the list is not added.
        if (mSpannedDataList.remove(spannedData)) {
            mSpannedDataList.add(spannedData);
        }
    }

    /**
     * 获得指定类型的批注数据
     */
    public List<SpannedData> getDataList(int type) {
        ArrayList<SpannedData> dataList = new ArrayList<>();
        for (SpannedData data : mSpannedDataList) {
            // 判断类型是否一致
            if (data.getType() == type && data.mSpannedStatus != 3) {
                dataList.add(data);
            }
        }
        return dataList;
    }

    /**
     * Each visible item's ratio rectangle is rotated about its own centre and clipped to the query
     * rectangle truncated to ints; non-empty bounds mean overlap. For example an unrotated item at
     * (0,0,10,10) against a query of (5,5,20,20) leaves (5,5,10,10) and is included. Status is not
     * checked here.
     */
    public List<SpannedData> getDataList(RectF rectF) {
        ArrayList<SpannedData> dataList = new ArrayList<>();
        Region region = new Region();
        for (SpannedData data : mSpannedDataList) {
            // 数据的绘制区域与指定的矩形区域存在交集时加入结果
            if (data.isVisible()) {
                region.setEmpty();
                Path path = SpannedUtils.getRotatedRectPath(data.getRatioRectF(), data.getDegrees(),
                    data.getRatioRectF().centerX(), data.getRatioRectF().centerY());
                region.setPath(path, new Region(new Rect((int) rectF.left, (int)
                    rectF.top, (int) rectF.right, (int) rectF.bottom)));
                if (!region.getBounds().isEmpty()) {
                    dataList.add(data);
                }
            }
        }
        return dataList;
    }

    /**
     * Same overlap test as the single-argument overload, with type match and status other than 3
     * also required.
     */
    public List<SpannedData> getDataList(RectF rectF, int type) {
        ArrayList<SpannedData> dataList = new ArrayList<>();
        Region region = new Region();
        for (SpannedData data : mSpannedDataList) {
            // 数据的绘制区域与指定的矩形区域存在交集时加入结果
            if (data.isVisible()) {
                region.setEmpty();
                Path path = SpannedUtils.getRotatedRectPath(data.getRatioRectF(), data.getDegrees(),
                        data.getRatioRectF().centerX(), data.getRatioRectF().centerY());
                region.setPath(path, new Region(new Rect((int) rectF.left, (int)
                        rectF.top, (int) rectF.right, (int) rectF.bottom)));
                if (!region.getBounds().isEmpty() && data.getType() == type && data.mSpannedStatus != 3) {
                    dataList.add(data);
                }
            }
        }
        return dataList;
    }

    /**
     * Returns the first item with that id, or null when none matches.
     */
    public SpannedData getSpannedData(int mId) {
        for (SpannedData data : mSpannedDataList) {
            if (mId == data.getId()) return data;
        }
        return null;
    }

    public SpannedData getSpanData(float eventX, float eventY, int type, ScreenRenderProvider
        screenRenderProvider) {
        // The cast holds because getDataList(int) builds an ArrayList; it already drops items with
        // status 3.
        ArrayList<SpannedData> dataList = (ArrayList<SpannedData>) getDataList(type);
        for (int i = dataList.size() - 1; i >= 0; i--) {
            if (dataList.get(i).isVisible() && !(dataList.get(i).getType() == 11 && TextUtils.isEmpty(dataList.get(i).getText()))) {
                RectF rectf = dataList.get(i).getDrawRectF(screenRenderProvider);
                // Shifting the rectangle up by eventY moves the touch row to y 0, so the point
                // test uses (eventX, 0). For example a rectangle spanning y 100 to 200 with eventY
                // 150 becomes -50 to 50, which contains 0.
                rectf.offset(0, -eventY);
                Path path = SpannedUtils.getRotatedRectPath(rectf, dataList.get(i).getDegrees(), rectf.centerX(), rectf
                    .centerY());
                if (SpannedUtils.isPointInPath(path, eventX, 0)) {
                    return dataList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * 根据visible和spannedstatus 同时返回正常批注 和失败批注
     */
    public List<SpannedData> getDataListVisible() {
        ArrayList<SpannedData> data = new ArrayList<>();

        for (SpannedData t : mSpannedDataList) {

            // Status 1 items count as shown even when not visible.
            if (t.isVisible() || (t.mSpannedStatus == 1)) {
                data.add(t);
            }
        }
        return data;
    }


    public float getDrawRatio() {
        return mDrawRatio;
    }

    /**
     * The argument is stored as the ratio and reapplied to every existing item.
     */
    public void setDataDrawRatio(float mDrawWidth) {
        // 当draw ratio 变化的时候,设置所有data的绘制比例
        Log.d(TAG, "xwx setDataDrawRatio: " + mDrawWidth);

        mDrawRatio = mDrawWidth;
        for (SpannedData spannedData : mSpannedDataList) {
            spannedData.setRatioData(mDrawRatio);
        }
    }

    /**
     * 清空批注集合数据
     */
    public void clear() {
        mSpannedDataList.clear();
    }

    /**
     * Applies the same filter as getSpannedBuffer, so it returns true exactly when nothing would
     * be written there.
     */
    public boolean isContentEmpty() {
        for (int i = 0; i < mSpannedDataList.size(); i++) {
            SpannedData data = mSpannedDataList.get(i);
            if (data.mType == 11 && TextUtils.isEmpty(data.mText)) {
                continue;
            }
            if (data.isVisible() || data.mSpannedStatus == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns an empty RectF when there are no shown items; otherwise the union of their rotated
     * bounding boxes.
     */
    public RectF getContentRange() {
        RectF rectF = new RectF();
        for (SpannedData data : getDataListVisible()) {
            if (rectF.isEmpty()) {
                rectF.set(data.getRotatedBoundingBox());
            } else
                rectF.union(data.getRotatedBoundingBox());
        }
        return rectF;
    }

    public LocalStepManager getStepManager() {
        return mStepManager;
    }

    /**
     * Wraps this map so bindSpannedInfo on another map can read its items and step lists through
     * mSpannedMap.
     */
    public SpannedInfo unBindSpannedInfo() {
        return new SpannedInfo(this);
    }

    public void bindSpannedInfo(SpannedInfo spannedInfo) {
        this.mSpannedDataList.clear();
        // Only the list is copied; both maps share the same item objects.
        this.mSpannedDataList.addAll(new ArrayList<>(spannedInfo.mSpannedMap.mSpannedDataList));
        updateUndoList(spannedInfo);
        updateRedoList(spannedInfo);
    }

    /**
     * When the source map has no step manager, this map's redo list ends up empty.
     */
    private void updateRedoList(SpannedInfo spannedInfo) {
        if (this.mStepManager == null) {
            return;
        }
        List redoStepList = spannedInfo.mSpannedMap.mStepManager == null ? new ArrayList<>() :
            spannedInfo.mSpannedMap.mStepManager.mRedoSteplist;
        ArrayList redoSpannedMapList = new ArrayList<>(redoStepList);
        this.mStepManager.mRedoSteplist.clear();
        this.mStepManager.mRedoSteplist.addAll(redoSpannedMapList);
    }

    /**
     * Mirrors updateRedoList for the undo list: copies the source's undo steps, or clears them
     * when the source has no step manager.
     */
    private void updateUndoList(SpannedInfo spannedInfo) {
        if (this.mStepManager == null) {
            return;
        }
        List undoStepList = spannedInfo.mSpannedMap.mStepManager == null ? new ArrayList<>() :
            spannedInfo.mSpannedMap.mStepManager.mUndoStepList;
        ArrayList undoSpannedMapList = new ArrayList<>(undoStepList);
        this.mStepManager.mUndoStepList.clear();
        this.mStepManager.mUndoStepList.addAll(undoSpannedMapList);
    }

    /**
     * 判断指定位置是否落在某个可见批注数据上
     */

    public boolean isOnSpannedData(float e, float scrollY, ScreenRenderProvider screenRenderProvider) {
        SpannedData displayedData = null;
        // Scans the whole list from the end, with no type or status filter, using the same
        // shift-to-row-zero test as getSpanData.
        for (int i = mSpannedDataList.size() - 1; i >= 0; i--) {
            if (mSpannedDataList.get(i).isVisible() && !(mSpannedDataList.get(i).getType() == 11
                && TextUtils.isEmpty(mSpannedDataList.get(i).getText()))) {
                RectF rectf = mSpannedDataList.get(i).getDrawRectF(screenRenderProvider);
                rectf.offset(0, -scrollY);
                Path path = SpannedUtils.getRotatedRectPath(rectf, mSpannedDataList.get(i).getDegrees(), rectf
                    .centerX(), rectf.centerY());
                if (SpannedUtils.isPointInPath(path, e, 0)) {
                    displayedData = mSpannedDataList.get(i);
                    break;
                }
            }
        }
        if (displayedData != null) {
            return true;
        }
        return false;
    }

    public boolean isOnSpannedData(float e, float scrollY, int type, ScreenRenderProvider screenRenderProvider) {
        // scrollY is passed in the eventY position of getSpanData.
        return getSpanData(e, scrollY, type, screenRenderProvider) != null;
    }

    /**
     * 数据批处理加载完成回调接口
     */
    public interface SpannedDataLoadCallBack {
        void onLoadFinish(boolean isSuccess);
    }

    /**
     * Only type 7 items with a bitmap path are measured; any other item gets a new Point at (0,0).
     */
    public Point getBitmapOutSize(SpannedData spannedData) {
        if (spannedData.mType == 7 && !TextUtils.isEmpty(spannedData.mBitmapPath)) {
            if (spannedData.mImagesizepoint.x <= 0 || spannedData.mImagesizepoint.y <= 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the image header for its size, without decoding pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(spannedData.mBitmapPath, options);
                // A zero width or height is not stored, so the file is read again on the next
                // call.
                if (options.outWidth != 0 && options.outHeight != 0) {
                    spannedData.mImagesizepoint.set(options.outWidth, options.outHeight);
                }
            }
            // The item's own Point is returned, so changing it changes the cached size.
            return spannedData.mImagesizepoint;
        }

        return new Point();
    }

    /**
     * Returns null when conversion throws IOException.
     */
    public IBufferBean toBufferBean(List<SpannedData> data) {
        try {
            return SpannedBytesUtil.convertSpanDataToBufferBean(data);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Unlike toBufferBean, an IOException here is rethrown unchecked rather than logged.
     */
    public List<SpannedData> fromBufferBean(IBufferBean bean, ScreenRenderProvider screenRenderProvider) {
        int[] types = bean.getTypes();
        List<byte[]> buffers = bean.getBuffers();
        ArrayList<SpannedData> data = new ArrayList<>(types.length);
        try {
            SpannedBytesUtil.convertBuffersToSpanDatas(data, types, buffers,screenRenderProvider);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return data;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
