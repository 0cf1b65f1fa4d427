/*
 * Stands in for PDF export on the phone: each method only logs a warning. Callers can still run
 * the usual create, addPage, save, close sequence, but no file is written.
 */
package xc.engine.storage.pdf;

import android.graphics.Bitmap;
import android.util.Log;

/**
 * PDF写入器类（手机版本存根）
 *
 * 手机版本不导出PDF文件，仅提供空方法实现以保持接口一致性
 */
public class PDFWriter {

    private static final String TAG = "PDFWriter";

    private String filePath;

    public PDFWriter(String filePath) {
        this.filePath = filePath;
        Log.w(TAG, "PDFWriter: PDF export not available on Phone");
    }

    /**
     * 创建PDF文件头
     */
    public void create() {
        Log.w(TAG, "create: PDF export not available on Phone");
    }

    /**
     * 添加图像页面到PDF文件
     * @param bitmap 图像
     * @param title 图像页的标题(目录)
     * @param orientation 图像页的方向
     */
    public void addPage(Bitmap bitmap, String title, int orientation) {
        // 释放Bitmap资源
        if (bitmap != null && !bitmap.isRecycled()) {
            // addPage still recycles the passed bitmap, so the caller must not draw or reuse it
            // after the call.
            bitmap.recycle();
        }
        Log.w(TAG, "addPage: PDF export not available on Phone");
    }

    /**
     * 保存PDF文件
     */
    public void save() {
        Log.w(TAG, "save: PDF export not available on Phone");
    }

    /**
     * 关闭PDF文件
     */
    public void close() {
        Log.w(TAG, "close: PDF export not available on Phone");
    }
}
