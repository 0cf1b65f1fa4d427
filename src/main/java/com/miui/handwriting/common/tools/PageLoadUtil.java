/*
 * Loads a page file through a PageEntUtil held by each instance, then exposes its pages as
 * CommonPageData objects. getPageDataList reads whatever the held PageEntUtil currently has, so it
 * reflects the last loadPageEnt call on the same PageLoadUtil.
 */
package com.miui.handwriting.common.tools;

import android.content.Context;

import com.miui.handwriting.common.data.bean.CommonPageData;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageData;
import com.miui.libhandwritingpage.utils.PageEntUtil;

import java.util.ArrayList;
import java.util.List;

public class PageLoadUtil {

    private PageEntUtil entUtil = new PageEntUtil();

    public void loadPageEnt(String filePath, Context context) {
        entUtil.loadPageEnt(filePath, context);
    }

    public List<CommonPageData> getPageDataList() {
        List<CommonPageData> pageDataList = new ArrayList<>();
        // Each call builds a fresh list with one CommonPageData per PageData, in source order,
        // passing the page fields by position into the constructor.
        for (PageData data : entUtil.getPageDataList()) {
            CommonPageData commonPageData = new CommonPageData(data.bgImagePathList, data.bitmapPathList, data.bgImage, data.width, data.covePath, data.pdfIndex, data.pdfPath, data.bgColor, data.inkPath, data.height, data.pdfId, data.bgConfig, data.bgGrid, data.radius, data.isUnLimit, data.sizeUnit, data.maxWidth, data.standardWidth, data.exportLeft, data.exportTop, data.exportRight, data.exportBottom, data.isFixSize, data.fixWidth);
            pageDataList.add(commonPageData);
        }
        return pageDataList;
    }

}
