/*
 * Keeps one engine's rich-text pages, each a SpannedMap stored in a concurrent map keyed by page
 * index. Page 0 is created in the constructor, and other pages are created lazily the first time
 * getSpannedMap asks for them. Whole-document queries walk every page and merge the results. Hit
 * tests first turn a screen point into a page through the ScreenRenderProvider. The class also
 * tracks image paths queued for deletion and checks per-page limits on image memory and text item
 * counts.
 */
package xc.richtext;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import xc.engine.utils.FeatureManager;
import xc.richtext.api.ItemSpannedData;
import xc.richtext.api.ScreenRenderProvider;
import xc.richtext.api.SpannedLayoutInterface;
import xc.richtext.data.SpannedData;
import xc.richtext.data.SpannedMap;
import xc.richtext.data.bean.IBufferBean;
import xc.richtext.operate.edit.SpannedEditOperator;
import xc.richtext.operate.scale.ScaleOperator;
import xc.richtext.operate.step.LocalStepManager;

public class EngineBindContext {
    private static final String TAG = EngineBindContext.class.getSimpleName();
    private SpannedLayoutInterface spannedLayoutCallBack;
    public Context mContext;
    // 负责富文本的编辑操作
    public SpannedEditOperator mSpannedEditOperator;
    /**
     * The field initializer runs before the constructor body, so the ScaleOperator receives this
     * instance before the other collaborators are assigned.
     */
    public final ScaleOperator mScaleOperator =new ScaleOperator(this);
    /**
     * Holds every page, keyed by page index. ConcurrentHashMap does not define an iteration order,
     * so the cross-page queries below return items in no particular page order.
     */
    private ConcurrentHashMap<Integer, SpannedMap> mSpannedMapEx = new ConcurrentHashMap<>();
    /**
     * The page-0 map. It is the template whose draw ratio and load callback are copied into lazily
     * created pages, and it also does the bitmap sizing and buffer conversion for every page.
     */
    private final SpannedMap mSpannedMap;
    /**
     * Can hold duplicates. A path added twice needs two removals, because ArrayList.remove drops
     * only the first match.
     */
    private final List<String> deleteImages = new ArrayList<>();
    public ScreenRenderProvider screenRenderProvider;
    public final LocalStepManager mLocalStepManager;

    /**
     * The LocalStepManager must exist before SpannedMap.createInstance, because every page map is
     * built around it.
     */
    public EngineBindContext(Context context, ScreenRenderProvider screenRenderProvider) {
        this.mContext = context;
        this.screenRenderProvider =screenRenderProvider;
        mSpannedEditOperator = new SpannedEditOperator(this, screenRenderProvider);
        mLocalStepManager = new LocalStepManager(this);
        mSpannedMap = SpannedMap.createInstance(mLocalStepManager);
        // insertSpannedMap never replaces an existing entry. Registering page 0 here means later
        // getSpannedMap(0) calls return mSpannedMap instead of creating a new map.
        insertSpannedMap(0,mSpannedMap);
        mSpannedMap.setPageIndex(0);
    }

    public void setCallBack(SpannedLayoutInterface spannedLayoutCallBack) {
        this.spannedLayoutCallBack = spannedLayoutCallBack;
    }

    public SpannedLayoutInterface getSpannedLayoutCallBack() {
        return spannedLayoutCallBack;
    }

    public int getSpannedMapCount(){
        Log.d(TAG,"getSpannedMapCount:"+mSpannedMapEx.size());
        return mSpannedMapEx.size();
    }

    public SpannedMap getSpannedMap(){
        return getSpannedMap(0);
    }
    /**
     * Has a side effect. An unknown index creates and registers an empty page, so even read-only
     * callers such as getPageDataList add pages.
     */
    public SpannedMap getSpannedMap(int index){
        SpannedMap spannedMap;
        if(mSpannedMapEx.containsKey(index)){
            spannedMap = mSpannedMapEx.get(index);
        }else{
            spannedMap = SpannedMap.createInstance(mLocalStepManager);
            // Copies the current draw ratio from page 0, so a page created after setDataDrawRatio
            // still scales like the existing pages.
            spannedMap.setDataDrawRatio(mSpannedMap.getDrawRatio());
            spannedMap.mSpannedDataLoadCallBack = mSpannedMap.mSpannedDataLoadCallBack;
            insertSpannedMap(index,spannedMap);
            spannedMap.setPageIndex(index);
        }
        return spannedMap;
    }

    // type 7: image data
    public void addDeleteImages(List<SpannedData> spannedDataList){
        for(SpannedData data : spannedDataList){
            if(data.getType() == 7)
                deleteImages.add(data.mBitmapPath);
        }
    }

    /**
     * Undoes addDeleteImages for the same items, for example when a deletion is reverted.
     */
    public void removeDeleteImages(List<SpannedData> spannedDataList){
        for(SpannedData data : spannedDataList){
            if(data.getType() == 7)
                deleteImages.remove(data.mBitmapPath);
        }
    }

    /**
     * Returns a snapshot. Changing the returned list does not change the pending-delete set.
     */
    public List<String> getDeleteImages(){
        return new ArrayList<>(deleteImages);
    }

    /**
     * Only the first map registered for an index is kept. To replace a page, call removeSpannedMap
     * first.
     */
    public void insertSpannedMap(int index,SpannedMap spannedMap){
        if(!mSpannedMapEx.containsKey(index)){
            mSpannedMapEx.put(index,spannedMap);
        }
    }

    public void removeSpannedMap(int index){
            mSpannedMapEx.remove(index);
    }

    /**
     * Asks the edit operator to delete the page even when no map is registered for it. The result
     * only reports whether a map was found, removed and cleared.
     */
    public boolean removePage(int pageIndex) {
        mSpannedEditOperator.deletePage(pageIndex);
        SpannedMap oldData = mSpannedMapEx.remove(pageIndex);
        if (oldData == null) {
            return false;
        }
        oldData.clear();
        Log.i(TAG, "[removePage] remove and clear page: " + pageIndex);
        return true;
    }

    // Moves every page after the removed one up by one index and offsets its data
    public void shiftPages(int removePageIndex, float COMBINE_GAP) {
        // Only keys above the removed index move. They are handled in ascending order so each page
        // lands on the slot just vacated. For example, with pages 0, 2 and 3 left after page 1 is
        // removed, 2 moves to 1 and then 3 moves to 2, and no page overwrites one that has not
        // moved yet.
        List<Integer> list = mSpannedMapEx.keySet().stream()
                .filter(page -> page > removePageIndex)
                .sorted()
                .collect(Collectors.toList());
        Log.i(TAG, String.format("[shiftPages] removePage[%d] shiftPages: %s", removePageIndex, Arrays.toString(list.toArray())));
        for (Integer page : list) {
            SpannedMap spannedMap = mSpannedMapEx.remove(page);
            if (spannedMap == null) {
                continue;
            }
            for (SpannedData spannedData : spannedMap.getDataListAll()) {
                RectF rectF = spannedData.mRatioRectF;
                // offset changes mRatioRectF in place, moving the item vertically by COMBINE_GAP.
                // updateOffset is called once for each moved item, not once for each page.
                rectF.offset(0, COMBINE_GAP);
                mLocalStepManager.updateOffset(COMBINE_GAP);
                spannedData.mRatioRectF.set(rectF);
                spannedData.setRectF(rectF);
                spannedData.setPageIndex(page - 1);
            }
            // If the removed page's map is still registered, moving the first later page into its
            // slot replaces it.
            mSpannedMapEx.put(page - 1, spannedMap);
            Log.i(TAG, String.format("[shiftPages] page[%d] -> page[%d]", page, page - 1));
        }
    }

    public LocalStepManager getLocalStepManager() {
        return mLocalStepManager;
    }

    public List<SpannedData> getAllDataList(){
        List<SpannedData> spannedDataList = new ArrayList<>();
        // Iterates in the map's unordered key order and does not create pages.
        for (Map.Entry<Integer, SpannedMap> entry : mSpannedMapEx.entrySet()) {
            List<SpannedData> list = entry.getValue().getDataListAll();
            spannedDataList.addAll(list);
        }
        Log.d(TAG,"getAllDataList size:"+spannedDataList.size());
        return spannedDataList;
    }

    public List<SpannedData> getAllDataList(int dataType){
        List<SpannedData> spannedDataList = new ArrayList<>();
        for (Map.Entry<Integer, SpannedMap> entry : mSpannedMapEx.entrySet()) {
            List<SpannedData> list = entry.getValue().getDataList(dataType);
            spannedDataList.addAll(list);
        }
        Log.d(TAG,"getAllDataList type:"+dataType+", size:"+spannedDataList.size());
        return spannedDataList;
    }

    public List<SpannedData> getAllDataList(RectF rectF){
        List<SpannedData> spannedDataList = new ArrayList<>();
        for (Map.Entry<Integer, SpannedMap> entry : mSpannedMapEx.entrySet()) {
            List<SpannedData> list = entry.getValue().getDataList(rectF);
            spannedDataList.addAll(list);
        }
        Log.d(TAG,"getAllDataList rectf:"+rectF+", size:"+spannedDataList.size());
        return spannedDataList;
    }
    public List<SpannedData> getAllDataList(RectF rectF,int type){
        List<SpannedData> spannedDataList = new ArrayList<>();
        for (Map.Entry<Integer, SpannedMap> entry : mSpannedMapEx.entrySet()) {
            List<SpannedData> list = entry.getValue().getDataList(rectF,type);
            spannedDataList.addAll(list);
        }
        Log.d(TAG,"getAllDataList rectf:"+rectF+" type:"+type+", size:"+spannedDataList.size());
        return spannedDataList;
    }

    /**
     * Goes through getSpannedMap, so asking for a page that does not exist yet creates it. The
     * result is a copy of that page's list for the given type.
     */
    public List<SpannedData> getPageDataList(int page,int type){
        SpannedMap spannedMap = getSpannedMap(page);
        List<SpannedData> spannedDataList = new ArrayList<>(spannedMap.getDataList(type));
        Log.d(TAG,"getPageDataList type:"+type+", size:"+spannedDataList.size());
        return spannedDataList;
    }

    public SpannedData getSpannedData(int id) {
        for(Map.Entry<Integer,SpannedMap> entry:mSpannedMapEx.entrySet()){
            for (SpannedData data : entry.getValue().getDataListAll()) {
                if (id == data.getId()) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Returns the key of the map that holds the item, not the item's own stored page index, or
     * null when no page contains the id.
     */
    public Integer getSpannedDataPageIndex(int id) {
        for(Map.Entry<Integer,SpannedMap> entry:mSpannedMapEx.entrySet()){
            for (SpannedData data : entry.getValue().getDataListAll()) {
                if (id == data.getId()) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Returns the first hit in the map's iteration order, so when pages overlap, which page wins
     * is not defined.
     */
    public SpannedData getSpannedData(float x, float y, int type) {
        for(Map.Entry<Integer,SpannedMap> entry:mSpannedMapEx.entrySet()){
            SpannedData spannedData = entry.getValue().getSpanData(x, y, type,screenRenderProvider);
            if (spannedData!=null) return spannedData;
        }
        return null;
    }

    public List<SpannedData> getDataListVisible(){
        List<SpannedData> spannedDataList = new ArrayList<>();
        for (Map.Entry<Integer, SpannedMap> entry : mSpannedMapEx.entrySet()) {
            List<SpannedData> list = entry.getValue().getDataListVisible();
            spannedDataList.addAll(list);
        }
        Log.d(TAG,"getDataListVisible size:"+spannedDataList.size());
        return spannedDataList;
    }

    /**
     * Updates only the pages registered now. Pages created later take the ratio from page 0 in
     * getSpannedMap.
     */
    public void setDataDrawRatio(float newRatio){
        for (Map.Entry<Integer, SpannedMap> entry : mSpannedMapEx.entrySet()) {
            entry.getValue().setDataDrawRatio(newRatio);
        }
    }

    private void printSpannedMapData(int key,SpannedMap spannedMap){
        Log.d(TAG,"SpannedMap index:"+key+" size:"+spannedMap.getDataListAll().size());

        for (SpannedData data : spannedMap.getDataListAll()) {
            Log.d(TAG,"SpannedMap index:"+key+" mType:"+data.mType+" rectf:"+data.getRectF()+" mRatioRectF:"+data.mRatioRectF+" id:"+data.mId+" text:"+data.mText+" mBitmapPath:"+data.mBitmapPath);
        }
    }

    /**
     * Unbinds only page 0. Use the overload with a page id for other pages.
     */
    public ItemSpannedData unBindSpannedEngineData() {
        if (mSpannedMap == null) {
            return null;
        }
        return new ItemSpannedData(mSpannedMap.unBindSpannedInfo());
    }

    public ItemSpannedData unBindSpannedEngineData(int pageId) {
        SpannedMap spannedMap = mSpannedMapEx.get(pageId);
        if (spannedMap == null) {
            return null;
        }
        return new ItemSpannedData(spannedMap.unBindSpannedInfo());
    }

    // Sums the bitmap memory (4 bytes per pixel) of the page's images against the byte limit
    public boolean isBitmapSizeMax(int page,int size){
        List<SpannedData> spannedDataList = getPageDataList(page, 7);
        int maxSize = FeatureManager.getInstance().isSupportHighQuality() ? 88080384 : 29360128;
        for(SpannedData data:spannedDataList){
            Point outSize = mSpannedMap == null ? new Point() : mSpannedMap.getBitmapOutSize(data);
            size += outSize.x*outSize.y*4;
            if(size > maxSize){
                Log.i(TAG, String.format("page:%d bitmapSize(%d) is over MaxSize", page, size));
                return true;
            }
        }
        // Reached when the total never passed the limit inside the loop. It still returns true if
        // the starting size alone was over the limit and the page has no images.
        return size > maxSize;
    }

    /**
     * Starts from zero and counts the page's current images first, then only the image-type items
     * in dataList, so non-image items in the list never count toward the limit.
     */
    public boolean isBitmapSizeMax(int page,List<SpannedData> dataList){
        List<SpannedData> spannedDataList = getPageDataList(page, 7);
        int maxSize = FeatureManager.getInstance().isSupportHighQuality() ? 88080384 : 29360128;
        int size = 0;
        for(SpannedData data:spannedDataList){
            Point outSize = mSpannedMap == null ? new Point() : mSpannedMap.getBitmapOutSize(data);
            size += outSize.x*outSize.y*4;
            if(size > maxSize){
                Log.i(TAG, String.format("page:%d bitmapSize(%d) is over MaxSize", page, size));
                return true;
            }
        }
        for(SpannedData data:dataList){
            if(data.getType() == 7){
                Point outSize = mSpannedMap == null ? new Point() : mSpannedMap.getBitmapOutSize(data);
                size += outSize.x*outSize.y*4;
                if(size > maxSize){
                    Log.i(TAG, String.format("page:%d bitmapSize(%d) is over MaxSize", page, size));
                    return true;
                }

            }
        }
        return false;
    }

    // type 11: text data, at most 100 per page
    public boolean isTextSizeMax(int page,int length){
        // Exceeding the limit means going strictly over 100. For example, with 95 text items on
        // the page, a length of 5 gives 100 and is allowed, while 6 gives 101 and returns true.
        return length + getPageDataList(page, 11).size() > 100;
    }

    /**
     * A null dataList counts as zero new text items, so only the page's existing count is tested.
     */
    public boolean isTextSizeMax(int page,List<SpannedData> dataList){
        int temp = 0;
        if(dataList!=null){
            for(SpannedData data:dataList){
                if(data.getType() == 11) temp++;
            }
        }
        return temp + getPageDataList(page, 11).size() > 100;
    }

    public boolean isOnSpannedData(float x,float y){
        int page = getPageIndex(x, y);
        // Uses get rather than getSpannedMap, so hit-testing an empty page answers false without
        // creating it.
        SpannedMap spannedMap = mSpannedMapEx.get(page);
        return spannedMap!=null && spannedMap.isOnSpannedData(x, y,screenRenderProvider);
    }

    public boolean isOnTextSpannedData(float x,float y,int dataType){
        int page = getPageIndex(x, y);
        SpannedMap spannedMap = mSpannedMapEx.get(page);
        return spannedMap!=null && spannedMap.isOnSpannedData(x, y,dataType,screenRenderProvider);
    }

    public IBufferBean toBufferBean(List<SpannedData> dataList){
        return mSpannedMap == null ? null : mSpannedMap.toBufferBean(dataList);
    }

    public List<SpannedData> fromBufferBean(IBufferBean bufferBean){
        return mSpannedMap == null ? null : mSpannedMap.fromBufferBean(bufferBean,screenRenderProvider);
    }

    /**
     * Maps a screen-space point to a page. After release clears the provider, every point resolves
     * to page 0.
     */
    private int getPageIndex(float x, float y) {
        int pageIndex = 0;
        if (screenRenderProvider != null) {
            pageIndex = screenRenderProvider.getPageIndexByScreenSpacePoint(x, y);
            Log.d(TAG, "getPageIndex:" + pageIndex + " point:(" + x + ", " + y + ")");
        }
        return pageIndex;
    }

    /**
     * Same fallback to page 0 as getPageIndex, but the point is in world space instead of screen
     * space.
     */
    public int getPageIndexByWorldSpacePoint(float x, float y) {
        int pageIndex = 0;
        if (screenRenderProvider != null) {
            pageIndex = screenRenderProvider.getPageIndexByWorldSpacePoint(x, y);
            Log.d(TAG, "getPageIndex:" + pageIndex + " point:(" + x + ", " + y + ")");
        }
        return pageIndex;
    }

    /**
     * Clears the provider reference, so later page lookups fall back to page 0 and hit tests pass
     * a null provider to the page maps.
     */
    public void release(){
        screenRenderProvider =null;
        if(mSpannedEditOperator!=null){
            mSpannedEditOperator.release();
        }
    }
}
