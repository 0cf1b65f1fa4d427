/*
 * Adapts the common handwriting layer to a PageInkModel. Once init binds the model, nearly every
 * method first calls checkViewModeBind, which throws IllegalStateException while no model is
 * bound, then forwards the call and converts common beans and listeners into the page library's
 * types. Listener adapters read the listener fields each time a callback fires, so destroy can
 * silence them by nulling those fields. Long-running work goes to the creation task service with
 * mTaskCallback. Recognition results from that service reach the main thread through mHandler and
 * become text boxes, and export progress and completion go out as local broadcasts or through the
 * export listener.
 */
package com.miui.handwriting.common.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.creation.common.R;
import com.miui.creation.taskservice.ITaskServiceCallback;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.clipboard.ClipManager;
import com.miui.handwriting.common.data.bean.BoundingBox;
import com.miui.handwriting.common.data.bean.CommonPageBean;
import com.miui.handwriting.common.data.bean.CommonPageData;
import com.miui.handwriting.common.data.bean.CommonSearchWrapper;
import com.miui.handwriting.common.data.bean.PartiBean;
import com.miui.handwriting.common.data.dataset.EstimateParamsSet;
import com.miui.handwriting.common.data.dataset.ShapeRecognizeParamsSet;
import com.miui.handwriting.common.engine.secret.ImportStrategy;
import com.miui.handwriting.common.listener.CommonExportProcessListener;
import com.miui.handwriting.common.listener.CommonPageLoadListener;
import com.miui.handwriting.common.listener.CommonPageSaveListener;
import com.miui.handwriting.common.listener.CommonPageStateListener;
import com.miui.handwriting.common.listener.CommonPreviewClickListener;
import com.miui.handwriting.common.listener.RecognizeStateListener;
import com.miui.handwriting.common.taskservice.CreationServiceManager;
import com.miui.handwriting.common.tools.BgGridConfigurationHelper;
import com.miui.handwriting.common.tools.FilePathConstant;
import com.miui.handwriting.common.tools.NumUtil;
import com.miui.handwriting.common.tools.RecognizeDataHelper;
import com.miui.handwriting.common.tools.constants.Constants;
import com.miui.handwriting.common.view.toolbar.MiuiToolBoxView;
import com.miui.libhandwritingpage.listener.PageChangeListener;
import com.miui.libhandwritingpage.listener.PageFooterView;
import com.miui.libhandwritingpage.listener.PageLoadListener;
import com.miui.libhandwritingpage.listener.PageSaveListener;
import com.miui.libhandwritingpage.listener.PageSizeListener;
import com.miui.libhandwritingpage.listener.PageStateListener;
import com.miui.libhandwritingpage.listener.PageStateView;
import com.miui.libhandwritingpage.listener.PageTextSelectListener;
import com.miui.libhandwritingpage.listener.PreviewListener;
import com.miui.libhandwritingpage.listener.TitleColorChangeListener;
import com.miui.libhandwritingpage.model.PageInkModel;
import com.miui.libhandwritingpage.newbean.CanvasMaskEntity;
import com.miui.libhandwritingpage.newbean.SearchWrapper;
import com.miui.libhandwritingpage.newbean.beanCurve.CurveBean;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageBean;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageData;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.newbean.beanSelect.SelectCopyBean;
import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;
import com.miui.libhandwritingpage.utils.Utils;
import com.miui.libhandwritingpage.view.GlobalRulerView;
import com.miui.libhandwritingpage.view.PageItemView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miuix.appcompat.app.AlertDialog;

import xc.engine.api.ICreationEngine;
import xc.engine.api.listener.DrawErrorCallback;
import xc.engine.core.algorithm.bean.StrokeClassificationCurve;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.edit.select.ShapeEditAttr;
import xc.engine.utils.EngineConfig;
import xc.engine.utils.PageSizeConfig;
import xc.richtext.data.SpannedData;
import xc.richtext.data.TextInfo;

/**
 * Holds one bound PageInkModel plus the callbacks and listeners tied to it. Build it with a
 * Context, call init, and only then call the other methods. Calls that skip the bind check still
 * dereference the model, so every method needs init first.
 */
public class MiuiHandViewModelImpl implements IMiuiHandWritingModel {
    /**
     * Log tag shared by every Log call in this class, including the export broadcasts and the
     * thumbnail writer.
     */
    private static final String TAG = "MiuiHandViewModelImpl";
    /**
     * Context used for the shared preferences, for the clipboard in copyAsText, and for copying
     * image URIs in addImage.
     */
    private final Context mContext;
    /**
     * Starts as the engine and page path constant. exportImage overwrites it with the directory of
     * the .ent file it just saved and passes that value to the export task as "dirPath".
     */
    private String dirPath = FilePathConstant.getEngineAndPageEntPath();
    /**
     * Set only by init. Until it is set, every method guarded by checkViewModeBind throws instead
     * of forwarding.
     */
    private PageInkModel mPageInkViewModel;
    /**
     * Listener for load; the adapter built in load reads this field on each callback rather than
     * capturing the argument.
     */
    private CommonPageLoadListener loadListener;
    /**
     * Kept apart from loadListener so that a create call and a load call each keep their own
     * listener in the adapter they registered.
     */
    private CommonPageLoadListener createLoadlistener;
    /**
     * Read by the PageStateListener adapter on every event, so replacing it in a later
     * setPageStateListener call or clearing it in destroy takes effect without registering again.
     */
    private CommonPageStateListener pageStateChangeListener;
    /**
     * Set by exportImage. mTaskCallback reads it to report whether the export task succeeded,
     * because the result arrives later on a service callback.
     */
    private CommonExportProcessListener mExportProcessListener;
    /**
     * Receives onGenComplete from the task service when it is non-null. The adapter checks it on
     * each call.
     */
    private RecognizeStateListener recognizeStateListener;

    /**
     * The lint suppression covers the anonymous Handler subclass, which keeps a reference to this
     * instance.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            // Default dispatch runs first. Afterwards every message, whatever its what value, is
            // treated as a recognition result, so only the recognizeAsText callback below should
            // post to this handler.
            super.dispatchMessage(msg);
            // obj may be null when the recognition file could not be read; recognizeAsText returns
            // at once for a null bean.
            PartiBean bean = (PartiBean) msg.obj;
            // arg1 carries the page position that the service reported for the recognized
            // selection.
            int position = msg.arg1;
            // Runs on the main thread here, not on the binder thread that received the service
            // callback.
            recognizeAsText(bean, position);
        }
    };

    /**
     * AIDL callback handed to CreationServiceManager.dispatchTask. Its methods are called from the
     * binder thread pool, which is why UI-affecting work either goes through mHandler or is sent
     * as a broadcast.
     */
    private final ITaskServiceCallback mTaskCallback = new ITaskServiceCallback.Stub() {
        @Override
        public void recognizeAsText(String creationDirPath, int position) throws RemoteException {
            // The service passes only a directory. The recognition result is read back from a file
            // in that directory, on the calling binder thread.
            PartiBean partiBean = RecognizeDataHelper.readSelectRecognizeDataFromFile(creationDirPath);
            // obtainMessage reuses a pooled Message already targeted at mHandler.
            Message message = mHandler.obtainMessage();
            message.obj = partiBean;
            message.arg1 = position;
            // Posting moves the rest of the work to the main looper. dispatchMessage then reads
            // obj and arg1 in the same layout they are filled in here.
            mHandler.sendMessage(message);
        }

        @Override
        public void copyAsText(String creationDirPath) throws RemoteException {
            // Same file read as recognizeAsText.
            PartiBean partiBean = RecognizeDataHelper.readSelectRecognizeDataFromFile(creationDirPath);
            // Unlike recognizeAsText, this calls the outer copyAsText directly on the binder
            // thread, with no hop through mHandler.
            MiuiHandViewModelImpl.this.copyAsText(partiBean);
        }

        @Override
        public void showExportPreview(String exportFilePath, int exportType, String taskId, List<String> pdfFilePaths, String thumbnailDirPath) throws RemoteException {
            // Clears the service manager's pending message before the listener is told the export
            // finished.
            CreationServiceManager.INSTANCE.clearLastMessage();
            // Success is reported with the list of produced PDF file paths. With no export
            // listener registered, the result is only cleared, not delivered.
            if (mExportProcessListener != null){
                mExportProcessListener.exportFinish(true, pdfFilePaths);
            }
        }

        @Override
        public void classificationForAi(boolean success, String dir) throws RemoteException {

        }

        @Override
        public void exportPreviewFail() throws RemoteException {
            // Failure is reported to the same listener with a null path list.
            if (mExportProcessListener != null){
                mExportProcessListener.exportFinish(false, null);
            }
        }

        @Override
        public void exportOnProgress(int percent) throws RemoteException {
            // Progress goes out as a local broadcast on the export action. Receivers tell it apart
            // from completion by the operationType extra "onProgress" and read the percentage from
            // percentDone.
            Intent intent = new Intent(Constants.EXPORT_OPERATION_INTENT);
            intent.putExtra("operationType", "onProgress");
            intent.putExtra("percentDone", percent);
            Log.d(TAG, "Fragment receive: MSG_FRAGMENT_EXPORT_ON_PROGRESS: " + percent);
            // The broadcast manager is taken from the application instance rather than mContext,
            // so it is the app-wide local broadcast channel.
            LocalBroadcastManager.getInstance(HandWritingViewApplication.INSTANCE.getApplication()).sendBroadcast(intent);
        }

        @Override
        public void exportCompleted(boolean isCompletedSuccess, String exportFilePath, int exportType) throws RemoteException {
            Log.d(TAG, "Fragment receive: MSG_FRAGMENT_EXPORT_ON_COMPLETED");
            // Completion uses the same action with operationType "onCompleted", plus success,
            // output path and export type extras.
            Intent intent = new Intent(Constants.EXPORT_OPERATION_INTENT);
            intent.putExtra("operationType", "onCompleted");
            intent.putExtra("isCompletedSuccess", isCompletedSuccess);
            intent.putExtra("completedPath", exportFilePath);
            Log.d(TAG, "EXPORT_completedPath:" + exportFilePath);
            intent.putExtra("exportType", exportType);
            // Pending service state is cleared before the completion broadcast is sent.
            CreationServiceManager.INSTANCE.clearLastMessage();
            LocalBroadcastManager.getInstance(HandWritingViewApplication.INSTANCE.getApplication()).sendBroadcast(intent);
        }

        @Override
        public void backToHome() throws RemoteException {
            // Only clears the manager's last message; backToHome is also called from
            // exportThumbnailFail below.
            CreationServiceManager.INSTANCE.clearLastMessage();
        }

        @Override
        public boolean exportThumbnailFail() throws RemoteException {
            // Retries up to a limit. While the manager's restart count is below 3, the service
            // task is restarted and false is returned. Once the count reaches 3 it is reset to 0,
            // backToHome clears the last message, and true is returned. For example, counts 0, 1
            // and 2 each restart; a count of 3 gives up.
            if (CreationServiceManager.INSTANCE.getRestartNum() < 3) {
                CreationServiceManager.INSTANCE.restartServiceTask();
                return false;
            }
            CreationServiceManager.INSTANCE.setRestartNum(0);
            backToHome();
            return true;
        }

        @Override
        public void onGenComplete(long id, ContentValues values) {
            // Forwards the generated id and values only when a recognition state listener is
            // present; otherwise the event is dropped.
            if (recognizeStateListener != null) {
                recognizeStateListener.onGenComplete(id, values);
            }
        }

        @Override
        public void exportToAI(boolean success, String aiType, int inquiryPageCount) throws RemoteException {

        }

        @Override
        public void exportToPcCompleted(String exportFilePath) throws RemoteException {

        }
    };

    /**
     * Stores the context only. The page model is attached later by init, and nothing else is set
     * up here.
     */
    public MiuiHandViewModelImpl(Context context) {
        mContext = context;
    }

    @Override
    public void init(PageInkModel pageInkViewModel) {
        // Binds the model that every forwarding method uses. Calling init again replaces it
        // without releasing the previous one.
        this.mPageInkViewModel = pageInkViewModel;
    }

    @Override
    public PageInkModel getPageInkModel(){
        return this.mPageInkViewModel;
    }

    @Override
    public void onTitleColorChanged(int titleColor, int index) {
        checkViewModeBind();
        mPageInkViewModel.onTitleColorChanged(titleColor, index);
    }

    @Override
    public void setTitleChangeListener(TitleColorChangeListener titleChangeListener) {
        checkViewModeBind();
        mPageInkViewModel.setTitleColorChangeListener(titleChangeListener);
    }

    @Override
    public void insertTextPosition(String val, float x, float y) {
        checkViewModeBind();
        mPageInkViewModel.addCopyText(val, x, y);
    }

    @Override
    public void setModifyFlagToItemData(int index, boolean booleanTag) {
        checkViewModeBind();
        mPageInkViewModel.setModifyFlagToItemData(index, booleanTag);
    }

    @Override
    public void setOnlyPenWrite(boolean isOnlyPenWrite) {
        // The value is written to the "creation_shpref" file under "isOnlyPenWrite" with apply,
        // which commits asynchronously. It is then pushed to the engine. The preference is saved
        // before enablePenOnlyMode runs its bind check, so the value persists even if the model is
        // unbound and that call throws.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("creation_shpref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isOnlyPenWrite", isOnlyPenWrite);
        editor.apply();
        enablePenOnlyMode(isOnlyPenWrite);
        Log.d(TAG, "setOnlyPenWrite");
    }

    @Override
    public boolean isOnlyPenWrite() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("creation_shpref", Context.MODE_PRIVATE);
        // Reads the same preference key written by setOnlyPenWrite and defaults to false when it
        // was never written. It does not ask the engine.
        boolean onlyPenWrite = sharedPreferences.getBoolean("isOnlyPenWrite", false);
        Log.d(TAG, "mOnlyPenWrite is:"+ onlyPenWrite);
        return onlyPenWrite;
    }

    @Override
    public void recognizeAsText(PartiBean partiBean, int position) {
        checkViewModeBind();
        Log.d(TAG, "getRecognizeResult: " + partiBean);
        // Returns without adding anything when the bean or its label is missing, which covers a
        // failed file read in the service callback.
        if (partiBean == null || partiBean.getLabel() == null) return;
        // Union of all line boxes; see getRecognizeRectF.
        RectF rectF = getRecognizeRectF(partiBean);
        // Smallest per-line size, never below 10; see getLineTextSize.
        float lineTextSize = getLineTextSize(partiBean, rectF);
        // Widens only the right edge by one eighth of the text size. For example, a text size of
        // 40 adds 5 units of width, while top, left and bottom stay the same.
        rectF = new RectF(
                rectF.left,
                rectF.top,
                rectF.right + lineTextSize / 8,
                rectF.bottom
        );
        TextInfo textInfo = new TextInfo(
                rectF,
                position,
                lineTextSize,
                partiBean.getLabel()
        );
        // The TextInfo carries the widened box, the page position from the service, the computed
        // size and the raw label with its line breaks.
        mPageInkViewModel.addText(textInfo, true);
    }

    @Override
    public void copyAsText(PartiBean bean) {
        Log.d(TAG, "getRecognizeResult: " + bean);
        // The bind check runs even though this path uses only the context and the clipboard
        // helper.
        checkViewModeBind();
        if (bean == null) {
            Log.i(TAG, "select recognize text is null");
            return;
        }
        String text = bean.getLabel();
        if (text == null) {
            Log.i(TAG, "select recognize text is null");
            return;
        }
        // The regex \n removes every newline without inserting a space, so "ab\ncd" becomes
        // "abcd".
        text = text.replaceAll("\\n", "");
        Log.i(TAG, "asText : " + text);
        // Uses the static ClipManager helper with mContext, not the ClipManager.INSTANCE page copy
        // buffer used by setSelectCopyDataToClip.
        ClipManager.copyContentToClipboard(text, mContext);
    }

    @Override
    public int getCurrentPosition() {
        checkViewModeBind();
        return mPageInkViewModel.getCurrentPosition();
    }

    @Override
    public void setPageSizeDialogShow(boolean state) {
        checkViewModeBind();
        mPageInkViewModel.setPageSizeDialogShow(state);
    }

    @Override
    public void onResume() {
        checkViewModeBind();
        mPageInkViewModel.resume();
    }

    @Override
    public void setPageBackground(int currentPosition, int state, int position) {
        checkViewModeBind();
        List<PagePreviewData> previewBeans = mPageInkViewModel.getPreviewBeans();
        PagePreviewData previewData = null;
        // The three checks fall back to a default preview object instead of passing null to the
        // helper.
        if (previewBeans != null && !previewBeans.isEmpty() && previewBeans.get(currentPosition) != null) {
            previewData = previewBeans.get(currentPosition);
        } else {
            previewData = new PagePreviewData();
        }
        mPageInkViewModel.setPageBackground(BgGridConfigurationHelper.getPreviewData(currentPosition, previewData, state, position));
    }

    @Override
    public void setPageBackground(Map<Integer, PagePreviewData> map) {
        checkViewModeBind();
        mPageInkViewModel.setPageBackground(map);
    }

    @Override
    public void jumpPage(int pageNum, boolean isFirstPage) {
        checkViewModeBind();
        mPageInkViewModel.jumpPage(pageNum, isFirstPage);
    }

    @Override
    public void resetScale(Boolean anim, Float resetScale) {
        mPageInkViewModel.resetScale(anim, resetScale);
    }

    @Override
    public void resetCurveCenter() {
        mPageInkViewModel.resetCurveCenter();
    }

    @Override
    public void expanseUnLimitedPage(float proportion, float standardWidth, boolean fullScreen) {
        checkViewModeBind();
        mPageInkViewModel.expanseUnLimitedPage(proportion, standardWidth, fullScreen);
    }

    @Override
    public void addPage(boolean jump) {
        checkViewModeBind();
        mPageInkViewModel.addPage(jump);
    }

    @Override
    public void setPageChangeListener(PageChangeListener onPageChangeListener) {
        mPageInkViewModel.setPageChangeListener(onPageChangeListener);
    }

    @Override
    public void setPageSizeListener(PageSizeListener onPageSizeListener) {
        mPageInkViewModel.setPageSizeListener(onPageSizeListener);
    }

    @Override
    public boolean isCanWrite() {
        return mPageInkViewModel.isCanWrite();
    }

    @Override
    public void setBgImage(int pos, String bgImagePath) {
        checkViewModeBind();
        Map<Integer, PagePreviewData> map = new HashMap<>();
        PagePreviewData previewData = new PagePreviewData();
        previewData.bgImage = bgImagePath;
        map.put(pos, previewData);
        mPageInkViewModel.setPageBackground(map);
    }

    @Override
    public List<StrokeClassificationCurve> getSelectedStrokeClassificationCurves() {
        checkViewModeBind();
        return mPageInkViewModel.getSelectedStrokeClassificationCurves();
    }

    @Override
    public void setCanWrite(boolean write) {
        checkViewModeBind();
        mPageInkViewModel.setCanWrite(write);
    }

    @Override
    public void onWindowFocused() {
        mPageInkViewModel.windowFocusChange();
    }

    @Override
    public void calculateUnLimitExportArea() {
        checkViewModeBind();
        mPageInkViewModel.calculateUnLimitExportArea();
    }

    @Override
    public void setPreviewListener(PreviewListener previewListener) {
        checkViewModeBind();
        mPageInkViewModel.setPreviewListener(previewListener);
    }

    @Override
    public void setPageStateListener(CommonPageStateListener onPageStateChangeListener) {
        checkViewModeBind();
        pageStateChangeListener = onPageStateChangeListener;
        // Any previously registered adapter is replaced by this new one on the model.
        mPageInkViewModel.setPageStateListener(new PageStateListener() {
            @Override
            public void onStepChanged(int current, int total, boolean isFirstStep, boolean isLastStep, boolean isEdited) {
                if (pageStateChangeListener != null) {
                    pageStateChangeListener.onStepChanged(current, total, isFirstStep, isLastStep, isEdited);
                }
            }

            @Override
            public void onContentChanged(int count) {
                if (pageStateChangeListener != null) {
                    pageStateChangeListener.onContentChanged(count);
                }
            }

            @Override
            public void onDoubleUndo() {
                if (pageStateChangeListener != null) {
                    pageStateChangeListener.onDoubleUndo();
                }
            }

            @Override
            public void onPageScale(float scale) {
                if (pageStateChangeListener != null) {
                    pageStateChangeListener.onPageScale(scale);
                }
            }

            @Override
            public void onPageLoadingFinish() {
                if (pageStateChangeListener != null) {
                    pageStateChangeListener.onPageLoadingFinish();
                }
            }

            @Override
            public void dataLoadFinish() {
                if (pageStateChangeListener != null) {
                    pageStateChangeListener.dataLoadFinish();
                }
            }
        });
    }

    @Override
    public boolean isUnlimited() {
        checkViewModeBind();
        return mPageInkViewModel.isUnlimited();
    }

    @Override
    public void expanseUnLimitPage() {
        checkViewModeBind();
        mPageInkViewModel.expanseUnLimitPage();
    }

    @Override
    public boolean isContentEmpty() {
        checkViewModeBind();
        return mPageInkViewModel.isContentEmpty();
    }

    @Override
    public boolean isContentEmpty(int index) {
        checkViewModeBind();
        return mPageInkViewModel.isContentEmpty(index);
    }

    @Override
    public AlertDialog createLimitDialog(Activity activity) {
        checkViewModeBind();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.creation_edit_limit_dialog_title);
        // getPageCount and the direct model call on the next line read the same count, so the
        // chosen message and buttons always agree.
        builder.setMessage(getPageCount() >= 500 ? R.string.creation_edit_limit_dialog_message_page_max : R.string.creation_edit_limit_dialog_message_short);
        if (mPageInkViewModel.getPageCount() >= 500) {
            builder.setPositiveButton(R.string.creation_edit_limit_dialog_sure, (DialogInterface dialog, int which) -> {});
        } else {
            builder.setNegativeButton(R.string.creation_edit_limit_dialog_cancel, (DialogInterface dialog, int which) -> {});
            // The add-page action re-checks the model because it runs when the button is clicked,
            // not when the dialog is built.
            builder.setPositiveButton(R.string.creation_edit_limit_dialog_new, (DialogInterface dialog, int which) -> {
                // Adds a page with jump set to true, but only when Utils.isFastClick, keyed by the
                // button id with a 300 ms window, returns false.
                if (mPageInkViewModel != null && !Utils.isFastClick(which, 300L)) {
                    mPageInkViewModel.addPage(true);
                }
            });
        }
        return builder.create();
    }

    @Override
    public void saveEntFile(CommonPageSaveListener pageSaveListener) {
        checkViewModeBind();
        mPageInkViewModel.saveEntFile(new PageSaveListener() {
            @Override
            public void onDataSaved(boolean isSuccess, String path, boolean isThumbnailSuccess) {
                pageSaveListener.onDataSaved(isSuccess, path, isThumbnailSuccess);
            }
        });
    }

    @Override
    public void finishSelect() {
        checkViewModeBind();
        mPageInkViewModel.finishSelect();
    }

    @Override
    public int getPageCount() {
        checkViewModeBind();
        return mPageInkViewModel.getPageCount();
    }

    @Override
    public void onPause() {
        checkViewModeBind();
        mPageInkViewModel.pause();
    }

    @Override
    public void setSelectCopyDataToClip() {
        checkViewModeBind();
        // Places the current selection's copy data in the ClipManager singleton, from where
        // setPageCopyData on a page model can later receive it.
        ClipManager.INSTANCE.setPageCopyData(mPageInkViewModel.getSelectCopyData());
    }

    @Override
    public boolean isContentChanged() {
        checkViewModeBind();
        return mPageInkViewModel.isContentChanged();
    }

    @Override
    public List<CommonPageData> getPageDatas() {
        checkViewModeBind();
        List<CommonPageData> pageDatas = new ArrayList<>();
        for (PageData pageData : mPageInkViewModel.getPageDatas()) {
            CommonPageData commonPageData = new CommonPageData(
                    pageData.bgImagePathList,
                    pageData.bitmapPathList,
                    pageData.bgImage,
                    pageData.width,
                    pageData.covePath,
                    pageData.pdfIndex,
                    pageData.pdfPath,
                    pageData.bgColor,
                    pageData.inkPath,
                    pageData.height,
                    pageData.pdfId,
                    pageData.bgConfig,
                    pageData.bgGrid,
                    pageData.radius,
                    pageData.isUnLimit,
                    pageData.sizeUnit,
                    pageData.maxWidth,
                    pageData.standardWidth,
                    pageData.exportLeft,
                    pageData.exportTop,
                    pageData.exportRight,
                    pageData.exportBottom,
                    pageData.isFixSize,
                    pageData.fixWidth);
            pageDatas.add(commonPageData);
        }
        return pageDatas;
    }

    @Override
    public void setSearchResult(int pageIndex, int currentY, int maxPageView, CommonSearchWrapper commonSearchWrapper) {
        checkViewModeBind();
        SearchWrapper searchWrapper = new SearchWrapper(pageIndex,
                commonSearchWrapper.searchRectMap,
                commonSearchWrapper.searchText,
                commonSearchWrapper.searchSpannedRect,
                commonSearchWrapper.searchSpannedRectContent,
                commonSearchWrapper.searchSpannedTextSize,
                commonSearchWrapper.searchColor,
                commonSearchWrapper.searchAlpha);
        mPageInkViewModel.setSearchResult(pageIndex, currentY, maxPageView, searchWrapper);
    }

    @Override
    public void setDoubleFingerClickUndo(boolean doubleFingerClickUndo) {
        checkViewModeBind();
        mPageInkViewModel.setDoubleFingerClickUndo(doubleFingerClickUndo);
    }

    @Override
    public void enableEstimate(boolean enable) {
        checkViewModeBind();
        // Estimate parameters are read from EstimateParamsSet at call time. If that set changes
        // later, this must be called again for the engine to see it.
        mPageInkViewModel.enableEstimate(enable, EstimateParamsSet.getCurEstimateParams());
    }

    @Override
    public void setOneShape(boolean onShape) {
        checkViewModeBind();
        // The same applies here with the current shape recognition parameters from
        // ShapeRecognizeParamsSet.
        mPageInkViewModel.setOneShape(onShape, ShapeRecognizeParamsSet.getCurShapeRecognizeParams());
    }

    @Override
    public void load(String path, CommonPageLoadListener loadListener) {
        checkViewModeBind();
        this.loadListener = loadListener;
        mPageInkViewModel.load(path, new PageLoadListener() {
            @Override
            public void onLoadCompleted(boolean isPdf, boolean isEntPage, String version) {
                if (MiuiHandViewModelImpl.this.loadListener != null) {
                    MiuiHandViewModelImpl.this.loadListener.onLoadCompleted(isPdf, isEntPage, version);
                }
            }

            @Override
            public void onPageCount(int count) {
                if (MiuiHandViewModelImpl.this.loadListener != null) {
                    MiuiHandViewModelImpl.this.loadListener.onPageCount(count);
                }
            }

            @Override
            public void onPdfError(int errorCode) {
                if (MiuiHandViewModelImpl.this.loadListener != null) {
                    MiuiHandViewModelImpl.this.loadListener.onPdfError(errorCode);
                }
            }

            @Override
            public String getGalnoliaSinglePageBgType() {
                // Without a listener the background type query answers with an empty string.
                if (MiuiHandViewModelImpl.this.loadListener != null)
                    return MiuiHandViewModelImpl.this.loadListener.getGalnoliaSinglePageBgType();
                return "";
            }
        });
    }

    @Override
    public void create(CommonPageBean bean, CommonPageLoadListener createLoadlistener, boolean isNewPage) {
        checkViewModeBind();
        this.createLoadlistener = createLoadlistener;
        PageBean pageBean = new PageBean(
                bean.radius,
                bean.path,
                bean.pdfPath,
                bean.pdfPassword,
                bean.title,
                bean.moreInfo,
                bean.orientation,
                bean.cover,
                bean.width,
                bean.height,
                bean.createTime,
                bean.sizeType,
                bean.bgImage
        );
        mPageInkViewModel.create(pageBean, new PageLoadListener() {
            @Override
            public void onLoadCompleted(boolean isPdf, boolean isEntPage, String version) {
                if (MiuiHandViewModelImpl.this.createLoadlistener != null) {
                    MiuiHandViewModelImpl.this.createLoadlistener.onLoadCompleted(isPdf, isEntPage, version);
                }
            }

            @Override
            public void onPageCount(int pageCount) {
                if (MiuiHandViewModelImpl.this.createLoadlistener != null) {
                    MiuiHandViewModelImpl.this.createLoadlistener.onPageCount(pageCount);
                }
            }

            @Override
            public void onPdfError(int errorCode) {
                if (MiuiHandViewModelImpl.this.createLoadlistener != null) {
                    MiuiHandViewModelImpl.this.createLoadlistener.onPdfError(errorCode);
                }
            }
        }, isNewPage);
    }

    @Override
    public void setPcMode(boolean pcMode) {
        checkViewModeBind();
        mPageInkViewModel.setPcMode(pcMode);
    }

    @Override
    public void deletePage(ArrayList<Integer> position) {
        checkViewModeBind();
        mPageInkViewModel.deletePage(position);
    }

    @Override
    public void insertPage(int pageCount, int position, int increment) {
        checkViewModeBind();
        mPageInkViewModel.insertPage(pageCount, position, increment);
    }

    @Override
    public void insertPage(int pageCount, int position, int marginTop, boolean isTopBack) {
        checkViewModeBind();
        mPageInkViewModel.insertPage(pageCount, position, marginTop, isTopBack);
    }

    @Override
    public void removePageChangeStep(boolean add) {
        checkViewModeBind();
        mPageInkViewModel.removePageChangeStep(add);
    }

    @Override
    public void addBitmap(String bitmapPath, RectF drawRectF) {
        checkViewModeBind();
        mPageInkViewModel.addBitmap(bitmapPath, drawRectF);
    }

    @Override
    public void addBitmap(String bitmapPath, RectF drawRectF, PointF point) {
        checkViewModeBind();
        mPageInkViewModel.addBitmap(bitmapPath, drawRectF, point);
    }

    @Override
    public RectF getItemRectF() {
        checkViewModeBind();
        return mPageInkViewModel.getItemRectF();
    }

    @Override
    public RectF getVisibleRectF() {
        checkViewModeBind();
        return mPageInkViewModel.getVisibleRectF();
    }

    @Override
    public void insertImageCenter(String path) {
        checkViewModeBind();
        ImportStrategy.insertImageCenter(mPageInkViewModel, path);
    }

    @Override
    public void insertImagePosition(String path, float x, float y) {
        checkViewModeBind();
        ImportStrategy.insertImagePosition(mPageInkViewModel, path, x, y);
    }

    @Override
    public void importImageBgToPage(String path) {
        checkViewModeBind();
        // Uses the application context, not mContext, for the background import.
        ImportStrategy.importImageBgToPage(HandWritingViewApplication.INSTANCE.getApplication(), mPageInkViewModel, path);
    }

    @Override
    public void addImage(Uri imageUri, int importImageFrom) {
        checkViewModeBind();
        String uri = Utils.getCopyPath(mContext, imageUri);
        insertImageCenter(uri);
    }

    @Override
    @SuppressWarnings("all")
    public <T> void exportImage(CommonExportProcessListener<T> exportProcessListener) {
        checkViewModeBind();
        this.mExportProcessListener = exportProcessListener;
        exportProcessListener.exportStart();
        saveEntFile(new CommonPageSaveListener() {
            @Override
            public void onDataSaved(boolean saved, String path, boolean saveBitmap) {
                // Only a successful save leads to an export task; a failed save ends the export
                // immediately.
                if (saved) {//保存.ent 成功
                    // Keeps the path up to the last separator, so "/x/y/note.ent" becomes "/x/y".
                    // That directory is stored in the field and also placed in the bundle.
                    MiuiHandViewModelImpl.this.dirPath = path.substring(0, path.lastIndexOf(File.separator));
                    // The bundle keys and values are the parameters read by the export task;
                    // exportType here is 2, and the width is 400.
                    Bundle params = new Bundle();
                    params.putString("pre_view", "preview");
                    params.putString("outFileName", "export");
                    params.putInt("exportType", 2);
                    params.putString("creationTitle", "导出图片1");
                    params.putString("entFilePath", path);
                    params.putString("dirPath", dirPath);
                    params.putInt("width", 400);
                    // The callback handed over here is the one that later delivers progress,
                    // completion or failure for this task.
                    boolean taskExecuted = CreationServiceManager.INSTANCE.dispatchTask(2, params, mTaskCallback);
                    // When the task is accepted nothing more happens here; the outcome arrives
                    // asynchronously through the callback.
                    if (taskExecuted) {
                    } else {//导出图片失败
                        // If the service does not accept the task, the listener is told at once
                        // that the export failed.
                        if (mExportProcessListener != null) {
                            mExportProcessListener.exportFinish(false, null);
                        }
                    }
                } else {//保存.ent 失败
                    if (mExportProcessListener != null) {
                        mExportProcessListener.exportFinish(false, null);
                    }
                    Log.i(TAG, "showShare save fail");
                }
            }
        });
    }

    @Override
    public void setHeaderViewShow(boolean show) {
        checkViewModeBind();
    }

    @Override
    public void setPreviewOnClick(CommonPreviewClickListener previewOnClick) {
        checkViewModeBind();
        // The library click callback's position argument is ignored, and every preview click calls
        // the same onClick.
        mPageInkViewModel.setClickListener(position -> {
            previewOnClick.onClick();
        });
    }

    @Override
    public List<String> getImagesPaths() {
        checkViewModeBind();
        return mPageInkViewModel.getImagePaths();

    }

    @Override
    public List<String> getAllBitmapPaths() {
        checkViewModeBind();
        return mPageInkViewModel.getAllSpanBitmapPaths();
    }

    @Override
    public List<String> getDeleteBitmapPaths() {
        checkViewModeBind();
        return mPageInkViewModel.getDeleteSpanBitmapPaths();

    }

    @Override
    public String saveThumbnail(String creationDirPath) {
        checkViewModeBind();
        return exportFirstPageThumbnail(creationDirPath);
    }

    @Override
    public String saveThumbnail() {
        checkViewModeBind();
        String dirPath = FilePathConstant.getEngineAndPageEntPath();
        return exportFirstPageThumbnail(dirPath);
    }

    /**
     * Renders page 0 through the current item view's curve engine and saves it as a JPEG. It
     * returns the file's absolute path, or an empty string when any link in the chain is missing
     * or any exception is thrown. It does not run the bind check and tests for a null model itself
     * instead.
     */
    private String exportFirstPageThumbnail(String creationDirPath) {
        Bitmap bitmap = null;
        try {
            // The item view, its engine and the initialized curve engine are checked one after
            // another, and each missing piece ends with an empty string.
            if (mPageInkViewModel == null || mPageInkViewModel.getCurrentItemView() == null) {
                return "";
            }

            ICreationEngine iCreationEngine = mPageInkViewModel.getCurrentItemView().getCreationEngine();
            if (iCreationEngine == null) {
                return "";
            }

            MiCurveEngine engine = iCreationEngine.getCurveEngine();
            if (engine == null || !engine.isInitialized()) {
                return "";
            }

            // 使用引擎导出功能获取位图
            bitmap =  engine.getExportSystem().getPageThumbnail(0);
            if (bitmap == null) {
                return "";
            }

            // 创建保存目录
            String savePath =  FilePathConstant.getEntFilePathThumb(creationDirPath);
            File saveDir = new File(savePath);
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }

            // 命名目标文件
            File saveFile = new File(saveDir, "Export_multi_page" + "-0" + ".jpg");

            // 保存位图到文件
            try (FileOutputStream out = new FileOutputStream(saveFile)) {
                // JPEG quality 85. try-with-resources closes the stream even if compress or flush
                // throws, and the catch below then returns an empty string.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                out.flush();
            }

            Log.d(TAG, "exportFirstPageThumbnail success: " + saveFile.getAbsolutePath());
            return saveFile.getAbsolutePath();

        } catch (Exception e) {
            Log.e(TAG, "exportFirstPageThumbnail failed", e);
            // Any exception, including file I/O errors, is logged and reported as an empty path
            // instead of being thrown.
            return "";
        } finally {
            // 回收位图资源
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void setSearchPathArray(int[] spanAllPageSearchTextRect, List<List<Path>> spanAllPageSearchPath) {
        checkViewModeBind();
    }

    @Override
    public void setSearchPath(List<Path> spanCurrentPageSearchPath) {
        checkViewModeBind();
    }

    @Override
    public void onCopyPaste(boolean copyPaste) {
        checkViewModeBind();
        // The copy and paste, cut, crop and delete handlers below each forward one editing action
        // with its flag or coordinates unchanged.
        mPageInkViewModel.onCopyPaste(copyPaste);
    }


    @Override
    public void onDelete(boolean operate) {
        checkViewModeBind();
        mPageInkViewModel.onDelete(operate);
    }

    @Override
    public void onCopy(boolean operate) {
        checkViewModeBind();
        mPageInkViewModel.onCopy(operate);
    }

    @Override
    public void onCrop() {
        checkViewModeBind();
        mPageInkViewModel.onCrop();
    }

    @Override
    public void onCropFinish() {
        checkViewModeBind();
        mPageInkViewModel.onCropFinish();
    }

    @Override
    public void onCropCancel() {
        checkViewModeBind();
        mPageInkViewModel.onCropCancel();
    }

    @Override
    public void onCut(boolean operate) {
        checkViewModeBind();
        mPageInkViewModel.onCut(operate);
    }

    @Override
    public void onPaste(float x, float y) {
        checkViewModeBind();
        mPageInkViewModel.onPaste(x, y);
    }

    @Override
    public List<CurveBean> getSelectedDataList() {
        checkViewModeBind();
        return mPageInkViewModel.getSelectedDataList();
    }

    @Override
    public void setEdit(boolean isEdit) {
        checkViewModeBind();
        mPageInkViewModel.setEdit(isEdit);
    }

    @Override
    public void cancelSelect(boolean isDeleteSelectData) {
        checkViewModeBind();
        mPageInkViewModel.cancelSelect(isDeleteSelectData);
    }

    @Override
    public long getPageTotalSavePoint() {
        checkViewModeBind();
        return mPageInkViewModel.getPageTotalSavePoint();
    }

    @Override
    public long getCurvePasteCount() {
        checkViewModeBind();
        return mPageInkViewModel.getCurvePasteCount();
    }

    @Override
    public void checkSelectViewPosition() {
        checkViewModeBind();
        mPageInkViewModel.checkSelectViewPosition();
    }

    @Override
    public void checkSelectViewPosition(float[] offset) {
        checkViewModeBind();
        mPageInkViewModel.checkSelectViewPosition(offset);
    }

    @Override
    public void setSelectMenuSize(List<RectF> selectMenuRect, List<RectF> selectMenuSubRect) {
        checkViewModeBind();
        mPageInkViewModel.setSelectMenuSize(selectMenuRect, selectMenuSubRect);
    }

    @Override
    public void setShapeMenuSize(List<RectF> shapeMenuRect, RectF copyRect) {
        checkViewModeBind();
        mPageInkViewModel.setShapeMenuSize(shapeMenuRect, copyRect);
    }

    /**
     * Returns the bitmap produced by the model as it is; the flags are passed through unchanged.
     */
    @Override
    public Bitmap getBitmapBySize(boolean isPreview, int withInTexture) {
        checkViewModeBind();
        return mPageInkViewModel.getBitmapBySize(isPreview, withInTexture);
    }

    @Override
    public void copyTempSelectData() {
        checkViewModeBind();
        mPageInkViewModel.copyTempSelectData();
    }

    @Override
    public void setPageFootView(PageFooterView footView) {
        checkViewModeBind();
        mPageInkViewModel.setPageFootView(footView);
    }

    @Override
    public void setMultiStateViewVisibility(int visibility) {
        checkViewModeBind();
        mPageInkViewModel.setMultiStateViewVisibility(visibility);
    }

    @Override
    public void setPadding(int top, int left, int bottom, int right) {
        checkViewModeBind();
        mPageInkViewModel.setPadding(top, left, bottom, right);
    }

    @Override
    public void setSelectListener(PageTextSelectListener pageTextSelectListener) {
        checkViewModeBind();
        mPageInkViewModel.setSelectListener(pageTextSelectListener);
    }

    @Override
    public void enableContourAntLine(boolean enable) {
        checkViewModeBind();
        mPageInkViewModel.enableContourAntLine(enable);
    }

    @Override
    public MiCurveEngine getMiCurveEngine() {
        return mPageInkViewModel.getMiCurveEngine();
    }

    @Override
    public void scrollOnKeyBoardHeightChanged(Activity activity, int keyBoardHeight, boolean showKeyBoard) {
        checkViewModeBind();
        mPageInkViewModel.scrollOnKeyBoardHeightChanged(activity, keyBoardHeight, showKeyBoard);
    }

    @Override
    public List<SpannedData> getSelectedSpanList() {
        checkViewModeBind();
        return mPageInkViewModel.getSelectedSpanList();
    }

    @Override
    public void destroy() {
        checkViewModeBind();
        loadListener = null;
        createLoadlistener = null;
        pageStateChangeListener = null;
        mExportProcessListener = null;

        mPageInkViewModel.destroy();
        mPageInkViewModel.setPageStateListener(null);
        mPageInkViewModel.setShieldEventListener(null);
        mPageInkViewModel.setPreviewListener(null);
        mPageInkViewModel.setPageChangeListener(null);
    }

    @Override
    public boolean save(CommonPageSaveListener listener) {
        checkViewModeBind();
        mPageInkViewModel.saveEntFile((saveResult, path, exportThumbnail) -> {
            Log.d(TAG, "save: CallBack Listener Is Null:" + (listener == null));
            if (listener != null) {
                listener.onDataSaved(saveResult, path, exportThumbnail);
            }
        });
        return true;
    }

    @Override
    public boolean isTextEditing() {
        checkViewModeBind();
        return mPageInkViewModel.isTextEditing();
    }

    @Override
    public void enablePenOnlyMode(boolean enable) {
        checkViewModeBind();
        mPageInkViewModel.enablePenOnlyMode(enable);
    }

    @Override
    public void setPageCopyData(SelectCopyBean selectCopyBean) {
        checkViewModeBind();
        // Receives copy data, such as the data put in ClipManager by setSelectCopyDataToClip.
        mPageInkViewModel.setPageCopyData(selectCopyBean);
    }

    @Override
    public void selectMoveEnable(boolean enable) {
        checkViewModeBind();
        mPageInkViewModel.selectMoveEnable(enable);
    }

    @Override
    public List<CurveBean> getAllSelectedDataList() {
        checkViewModeBind();
        return mPageInkViewModel.getAllSelectedDataList();
    }

    @Override
    public boolean isFromAi() {
        checkViewModeBind();
        return mPageInkViewModel.isFromAi();
    }

    @Override
    public List<SpannedData> getAllSelectImageSpanned() {
        checkViewModeBind();
        return mPageInkViewModel.getAllSelectImageSpanned();
    }

    @Override
    public List<SpannedData> getAllFromAISpanned() {
        checkViewModeBind();
        return mPageInkViewModel.getAllFromAISpanned();
    }

    @Override
    public void simulateClick(TouchPosition touchPosition) {
        checkViewModeBind();
        mPageInkViewModel.simulateClick(touchPosition);
    }

    @Override
    public List<SpannedData> getAllFromInsertSpanned() {
        checkViewModeBind();
        return mPageInkViewModel.getAllFromInsertSpanned();
    }

    @Override
    public RectF getNewSelectSaveRectF(RectF drawRectF, int page) {
        checkViewModeBind();
        return mPageInkViewModel.getNewSelectSaveRectF(drawRectF, page);
    }

    @Override
    public Bitmap getSelectScreenshot(boolean onlySelect) {
        checkViewModeBind();
        return mPageInkViewModel.getSelectScreenshot(onlySelect);
    }

    @Override
    public Bitmap getSelectScreenshotWithoutSpanRotate(boolean onlySelect) {
        checkViewModeBind();
        return mPageInkViewModel.getSelectScreenshotWithoutSpanRotate(onlySelect);
    }

    @Override
    public float getScale() {
        checkViewModeBind();
        return mPageInkViewModel.getScale();
    }

    @Override
    public float getFactoryScale() {
        checkViewModeBind();
        return mPageInkViewModel.getFactoryScale();
    }

    @Override
    public void toOriginPointFIgnoreScale(PointF pointF) {
        checkViewModeBind();
        mPageInkViewModel.toOriginPointFIgnoreScale(pointF);
    }

    @Override
    public boolean isUnLimitToNormal() {
        checkViewModeBind();
        return mPageInkViewModel.isUnLimitToNormal();
    }

    @Override
    public void toDrawReactF(RectF pageRectF) {
        checkViewModeBind();
        mPageInkViewModel.toDrawReactF(pageRectF);
    }

    @Override
    public List<TouchPosition> getTouchPositionList() {
        checkViewModeBind();
        return mPageInkViewModel.getTouchPositionList();
    }

    @Override
    public void addText(RectF pageRect) {
        checkViewModeBind();
        mPageInkViewModel.addText(pageRect);
    }

    @Override
    public void deleteNewSelectSaveData(List<TouchPosition> touchPositions) {
        checkViewModeBind();
        mPageInkViewModel.deleteNewSelectSaveData(touchPositions);
    }

    @Override
    public EngineConfig getEngineConfig() {
        checkViewModeBind();
        return mPageInkViewModel.getEngineConfig();
    }

    @Override
    public GlobalRulerView getGlobalRulerView() {
        checkViewModeBind();
        return mPageInkViewModel.getGlobalRulerView();
    }


    @Override
    public void clearPage(int start) {
        checkViewModeBind();
        mPageInkViewModel.clearPage(start);
    }

    @Override
    public boolean isPcMode() {
        checkViewModeBind();
        return mPageInkViewModel.isPcMode();
    }

    @Override
    public boolean canChangeSizeConfig(int index) {
        checkViewModeBind();
        return mPageInkViewModel.canChangeSizeConfig(index);
    }

    @Override
    public boolean invalidPosition() {
        checkViewModeBind();
        return mPageInkViewModel.invalidPosition();
    }

    @Override
    public RectF getItemVisibleRectF(int index) {
        checkViewModeBind();
        return mPageInkViewModel.getItemVisibleRectF(index);
    }

    @Override
    public void scrollBy(int i, int targetScrollOffset) {
        checkViewModeBind();
        mPageInkViewModel.scrollBy(i, targetScrollOffset);
    }

    @Override
    public void scrollBy(float dx, float dy) {
        checkViewModeBind();
        mPageInkViewModel.scrollBy(dx, dy);
    }

    @Override
    public void updateCurrentViewItem(float offsetX, float offsetY) {
        checkViewModeBind();
        mPageInkViewModel.updateCurrentViewItem(offsetX, offsetY);
    }

    @Override
    public void addChangePageSizeStep(PageSizeConfig oldPageSize, PageSizeConfig newPageSize) {
        checkViewModeBind();
        mPageInkViewModel.addChangePageSizeStep(oldPageSize, newPageSize);
    }

    @Override
    public void setPageSizeConfig(PageSizeConfig pageSize, boolean isUnlimited) {
        checkViewModeBind();
        mPageInkViewModel.setPageSizeConfig(pageSize, isUnlimited);
    }

    @Override
    public List<PageItemData> getItemDataList() {
        checkViewModeBind();
        return mPageInkViewModel.getItemDataList();
    }

    @Override
    public void undo() {
        checkViewModeBind();
        mPageInkViewModel.undo();
    }

    @Override
    public void redo() {
        checkViewModeBind();
        mPageInkViewModel.redo();
    }

    @Override
    public void onCancelEvent() {
        checkViewModeBind();
        mPageInkViewModel.onCancelEvent();
    }

    @Override
    public ShapeProp getSelectShapeProp() {
        checkViewModeBind();
        return mPageInkViewModel.getSelectShapeProp();
    }

    @Override
    public String getAiBitmapPath() {
        checkViewModeBind();
        return mPageInkViewModel.getAiBitmapPath();
    }

    @Override
    public RectF getSelectRectFWithoutOffset(RectF pageRectF, int page) {
        checkViewModeBind();
        return mPageInkViewModel.getSelectRectFWithoutOffset(pageRectF, page);
    }

    @Override
    public SpannedData getClickImage() {
        checkViewModeBind();
        return mPageInkViewModel.getClickImage();
    }

    @Override
    public PageItemView getCurrentItemView() {
        checkViewModeBind();
        return mPageInkViewModel.getCurrentItemView();

    }

    @Override
    public void addSelectRectBitmap(String pageBitmapPath, RectF pageSelectRectF,
                                    int pageIndex, boolean upMatrix, DrawErrorCallback drawErrorCallback) {
        checkViewModeBind();
        mPageInkViewModel.addSelectRectBitmap(pageBitmapPath, pageSelectRectF,
                pageIndex, upMatrix, drawErrorCallback);
    }

    @Override
    public CanvasMaskEntity getSelectScreenshotAndMask(boolean onlySelect, boolean hasAddCross,
                                                       float paddingLeft, float mPaddingTop,
                                                       int tableLineWidth) {
        checkViewModeBind();
        return mPageInkViewModel.getSelectScreenshotAndMask(onlySelect, hasAddCross,
                paddingLeft, mPaddingTop, tableLineWidth);
    }

    @Override
    public void setShieldEventListener(MiuiToolBoxView view) {
        // The toolbox view is registered as the shield event listener; destroy later clears it
        // with null.
        checkViewModeBind();
        mPageInkViewModel.setShieldEventListener(view);
    }

    @Override
    public void setSelect(boolean select) {
        checkViewModeBind();
        mPageInkViewModel.setSelect(select);
    }

    @Override
    public boolean isDrawing() {
        checkViewModeBind();
        return mPageInkViewModel.isDrawing();

    }

    @Override
    public void setSelect(boolean selectIgnoreRecognize, boolean b) {
        checkViewModeBind();
        mPageInkViewModel.setSelect(selectIgnoreRecognize, b);
    }


    @Override
    public void setStateView(PageStateView toolBarView) {
        checkViewModeBind();
        mPageInkViewModel.setStateView(toolBarView);
    }

    @Override
    public boolean isAiModel() {
        checkViewModeBind();
        return mPageInkViewModel.isAiModel();
    }

    @Override
    public void setSelectShapeAttr(ShapeEditAttr attr, boolean isSync) {
        checkViewModeBind();
        mPageInkViewModel.setSelectShapeAttr(attr, isSync);
    }

    /**
     * 获取选中列表的最大矩形
     */
    private RectF getRecognizeRectF(@NonNull PartiBean partiBean) {
        RectF selectRectF = new RectF();
        for (BoundingBox b :
                partiBean.getLine_box()) {
            if (selectRectF.isEmpty()) {
                selectRectF.set(b.getX(), b.getY(),
                        b.getX() + b.getWidth(), b.getY() + b.getHeight());
            } else {
                selectRectF.union(
                        b.getX(), b.getY(),
                        b.getX() + b.getWidth(), b.getY() + b.getHeight()
                );
            }
        }
        return selectRectF;
    }

    /**
     * 从选中对象的每行识别内容获取文本大小
     */
    private float getLineTextSize(PartiBean partiBean, RectF selectRectF) {
        float textSize = 0;
        String[] split = partiBean.getLabel().split("\n");
        for (String s : split) {
            float parseTextSize = NumUtil.parseTextSize(s, selectRectF.width());
            if (textSize == 0) {
                textSize = parseTextSize;
            }
            textSize = Math.min(textSize, parseTextSize);
        }
        return Math.max(textSize, 10);
    }

    @Override
    public boolean selectByRect(RectF pageRectF, boolean writeIgnoreSelect) {
        // Both selectByRect variants return the model's answer unchanged. This one also passes
        // writeIgnoreSelect through.
        checkViewModeBind();
        return this.mPageInkViewModel.selectByRect(pageRectF, writeIgnoreSelect);
    }

    @Override
    public boolean selectByRect(RectF pageRectF) {
        checkViewModeBind();
        return this.mPageInkViewModel.selectByRect(pageRectF);
    }

    /**
     * The guard behind nearly every public method. It fails fast with IllegalStateException while
     * init has not bound a model.
     */
    private void checkViewModeBind() {
        if (mPageInkViewModel == null) {
            throw new IllegalStateException("you should init this viewmodel");
        }
    }

    /**
     * Logs every frame of the current thread's stack at debug level, between start and end marker
     * lines.
     */
    private void printStack() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        Log.d(TAG, "print stack---- start ");
        for (int i = 0, length = elements.length; i < length; i++) {
            Log.d(TAG, "print stack---- " + elements[i].toString());
        }
        Log.d(TAG, "print stack---- end");

    }

}
