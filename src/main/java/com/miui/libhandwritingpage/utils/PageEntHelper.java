/*
 * Saves a page's list of items into one ent container and rebuilds page and item data from a
 * loaded container. saveEnt stores the items, view, page bean and listener in fields. saveEntFile
 * then fills a new PageEntInfo with page-level values, flushes each loaded and modified item
 * through the view, and calls saveInkEntList. saveInkEntList builds one InkEnt per item plus a
 * JSON array of background and bookmark data at the same indexes. It writes the container to a
 * temp path, moves it into place and reports through saveCompleted, which posts to the SDK
 * handler. The two static methods turn engine curves into point lists, dropping any curve that has
 * a non-finite coordinate.
 */
package com.miui.libhandwritingpage.utils;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.miui.libhandwritingpage.listener.PageSaveListener;
import com.miui.libhandwritingpage.newbean.BgGridConfiguration;
import com.miui.libhandwritingpage.newbean.beanCurve.CurveBean;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageBean;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.newbean.beanTouch.TData;
import com.miui.libhandwritingpage.view.PageItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xc.engine.api.CreationPageSDK;
import xc.engine.core.algorithm.bean.StrokeClassificationCurve;
import xc.engine.core.algorithm.bean.StrokeClassificationPoint;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.data.pagedata.ICurve;
import xc.engine.storage.ent.PageEntInfo;
import xc.engine.storage.ent.ink_ent.InkEnt;
import xc.engine.storage.ent.tools.PageEntTools;
import xc.engine.utils.FileUtil;
import xc.engine.utils.PenEngineUtils;

public class PageEntHelper {
    private static final String TAG = PageEntHelper.class.getSimpleName();
    /**
     * Final ent path derived from mPageBean.path in saveEnt; it is also the path handed to the
     * listener, whether the save succeeds or fails.
     */
    private String savePath;
    /**
     * Temp ent path in the same page directory; the container is written here first so a failed
     * write does not replace the existing file.
     */
    private String tempSavePath;
    /**
     * Directory where items that have never been saved get a generated .ent file name.
     */
    private String tempDir;
    /**
     * Copy of the caller's list, cleared and refilled on each saveEnt; the loops below index into
     * it, and the item objects themselves are shared and updated in place.
     */
    private final List<PageItemData> mItemDataList = new ArrayList<>();
    private PageSaveListener saveListener;
    private PageItemView mView;
    private PageBean mPageBean;
    /**
     * Created fresh by saveEntFile and completed by saveInkEntList, so saveInkEntList must run
     * after saveEntFile has set it.
     */
    private PageEntInfo mPageEntInfo;

    /**
     * Runs the whole save on the calling thread, including blocking waits on the view's model, so
     * only the listener callback is posted. pageBean must be non-null because the paths are
     * derived from its path at once.
     */
    public void saveEnt(List<PageItemData> list, PageItemView view, PageBean pageBean, PageSaveListener listener) {
        mItemDataList.clear();
        mItemDataList.addAll(list);
        mView = view;
        mPageBean = pageBean;
        savePath = FileUtil.getEntPathByDir(mPageBean.path);
        tempSavePath = FileUtil.getTempEntPathByDir(mPageBean.path);
        saveListener = listener;
        // Export directory under the application context given to the SDK, used only for naming
        // new item files.
        tempDir = FileUtil.getDir(CreationPageSDK.sApplication, "/page_export/");
        saveEntFile();
    }

    /**
     * Copies page-level metadata into a new PageEntInfo and stamps the current time as last
     * modified. It then writes every changed item before the container is built, so the container
     * never refers to an item file whose save failed.
     */
    private void saveEntFile() {
        mPageEntInfo = new PageEntInfo();
        mPageEntInfo.setLastModifyTime(System.currentTimeMillis());
        mPageEntInfo.setTitle(mPageBean.title);
        mPageEntInfo.setCreateTime(mPageBean.createTime);
        mPageEntInfo.setPageOrientation(mPageBean.orientation);
        mPageEntInfo.setWidth(mPageBean.width);
        mPageEntInfo.setHeight(mPageBean.height);
        mPageEntInfo.setCoverIndex(mPageBean.cover);
        mPageEntInfo.setPageFilletRadius(mPageBean.radius);
        for (int i = 0; i < mItemDataList.size(); i++) {
            PageItemData data = mItemDataList.get(i);
            // An item with no file yet gets "<random uuid>.ent" in tempDir, so saveInkEntList can
            // build an InkEnt from a path for it.
            if (data.filePath == null) {
                data.filePath = new File(tempDir, UUID.randomUUID().toString()).getAbsolutePath() + ".ent";
            }
            try {
                // Items never loaded into the view are skipped, so their existing files stay as
                // they are; with no view, nothing is flushed.
                if (mView != null && data.isModified && data.hadLoad) {
                    // Blocks until the view's model reports idle before the item is written from
                    // the view.
                    mView.model.waitForIdle();
                    mView.save(data);
                }
            } catch (Exception e) {
                Log.d(TAG, "saveEntFile: Error" + e.getMessage());
                // The item keeps its modified flag so a later save writes it again; the whole save
                // stops here, no container is written and the listener gets failure.
                data.isModified = true;
                saveCompleted(false, savePath, false);
                return;
            }
        }
        // Reached only when every item flush succeeded.
        saveInkEntList();
        if (mPageBean.isGalnoliaSinglePage && mPageBean.iinkPackage != null) saveIinkPackageIfAvailable();
    }

    private void saveIinkPackageIfAvailable() {
    }

    /**
     * Builds the container from mItemDataList and writes it. The ext info holds one JSON object
     * per InkEnt at the same index, which getItemDataList later pairs by position.
     */
    public void saveInkEntList() {
        Log.d(TAG, "saveInkEntList: ");
        JSONArray jsonArray = new JSONArray();
        List<InkEnt> inkEnts = new ArrayList<>();
        // Set when any item is fixed size; passed to the listener with the result.
        boolean hasFixedSize = false;
        for (int index = 0; index < mItemDataList.size(); index++) {
            PageItemData it = mItemDataList.get(index);
            InkEnt ent;
            // A non-empty file path is handed to InkEnt as a path; an empty one gives an InkEnt
            // built from a zero-length byte array.
            if (!TextUtils.isEmpty(it.filePath)) {
                ent = new InkEnt(it.filePath, "ent_ink");
            } else {
                ent = new InkEnt(new byte[0], "ent_ink");
            }

            // Narrowing to short keeps only the low 16 bits, so for example a width of 40000 is
            // stored as -25536.
            ent.setWidth((short) it.width);
            ent.setHeight((short) it.height);
            ent.setPdfPageIndex((short) it.pdfIndex);
            if (!TextUtils.isEmpty(it.pdfId)) ent.setPdfFileId(it.pdfId);
            ent.setBackgroundColor(it.bgColor);
            ent.setBgTextureIndex((short) it.bgGrid);
            ent.setCustom(it.isCustom);
            ent.setUseNewSize(it.useNewSize);
            ent.setMaxHeight(it.maxHeight);
            ent.setMaxWidth(it.maxWidth);
            ent.setSizeUnit(it.sizeUnit);
            ent.setWidthMM(it.widthMM);
            ent.setHeightMM(it.heightMM);
            ent.setUnLimit(it.isUnLimit);
            ent.setUnLimitStart(it.unLimitStart);
            ent.setUnLimitEnd(it.unLimitEnd);
            ent.setUnLimitTop(it.unLimitTop);
            ent.setUnLimitBottom(it.unLimitBottom);
            ent.setStandardWidth(it.standardWidth);
            ent.setExportLeft(it.exportLeft);
            ent.setExportTop(it.exportTop);
            ent.setExportRight(it.exportRight);
            ent.setExportBottom(it.exportBottom);
            ent.setFixSize(it.isFixSize);
            if (it.isFixSize) hasFixedSize = true;
            ent.setFixWidth(it.fixWidth);
            ent.setUnLimitToNormal(it.unLimitToNormal);
            ent.setPageSizeType(it.pageSizeType);

            inkEnts.add(ent);

            // Keys written here are the ones the non-galnolia branch of getItemDataList reads back
            // through PageDataUtils.getItemData.
            JSONObject jsonObject = new JSONObject();
            try {
                BgGridConfiguration bgGridConfig = it.bgConfig;
                if (bgGridConfig != null) {
                    // Flags whether the grid fields follow, so a reader can tell a missing
                    // configuration from one with default values.
                    jsonObject.put("bgGridConfig", true);
                    jsonObject.put("bgLineColor", bgGridConfig.lineColor);
                    jsonObject.put("bgPointColor", bgGridConfig.pointColor);
                    jsonObject.put("bgLineInterval", bgGridConfig.lineInterval);
                    jsonObject.put("bgPointInterval", bgGridConfig.pointInterval);
                    jsonObject.put("bgLineWidth", bgGridConfig.lineWidth);
                    jsonObject.put("bgPointRadius", bgGridConfig.pointRadius);
                    StringBuilder builder = new StringBuilder();
                    // Joins the dash pattern with commas and no trailing comma, e.g. {4, 4}
                    // becomes "4.0,4.0"; an empty array gives "".
                    for (int i = 0; i < bgGridConfig.dottedLine.length; i++) {
                        if (i == 0) {
                            builder.append(bgGridConfig.dottedLine[0]);
                        } else {
                            builder.append(",").append(bgGridConfig.dottedLine[i]);
                        }
                    }
                    jsonObject.put("bgDottedLine", builder.toString());
                    jsonObject.put("isDottedLine", bgGridConfig.isDottedLine);
                    StringBuilder builder1 = new StringBuilder();
                    StringBuilder builder2 = new StringBuilder();
                    RectF rectF = bgGridConfig.lineMargin;
                    RectF rectF1 = bgGridConfig.pointMargin;
                    // Margins are stored as "left,top,right,bottom", e.g. RectF(-44, -0.5, 0, 0)
                    // becomes "-44.0,-0.5,0.0,0.0"; both margin rects must be set whenever a grid
                    // configuration is present.
                    builder1.append(rectF.left).append(",").append(rectF.top).append(",").append(rectF.right).append(",").append(rectF.bottom);
                    jsonObject.put("bgLineMargin", builder1);
                    builder2.append(rectF1.left).append(",").append(rectF1.top).append(",").append(rectF1.right).append(",").append(rectF1.bottom);
                    jsonObject.put("bgPointMargin", builder2);
                } else {
                    jsonObject.put("bgGridConfig", false);
                }
                jsonObject.put("bgImage", it.bgImage);
                jsonObject.put("bgImageMode", it.bgImageMode);
                jsonObject.put("bookmark", it.bookmark);
                // A missing or empty cover name gets "<random uuid>.png", written back onto the
                // item so later saves keep the same name.
                if (it.covePath == null || "".equals(it.covePath)) {
                    it.covePath = UUID.randomUUID().toString() + ".png";
                }
                jsonObject.put("covePath", it.covePath);
                jsonObject.put("totalPoints", it.curvTotalSavePoint);
                jsonObject.put("orientation", it.orientation);
                jsonObject.put("isContentEmpty", it.isContentEmpty);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                // A JSON failure is rethrown unchecked, so it leaves saveEnt without calling
                // saveCompleted and the listener hears nothing.
                throw new RuntimeException(e);
            }
        }

        mPageEntInfo.setExtInfo(jsonArray.toString());
        mPageEntInfo.setList(inkEnts);
        // With no target path, failure is reported and nothing is written.
        if (TextUtils.isEmpty(savePath)) {
            saveCompleted(false, savePath, hasFixedSize);
            return;
        }
        File file = new File(savePath);
        boolean success;
        try {
            // Writes to the temp path first. The existing ent file is only touched after this
            // returns true without throwing.
            success = PageEntTools.savePageEnt(tempSavePath, mPageEntInfo);
        } catch (Exception e) {
            // On an exception, if there is no existing ent file but a temp file exists, the temp
            // file is still passed to renameFile under the container name; otherwise any temp file
            // is deleted so the old file stays. Failure is reported in both cases.
            if (!TextUtils.isEmpty(tempSavePath)) {
                File tempFile = new File(tempSavePath);
                if (!file.exists() && tempFile.exists()) {
                    PenEngineUtils.renameFile(tempSavePath, "multi_page_ent.ent");
                } else if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
            Log.e(TAG, "savePageEntFile: " + e.getMessage());
            saveCompleted(false, savePath, hasFixedSize);
            return;
        }
        // The old file is deleted before the rename; a false result leaves the old file in place,
        // keeps the temp file and reports failure.
        if (success) {
            if (file.exists()) {
                file.delete();
            }
            PenEngineUtils.renameFile(tempSavePath, "multi_page_ent.ent");
        }
        saveCompleted(success, savePath, hasFixedSize);
    }

    private void saveCompleted(boolean success, String path, boolean hasFixedSize) {
        // If there is no handler, or no view (released before the save ran), nothing is delivered.
        // The listener is read when the posted task runs, not when it is posted.
        if (CreationPageSDK.sHandler != null) {
            CreationPageSDK.with(mView == null ? null : mView.getContext()).post(() -> {
                Log.d(TAG, "saveCompleted: Listener Is Null:" + (saveListener == null));
                if (saveListener == null) {
                    return;
                }
                saveListener.onDataSaved(success, path, hasFixedSize);
            });
        }
    }

    /**
     * Rebuilds page-level fields from a loaded container. bean.path becomes the parent directory
     * of path, e.g. "/a/b/multi_page_ent.ent" gives "/a/b"; a path without a separator makes
     * substring throw.
     */
    public PageBean loadEnt(String path, PageEntInfo info) {
        PageBean bean = new PageBean();
        bean.path = path.substring(0, path.lastIndexOf(File.separator));
        bean.cover = info.getCoverIndex();
        bean.createTime = info.getCreateTime();
        bean.moreInfo = info.getExtInfo();
        bean.radius = info.getPageFilletRadius();
        bean.width = info.getWidth();
        bean.height = info.getHeight();
        // A null ext info or title becomes "", so callers need not check for null.
        if (bean.moreInfo == null) bean.moreInfo = "";
        bean.title = info.getTitle();
        if (bean.title == null) bean.title = "";
        bean.orientation = info.getPageOrientation();
        return bean;
    }

    /**
     * Pairs each InkEnt with the JSON object at the same index of the ext info. It returns an
     * empty list when ext info is null, and null on any JSON error, including an array shorter
     * than the InkEnt list.
     */
    public List<PageItemData> getItemDataList(PageEntInfo pageEntInfo) {
        List<PageItemData> list = new ArrayList<>();
        try {
            if (pageEntInfo.getExtInfo() != null) {
                Log.d(TAG, "getItemDataList:" + pageEntInfo.getExtInfo());
                // Ext info containing "multi_page_info" is a JSON object whose multi_page_info
                // field is itself JSON text; its "list" string holds an escaped array. Any other
                // ext info is the plain array written by saveInkEntList.
                if (pageEntInfo.getExtInfo().contains("multi_page_info")) {
                    Log.i(TAG, "getItemDataList: galnolia");
                    JSONObject jsonObject1 = new JSONObject(pageEntInfo.getExtInfo());
                    String multi_page_info = jsonObject1.getString("multi_page_info");
                    JSONObject jsonObject = new JSONObject(multi_page_info);
                    String list1 = jsonObject.getString("list");

                    // Unescapes \" first and then \\, e.g. [{\"a\":1}] becomes [{"a":1}], before
                    // the text is parsed as an array.
                    String data = list1.replace("\\\"", "\"").replace("\\\\", "\\");
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < pageEntInfo.getInkEntList().size(); i++) {
                        InkEnt inkEnt = (InkEnt) pageEntInfo.getInkEntList().get(i);
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        PageItemData itemData = PageDataUtils.getItemData(inkEnt, jsonObject2);
                        if (itemData != null) {
                            itemData.setPageIndex(i);
                        }
                        // In this branch a null result is still added, so list positions match
                        // InkEnt indexes; the other branch skips nulls, leaving gaps in the page
                        // indexes.
                        list.add(itemData);
                    }
                } else {
                    if (pageEntInfo.getExtInfo() == null) return list;
                    JSONArray jsonArray = new JSONArray(pageEntInfo.getExtInfo());
                    for (int i = 0; i < pageEntInfo.getInkEntList().size(); i++) {
                        InkEnt inkEnt = (InkEnt) pageEntInfo.getInkEntList().get(i);
                        PageItemData itemData = PageDataUtils.getItemData(inkEnt, jsonArray.getJSONObject(i));
                        if (itemData != null) {
                            itemData.setPageIndex(i);
                            list.add(itemData);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "getItemDataList:" + e.getMessage());
            return null;
        }
        return list;
    }

    /**
     * Builds item data from only the first InkEnt; an empty list throws, and type must be
     * non-null. "dot" applies a fixed dotted grid and grid index 4, "black" gives a black
     * background, and any other type gives white.
     */
    public PageItemData getSinglePageItemData(PageEntInfo pageEntInfo, String type) {
        InkEnt inkEnt = (InkEnt) pageEntInfo.getInkEntList().get(0);
        BgGridConfiguration configuration = new BgGridConfiguration();
        if (type.equals("dot")) {
            configuration.dottedLine = new float[]{4, 4};
            configuration.isDottedLine = true;
            configuration.isShieldLine = false;
            configuration.lineColor = 0x4CFFD8F0;
            configuration.lineInterval = 75.0f;
            configuration.lineMargin = new RectF(-44.0f, -0.5f, 0.0f, 0.0f);
            configuration.lineWidth = 1.0f;
            configuration.pointColor = 0x4CFFD8F0;
            configuration.pointInterval = 37.0f;
            configuration.pointMargin = new RectF(-14.5f, -7.0f, 0.0f, 0.0f);
            configuration.pointRadius = 1.0f;
        }
        PageItemData pageItemData = new PageItemData(configuration, "", "", 0,
                "", 0, 0, inkEnt.getBackgroundColor(), inkEnt.getWidth(), inkEnt.getHeight()
                , (int) System.currentTimeMillis(),
                inkEnt.getPdfFileId() == null ? "" : inkEnt.getPdfFileId());
        // Reuses the InkEnt's cache file as the item file, so saveEntFile will not generate a new
        // name for it.
        pageItemData.filePath = inkEnt.getDataCachePath();
        if (Objects.equals(type, "dot")) {
            pageItemData.bgGrid = 4;
        } else {
            pageItemData.bgGrid = inkEnt.getBgTextureIndex();
        }
        pageItemData.isContentEmpty = false;
        pageItemData.isCustom = inkEnt.isCustom();
        pageItemData.useNewSize = inkEnt.isUseNewSize();
        pageItemData.maxHeight = inkEnt.getMaxHeight();
        pageItemData.maxWidth = inkEnt.getMaxWidth();
        pageItemData.sizeUnit = inkEnt.getSizeUnit();
        pageItemData.widthMM = inkEnt.getWidthMM();
        pageItemData.heightMM = inkEnt.getHeightMM();
        pageItemData.isUnLimit = inkEnt.isUnLimit();
        pageItemData.unLimitStart = inkEnt.getUnLimitStart();
        pageItemData.unLimitEnd = inkEnt.getUnLimitEnd();
        pageItemData.unLimitTop = inkEnt.getUnLimitTop();
        pageItemData.unLimitBottom = inkEnt.getUnLimitBottom();
        pageItemData.standardWidth = inkEnt.getStandardWidth();
        pageItemData.exportLeft = inkEnt.getExportLeft();
        pageItemData.exportTop = inkEnt.getExportTop();
        pageItemData.exportRight = inkEnt.getExportRight();
        pageItemData.exportBottom = inkEnt.getExportBottom();
        pageItemData.isFixSize = inkEnt.isFixSize();
        pageItemData.fixWidth = inkEnt.getFixWidth();
        pageItemData.unLimitToNormal = inkEnt.getUnLimitToNormal();
        pageItemData.pageSizeType = inkEnt.getPageSizeType();
        // Marked modified so the next saveEntFile writes it through the view once it has been
        // loaded.
        pageItemData.isModified = true;
        if (Objects.equals(type, "black")) {
            pageItemData.bgColor = Color.BLACK;
        } else {
            pageItemData.bgColor = Color.WHITE;
        }
        return pageItemData;
    }

    /**
     * Each element must be a DataCurve because of the casts. A curve with any infinite or NaN x or
     * y is dropped whole, and the rest become CurveBeans with their points tagged.
     */
    public static List<CurveBean> getCurveDataList(List<ICurve> list) {
        List<CurveBean> curveBeans = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ICurvePointList pointList = ((DataCurve) list.get(i)).getCurvePointList(((DataCurve) list.get(i)).mSavePoints);
            boolean isInvalidCurve = false;
            for (int j = 0; j < pointList.size(); j++) {
                if (pointList.get(j).getX() == Float.NEGATIVE_INFINITY || pointList.get(j).getX() == Float.POSITIVE_INFINITY || Float.isNaN(pointList.get(j).getX())) {
                    isInvalidCurve = true;
                }
                if (pointList.get(j).getY() == Float.NEGATIVE_INFINITY || pointList.get(j).getY() == Float.POSITIVE_INFINITY || Float.isNaN(pointList.get(j).getY())) {
                    isInvalidCurve = true;
                }
            }
            if (!isInvalidCurve) {
                List<TData> tDataList = new ArrayList<>();
                // Tags are 0 for the first point, 1 for the last and 2 for the rest; a
                // single-point curve gets only 0 because the first test wins.
                for (int j = 0; j < pointList.size(); j++) {
                    if (j == 0)
                        tDataList.add(new TData(pointList.get(j).getX(), pointList.get(j).getY(),
                                pointList.get(j).getTime(), 0));
                    else if (j == pointList.size() - 1)
                        tDataList.add(new TData(pointList.get(j).getX(), pointList.get(j).getY(),
                                pointList.get(j).getTime(), 1));
                    else
                        tDataList.add(new TData(pointList.get(j).getX(), pointList.get(j).getY(),
                                pointList.get(j).getTime(), 2));
                }
                int alpha = list.get(i).getAlpha();
                int color = list.get(i).getCurveColor();
                // The curve's alpha replaces the colour's own alpha, e.g. alpha 128 with
                // 0xFF112233 gives 0x80112233.
                int argb = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
                CurveBean curveBean = new CurveBean(tDataList, list.get(i).getCurvePenWidth(), list.get(i).getPenType(), argb, list.get(i) instanceof DataShape);
                curveBeans.add(curveBean);
            }
        }
        return curveBeans;
    }

    /**
     * Uses the same non-finite filter and 0/1/2 point tags as getCurveDataList, but keeps pressure
     * and the curve id. Every curve gets the caller's isShape flag instead of a per-curve type
     * test.
     */
    public static List<StrokeClassificationCurve> getClassificationCurves(List<ICurve> list, boolean isShape) {
        List<StrokeClassificationCurve> tDataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ICurvePointList pointList = ((DataCurve) list.get(i)).getCurvePointList(((DataCurve) list.get(i)).mSavePoints);
            boolean isInvalidCurve = false;
            for (int j = 0; j < pointList.size(); j++) {
                if (pointList.get(j).getX() == Float.NEGATIVE_INFINITY || pointList.get(j).getX() == Float.POSITIVE_INFINITY || Float.isNaN(pointList.get(j).getX())) {
                    isInvalidCurve = true;
                }
                if (pointList.get(j).getY() == Float.NEGATIVE_INFINITY || pointList.get(j).getY() == Float.POSITIVE_INFINITY || Float.isNaN(pointList.get(j).getY())) {
                    isInvalidCurve = true;
                }
            }
            if (!isInvalidCurve) {
                List<StrokeClassificationPoint> tData = new ArrayList<>();
                for (int j = 0; j < pointList.size(); j++) {
                    if (j == 0)
                        tData.add(new StrokeClassificationPoint(pointList.get(j).getX(), pointList.get(j).getY(),
                                pointList.get(j).getTime(), pointList.get(j).getPressure(), 0));
                    else if (j == pointList.size() - 1)
                        tData.add(new StrokeClassificationPoint(pointList.get(j).getX(), pointList.get(j).getY(),
                                pointList.get(j).getTime(), pointList.get(j).getPressure(), 1));
                    else
                        tData.add(new StrokeClassificationPoint(pointList.get(j).getX(), pointList.get(j).getY(),
                                pointList.get(j).getTime(), pointList.get(j).getPressure(), 2));
                }
                StrokeClassificationCurve strokeClassificationCurve = new StrokeClassificationCurve(tData,
                        ((DataCurve) list.get(i)).mId, isShape);
                tDataList.add(strokeClassificationCurve);
            }
        }
        return tDataList;
    }
}
