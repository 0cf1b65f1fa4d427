/*
 * Starts PDF or image exports by broadcasting an in-process request, then records and forwards the
 * outcome. Callers set the context, paths, title and page list, then call initState to clear the
 * flag and create a fresh ExportSaveBean, and only then export. The request's handler reports back
 * through onProgress and completeExport, which fill that bean and notify the ExportCallback.
 */
package com.miui.handwriting.common.filemanager.strategy;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.data.bean.ExportSaveBean;
import com.miui.handwriting.common.filemanager.base.BaseExport;
import com.miui.handwriting.common.filemanager.base.ExportStrategy;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.tools.constants.Constants;
import com.miui.libhandwritingpage.listener.PageSaveListener;
import com.miui.libhandwritingpage.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MiuiExportStrategy extends BaseExport implements ExportStrategy {

    public ExportSaveBean mExportSaveBean;
    public String mFileTitle;
    public List<Integer> mExportPageIndexList;
    /**
     * True once completeExport has handed a result to a callback; initState clears it.
     */
    public boolean isComplete;

    public void setFileTitle(String fileTitle) {
        // Keeps at most the first 80 characters, so a 100-character title is cut to 80; a null
        // title is not accepted.
        mFileTitle = fileTitle.substring(0, Math.min(fileTitle.length(), 80));
    }

    /**
     * The list is later cast to ArrayList for the intent extra, so pass an ArrayList or null.
     */
    public void setExportPageIndexList(List<Integer> list) {
        mExportPageIndexList = list;
    }

    public void initState() {
        isComplete = false;
        mExportSaveBean = new ExportSaveBean();
    }

    public boolean isComplete() {
        return isComplete;
    }

    public ExportSaveBean getExportSaveBean() {
        return mExportSaveBean;
    }

    @Override
    public void exportPdf() {
        // Requests one PDF named after the title plus .pdf under the download directory, with
        // isDir false.
        export(getDirPath(), getEntFilePath(), Utils.obtainDownloadFileDir(context).getAbsolutePath(), mFileTitle + ".pdf", false, 1);
    }

    @Override
    public void exportImage() {
        // The bare title names a folder, with isDir true, under the camera directory.
        export(getDirPath(), getEntFilePath(), Utils.obtainCameraFileDir(context).getAbsolutePath(), mFileTitle, true, 2);
    }

    /**
     * Relays the model's save result to the listener; with a null listener the result is dropped.
     */
    public static void save(IMiuiHandWritingModel pageInkModel, PageSaveListener saveEntFileListener) {
        pageInkModel.saveEntFile((success, path, changed) -> {
            if (saveEntFileListener != null) {
                saveEntFileListener.onDataSaved(success, path, changed);
            }
        });
    }

    /**
     * @param dirPath      文件存放目录
     * @param entFilePath  ent文件路径
     * @param folderPath   导出文件路径
     * @param folderName   导出文件名
     * @param isDir        是否分文件夹存放
     * @param exportType   导出类型(1: pdf, 2: 图片)
     */
    private void export(String dirPath, String entFilePath, String folderPath, String folderName, boolean isDir, int exportType) {
        // LocalBroadcastManager delivers only to receivers in this process registered for this
        // action, and the folder name is sanitized first.
        Intent intent = new Intent();
        intent.setAction(Constants.OPERATION_INTENT);
        intent.putExtra("operationType", "export");
        intent.putExtra("dirPath", dirPath);
        intent.putExtra("entFilePath", entFilePath);
        intent.putExtra("folderPath", folderPath);
        intent.putExtra("folderName", filterFolderName(folderName));
        intent.putExtra("isDir", isDir);
        intent.putExtra("exportType", exportType);
        intent.putIntegerArrayListExtra("exportPageIndexList", (ArrayList<Integer>) mExportPageIndexList);
        LocalBroadcastManager.getInstance(HandWritingViewApplication.INSTANCE.getApplication()).sendBroadcast(intent);
    }

    /**
     * 将文件名中的特殊字符替换为下划线
     */
    private String filterFolderName(String folderName) {
        // Null becomes an empty string. Each reserved character below turns into an underscore, so
        // "a/b:c?" becomes "a_b_c_", while dots are kept.
        if (folderName == null) {
            return "";
        }
        folderName = folderName.replace('"', '_');
        folderName = folderName.replace('/', '_');
        folderName = folderName.replace('\\', '_');
        folderName = folderName.replace(':', '_');
        folderName = folderName.replace('*', '_');
        folderName = folderName.replace('?', '_');
        folderName = folderName.replace('<', '_');
        folderName = folderName.replace('>', '_');
        folderName = folderName.replace('|', '_');
        return folderName;
    }

    public void onProgress(int progress) {
        // The bean and the callback are each optional, and progress is dropped wherever either is
        // missing.
        if (mExportSaveBean != null) {
            mExportSaveBean.setProgress(progress);
        }
        if (getExportCallback() != null) {
            getExportCallback().onProgress(progress);
        }

    }

    public void completeExport(boolean success, String folderPath, int exportType) {
        // Success needs a non-null folder. Without a callback it returns early and leaves
        // isComplete and the bean untouched. initState must have run first, because the bean is
        // written without a check.
        if (success && folderPath != null) {
            if (null == getExportCallback()) return;
            List<String> pdfPaths = new ArrayList<>();
            File parentFolder = new File(folderPath);
            // Every entry of the folder becomes a result path; a missing folder yields an empty
            // list but still reports success.
            if (exportType == 2) {
                if (parentFolder.exists() && parentFolder.isDirectory()) {
                    File[] childFiles = parentFolder.listFiles();
                    if (childFiles != null) {
                        for (File file : childFiles) {
                            pdfPaths.add(file.getAbsolutePath());
                        }
                    }
                }
                isComplete = true;
                mExportSaveBean.setData(exportType, success, pdfPaths);
                getExportCallback().call(exportType, success, pdfPaths);
            } else if (exportType == 1) {
                pdfPaths.add(folderPath);
                isComplete = true;
                mExportSaveBean.setData(exportType, success, pdfPaths);
                getExportCallback().call(exportType, success, pdfPaths);
            }
        } else {
            // Failure, or success with a null path, reports false and a null list, but only if a
            // callback exists.
            if (getExportCallback() != null) {
                isComplete = true;
                mExportSaveBean.setData(exportType, success, null);
                getExportCallback().call(exportType, false, null);
            }
        }
    }
}
