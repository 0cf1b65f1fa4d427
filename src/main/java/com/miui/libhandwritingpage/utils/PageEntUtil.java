/*
 * Finds an .ent file in a directory, parses its pages with PageDataUtils and gives each PageData
 * absolute paths for its background image, PDF and embedded bitmaps. Bitmap paths come from a
 * listener that PathInfo.loadEntFile calls for each page; it loads text spans into the shared
 * absSpannedMap and collects file names from the entries getDataList(7) returns.
 */
package com.miui.libhandwritingpage.utils;

import android.content.Context;
import android.text.TextUtils;

import com.miui.libhandwritingpage.newbean.beanPageInfo.PageData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import xc.engine.data.CsBufferBean;
import xc.engine.data.DataInterfaceSet;
import xc.engine.data.IDataSwapListener;
import xc.engine.data.PathInfo;
import xc.engine.utils.FileUtil;
import xc.richtext.data.SpannedData;
import xc.richtext.data.SpannedMap;

public class PageEntUtil {

    /**
     * Shared by every page's listener and cleared at the start of each onLoadListener call, so it
     * holds only the most recently loaded buffers.
     */
    private final SpannedMap absSpannedMap = SpannedMap.createInstance();
    private List<PageData> pageDataList = new ArrayList<>();

    /**
     * If no ent file is found, pageDataList keeps its previous contents.
     */
    public void loadPageEnt(String entFileDir, Context context) {
        String entFilePath = getEntFilePath(entFileDir);
        if (!TextUtils.isEmpty(entFilePath)) {
            pageDataList = PageDataUtils.parseItemList(entFilePath, FileUtil.getDir(context,
                    "/page_export/"));
            for (PageData pageData : pageDataList) {
                // Fresh lists on each load, so paths from an earlier load are not carried over.
                pageData.bgImagePathList = new ArrayList<>();
                pageData.bitmapPathList = new ArrayList<>();
                if (!TextUtils.isEmpty(pageData.bgImage)) {
                    String bgImagePath = entFileDir + File.separator + pageData.bgImage;
                    pageData.bgImagePathList.add(bgImagePath);
                }
                if (!TextUtils.isEmpty(pageData.pdfId)) {
                    pageData.pdfPath = entFileDir + File.separator + pageData.pdfId;
                }
                loadEnt(entFileDir, pageData, pageDataList.indexOf(pageData));
            }
        }
    }

    public void loadEnt(String entDirPath, PageData pageData, int pageIndex) {
        //图片加载和Ent加载
        DataInterfaceSet dataInterfaceSet = new DataInterfaceSet();
        dataInterfaceSet.setDataSwapListener(new IDataSwapListener() {
            @Override
            public CsBufferBean onSaveListener(int curPageIndex) {
                return null;
            }

            @Override
            public void onLoadListener(int curPageIndex, int[] ver, int ver_count,
                                       List<byte[]> bufferList) {
                // With a null or empty version array the page gets no bitmap paths.
                if (ver == null || ver.length == 0) return;
                absSpannedMap.clear();
                absSpannedMap.loadTextFromBuffer(pageData.inkPath, ver_count, ver, bufferList);

                List<SpannedData> spannedDataList = absSpannedMap.getDataList(7);
                for (SpannedData item : spannedDataList) {
                    // Only the file name is kept and re-rooted under entDirPath, e.g.
                    // "/x/y/img.png" becomes "<entDirPath>/img.png".
                    String fileName = new File(item.getBitmapPath()).getName();
                    String imagePath = entDirPath + File.separator + fileName;
                    pageData.bitmapPathList.add(imagePath);
                }
            }
        });
        PathInfo.loadEntFile(pageData.inkPath, dataInterfaceSet, pageIndex);
    }

    /**
     * Returns the first name whose extension is exactly "ent" (case-sensitive), in the unspecified
     * order File.list gives. It returns null for an empty or unreadable directory or when no such
     * file exists.
     */
    private String getEntFilePath(String entFileDir) {
        File file = new File(entFileDir);
        String[] fileList = file.list();
        if (TextUtils.isEmpty(entFileDir) || fileList == null) {
            return null;
        }
        for (String fileName : fileList) {
            int i = fileName.lastIndexOf(".");
            int pos = fileName.lastIndexOf(File.separator);
            if (i != -1 && pos < i) {
                String substring = fileName.substring(i + 1);
                if ("ent".equals(substring)) {
                    return entFileDir + File.separator + fileName;
                }
            }
        }
        return null;
    }

    public List<PageData> getPageDataList() {
        return pageDataList;
    }

}
