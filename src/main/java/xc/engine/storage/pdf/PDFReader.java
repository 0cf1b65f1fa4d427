/*
 * Opens a PDF read-only through Android's PdfRenderer and draws its pages into bitmaps. A
 * successful load must come before getPageCount, getPageSize or render give real results. Before
 * that, page count is 0, and the other two catch the failure, print it, and return null or leave
 * the bitmap untouched. close releases the renderer, and a later load opens the file again.
 */
package xc.engine.storage.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * PDF阅读器类（手机版本实现）
 *
 * 使用Android SDK的PdfRenderer实现
 */
public class PDFReader {

    private String filePath;
    private PdfRenderer renderer;
    private boolean loaded = false;

    public PDFReader(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 加载PDF文件
     * @return 0:界面正常; 1:输入密码; 2:文件已损坏
     */
    public int load() {
        // A second load keeps the renderer that is already open and reports success without
        // reopening the file.
        if (loaded) {
            return 0; // 已加载
        }

        try {
            File file = new File(filePath);
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, 
                ParcelFileDescriptor.MODE_READ_ONLY);
            // If the renderer cannot be built, the descriptor is closed here before rethrowing,
            // because nothing else owns it yet. Once the renderer is built, it owns the descriptor
            // and closes it in renderer.close.
            try {
                renderer = new PdfRenderer(fd);
            } catch (IOException | RuntimeException e) {
                fd.close();
                throw e;
            }
            loaded = true;
            return 0; // 正常
        } catch (SecurityException e) {
            // 检查是否是密码保护
            String msg = e.getMessage();
            // Password-protected files surface as a SecurityException, and its message text
            // decides whether code 1 is returned.
            if (msg != null && (msg.contains("Password required") || 
                                msg.contains("password required") ||
                                msg.contains("incorrect password"))) {
                return 1; // 需要密码
            }
            return 0;
        } catch (IOException e) {
            // An unreadable or malformed file maps to 2. Any other exception, including a rethrown
            // RuntimeException from the renderer, also maps to 2 after its stack trace is printed.
            return 2; // 文件损坏
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
    }

    /**
     * 获取PDF页数
     * @return 页数（加载失败返回0）
     */
    public int getPageCount() {
        // The renderer stays null until a load succeeds.
        if (renderer == null) {
            return 0;
        }
        return renderer.getPageCount();
    }

    /**
     * 获取PDF信息
     * @return info[0]=width, info[1]=height
     */
    public int[] getPageSize(int pageIndex) {
        // The page is opened only to read its size and is closed again, because PdfRenderer allows
        // one open page at a time. A bad index or an unloaded reader yields null.
        try {
            int[] size = new int[2];
            PdfRenderer.Page page = renderer.openPage(pageIndex);
            size[0] = page.getWidth();  // Page类的方法
            size[1] = page.getHeight();
            page.close();
            return size;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 渲染PDF页面到Bitmap
     * @param bitmap 目标Bitmap
     * @param pageIndex 页码
     */
    public void render(Bitmap bitmap, int pageIndex) {
        try {
            PdfRenderer.Page page = renderer.openPage(pageIndex);  // 返回Page类
            Matrix matrix = new Matrix();
            // 计算缩放比例
            float scale1 = bitmap.getWidth() * 1.0f / page.getWidth();
            float scale2 = bitmap.getHeight() * 1.0f / page.getHeight();
            matrix.postScale(scale1, scale2);
            // 渲染
            try {
                // A null clip draws over the entire bitmap. Closing the page in finally keeps a
                // failed draw from leaving it open, which would make the next openPage fail.
                page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            } finally {
                page.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭PDF文件
     */
    public void close() {
        // Closing an unloaded reader does nothing.
        if (!loaded) {
            return;
        }
        try {
            renderer.close();
            loaded = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
