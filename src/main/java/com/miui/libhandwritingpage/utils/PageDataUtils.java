/*
 * Turns a saved handwriting page file into page models and stroke data. parseItemList checks the
 * file format, reads it with the PDF hash, and pairs each ink entry with the JSON object at the
 * same index in the file's extra-info array. getPageData or getItemData then copy page size and
 * layout from the ink entry and background settings from the JSON. Both rely on initBgGrid to turn
 * the flat grid keys into a BgGridConfiguration. getPageDataList works on its own: it loads one
 * ink data file and converts its curve entries into CurveBean objects.
 */
package com.miui.libhandwritingpage.utils;

import android.graphics.RectF;
import android.text.TextUtils;

import com.miui.libhandwritingpage.newbean.BgGridConfiguration;
import com.miui.libhandwritingpage.newbean.beanCurve.CurveBean;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageData;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xc.engine.data.DataInterfaceSet;
import xc.engine.data.PathInfo;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.ICurve;
import xc.engine.data.pagedata.IData;
import xc.engine.storage.ent.PageEntInfo;
import xc.engine.storage.ent.ink_ent.InkEnt;
import xc.engine.storage.ent.tools.PageEntTools;
import xc.engine.utils.FileUtil;

public class PageDataUtils {

    /**
     * Returns an empty list when the format check fails or the extra info is null. Any exception
     * stops the loop, and the pages already added are kept. The extra-info array must hold at
     * least as many objects as there are ink entries; if it holds fewer, getJSONObject throws once
     * the index passes its end, and only the earlier pages come back.
     */
    public static List<PageData> parseItemList(String entPath, String pdfMd5) {
        List<PageData> pageDataList = new ArrayList();
        if (PageEntTools.verifyFormat(entPath)) {
            try {
                PageEntInfo pageEntInfo = PageEntTools.readPageEnt(entPath, pdfMd5);
                if (pageEntInfo.getExtInfo() != null) {
                    JSONArray js = new JSONArray(pageEntInfo.getExtInfo());

                    for (int i = 0; i < pageEntInfo.getInkEntList().size(); ++i) {
                        // getPageData returns null when a required JSON key is missing, and that
                        // page is then left out of the result, so list positions can drift from
                        // ink-entry positions.
                        PageData pageData = PageDataUtils.getPageData((InkEnt)pageEntInfo.getInkEntList().get(i), js.getJSONObject(i));
                        if (pageData != null) {
                            // The fillet radius is stored once per file, so every page read from
                            // it gets the same value.
                            pageData.radius = pageEntInfo.getPageFilletRadius();
                            pageDataList.add(pageData);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return pageDataList;
    }

    /**
     * Returns null, not an empty list, when the file yields no curve entries; an empty path or a
     * file that fails to load leads here too.
     */
    public static List<CurveBean> getPageDataList(String inkDataFile, DataInterfaceSet mDataInterfaceSet, int drawType) {
        List<IData> curveDataList = new ArrayList();
        if (!TextUtils.isEmpty(inkDataFile)) {
            PathInfo pathInfo = PathInfo.loadEntFile(inkDataFile, mDataInterfaceSet, drawType);
            if (pathInfo != null) {
                // computeIfAbsent puts an empty list for this draw type into the loaded map when
                // none exists, so the loop below runs on an empty list instead of null.
                curveDataList = (List)pathInfo.getAllDataList().computeIfAbsent(drawType, (integer) -> {
                    return new ArrayList();
                });
            }
        }

        List<ICurve> allCurveData = new ArrayList();
        int j = 0;

        for(int i = 0; i < ((List)curveDataList).size(); ++i) {
            IData data = (IData)((List)curveDataList).get(i);
            // Only entries whose type is 1 are cast to ICurve and converted; all other entries are
            // skipped here.
            if (data.getType() == 1) {
                allCurveData.add((ICurve)data);
            }
        }

        if (allCurveData.size() == 0) {
            return null;
        } else {
            List<CurveBean> curveList = PageEntHelper.getCurveDataList(allCurveData);

            // Point lists are released only after getCurveDataList has read them. Every entry is
            // released, curves and non-curves alike, and each one is cast to BaseData.
            for(j = 0; j < ((List)curveDataList).size(); ++j) {
                ((BaseData)((List)curveDataList).get(j)).releasePointList();
            }

            return curveList;
        }
    }

    /**
     * Returns null if "bgImage", "covePath", "bookmark", "bgImageMode" or the keys read by
     * initBgGrid are missing. "orientation", "totalPoints" and "isContentEmpty" are optional and
     * default to 0, 0 and false.
     */
    public static PageItemData getItemData(InkEnt pageInkInfo, JSONObject jsonObject) {
        try {
            String bgImagePath = jsonObject.getString("bgImage");
            File bgImageFile = new File(bgImagePath);
            // When the stored path points to an existing file, it is replaced by
            // FileUtil.getBgFileName of the absolute path; otherwise the JSON string is kept as it
            // is.
            if (bgImageFile.exists()) {
                bgImagePath = FileUtil.getBgFileName(bgImageFile.getAbsolutePath());
            }

            String covePath = jsonObject.getString("covePath");
            File coveFile = new File(covePath);
            if (coveFile.exists()) {
                covePath = FileUtil.getBgFileName(coveFile.getAbsolutePath());
            }

            // The current time in milliseconds is cast to int, which keeps only its low 32 bits. A
            // null PDF file id becomes an empty string.
            PageItemData pageData = new PageItemData(initBgGrid(jsonObject), covePath, jsonObject.getString("bookmark"), pageInkInfo.getPdfPageIndex(), bgImagePath, jsonObject.getInt("bgImageMode"), jsonObject.optInt("orientation", 0), pageInkInfo.getBackgroundColor(), pageInkInfo.getWidth(), pageInkInfo.getHeight(), (int)System.currentTimeMillis(), pageInkInfo.getPdfFileId() == null ? "" : pageInkInfo.getPdfFileId());
            pageData.filePath = pageInkInfo.getDataCachePath();
            pageData.bgGrid = pageInkInfo.getBgTextureIndex();
            pageData.curvTotalSavePoint = jsonObject.optLong("totalPoints");
            pageData.isContentEmpty = jsonObject.optBoolean("isContentEmpty", false);
            pageData.isCustom = pageInkInfo.isCustom();
            pageData.useNewSize = pageInkInfo.isUseNewSize();
            pageData.maxHeight = pageInkInfo.getMaxHeight();
            pageData.maxWidth = pageInkInfo.getMaxWidth();
            pageData.sizeUnit = pageInkInfo.getSizeUnit();
            pageData.widthMM = pageInkInfo.getWidthMM();
            pageData.heightMM = pageInkInfo.getHeightMM();
            pageData.isUnLimit = pageInkInfo.isUnLimit();
            pageData.unLimitStart = pageInkInfo.getUnLimitStart();
            pageData.unLimitEnd = pageInkInfo.getUnLimitEnd();
            pageData.unLimitTop = pageInkInfo.getUnLimitTop();
            pageData.unLimitBottom = pageInkInfo.getUnLimitBottom();
            pageData.standardWidth = pageInkInfo.getStandardWidth();
            pageData.exportLeft = pageInkInfo.getExportLeft();
            pageData.exportTop = pageInkInfo.getExportTop();
            pageData.exportRight = pageInkInfo.getExportRight();
            pageData.exportBottom = pageInkInfo.getExportBottom();
            pageData.isFixSize = pageInkInfo.isFixSize();
            pageData.fixWidth = pageInkInfo.getFixWidth();
            pageData.unLimitToNormal = pageInkInfo.getUnLimitToNormal();
            pageData.pageSizeType = pageInkInfo.getPageSizeType();
            // A freshly loaded page starts as unmodified, even though every field above was just
            // assigned.
            pageData.isModified = false;
            return pageData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies a smaller set of fields than getItemData and turns a null PDF id into "". A
     * JSONException gives null, but a NumberFormatException from initBgGrid is not caught here and
     * passes to the caller.
     */
    public static PageData getPageData(InkEnt inkEnt, JSONObject jsonObject) {
        try {
            PageData pageData = new PageData();
            pageData.inkPath = inkEnt.getDataCachePath();
            pageData.pdfId = inkEnt.getPdfFileId();
            if (pageData.pdfId == null) {
                pageData.pdfId = "";
            }

            pageData.pdfIndex = inkEnt.getPdfPageIndex();
            pageData.width = inkEnt.getWidth();
            pageData.height = inkEnt.getHeight();
            pageData.sizeUnit = inkEnt.getSizeUnit();
            pageData.maxWidth = inkEnt.getMaxWidth();
            pageData.isUnLimit = inkEnt.isUnLimit();
            pageData.standardWidth = inkEnt.getStandardWidth();
            pageData.exportLeft = inkEnt.getExportLeft();
            pageData.exportTop = inkEnt.getExportTop();
            pageData.exportRight = inkEnt.getExportRight();
            pageData.exportBottom = inkEnt.getExportBottom();
            pageData.bgColor = inkEnt.getBackgroundColor();
            pageData.bgGrid = inkEnt.getBgTextureIndex();
            pageData.isFixSize = inkEnt.isFixSize();
            pageData.fixWidth = inkEnt.getFixWidth();
            // initBgGrid runs before "bgImage" is read, so a bad grid entry makes the method fail
            // before any background path is checked.
            pageData.bgConfig = initBgGrid(jsonObject);
            pageData.bgImage = jsonObject.getString("bgImage");
            File bgImageFile = new File(pageData.bgImage);
            if (bgImageFile.exists()) {
                pageData.bgImage = FileUtil.getBgFileName(bgImageFile.getAbsolutePath());
            }

            pageData.covePath = jsonObject.getString("covePath");
            File coveFile = new File(pageData.covePath);
            if (coveFile.exists()) {
                pageData.covePath = FileUtil.getBgFileName(coveFile.getAbsolutePath());
            }

            return pageData;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * When "bgGridConfig" is false, the method returns a configuration with only its default field
     * values. When it is true, every grid key below is required, and a missing one throws
     * JSONException to the caller.
     */
    public static BgGridConfiguration initBgGrid(JSONObject jsonObject) throws JSONException {
        boolean bgGridConfig = jsonObject.getBoolean("bgGridConfig");
        BgGridConfiguration config = new BgGridConfiguration();
        if (bgGridConfig) {
            config.lineColor = jsonObject.getInt("bgLineColor");
            config.pointColor = jsonObject.getInt("bgPointColor");
            config.lineInterval = jsonObject.getInt("bgLineInterval");
            config.pointInterval = jsonObject.getInt("bgPointInterval");
            config.lineWidth = jsonObject.getInt("bgLineWidth");
            config.pointRadius = jsonObject.getInt("bgPointRadius");
            String lineDotted = jsonObject.getString("bgDottedLine");
            // Each comma-separated part becomes one float. For example, "4,2" gives {4.0f, 2.0f},
            // and a non-numeric part throws NumberFormatException.
            String[] marginArray = lineDotted.split(",");
            float[] march = new float[marginArray.length];

            for(int i = 0; i < marginArray.length; ++i) {
                march[i] = Float.parseFloat(marginArray[i]);
            }

            config.dottedLine = march;
            config.isDottedLine = jsonObject.getBoolean("isDottedLine");
            String lineMargin = jsonObject.getString("bgLineMargin");
            marginArray = lineMargin.split(",");
            // The margin strings are read as left, top, right, bottom. For example, "10,20,10,20"
            // gives RectF(10, 20, 10, 20). At least four parts are needed: any extra parts are
            // ignored, and fewer throw ArrayIndexOutOfBoundsException.
            config.lineMargin = new RectF(Float.parseFloat(marginArray[0]), Float.parseFloat(marginArray[1]), Float.parseFloat(marginArray[2]), Float.parseFloat(marginArray[3]));
            lineMargin = jsonObject.getString("bgPointMargin");
            marginArray = lineMargin.split(",");
            config.pointMargin = new RectF(Float.parseFloat(marginArray[0]), Float.parseFloat(marginArray[1]), Float.parseFloat(marginArray[2]), Float.parseFloat(marginArray[3]));
        }

        return config;
    }

}
