/*
 * Mutable per-page state for a handwriting page: its size and background, export and
 * unlimited-canvas bounds, the engine data and its unbound data file, and the page's redo and undo
 * step lists. resetStep replaces both step lists, serialize asks each stored step to serialize
 * itself, and unSerialize hands each step a sparse array of curves so it can restore itself.
 * release drops the engine data and deletes the unbound file, and getItemHeight scales the page to
 * a display width. Both constructors set the same defaults, and only the full one also fills
 * background, size and identity fields.
 */
package com.miui.libhandwritingpage.newbean.beanPageInfo;

import android.graphics.RectF;
import android.util.SparseArray;

import com.miui.libhandwritingpage.newbean.BgGridConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import xc.engine.data.PathInfo;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.operate.step.type.IStep;
import xc.engine.utils.FileUtil;
import xc.richtext.api.ItemSpannedData;

public class PageItemData {
    private final String TAG;
    public int bgColor;
    public BgGridConfiguration bgConfig;
    public int bgGrid;
    public String bgImage;
    public int bgImageMode;
    public String bookmark;
    public String covePath;
    public String fileName;
    public String filePath;
    public boolean hadLoad;
    public int height;
    public int originHeight;
    public int originWidth;
    public int orientation;
    public String parentFilePath;
    public int pdfIndex;
    public String pdfId;
    public int viewId;
    public int width;
    public byte[] metaUnknownFieldBytes;
    public byte[] backgroundUnknownFieldBytes;
    public boolean isAdd;
    public boolean isBgChanged;
    public boolean isCustom;
    public boolean isAIAdd;
    public boolean isFixSize;
    public boolean isUnLimit;
    public boolean isContentEmpty;
    public long curvTotalSavePoint;
    public int exportLeft;
    public int exportRight;
    public int position;
    public List<IStep> redoList;
    public List<IStep> undoList;
    public boolean serialized;
    /**
     * Volatile so a write from one thread is seen by others; release sets it to null, which
     * isEngineDataEmpty then reports.
     */
    public volatile PathInfo engineData;
    public volatile String unbindDataPath;
    public boolean useNewSize;
    public float exportRightRatio;
    public int exportTop;
    public int exportBottom;
    public int unLimitWidth;
    public int unLimitHeight;
    public int unLimitStart;
    public int unLimitEnd;
    public int unLimitTop;
    public int unLimitBottom;
    public int standardWidth;
    public float fixWidth;
    public int widthMM;
    public int heightMM;
    public int pageSizeType;
    public int sizeUnit;
    public boolean unLimitToNormal;
    public int maxHeight;
    public int maxWidth;
    public ItemSpannedData spannedData;
    public boolean isModified;
    private int pageIndex;
    public float exportLeftRatio;
    public boolean hadUnBindSpanned;
    public boolean hadSpannedLoad;
    public volatile boolean loadFailed;
    public RectF layoutRectF;
    /**
     * Final monitor object created once per instance; nothing in this class locks on it.
     */
    public final Object lock;

    public PageItemData() {
        this.TAG = getClass().getSimpleName();
        // With this constructor originWidth and originHeight stay 0, unlike the full constructor,
        // which copies width and height into them.
        this.originWidth = 0;
        this.originHeight = 0;
        this.unbindDataPath = null;
        this.isContentEmpty = true;
        this.pageIndex = 0;
        this.position = -1;
        this.isModified = true;
        this.layoutRectF = new RectF();
        this.lock = new Object();
    }
    /**
     * With useNewSize set, the result is maxHeight times f and i is ignored; otherwise height is
     * scaled to width i, then by f. Example: height 2000, width 1000, i 540, f 1.5 gives
     * 2000*540*1.5/1000 = 1620. A width of 0 gives infinity or NaN under float division, not an
     * exception.
     */
    public float getItemHeight(int i, float f) {
        if (this.useNewSize) {
            return ((float) this.maxHeight) * f;
        }
        return (((float) (this.height * i)) * f) / ((float) this.width);
    }
    public int getPageIndex() {
        return this.pageIndex;
    }
    public boolean isEngineDataEmpty() {
        return this.engineData == null;
    }
    public void release() {
        this.engineData = null;
        // Any exception from the delete is swallowed, and unbindDataPath is still cleared
        // afterwards, so a later call will not retry a failed delete.
        if (this.unbindDataPath != null) {
            try {
                FileUtil.deleteFile(new File(this.unbindDataPath));
            } catch (Exception e) {
                //ignore
            }
        }
        this.unbindDataPath = null;
    }
    /**
     * Creates either list on first use, then empties both and copies the given steps in, so the
     * page never holds the caller's list objects; a null argument leaves that list empty.
     */
    public void resetStep(List<IStep> redoSteps, List<IStep> undoSteps) {
        if (this.redoList == null) {
            this.redoList = new ArrayList();
        }
        if (this.undoList == null) {
            this.undoList = new ArrayList();
        }
        this.redoList.clear();
        this.undoList.clear();
        if (redoSteps != null) {
            this.redoList.addAll(redoSteps);
        }
        if (undoSteps != null) {
            this.undoList.addAll(undoSteps);
        }
    }
    /**
     * Walks redo before undo and calls serialize on each step; a null list is skipped.
     */
    public void serialize() {
        List<IStep> redo = this.redoList;
        if (redo != null) {
            for (IStep step : redo) {
                step.serialize();
            }
        }
        List<IStep> undo = this.undoList;
        if (undo != null) {
            for (IStep step : undo) {
                step.serialize();
            }
        }
    }
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
    /**
     * Mirrors serialize: each redo step, then each undo step, restores itself from the same sparse
     * array of curves.
     */
    public void unSerialize(SparseArray<DataCurve> sparseArray) {
        List<IStep> redo = this.redoList;
        if (redo != null) {
            for (IStep step : redo) {
                step.unserialize(sparseArray);
            }
        }
        List<IStep> undo = this.undoList;
        if (undo != null) {
            for (IStep step : undo) {
                step.unserialize(sparseArray);
            }
        }
    }
    public PageItemData(BgGridConfiguration bgConfig, String covePath, String bookmark, int pdfIndex, String bgImage, int bgImageMode, int orientation, int bgColor, int width, int height, int viewId, String pdfId) {
        this.TAG = getClass().getSimpleName();
        this.originWidth = 0;
        this.originHeight = 0;
        this.unbindDataPath = null;
        this.isContentEmpty = true;
        this.pageIndex = 0;
        this.position = -1;
        this.isModified = true;
        this.layoutRectF = new RectF();
        this.lock = new Object();
        this.bgConfig = bgConfig;
        this.covePath = covePath;
        this.bookmark = bookmark;
        this.pdfIndex = pdfIndex;
        this.bgImage = bgImage;
        this.bgImageMode = bgImageMode;
        this.orientation = orientation;
        this.bgColor = bgColor;
        this.width = width;
        this.height = height;
        // The original size starts equal to the given size, so originWidth and originHeight keep
        // it if width or height change later.
        this.originWidth = width;
        this.originHeight = height;
        this.viewId = viewId;
        this.pdfId = pdfId;
        this.isModified = true;
    }
}
