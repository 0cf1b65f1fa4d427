/*
 * A single shared instance, built by the holder class on the first getInstance call, hands out PDF
 * readers and writers.
 */
package xc.engine.storage.pdf;

/**
 * PDF管理器（单例）
 */
public class PDFManager {
    public static PDFManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each call builds a new reader that has not been loaded yet.
     */
    public PDFReader createReader(String filePath) {
        return new PDFReader(filePath);
    }

    public PDFWriter createWriter(String filePath) {
        return new PDFWriter(filePath);
    }

    private static final class InstanceHolder {
        static final PDFManager instance = new PDFManager();
    }
}
