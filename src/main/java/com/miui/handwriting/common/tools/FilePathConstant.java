/*
 * Builds file paths and names for exported and saved page files from two public static base
 * directories, exportFilePath and entFilePath, which must be assigned before the getters that use
 * them. Several names are made unique by appending the current time in milliseconds. Two calls
 * within the same millisecond therefore return the same path.
 */
package com.miui.handwriting.common.tools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

public class FilePathConstant {
    public static String exportFilePath;
    /**
     * Base directory joined into every generated page path; it is read as it stands, with no null
     * check.
     */
    public static String entFilePath;
    public static final String TEMP = "temp";
    public static final String THUMBNAIL = "thumbnail";
    public static final String THUMBNAIL_FILE_NAME = "Export_multi_page-0.jpg";
    public static final String ENT_SINGLE_LIMIT_LESS = "ent_single_page_";
    public static final String ENT_MULTI_ENGINE_AND_PAGE = "ent_multi_engine_and_page_";

    public static String getSinglePageEntPath() {
        // The result has the form entFilePath/ent_single_page_ followed by the epoch milliseconds;
        // getAbsolutePath resolves a relative base against the working directory.
        File file = new File(entFilePath + File.separator + ENT_SINGLE_LIMIT_LESS + System.currentTimeMillis());
        return file.getAbsolutePath();
    }

    public static String getEntFileName() {
        // xiaoxi_yyyy_MM_dd_HH_mm_ss_SSS.ent
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
        String timestamp = sdf.format(new Date(System.currentTimeMillis()));
        return "xiaoxi_" + timestamp + ".ent";
    }

    public static String getEntFilePathThumb(String path) {
        return new File(path + File.separator + THUMBNAIL).getAbsolutePath();
    }
    public static String getEntFilePath() {
        return entFilePath;
    }

    public static void setPath() {

    }

    public static String getEngineAndPageEntPath() {
        // Same shape as getSinglePageEntPath, with the multi-engine-and-page prefix.
        File file = new File(entFilePath + File.separator + ENT_MULTI_ENGINE_AND_PAGE + System.currentTimeMillis());
        return file.getAbsolutePath();
    }

    public static String getExportFilePath() {
        return exportFilePath;
    }

    public static String getCoverBitmapName() {
        return "img_cover.png";
    }
    /**
     * 保留路径的后 levels 级，不足则返回空字符串
     *
     * @param path              原始路径
     * @param levels            需要保留的级数
     * @return 处理后的路径
     */
    public static String keepLastLevels(String path, int levels) {
        if (levels <= 0 || path == null) {
            return "";
        }

        String separator = File.separator;
        // Limit -1 keeps trailing empty parts, so "/a/b/c" splits into "", "a", "b", "c", and a
        // trailing separator leaves an empty last part.
        String[] parts = path.split(Pattern.quote(separator), -1);

        // With the four parts above, levels 2 returns "b/c", levels 4 returns "/a/b/c", and levels
        // 5 returns "".
        if (levels > parts.length) {
            return "";
        }
        String[] result = Arrays.copyOfRange(parts, parts.length - levels, parts.length);
        return String.join(separator, result);
    }
}
