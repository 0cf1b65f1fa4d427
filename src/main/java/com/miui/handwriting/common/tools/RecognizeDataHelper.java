/*
 * Turns handwriting recognition results into per-character records and finds search hits in them.
 * It also stores these records and related spanned-text records as JSON files in an entry
 * directory. Text content is a string in which SPLIT separates pages and SPANNED_SPLIT marks where
 * the spanned section begins. A search first picks the page of the earliest match in either
 * section. It then maps each match offset on every matching page to records by their position in
 * that page's list, giving rectangles keyed "page-word". The file readers log IO failures and
 * return whatever Gson parses from the text they collected.
 */
package com.miui.handwriting.common.tools;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.google.gson.Gson;
import com.miui.handwriting.common.data.bean.BoundingBox;
import com.miui.handwriting.common.data.bean.CommonSearchWrapper;
import com.miui.handwriting.common.data.bean.MiuiRecognizeData;
import com.miui.handwriting.common.data.bean.MiuiRecognizeWrapper;
import com.miui.handwriting.common.data.bean.MiuiSpannedData;
import com.miui.handwriting.common.data.bean.MiuiSpannedDataWrapper;
import com.miui.handwriting.common.data.bean.PartiBean;
import com.miui.handwriting.common.data.bean.PartieWords;
import com.miui.handwriting.common.data.bean.SearchItemWrapper;
import com.miui.libhandwritingpage.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecognizeDataHelper {
    private static final String TAG = "RecognizeDataHelper";
    /**
     * Pages in text content are separated by this; the index of a segment after split becomes the
     * page index. String.split reads it as a regex, but it has no special characters, so it
     * matches literally.
     */
    public static final String SPLIT = "\t_✈";
    public static final String SPLIT_SPECIAL = "✈";
    /**
     * Separates the handwritten text from the spanned-text section that follows it; see
     * filterTextContent and filterSpannedContent.
     */
    public static final String SPANNED_SPLIT = "\t_⚡";

    public static String getRecognizePath(String entPath) {
        return entPath + "/miuiRecognize.json";
    }

    public static String getSpannedDataPath(String entPath) {
        return entPath + "/miuiSpannedData.json";
    }

    public static String getSelectRecognizePath(String entPath) {
        return entPath + "/miuiSelectRecognize.json";
    }

    /**
     * Produces one record per recognized character whose bounding box is usable. The word index is
     * the character's position in the bean's full list, skipped ones included, so the indices can
     * have gaps. Returns an empty list for a null bean or a null character list.
     */
    public static List<MiuiRecognizeData> partiBeanToRecognizeList(long archiveId, PartiBean bean, String screenPath,
                                                                   int pageIndex) {
        List<MiuiRecognizeData> miuiRecognizeDataList = new ArrayList<>();
        if (bean == null) {
            return miuiRecognizeDataList;
        }
        List<PartieWords> wordsList = bean.getChars();
        if (wordsList == null) {
            return miuiRecognizeDataList;
        }
        // screenPath must contain File.separator, and everything before the last one becomes
        // entPath; for example "/a/b/page.png" gives "/a/b".
        String entPath = screenPath.substring(0, screenPath.lastIndexOf(File.separator));
        for (int i = 0; i < wordsList.size(); i++) {
            // Intercept the data which bounding box is invalid.
            BoundingBox box = wordsList.get(i).getBounding_box();
            // A null box or a zero width or height drops the character, but i still advances, so
            // the following records keep their original indices.
            if (box == null || box.getWidth() == 0f || box.getHeight() == 0f) {
                continue;
            }
            MiuiRecognizeData wordBean = new MiuiRecognizeData(archiveId, entPath,
                    pageIndex, i, wordsList.get(i).getLabel(),
                    box.getX(), box.getY(), box.getWidth(), box.getHeight());
            miuiRecognizeDataList.add(wordBean);
        }
        Log.d(TAG, "partiBeanToRecognizeListSize" + miuiRecognizeDataList.size());
        return miuiRecognizeDataList;
    }

    /**
     * Concatenates the labels of the characters that pass the same box filter as
     * partiBeanToRecognizeList, so the string follows the order of the records that method keeps.
     * Returns "" for a null bean or a null list.
     */
    public static String getLabel(PartiBean bean) {
        StringBuilder labelSb = new StringBuilder();
        if (bean == null) {
            return labelSb.toString();
        }
        List<PartieWords> wordsList = bean.getChars();
        if (wordsList == null) {
            return labelSb.toString();
        }
        for (int i = 0; i < wordsList.size(); i++) {
            BoundingBox box = wordsList.get(i).getBounding_box();
            if (box == null || box.getWidth() == 0f || box.getHeight() == 0f) {
                continue;
            }
            labelSb.append(wordsList.get(i).getLabel());
        }
        return labelSb.toString();
    }

    /**
     * Keys are "pageIndex-wordIndex", and a duplicate key overwrites the earlier rectangle. The
     * int casts truncate each float: x=10.7, y=5.2, w=20.5, h=8.9 gives Rect(10, 5, 31, 14).
     */
    private static Map<String, Rect> getRectMap(List<MiuiRecognizeData> miuiRecognizeDataList) {
        Map<String, Rect> rectMap = new HashMap<>();
        for (int i = 0; i < miuiRecognizeDataList.size(); i++) {
            MiuiRecognizeData item = miuiRecognizeDataList.get(i);
            rectMap.put(item.getPageIndex() + "-" + item.getWordIndex(),
                    new Rect((int) miuiRecognizeDataList.get(i).getX(),
                            (int) miuiRecognizeDataList.get(i).getY(),
                            (int) (miuiRecognizeDataList.get(i).getX()
                                    + miuiRecognizeDataList.get(i).getWidth()),
                            (int) (miuiRecognizeDataList.get(i).getY()
                                    + miuiRecognizeDataList.get(i).getHeight())));
        }
        return rectMap;
    }

    /**
     * Builds the highlight result for one search. The page index always comes from the text, and
     * rectangles are added only when the recognize wrapper has records. For spanned data, only the
     * first item whose text contains the search string is used.
     */
    public static CommonSearchWrapper getRectFromRecognizeWrapper(MiuiRecognizeWrapper recognizeWrapper,
                                                                 MiuiSpannedDataWrapper spannedDataWrapper,
                                                                 String textContent, String search) {
        List<MiuiRecognizeData> dataList = null;
        List<MiuiSpannedData> dataSpannedList;
        // findStrLine returns {page, offset}, and only the page is used here. Both sides are
        // lowercased, so page selection ignores case.
        int textPageIndex = findStrLine(filterTextContent(textContent).toLowerCase(), search.toLowerCase())[0];
        // filterSpannedContent returns the whole text when there is no SPANNED_SPLIT, so both
        // lookups then search the same string.
        int spannedPageIndex = findStrLine(filterSpannedContent(textContent).toLowerCase(), search.toLowerCase())[0];
        // Math.min alone would return -1 whenever one side has no match. The branches below take
        // the other side instead: text=2 and spanned=-1 gives 2, and both -1 stays -1.
        int searchPageIndex = Math.min(textPageIndex, spannedPageIndex);
        if (textPageIndex == -1) {
            searchPageIndex = spannedPageIndex;
        } else if (spannedPageIndex == -1) {
            searchPageIndex = textPageIndex;
        }
        CommonSearchWrapper commonSearchWrapper = new CommonSearchWrapper();
        if (recognizeWrapper != null) {
            dataList = recognizeWrapper.getList();
        }
        // With no recognize records, the result carries only searchPageIndex and searchText, and
        // no rectangles.
        if (dataList != null && !dataList.isEmpty()) {
            // List the data which fit in with the search string
            commonSearchWrapper.searchRectMap = getRectMap(
                    filterMiuiRecognizeDataBySearch(dataList, textContent, search, true));
            List<MiuiSpannedData> dataSpannedDataList = null;
            if (spannedDataWrapper != null) {
                dataSpannedDataList = spannedDataWrapper.getList();
            }
            // The match is case-sensitive, and with isFind false the search stops at the first
            // hit, so the list has at most one item.
            dataSpannedList = filterMiuiSpannedDataBySearch(dataSpannedDataList, search, false);
            // Returns null when nothing matched; the text and size fields below then stay unset.
            commonSearchWrapper.searchSpannedRect = getSpannedRect(dataSpannedList);
            if (dataSpannedList != null && dataSpannedList.size() > 0) {
                commonSearchWrapper.searchSpannedRectContent = dataSpannedList.get(0).getText();
                commonSearchWrapper.searchSpannedTextSize = dataSpannedList.get(0).getTextSize();
            }
        }
        commonSearchWrapper.searchPageIndex = searchPageIndex;
        commonSearchWrapper.searchText = search;
        Log.d(TAG, "searchPageIndex:" + searchPageIndex);
        Log.d(TAG, "textContent:" + textContent + "_" + search);
        return commonSearchWrapper;
    }

    /**
     * Returns -1 for an empty list; otherwise returns the first item's text id.
     */
    private static int getFirstTextId(List<MiuiSpannedData> MiuiSpannedDatas) {
        if (MiuiSpannedDatas.isEmpty()) {
            return -1;
        }
        return MiuiSpannedDatas.get(0).getTextId();
    }

    /**
     * Converts the first item's x, y, width and height into left, top, right and bottom.
     */
    private static RectF getSpannedRect(List<MiuiSpannedData> MiuiSpannedDatas) {
        if (MiuiSpannedDatas.isEmpty()) {
            return null;
        }
        MiuiSpannedData miuiSpannedData = MiuiSpannedDatas.get(0);
        RectF searchSpannedRect =
                new RectF(miuiSpannedData.getX(), miuiSpannedData.getY(),
                        miuiSpannedData.getX() + miuiSpannedData.getWidth(),
                        miuiSpannedData.getY() + miuiSpannedData.getHeight());
        return searchSpannedRect;
    }

    public static List<MiuiRecognizeData> filterMiuiRecognizeDataBySearch(
            List<MiuiRecognizeData> miuiData, String textTotal, String search) {
        return filterMiuiRecognizeDataBySearch(miuiData, textTotal, search, false);
    }

    public static List<MiuiSpannedData> filterMiuiSpannedDataBySearch(
            List<MiuiSpannedData> MiuiSpannedDatas, String search) {
        return filterMiuiSpannedDataBySearch(MiuiSpannedDatas, search, false);
    }

    /**
     * For each page whose text contains the search, it collects that page's records in list order.
     * It then reads every match offset on that page and takes the records from that offset to
     * offset plus length minus one. This assumes record k of a page matches character k of the
     * page text. Example: page "hello world" with search "wor" gives offset 6, so records 6, 7 and
     * 8 are checked.
     */
    private static List<MiuiRecognizeData> filterMiuiRecognizeDataBySearch(
            List<MiuiRecognizeData> miuiData, String textTotal, String search,
            boolean isSearch) {// 过滤出一页中的检索的数据
        // Built from search before it is lowercased; isFind compares ignoring case, so the case
        // here does not affect the result.
        String[] searchList = new String[search.length()];
        for (int i = 0; i < search.length(); i++) {
            searchList[i] = String.valueOf(search.charAt(i));
        }
        List<MiuiRecognizeData> filterMiuiData = new ArrayList<>();
        // Lowercasing both text and search makes page and offset matching case-insensitive.
        textTotal = textTotal.toLowerCase();
        search = search.toLowerCase();
        Set<Integer> pageIndexList = findAllMatchingPages(textTotal, search);
        for (Integer pageIndex : pageIndexList) {
            List<MiuiRecognizeData> miuiDataByPage = new ArrayList<>();
            for (int n = 0; n < miuiData.size(); n++) {
                if (miuiData.get(n).getPageIndex() == pageIndex) {
                    miuiDataByPage.add(miuiData.get(n));
                }
            }
            if (miuiDataByPage.isEmpty()) {
                // If all the words in the page are not found,
                // skip this page (so that this page will not highlight).
                continue;
            }
            List<Integer> strLineIndex = findAllStrLine(textTotal, pageIndex, search);
            for (int n = 0; n < strLineIndex.size(); n++) {
                int rightStrLineIndex = strLineIndex.get(n);
                // Uses the whole window only if it fits the page's records: offset 6 with length 3
                // needs at least 9 records.
                if (rightStrLineIndex >= 0 && rightStrLineIndex < miuiDataByPage.size()
                        && search.length() + rightStrLineIndex - 1 < miuiDataByPage.size()) {
                    for (int j = rightStrLineIndex; j < (search.length()
                            + rightStrLineIndex); j++) {
                        // A record is kept only if its label equals one whole character of the
                        // search, so a label of more than one character never matches.
                        if (isFind(searchList, miuiDataByPage.get(j).getLabel())) {
                            filterMiuiData.add(miuiDataByPage.get(j));
                        }
                    }
                }
            }
        }
        return filterMiuiData;
    }

    /**
     * Returns the indexes of every page segment with at least one match, or an empty set when
     * either argument is null.
     */
    private static Set<Integer> findAllMatchingPages(String textTotal, String search) {
        Set<Integer> matchingPages = new HashSet<>();
        if (textTotal == null || search == null) {
            return matchingPages;
        }

        String[] textString = textTotal.split(SPLIT);
        Pattern r = Pattern.compile(Utils.escapeExprSpecialWord(search));
        for (int i = 0; i < textString.length; i++) {
            Matcher m = r.matcher(textString[i]);
            if (m.find()) {
                matchingPages.add(i);
            }
        }
        return matchingPages;
    }

    /**
     * Keeps items whose text contains search, with case counted. With isFind false it returns
     * right after the first hit; with true it collects every hit.
     */
    private static List<MiuiSpannedData> filterMiuiSpannedDataBySearch(
            List<MiuiSpannedData> MiuiSpannedDatas, String search, boolean isFind) {
        List<MiuiSpannedData> spannedData = new ArrayList<>();
        if (MiuiSpannedDatas == null || MiuiSpannedDatas.size() <= 0) {
            return spannedData;
        }
        for (int i = 0; i < MiuiSpannedDatas.size(); i++) {
            if (MiuiSpannedDatas.get(i).getText().contains(search)) {
                spannedData.add(MiuiSpannedDatas.get(i));
                if (!isFind) {
                    return spannedData;
                }
            }
        }
        return spannedData;
    }

    /**
     * True when label equals any entry ignoring case; an empty array gives false.
     */
    private static boolean isFind(String[] subString, String label) {
        for (String item : subString) {
            if (item.equalsIgnoreCase(label)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns {page, offset of first match} for the lowest page that matches, or {-1, -1} when
     * none does. The loop body returns on the first find. Example: "ab\t_✈xcd" with search "cd"
     * gives {1, 1}.
     */
    private static int[] findStrLine(String textTotal, String search) { // 找出检索的字符串在哪一行里面
        int[] pageIndex = new int[2];
        String[] textString = textTotal.split(SPLIT);
        Pattern r = Pattern.compile(Utils.escapeExprSpecialWord(search));
        for (int i = 0; i < textString.length; i++) {
            Matcher m = r.matcher(textString[i]);
            while (m.find()) {
                pageIndex[0] = i;
                pageIndex[1] = m.start();
                return pageIndex;
            }
        }
        pageIndex[0] = -1;
        pageIndex[1] = -1;
        return pageIndex;
    }

    /**
     * Collects every start offset on one page. Matches do not overlap, since find resumes after
     * the previous match: "aaa" with "aa" gives only [0]. A page index out of range is caught and
     * logged, and the list comes back empty.
     */
    private static List<Integer> findAllStrLine(String textTotal, int strLineIndex, String search) {
        List<Integer> result = new ArrayList<>();
        try {
            String textString = textTotal.split(SPLIT)[strLineIndex];
            Pattern r = Pattern.compile(Utils.escapeExprSpecialWord(search));

            Matcher m = r.matcher(textString);
            while (m.find()) {
                result.add(m.start());
            }
        } catch (Exception e) {
            Log.e(TAG, "findAllStrLine error", e);
        }
        return result;
    }

    /**
     * Reads the record file from the entry path and matches against the text with the spanned
     * section removed.
     */
    public static List<MiuiRecognizeData> getMiuiRecognizeDataBySearch(SearchItemWrapper searchItem,
                                                                       String search) {
        return filterMiuiRecognizeDataBySearch(
                getMiuiRecognizeWrapper(searchItem.getEntPath(),
                        searchItem).getList(),
                filterTextContent(searchItem.getTextContent()), search);
    }

    /**
     * Keeps everything before the last SPANNED_SPLIT; "p1\t_⚡s" gives "p1".
     */
    public static String filterTextContent(String textContent) {
        if (textContent.contains(SPANNED_SPLIT)) {
            return textContent.substring(0, textContent.lastIndexOf(SPANNED_SPLIT));
        }
        return textContent;
    }

    /**
     * Keeps everything after the first SPANNED_SPLIT, so "p1\t_⚡s" gives "s"; without the
     * separator the input comes back unchanged.
     */
    public static String filterSpannedContent(String textContent) {
        if (textContent.contains(SPANNED_SPLIT)) {
            return textContent.substring(
                    textContent.indexOf(SPANNED_SPLIT) + SPANNED_SPLIT.length());
        }
        return textContent;
    }

    public static List<MiuiSpannedData> getMiuiSpannedDataBySearch(
            SearchItemWrapper searchItem, String search) {
        return filterMiuiSpannedDataBySearch(
                getMiuiSpannedDataWrapper(searchItem.getEntPath(),
                        searchItem).getList(), search);
    }

    /**
     * With no recognized file paths it returns an empty wrapper without touching the disk.
     * Otherwise it reads miuiRecognize.json, replacing a null parse result or any thrown exception
     * with an empty wrapper.
     */
    public static MiuiRecognizeWrapper getMiuiRecognizeWrapper(String entPath,
                                                               SearchItemWrapper searchItem) {
        if (searchItem.getRecognizedFilePaths() == null
                || searchItem.getRecognizedFilePaths().isEmpty()) {
            return new MiuiRecognizeWrapper();
        } else {
            try {
                MiuiRecognizeWrapper result =
                        RecognizeDataHelper.readRecognizeFromFile(getRecognizePath(entPath));
                if (result == null) {
                    // avoid NullPointException
                    result = new MiuiRecognizeWrapper();
                }
                return result;
            } catch (Exception e) {
                Log.e(TAG, "create MiuiRecognizeWrapper fail", e);
                return new MiuiRecognizeWrapper();
            }
        }
    }

    /**
     * Same as getMiuiRecognizeWrapper, but reads miuiSpannedData.json into a spanned-data wrapper.
     */
    public static MiuiSpannedDataWrapper getMiuiSpannedDataWrapper(String entPath,
                                                                   SearchItemWrapper searchItem) {
        if (searchItem.getRecognizedFilePaths() == null
                || searchItem.getRecognizedFilePaths().isEmpty()) {
            return new MiuiSpannedDataWrapper();
        } else {
            try {
                MiuiSpannedDataWrapper result =
                        RecognizeDataHelper.readSpannedDataFromFile(getSpannedDataPath(entPath));
                if (result == null) {
                    // avoid NullPointException
                    result = new MiuiSpannedDataWrapper();
                }
                return result;
            } catch (Exception e) {
                Log.e(TAG, "create MiuiRecognizeWrapper fail", e);
                return new MiuiSpannedDataWrapper();
            }
        }
    }

    /**
     * A missing or unreadable file leaves the content empty, and Gson returns null for empty
     * input. Parse errors are not caught here, so they reach the caller.
     */
    public static MiuiRecognizeWrapper readRecognizeFromFile(String filePath) {

        File file = new File(filePath);
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file));) {
            String line = null;
            // Lines are joined without newlines, which keeps valid JSON valid because JSON strings
            // cannot hold raw line breaks.
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = GsonUtils.getGsonInstance();
        MiuiRecognizeWrapper miuiSelectRecognizeContent =
                gson.fromJson(content.toString(), MiuiRecognizeWrapper.class);
        return miuiSelectRecognizeContent;
    }

    public static MiuiSpannedDataWrapper readSpannedDataFromFile(String filePath) {

        File file = new File(filePath);
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file));) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = GsonUtils.getGsonInstance();
        MiuiSpannedDataWrapper miuiSelectSpannedDataWrapper =
                gson.fromJson(content.toString(), MiuiSpannedDataWrapper.class);
        return miuiSelectSpannedDataWrapper;
    }

    /**
     * Parses the file into a PartiBean, with the same empty-content and exception behaviour as
     * readRecognizeFromFile.
     */
    public static PartiBean readSelectRecognizeDataFromFile(String filePath) {

        File file = new File(filePath);
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file));) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Gson gson = GsonUtils.getGsonInstance();
        PartiBean miuiSelectRecognizeContent =
                gson.fromJson(content.toString(), PartiBean.class);
        return miuiSelectRecognizeContent;
    }

    /**
     * Overwrites the file with the JSON; IO errors are only printed, so the caller cannot tell the
     * write failed.
     */
    public static void writeRecognizeToFile(MiuiRecognizeWrapper content, String filePath) {
        Gson gson = GsonUtils.getGsonInstance();
        String json = gson.toJson(content);
        File file = new File(filePath);
        try (FileWriter writer = new FileWriter(file);) {
            writer.write(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An overload for spanned data; the file it writes is set only by filePath.
     */
    public static void writeRecognizeToFile(MiuiSpannedDataWrapper content, String filePath) {
        Gson gson = GsonUtils.getGsonInstance();
        String json = gson.toJson(content);
        File file = new File(filePath);
        try (FileWriter writer = new FileWriter(file);) {
            writer.write(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the selection result as JSON, with the same overwrite and error behaviour as the
     * other writers.
     */
    public static void writeSelectRecognizeToFile(PartiBean content, String filePath) {
        Gson gson = GsonUtils.getGsonInstance();
        String json = gson.toJson(content);
        File file = new File(filePath);
        try (FileWriter writer = new FileWriter(file);) {
            writer.write(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every separator, then returns only the non-overlapping copies of expect found in the
     * result, joined together. "ab\t_✈ab" with "ab" gives "abab", and "a✈b" gives "ab". Null input
     * or a null or empty expect gives "".
     */
    public static String removeRecognizeSplits(String input, String expect) {
        if (input == null || expect == null || expect.isEmpty()) {
            return "";
        }

        // 步骤1：删除所有SPLIT和SPANNED_SPLIT
        String cleaned = input.replaceAll(Pattern.quote(SPLIT) + "|" + Pattern.quote(SPANNED_SPLIT) + "|" + Pattern.quote(SPLIT_SPECIAL), "");

        // 步骤2：仅保留expect字符串本身
        StringBuilder result = new StringBuilder();
        int index = 0;
        while ((index = cleaned.indexOf(expect, index)) != -1) {
            result.append(expect);
            // Moving past the whole match keeps occurrences from overlapping, and a non-empty
            // expect guarantees the loop ends.
            index += expect.length();
        }

        return result.toString();
    }

    /**
     * Turns each separator into a space, trims, and collapses every run of whitespace to one
     * space: "a\t_✈b" gives "a b". Text without separators is returned as is, keeping its original
     * whitespace. Null gives "".
     */
    public static String removeSeparatorsAndJoin(CharSequence input) {
        if (input == null) return "";
        String text = input.toString();
        if (!containsSeparators(text)) {
            return text;
        }

        // 构建替换空格的正则表达式
        String regex = Pattern.quote(SPLIT) + "|"
                + Pattern.quote(SPANNED_SPLIT) + "|"
                + Pattern.quote(SPLIT_SPECIAL);

        // 使用正则表达式替换分隔符为空格，并合并多个空格为一个
        return text.replaceAll(regex, " ")
                .trim()
                .replaceAll("\\s+", " ");
    }

    /**
     * SPLIT contains SPLIT_SPECIAL, so the last check alone would catch SPLIT as well; null input
     * throws.
     */
    public static boolean containsSeparators(CharSequence input) {
        return input.toString().contains(SPLIT)
                || input.toString().contains(SPANNED_SPLIT)
                || input.toString().contains(SPLIT_SPECIAL);
    }

}
