/*
 * Keeps the preview engine's stroke data and moves it between memory, ENT files and PathInfo
 * snapshots. A DataSet holds the loaded curves and the engine's curve data manager holds their
 * drawable form. File loads are posted to the engine handler: the file is read, the canvas
 * listener is told the page changed, and the boolean result is passed to the registered
 * IDataListener. loadPathInfo instead refills the DataSet at once and posts only curve generation
 * and the canvas callback. Saves write a temp file and then replace the target. Several entry
 * points return empty or false results once the engine is released.
 */
package com.miui.libhandwritingpreview.util;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.miui.libhandwritingpreview.engine.PenPreEngine;
import com.miui.libhandwritingpreview.fileio.PreInkEntFileIO;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import xc.engine.core.graphics.curve.ICurveDataManager;
import xc.engine.data.CsBufferBean;
import xc.engine.data.IDataAccess;
import xc.engine.data.IDataListener;
import xc.engine.data.IDataSwapListener;
import xc.engine.data.OnExtraDataListener;
import xc.engine.data.PathInfo;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataSet;
import xc.engine.data.pagedata.ICurve;
import xc.engine.data.pagedata.IData;
import xc.engine.operate.canvas.ICanvasOperateListener;
import xc.engine.operate.step.type.IStep;
import xc.engine.utils.FeatureManager;
import xc.engine.utils.PenEngineUtils;

/**
 * Besides serving data, it relays buffer-swap callbacks to an extra-data listener, converting the
 * buffer type codes on the way.
 */
public class PreDataAccessImpl implements IDataAccess, IDataListener, IDataSwapListener {
    private static final String TAG = PreDataAccessImpl.class.getSimpleName();
    public final PenPreEngine mPenEngine;
    /**
     * getDataSet hands out this instance unless the engine is released, in which case callers get
     * a fresh empty DataSet that is not kept.
     */
    public DataSet mDataSet = new DataSet();
    private OnExtraDataListener mExtraDataListener;
    private IDataListener mDataListener;
    public IDataSwapListener mIDataSwapListener;
    public ICurveDataManager mCurveDataManager;

    public PreDataAccessImpl(PenPreEngine penPreEngine) {
        this.mPenEngine = penPreEngine;
        // Taken once at construction and used by clear() and the draw-rect snapshots; some methods
        // read mPenEngine.mCurveDataManager directly instead.
        this.mCurveDataManager = mPenEngine.getCurveDataManager();
    }

    private void handleLoadEntFile(String entFilePath, int pageIndex) {
        // Runs on the engine handler, so the listener's onDataLoaded is called on that thread with
        // the load result.
        onDataLoaded(loadEntFile(entFilePath, mPenEngine.mLoadEntFile, pageIndex));
    }

    private void onLoadFinish(RectF oldDrawRect, int pageIndex /*Page number*/) {
        ICanvasOperateListener canvasOperateListener = mPenEngine.mCanvasOperator.mCanvasOperateListener;
        if (canvasOperateListener != null) {
            // The callback goes out only when a canvas listener is set, with a null first argument
            // and the page index that was loaded.
            canvasOperateListener.onCanvasDataChanged(null, 13, pageIndex);
        }
    }

    /**
     * sync save to file
     *
     * @param targetFilePath the target file path
     * @param saveFile       should use mLoadEntFile object
     */
    private boolean syncSaveFile(String targetFilePath, PreInkEntFileIO saveFile, int pageIndex) {//Save as .ent format
        // Release is checked before and again after the write, so a save that overlaps engine
        // release reports false even if the file was written.
        if (!mPenEngine.isRelease()) {
            String tmpFilePath = PenEngineUtils.getTempFilePath(targetFilePath);
            boolean isSaveSuccess = saveFile(targetFilePath, tmpFilePath, saveFile, pageIndex);
            if (!mPenEngine.isRelease()) return isSaveSuccess;
        }
        return false;
    }

    private RectF scaleRectByDrawRatio(RectF rectF) {
        float drawRatio = mPenEngine.mCanvasOperator.getDrawRatio();
        // Each edge is multiplied by the draw ratio: with ratio 2, (10, 20, 30, 40) becomes (20,
        // 40, 60, 80).
        return new RectF(
                rectF.left * drawRatio,
                rectF.top * drawRatio,
                rectF.right * drawRatio,
                rectF.bottom * drawRatio
        );
    }

    /**
     * Callers take the draw-rect snapshot before calling this, so the old extent is still known
     * after both stores are emptied.
     */
    private void clear() {
        mCurveDataManager.clear();
        mDataSet.clear();
    }

    @Override
    public RectF getContentRange() {
        if (mPenEngine.isRelease()) {
            return new RectF();
        }
        RectF rectF = new RectF();
        // The manager's draw rect is copied into rectF, scaled by the draw ratio, and passed
        // through getCopyRectF before it is returned.
        RectF oldDrawRect = mPenEngine.mCurveDataManager.calculateDrawRect();
        oldDrawRect.isEmpty();
        rectF.set(oldDrawRect);
        rectF.set(scaleRectByDrawRatio(rectF));
        return PenEngineUtils.getCopyRectF(rectF);
    }

    @Override
    public RectF getVisibleRange() {
        // Gets the coordinate range displayed on the screen
        float w = mPenEngine.mCanvasOperator.getVisibleWidth();
        float h = mPenEngine.mCanvasOperator.getVisibleHeight();
        // The visible range always starts at the origin; only its size follows the canvas
        // operator.
        return new RectF(0, 0, w, h);
    }

    @Override
    public DataSet getDataSet() {
        if (mPenEngine.isRelease()) {
            return new DataSet();
        }
        return mDataSet;
    }

    @Override
    public void loadEntFile(String entFilePath, int pageIndex) {// Used to import ENT files
        if (mPenEngine.isRelease()) return;
        // Returns before anything is read; the outcome arrives later through onDataLoaded.
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> handleLoadEntFile(entFilePath, pageIndex));
    }

    @Override
    public void loadEntFile(String entFilePath) {
        // Page 0 is also the one case in which the load first clears existing data.
        loadEntFile(entFilePath, 0);
    }

    @Override
    public boolean saveEntFileSync(String targetFilePath) {
        return saveEntFileSync(targetFilePath, 0);
    }

    @Override
    public boolean saveEntFileSync(String targetFilePath, int pageIndex) {
        return syncSaveFile(targetFilePath, mPenEngine.mLoadEntFile, pageIndex);
    }

    @Override
    public PathInfo getCurrentPathInfo() {
        // The snapshot covers every page in the DataSet's map, not just one page.
        return new PathInfo(getDataSet().mAllDataMap);
    }

    @Override
    public boolean loadPathInfo(PathInfo pathInfo, List<IStep> currentSteps, List<IStep> undoSteps) {
        return loadPathInfo(pathInfo, currentSteps, undoSteps, 0);
    }

    @Override
    public boolean loadPathInfo(PathInfo pathInfo, List<IStep> currentSteps, List<IStep> undoSteps, int pageIndex) {
        // A null pathInfo loads as empty: the data is still cleared and the method returns true.
        pathInfo = pathInfo == null ? new PathInfo() : pathInfo;
        //Here we clear the data, re-enter various things, use the drawRect in the final callback, and make a record.
        RectF oldDrawRect = mCurveDataManager.calculateDrawRect();
        clear();
        ICurveDataManager dataManager = this.mPenEngine.mCurveDataManager;
        DataSet dataSet = this.getDataSet();
        // computeIfAbsent puts an empty list into the PathInfo's map for a missing page, so that
        // page loads as empty instead of failing.
        List<BaseData> byPageMap = pathInfo.getAllDataList().computeIfAbsent(pageIndex, k -> new ArrayList<>());
        List<DataCurve> dataCurveList = new ArrayList<>(byPageMap.size());
        int unUploadPointSize = 0;
        int uploadPointSize = 0;
        int unUploadCurveSize = 0;
        int uploadCurveSize = 0;
        for (int i = 0; i < byPageMap.size(); i++) {
            IData baseData = byPageMap.get(i);
            // Only entries of type 1 or 28 are cast to DataCurve and reloaded; entries of any
            // other type are dropped.
            if (baseData.getType() == 1 || baseData.getType() == 28) {
                DataCurve dataCurve = (DataCurve) baseData;
                // A state of 3 adds to the upload tallies and any other state to the un-upload
                // tallies; both count points by the size of mSavePoints.
                if (dataCurve.mDataState == 3) {
                    uploadCurveSize++;
                    uploadPointSize += dataCurve.size(dataCurve.mSavePoints);
                } else {
                    unUploadCurveSize++;
                    unUploadPointSize += dataCurve.size(dataCurve.mSavePoints);
                }
                dataCurveList.add(dataCurve);
                Log.i(TAG, String.format("[loadPathInfo] page[%d] dataCurveSize[%d]", dataCurve.pageIndex, dataCurve.getDataSize()));
                // Curves are filed under their own pageIndex, which may differ from the requested
                // page, while the tallies are recorded for the requested page.
                dataSet.mAllDataMap.computeIfAbsent(dataCurve.pageIndex, k -> new ArrayList<>()).add(dataCurve);
                dataManager.addDataToPool(dataCurve);
            }
        }
        dataSet.mDataCurves.addAll(dataCurveList);
        dataSet.mAllData.addAll(dataCurveList);
        dataSet.setDataAndPoint(
                unUploadPointSize,
                uploadPointSize,
                unUploadCurveSize,
                uploadCurveSize,
                pageIndex
        );

        if (!dataCurveList.isEmpty()) {
            // The next id comes from the last curve in list order plus one, not from the largest
            // id: a last id of 41 gives 42.
            long nextDataIdAvailable = ((DataCurve) dataCurveList.get(dataCurveList.size() - 1)).mId + 1L;
            dataSet.addId(nextDataIdAvailable);
        }

        // Curve generation runs later on the engine handler, so true is returned before the curves
        // are drawable.
        this.mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
            loadEntFile(dataManager, dataCurveList, oldDrawRect, pageIndex);
        });

        return true;
    }


    @Override
    public void setDataBufferListener(IDataSwapListener listener) {
        // Stored only; setOnExtraDataListener sets it to this object.
        this.mIDataSwapListener = listener;
    }

    @Override
    public List<ICurve> getCurveData(Rect rect) {
        // Same filtering as getDataCurveList, widened to an ICurve list.
        return new ArrayList<>(getDataCurveList(rect));
    }

    private boolean loadEntFile(String entFilePath, PreInkEntFileIO loadFile, int pageIndex) {
        //Get the area to be updated, care about newly added and deleted
        RectF oldDrawRect = this.mCurveDataManager.calculateDrawRect();
        // Only page 0 clears; other pages are read on top of what the DataSet already holds.
        if (pageIndex == 0) {
            this.clear();
        }
        //Here we have to do the related logic for loading.
        FileInputStream inputStream = null;
        try {
            // An empty path is not an error: the engine time is stamped and the load reports
            // success without reading anything.
            if (TextUtils.isEmpty(entFilePath)) {
                this.mPenEngine.setTime(System.currentTimeMillis());
                inputStream = null;
            } else {
                inputStream = new FileInputStream(entFilePath);
                //Check the file header, which is inconsistent with the old version.
                byte[] headBs = new byte[12];
                // The header is read through a second stream, so inputStream still starts at byte
                // 0 when it is handed to the reader.
                FileInputStream fileInputStream = new FileInputStream(entFilePath);
                fileInputStream.read(headBs);
                fileInputStream.close();
                // A header equal to this marker goes to read with the math-recognition flag, one
                // equal to the other marker goes to readSinglePage, and a header matching neither
                // reads nothing yet still returns true.
                if (TextUtils.equals((new String(headBs, StandardCharsets.UTF_8)).trim(), "HWPENKITDATA")) {
                    // Read errors are rethrown as an IOException, so a corrupt file reaches the
                    // outer catch and the load reports failure.
                    try {
                        DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(inputStream));
                        loadFile.read(
                                this.mDataSet,
                                dataInputStream,
                                pageIndex,
                                FeatureManager.getInstance().isEnableMathRecognition());
                    } catch (Throwable e) {
                        throw new IOException(e);
                    }
                }

                if (TextUtils.equals((new String(headBs, StandardCharsets.UTF_8)).trim(), "OLDSINGLEPAG")) {
                    // The random-access handle is opened beside the stream for readSinglePage and
                    // closed by try-with-resources.
                    try (RandomAccessFile inputFile = new RandomAccessFile(entFilePath, "r")) {
                        DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(inputStream));
                        loadFile.readSinglePage(
                                this.mDataSet,
                                dataInputStream,
                                inputFile,
                                pageIndex);
                    } catch (Exception e) {
                        Log.d(TAG, "image error: " + e.getMessage());
                        throw new IOException(e);
                    }
                }
            }

            onLoadFinish(oldDrawRect, pageIndex);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "[loadEnt] call exception: " + e.getMessage());
                }
            }

            return true;
        } catch (IOException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    Log.e(TAG, "[loadEnt] call exception: " + e1.getMessage());
                }
            }
            // On failure the engine time is stamped, the error listener is told, the tallies are
            // reset to zeros, and the canvas listener is still notified.
            this.mPenEngine.setTime(System.currentTimeMillis());
            if (this.mPenEngine.mErrorListener != null) {
                this.mPenEngine.mErrorListener.onError(e);
            }
            this.mDataSet.setDataAndPoint(0, 0, 0, 0, 0);
            onLoadFinish(oldDrawRect, pageIndex);
            return false;
        }
    }

    /**
     * Writes into tmpFilePath, then deletes the target and renames the temp file to the target's
     * name; a write error deletes the temp file and leaves the target as it was.
     */
    private boolean saveFile(String targetFilePath, String tmpFilePath, PreInkEntFileIO saveFile, int pageIndex) {
        DataOutputStream dataOutputStream;

        FileOutputStream outputStream;

        try {
            outputStream = new FileOutputStream(tmpFilePath);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "[saveFile] call exception: " + e.getMessage());
            return false;
        }

        dataOutputStream = new DataOutputStream(outputStream);
        Log.d(TAG, "saveFile: FilePath:" + targetFilePath);

        File targetFile = new File(targetFilePath);
        // renameFile is given only the target's file name, not its full path.
        String newName = PenEngineUtils.getFileNameFromPath(targetFilePath);
        try {
            saveFile.write(mDataSet, dataOutputStream, pageIndex);

        } catch (IOException e) {
            File tmpFile = new File(tmpFilePath);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            if (mPenEngine.mErrorListener != null) {
                mPenEngine.mErrorListener.onError(e);
            }

            try {
                outputStream.close();
            } catch (IOException e1) {
                Log.e(TAG, "[saveFile] call exception: " + e1.getMessage());
            }
            return false;
        }

        // The old target is removed only after a successful write, just before the temp file takes
        // its name.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        PenEngineUtils.renameFile(tmpFilePath, newName);

        try {
            outputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "[saveFile] call exception: " + e.getMessage());
        }
        return true;
    }

    /**
     * Keeps curves with state 1 whose save rect, after translateRectByPenPoint, intersects
     * visibleRect; the loop walks a copy of mDataCurves and skips null entries.
     */
    public final List<DataCurve> getDataCurveList(Rect visibleRect) {
        List<DataCurve> dataCurves = new ArrayList<>();
        for (DataCurve dataCurve : new ArrayList<>(mDataSet.mDataCurves)) {
            if (dataCurve == null)
                continue;
            if (dataCurve.mDataState != 1)
                continue;
            dataCurve.translateRectByPenPoint(dataCurve.getSaveRect(), false);
            if (RectF.intersects(dataCurve.getSaveRect(), new RectF(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom))) {
                dataCurves.add(dataCurve);
            }
        }
        return dataCurves;
    }

    private void loadEntFile(ICurveDataManager dataManager, List<DataCurve> dataCurves, RectF oldDrawRect, int pageIndex) {
        dataManager.batchExecCurveGenTask(dataCurves);
        // Scalable curves are generated in addition only while the canvas is scaled.
        if (this.mPenEngine.mCanvasOperator.isScale) {
            dataManager.batchExecScalableCurveGenTask(dataCurves);
        }
        this.onLoadFinish(oldDrawRect, pageIndex);
    }

    @Override
    public void setIDataListener(IDataListener dataListener) {
        this.mDataListener = dataListener;
    }

    @Override
    public void onDataLoaded(boolean b) {
        if (this.mDataListener != null) {
            this.mDataListener.onDataLoaded(b);
        }
    }

    @Override
    public void onLoadListener(int type, int[] bufferType, int fileCount, List<byte[]> byteBuffer) {
        // Nothing is relayed when no extra-data listener is set or bufferType is null.
        if (this.mExtraDataListener != null && bufferType != null) {
            int length = bufferType.length;
            short[] newTypes = new short[length];
            for (int i = 0; i < length; ++i) {
                // Codes other than 7 and 11 are passed on as 1.
                newTypes[i] = this.getDataType(bufferType[i]);
            }
            this.mExtraDataListener.onLoadListener(type, newTypes, fileCount, byteBuffer);
        }

    }

    @Override
    public void setOnExtraDataListener(OnExtraDataListener listener) {
        this.mExtraDataListener = listener;
        // Registers this object as the swap listener, so the engine's buffer callbacks reach the
        // extra-data listener through onLoadListener and onSaveListener.
        this.setDataBufferListener(this);
    }

    @Override
    public CsBufferBean onSaveListener(int pageIndex) {
        return this.mExtraDataListener.onSaveExtraData(pageIndex);
    }

    @Override
    public void setExtraTotalPoint(long extraTotalPoint) {
        this.getDataSet().setExtraTotalPoint(extraTotalPoint);
    }

    @Override
    public long getTotalSavePoint(int pageIndex) {
        // Counts only visible save points for the given page.
        return getDataSet().getTotalVisibleSavePoint(pageIndex);
    }

    @Override
    public boolean deletePageAndHaveShiftIndex(int pageIndex) {
        return mDataSet != null ? mDataSet.deletePageAndHaveShiftPage(pageIndex) : false;
    }

    @Override
    public void shiftPage(int pageIndex, float offsetX, float offsetY) {
        if (mDataSet != null) {
            mDataSet.shiftPages(pageIndex, offsetX, offsetY);
        }
    }

    @Override
    public boolean updateCurveDataPageIndex(int oldPageIndex, int newPageIndex, int originPageIndex) {
        if (mDataSet != null) {
            // The origin page's world-space origin is passed along with the old and new page
            // indexes.
            float startX = mPenEngine.getCurveEngine().getPageSystem().getPageData(originPageIndex).getOriginXInWS();
            float startY = mPenEngine.getCurveEngine().getPageSystem().getPageData(originPageIndex).getOriginYInWS();
            return mDataSet.updateCurveDataPageIndex(oldPageIndex, newPageIndex, originPageIndex, startX, startY);
        }
        return false;
    }

    private short getDataType(int dataType) {
        // 7 and 11 keep their values and every other code becomes 1: 5 gives 1, 11 gives 11.
        switch (dataType) {
            case 7:
                dataType = 7;
                break;
            case 11:
                dataType = 11;
                break;
            default:
                dataType = 1;
        }
        return (short) dataType;
    }

    @Override
    public void clearEngineData() {
        mCurveDataManager.calculateDrawRect();
        clear();
        // The tallies are zeroed before the listener is told, so it sees empty counts.
        getDataSet().setDataAndPoint(0, 0, 0, 0, 0);
        ICanvasOperateListener canvasOperateListener = mPenEngine.mCanvasOperator.mCanvasOperateListener;
        if (canvasOperateListener != null) {
            canvasOperateListener.onCanvasDataChanged(null, 14);
        }
    }

    @Override
    public List<IStep> getUndoList() {
        return null;
    }

    @Override
    public List<IStep> getRedoList() {
        return null;
    }

    @Override
    public boolean hasValidCurVeData(int pageIndex) {
        // computeIfAbsent leaves an empty entry in mAllDataMap for an unknown page; the method
        // returns true at the first non-null entry whose state is not 3.
        List<BaseData> arrayList = new ArrayList<>(mDataSet.mAllDataMap.computeIfAbsent(pageIndex, k -> new ArrayList<>()));
        for (BaseData baseData : arrayList) {
            if (baseData != null && baseData.mDataState != 3) {
                return true;
            }
        }
        return false;
    }
}
