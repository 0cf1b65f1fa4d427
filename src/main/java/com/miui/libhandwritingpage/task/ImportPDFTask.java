/*
 * Imports the PDF stored at dirPath/pdfId as a list of page items on a background thread and hands
 * the list to the listener. When a password is given, the document is first opened with PDFBox,
 * stripped of its security and saved back over the same file. The reader made in the constructor
 * is then loaded and one PageItemData is built per page, up to maxCount. Failures are reported
 * through the listener or ignored, and the listener receives the list, possibly empty.
 */
package com.miui.libhandwritingpage.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.miui.libhandwritingpage.listener.PDFImportListener;
import com.miui.libhandwritingpage.newbean.BgGridConfiguration;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import xc.engine.storage.pdf.PDFManager;
import xc.engine.storage.pdf.PDFReader;

public class ImportPDFTask extends AsyncTask<Void, Void, List<PageItemData>> {
    private static final String TAG = "ImportPDFTask";
    private final PDFReader pdfReader;
    private final String dirPath;
    private final String pdfId;
    private final PDFImportListener importListener;
    private int maxCount;
    private String password;

    public ImportPDFTask(String dirPath, String pdfId, int maxCount, String password, PDFImportListener importListener) {
        this.dirPath = dirPath;
        this.pdfId = pdfId;
        this.importListener = importListener;
        this.maxCount = maxCount;
        this.password = password;
        // resFolder names the PDF file itself, not a folder.
        File resFolder = new File(dirPath, pdfId);
        pdfReader = PDFManager.getInstance().createReader(resFolder.getAbsolutePath());
    }

    @Override
    public List<PageItemData> doInBackground(Void... params) {
        File resFolder = new File(dirPath, pdfId);

        if (!TextUtils.isEmpty(password)) {
            try {
                // The unlocked copy goes to a .tmp file and is renamed over the source; if the
                // rename fails the copy is deleted and the source is left as it was, and any
                // exception is ignored.
                PDDocument document = PDDocument.load(resFolder, password);
                document.setAllSecurityToBeRemoved(true);
                File tmpFile = new File(dirPath, pdfId + ".tmp");
                document.save(tmpFile);
                document.close();
                if (!tmpFile.renameTo(resFolder)) {
                    tmpFile.delete();
                }
            } catch (Exception e) {
            }
        }

        //解析pdf
        List<PageItemData> retList = new ArrayList<>();
        if (pdfReader != null) {
            parsePdfReader(retList, pdfReader);
        }
        return retList;
    }

    private void parsePdfReader(List<PageItemData> itemList, PDFReader reader) {
        if (reader != null) {
            try {
                // A non-zero load result is reported, but parsing continues.
                if (reader.load() != 0 && importListener != null) {
                    importListener.onPdfError(reader.load());
                }

                int pageCount = reader.getPageCount();
                if (importListener != null) {
                    // The listener hears the full page count, before any cap.
                    importListener.onPdfPageCount(pageCount);
                }
                // A maxCount of zero or less means no limit; with 12 pages and maxCount 5, five
                // items are built while the listener is told 12.
                if (maxCount > 0) {
                    pageCount = Math.min(pageCount, maxCount);
                }
                for (int i = 0; i < pageCount; i++) {

                    int[] pageSize = reader.getPageSize(i);
                    // Each item gets a random image name, its page number and the PDF page's width
                    // and height, or 0 and 0 when no size is returned.
                    PageItemData bottomItemData = new PageItemData(
                            new BgGridConfiguration(), UUID.randomUUID().toString() + ".png", "", i,
                            "",
                            0,
                            0,
                            -1,
                            (pageSize == null ? 0 : pageSize[0]),
                            (pageSize == null ? 0 : pageSize[1])
                            ,
                            0,
                            pdfId);
                    itemList.add(bottomItemData);
                    // The index equals the item's position in the list, which matches i because
                    // the list starts empty.
                    bottomItemData.setPageIndex(itemList.size() - 1);
                }
                // On an exception the catch below ignores it and the items built so far are still
                // returned.
                reader.close();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPostExecute(List<PageItemData> items) {
        // Runs on the main thread with the list from doInBackground.
        if (importListener != null) {
            importListener.onImportCompleted(items);
        }
    }
}
