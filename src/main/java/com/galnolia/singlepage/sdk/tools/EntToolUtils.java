/*
 * Locates and reads multi-page render directories, which contain a head.entinfo file and may
 * contain multi_page.ent. loadHeadEnt opens the head file through the engine's page info object,
 * copies out one InkEntInfo per page, and then releases that object. getPageTempDir creates a new
 * UUID-named cache subdirectory on each call.
 */
package com.galnolia.singlepage.sdk.tools;

import android.content.Context;
import android.text.TextUtils;

import com.galnolia.penengine.sdk.engine.WriteEngine;
import com.galnolia.penengine.sdk.pageent.IPageEntOperator;
import com.galnolia.penengine.sdk.pageent.InkEntInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EntToolUtils {

    public static final String ENT_MULTI_PAGE_FILE_NAME = "multi_page.ent";
    private static final String ENT_HEAD_FILE_NAME = "head.entinfo";

    /**
     * Returns the absolute path of head.entinfo inside path, or null when that file does not
     * exist.
     */
    public static String checkHeadFilePath(String path) {
        File file = new File(path, ENT_HEAD_FILE_NAME);
        return file.exists() ? file.getAbsolutePath() : null;
    }

    public static boolean checkMultiPageFilePath(String path) {
        File file = new File(path, ENT_MULTI_PAGE_FILE_NAME);
        return file.exists();
    }

    /**
     * 获取多页文件渲染缓存路径
     *
     * @return 文件路径
     */
    public static String getPageTempDir(Context context) {
        // A random UUID makes each call return a separate directory. The boolean result of mkdirs
        // is not checked.
        String path = context.getExternalCacheDir() + "/multi_temp_page/" + UUID.randomUUID().toString() + "/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Returns an empty list when the directory or its head file is missing. Otherwise it returns
     * one entry per page, indexed 0 to pageCount-1.
     */
    public static List<InkEntInfo> loadHeadEnt(String multiPageRenderFilePath) {
        List<InkEntInfo> list = new ArrayList<>();
        if (!new File(multiPageRenderFilePath).exists())
            return list;

        String headPath = checkHeadFilePath(multiPageRenderFilePath);
        if (!TextUtils.isEmpty(headPath)) {
            IPageEntOperator pageInfo = WriteEngine.createPageInfo(multiPageRenderFilePath);
            pageInfo.loadMultiPageFromFile(headPath);
            int pageSize = pageInfo.getPageCount();
            for (int i = 0; i < pageSize; i++) {
                list.add(pageInfo.findInkInfo(i));
            }
            // Release comes only after every findInkInfo call, because the page info object is not
            // used once released.
            pageInfo.release();
        }
        return list;
    }
}
