/*
 * Drives AI image creation from a handwriting selection. It classifies what is selected, gates the
 * request behind network consent, network availability, an account and a server version check,
 * then hands a saved selection image and mask to a transact callback. Later it inserts the
 * returned image into the page. The start methods record the selection rect, view index and touch
 * points in fields that the later verify, insert and rect methods read. Each verify method stores
 * a replay lambda for the consent dialog and a server callback before checkAccountAndVerify sends
 * the request, and two atomic flags reject a new request while one is verifying or saving. Image
 * placement is shared through BitmapHolder: its transact, insert and source rects are written
 * during verification or calculateAiImageRectForText and read by the insert methods.
 */
package com.miui.handwriting.common.ai;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.miui.creation.common.R;
import com.miui.handwriting.common.HandWritingViewApplication;
import com.miui.handwriting.common.ai.data.CreationImage;
import com.miui.aimodel.sd.CreationAIRequest;
import com.miui.aimodel.sd.VerifyServer;
import com.miui.aimodel.sd.data.Result;
import com.miui.aimodel.sd.data.VersionData;
import com.miui.handwriting.common.ai.viewmodel.cache.RequestCache;
import com.miui.handwriting.common.engine.export.BitmapHolder;
import com.miui.handwriting.common.listener.CanvasElementTransactCallback;
import com.miui.handwriting.common.listener.CommonPageSaveListener;
import com.miui.handwriting.common.mask.CanvasElementTransactionMask;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.tools.MainThreadUtils;
import com.miui.handwriting.common.tools.PreferenceUtils;
import com.miui.handwrittenpreview.utils.ThreadPoolHelper;
import com.miui.handwriting.common.tools.Utils;
import com.miui.handwriting.common.tools.constants.Constants;
import com.miui.handwriting.common.view.handview.CreationShieldPageInkView;
import com.miui.handwriting.common.view.handview.pop.AICreationPopupWindow;
import com.miui.handwriting.common.view.handview.pop.AICreationPopupWindowForOS1;
import com.miui.handwriting.common.view.toolbar.IMiuiHandToolbar;
import com.miui.libhandwritingpage.newbean.CanvasMaskEntity;
import com.miui.libhandwritingpage.newbean.beanCurve.CurveBean;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;
import com.miui.libhandwritingpage.utils.BitmapUtil;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.view.PageItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;
import miui.accounts.ExtraAccountManager;

import xc.engine.api.listener.DrawErrorCallback;
import xc.engine.core.algorithm.bean.StrokeClassificationCurve;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.utils.FileUtil;
import xc.richtext.data.SpannedData;

public class AiCreationHelper {

    private static final String TAG = "AiCreationHelper";
    /**
     * Both verifyAccount and verifyAccountForText pass this key to Utils.isFastClick with a 2000
     * ms window.
     */
    private static final int SELECT_ID = 10000;
    /**
     * Image spans whose bitmap path contains this marker count as AI results in
     * aiFunctionFormDraw; any selected image without it sends the request straight to
     * verification.
     */
    private static final String ai_tag = "Ai_Tag";//Tag for AI creation image

    /**
     * Results of getAiSelectSpanContainType; startAIFunctionForOS2 only considers the text and
     * classification routes for EMPTY and TEXT_ONLY.
     */
    private static final int AI_SELECT_SPAN_TYPE_EMPTY = 0;
    private static final int AI_SELECT_SPAN_TYPE_TEXT_ONLY = 1;
    private static final int AI_SELECT_SPAN_TYPE_IMG_ONLY = 2;
    private static final int AI_SELECT_SPAN_TYPE_MIXED = 3;
    /**
     * Used by checkNetworkForAi as the wait before finishSelect runs after the offline toast.
     */
    private static final int DELAY_TIME_FINISH_SELECT = 500;//Delay finishing the selection

    private final Context mContext;
    /**
     * Passed as the last argument when verifyAccountForOS1 opens CreationAiActivityForOS1.
     */
    public static final int AREA_AI_FOR_OS1 = 4000;
    /**
     * Limit in pixels for either side of a selection; aiFunctionFormDraw compares both the
     * unscaled saved rect and the raw rect against it.
     */
    private static final int SELECT_SIZE = 1280;

    /**
     * Consent dialog built by checkNetworkForAi, kept so dismissNetworkCtaDialog and release can
     * close it.
     */
    private AlertDialog mNetworkCtaDialog;

    /**
     * Holds either popup variant; showByAICreate and startAIFunctionForOS1 skip building a new one
     * while the current one is showing.
     */
    private PopupWindow mAICreationPop;
    private CreationShieldPageInkView mShieldPageInkView;
    private IMiuiHandWritingModel mPageInkViewModel;
    private IMiuiHandToolbar mToolBoxView;

    /**
     * Selection rect and view index from the latest start call; they are passed together to
     * getNewSelectSaveRectF and getSelectRectFWithoutOffset to get the saved and unoffset forms of
     * the selection.
     */
    private RectF rectF_ai;
    private int aiViewIndex;

    /**
     * Last non-empty touch list from a start call; a null or empty list leaves the previous value,
     * which getAiSelectData returns.
     */
    private List<TouchPosition> mAiSelectData;

    /**
     * Path of the generated image, set through setAiInsertImagePath before either insert method
     * runs; fitAiPicRadio decodes it to read the image's aspect ratio.
     */
    private String mAiInsertImagePath;

    /**
     * Set by startAIFunctionForOS2 before the classification broadcast and run by
     * startAiFormClassification.
     */
    private ClassificationCallBack mClassificationCallBack;
    /**
     * Request data cached under the clicked image's key after an insert, through
     * RequestCache.setImageUrlRequestCache.
     */
    private CreationImage mCreationImage;
    /**
     * Rebuilt by each insert call; only error code 2 triggers a reaction.
     */
    private DrawErrorCallback mDrawErrorCallback;
    private CanvasElementTransactCallback mCanvasElementTransactCallback;
    /**
     * Copy of the last non-empty selection rect, taken at start so insertImageFormDraw can fall
     * back to it when rectF_ai is null or empty by then.
     */
    private RectF mLastRectF_ai;
    /**
     * Target rect for the inserted image, computed by the insert methods and possibly widened or
     * heightened in place by fitAiPicRadio.
     */
    private RectF mAiReplaceRectF;
    private CanvasElementTransactionMask mTransactionMask;
    /**
     * Per-page preview data; the bgColor at the current page index is sent as the background
     * color, with white used when the list is null or too short.
     */
    private List<PagePreviewData> mPreviewDataList;
    private VerifyServer.CallBack mVerifyServerCallback;
    /**
     * Progress dialog shown while the server check runs; dismissAIDialog drops it, so the next
     * show builds a new one.
     */
    private ProgressDialog aiDialog;
    /**
     * Dialog for a failed check, kept so dismissAiErrorDialog can close it.
     */
    private AlertDialog aiErrorDialog;
    /**
     * These guard against overlapping requests; verifyAccount and startAIFunctionForOS2 return
     * early while either is set. isVerifyAccount is set just before checkAccountAndVerify and
     * cleared in the server callback, when that check fails, or in release. isSavingBitmap is set
     * just before the save is scheduled and cleared in onSuccess, onError and release.
     */
    private final AtomicBoolean isSavingBitmap = new AtomicBoolean(false);
    private final AtomicBoolean isVerifyAccount = new AtomicBoolean(false);
    /**
     * Flags from the last verifyAccount call; insertImageFormDraw reads them to put a recreated or
     * partially reworked image over the original selection rect.
     */
    private boolean mIsRecreate;
    private boolean mIsPartiSelect;
    /**
     * Transact rect used for a plain draw request in the save callback of verifyAccount.
     */
    private RectF animRect ;
    /**
     * Replay of the last verify call, run when the user accepts the consent dialog, so the request
     * resumes with the same arguments.
     */
    private NetworkPermissionCallback mNetworkPermissionCallback;

    /**
     * Stores the page model, the shield view whose post and postDelayed calls carry UI work, and
     * the toolbar queried for its height.
     */
    public AiCreationHelper(Context context,
                            IMiuiHandWritingModel pageInkViewModel,
                            CreationShieldPageInkView shieldPageInkView,
                            IMiuiHandToolbar toolBoxView) {
        mContext = context;
        mPageInkViewModel = pageInkViewModel;
        mShieldPageInkView = shieldPageInkView;
        mToolBoxView = toolBoxView;
    }

    /**
     * Always returns false; the outcome arrives through the server callback installed before
     * checkAccountAndVerify(true), which also shows the progress dialog. With isFormAi, the
     * selection screenshot is written to a temp file and CreationAiActivityForOS1 opens with it.
     * Otherwise the page file is saved first, and an exportToAI broadcast carries origin if the
     * page has content and the save worked.
     */
    public boolean verifyAccountForOS1(boolean isFormAi, int origin) {
        mNetworkPermissionCallback = () -> verifyAccountForOS1(isFormAi, origin);
        // Without consent or network the call stops here; once consent is accepted, the replay
        // above repeats this whole call.
        if (!checkNetworkForAi()) return false;
        mVerifyServerCallback = result -> {
            if (mPageInkViewModel != null) {
                mPageInkViewModel.selectMoveEnable(true);
            }
            // A null result or any nonzero code goes to verifyFailOption, which picks a dialog, a
            // re-login or a network toast.
            if (result == null || result.getCode() != 0) {
                verifyFailOption(result);
                return;
            }
            if (isFormAi) {
                Bitmap selectScreenshot = mPageInkViewModel.getSelectScreenshot(false);
                if (selectScreenshot == null) {
                    dismissAIDialog();
                    return;
                }
                int bgColor = Color.WHITE;
                // Index check: for current position 2 the list needs at least 3 entries; otherwise
                // bgColor stays white.
                if (mPreviewDataList != null && mPreviewDataList.size() >= (mPageInkViewModel.getCurrentPosition() + 1)) {
                    bgColor = mPreviewDataList.get(mPageInkViewModel.getCurrentPosition()).bgColor;
                }
                String tempDir = Utils.getTempDir();
                if (tempDir != null) {
                    // The file name is the current time in milliseconds, so two saves in the same
                    // millisecond share a name.
                    File tmpFile = new File(tempDir, String.valueOf(System.currentTimeMillis()));
                    BitmapUtil.saveBitmapToFile(selectScreenshot, tmpFile.getAbsolutePath());
                    Log.d(TAG, "tmpFile image:" + tmpFile.getAbsolutePath());
                    dismissAIDialog();
                    CreationAiActivityForOS1.open(Utils.getActivity(mContext),
                            tmpFile.getAbsolutePath(),
                            2, bgColor, AREA_AI_FOR_OS1);
                }
            } else {
                // The page file is saved first; the listener then checks whether the current page
                // is empty before broadcasting.
                mPageInkViewModel.saveEntFile(new CommonPageSaveListener() {
                    @Override
                    public void onDataSaved(boolean save, String path, boolean changeScreenShot) {
                        // An empty page shows the empty-content toast and stops, even when the
                        // save succeeded.
                        if (mPageInkViewModel.isContentEmpty(mPageInkViewModel.getCurrentPosition())) {
                            Toast.makeText(mContext, R.string.creation_ai_empty, Toast.LENGTH_SHORT).show();
                            dismissAIDialog();
                            return;
                        }
                        if (save) {
                            Intent intent = new Intent();
                            intent.setAction(Constants.OPERATION_INTENT);
                            intent.putExtra("operationType", "exportToAI");
                            intent.putExtra("origin", origin);
                            LocalBroadcastManager.getInstance(HandWritingViewApplication.INSTANCE.getApplication()).sendBroadcast(intent);
                        } else {
                            // A failed save closes the progress dialog 50 ms later through the
                            // shield view.
                            dismissAILoadingDialog();
                            Log.i(TAG, "showAI save fail");
                        }
                    }
                });
            }
        };
        checkAccountAndVerify(true);
        return false;
    }

    /**
     * Same as the five-argument form with no result callback.
     */
    public boolean verifyAccount(boolean isPartiSelect, boolean isFromAI, boolean isAIError, boolean isRecreate) {
        return verifyAccount(isPartiSelect, isFromAI, isAIError, isRecreate, null);
    }

    /**
     * Returns true only when an account exists and the server version request was sent; every
     * earlier exit returns false and reports false to callback. On code 0, the server lambda
     * reports true, picks a selection bitmap and mask, saves the bitmap through ThreadPoolHelper,
     * and passes rect, mask, rotation, background color and file path to the transact callback.
     * isFromAI together with isAIError takes the page-capture route, which aiFunctionFormDraw
     * relies on.
     */
    public boolean verifyAccount(boolean isPartiSelect, boolean isFromAI, boolean isAIError, boolean isRecreate, AiCreationCheckCallback callback) {
        // Stored before any check, so insertImageFormDraw later sees the mode of this call even
        // when it is rejected below.
        mIsPartiSelect = isPartiSelect;
        mIsRecreate = isRecreate;
        // The throttle applies only to plain requests; a recreate or partial-select call skips it,
        // so a popup choice made within 2000 ms of an earlier request still goes through.
        if (Utils.isFastClick(SELECT_ID, 2000) && !isRecreate && !isPartiSelect) {
            Log.e(TAG, "verifyAccount is fast verifyAccount");
            if (callback != null) {
                callback.onAiCreationCheckResult(false);
            }
            return false;
        }
        // Either flag set means an earlier request is still verifying or saving; rejecting here
        // keeps one request in flight.
        if (isSavingBitmap.get()) {
            Log.e(TAG, "isSavingBitmap, cannot creation again ,ignore ");
            if (callback != null) {
                callback.onAiCreationCheckResult(false);
            }
            return false;
        }
        if (isVerifyAccount.get()) {
            Log.e(TAG, "isVerifyAccount, cannot creation again ,ignore ");
            if (callback != null) {
                callback.onAiCreationCheckResult(false);
            }
            return false;
        }
        Log.i(TAG, "verifyAccount isFromAI:" + isFromAI + ",isAiError:" + isAIError);
        // The replay passes the original isPartiSelect, isFromAI, isAIError, isRecreate and
        // callback.
        mNetworkPermissionCallback = () -> verifyAccount(isPartiSelect, isFromAI, isAIError, isRecreate, callback);
        if (!checkNetworkForAi()) {
            if (callback != null) {
                callback.onAiCreationCheckResult(false);
            }
            return false;
        }
        mVerifyServerCallback = result -> {
            if (mPageInkViewModel != null) {
                mPageInkViewModel.selectMoveEnable(true);
            }
            // Cleared before the code check, so a failed server result also frees the next
            // request.
            isVerifyAccount.set(false);
            if (result != null && result.getCode() == 0) {
                if (callback != null) {
                    callback.onAiCreationCheckResult(true);
                }
                Bitmap selectScreenshot;
                CanvasMaskEntity canvasMaskEntity;
                // Only a request from an AI image without an error uses the bitmaps already held
                // in BitmapHolder; every other case captures the selection now.
                if (isFromAI && !isAIError) {
                    Log.i(TAG, "onCallBack: isFromAI!");
                    selectScreenshot = BitmapHolder.INSTANCE.getBitmapByAllSelect();
                    canvasMaskEntity = BitmapHolder.INSTANCE.getCanvasBitmapsBySelect();
                } else {
                    Log.i(TAG, "onCallBack: not isFromAI or isAIError!");
                    canvasMaskEntity = getSelectViewAndMask(false);
                    // Partial select reads the file at getAiBitmapPath; BitmapFactory.decodeFile
                    // returns null for a missing or unreadable file, and the null check below
                    // turns that into an early return.
                    if (isPartiSelect) {
                        try {
                            selectScreenshot = BitmapFactory.decodeFile(mPageInkViewModel.getAiBitmapPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                            selectScreenshot = mPageInkViewModel.getSelectScreenshot(true);
                        }
                    } else {
                        selectScreenshot = mPageInkViewModel.getSelectScreenshot(true);
                    }
                }
                CanvasMaskEntity finalCanvasMaskEntity = canvasMaskEntity;
                // A null bitmap dismisses the dialog and returns before isSavingBitmap is taken,
                // so no flag needs resetting.
                if (selectScreenshot == null) {
                    Log.e(TAG, "selectScreenshot is null");
                    dismissAIDialog();
                    return;
                }
                int bgColor = Color.WHITE;
                if (mPreviewDataList != null && mPreviewDataList.size() >= (mPageInkViewModel.getCurrentPosition() + 1)) {
                    bgColor = mPreviewDataList.get(mPageInkViewModel.getCurrentPosition()).bgColor;
                }
                int finalBgColor = bgColor;
                String tempDir = Utils.getTempDir();
                if (tempDir != null) {
                    File tmpFile = new File(tempDir, String.valueOf(System.currentTimeMillis()));
                    // Checked again and taken just before the save is scheduled.
                    if (!isSavingBitmap.compareAndSet(false, true)) {
                        Log.e(TAG, "isSavingBitmap, cannot creation again ,ignore ");
                        return;
                    }
                    // Moving stays off until the save ends; both save callbacks turn it back on.
                    mPageInkViewModel.selectMoveEnable(false);
                    // Effectively final copy so the background lambda can capture it.
                    Bitmap bitmap = selectScreenshot;
                    ThreadPoolHelper.getInstance().executeWithCallback(() -> {
                        BitmapUtil.saveBitmapToFile(bitmap, tmpFile.getAbsolutePath());
                    }, new ThreadPoolHelper.ExecuteCallback() {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "tmpFile image:" + tmpFile.getAbsolutePath());
                            dismissAIDialog();
                            if (mCanvasElementTransactCallback != null) {
                                // originRect is the saved form of the selection and rectF the
                                // unoffset form; only rectF must be non-empty to continue.
                                RectF originRect = mPageInkViewModel.getNewSelectSaveRectF(rectF_ai, aiViewIndex);
                                RectF rectF = mPageInkViewModel.getSelectRectFWithoutOffset(rectF_ai, aiViewIndex);
                                Log.d(TAG, "rectF :" + rectF + ", origin: " + originRect);
                                if (rectF != null && !rectF.isEmpty()) {
                                    SpannedData clickImage = mPageInkViewModel.getClickImage();
                                    String recreateKey = null;
                                    // Recreate and partial requests link the new image to the
                                    // clicked image through a cache key built from its bitmap
                                    // path, and record the source rect, which stays null on an
                                    // error request.
                                    if (isRecreate || isPartiSelect) {
                                        if (clickImage != null && clickImage.mBitmapPath != null) {
                                            recreateKey = RequestCache.INSTANCE.generateKey(clickImage.mBitmapPath);
                                        }
                                        BitmapHolder.INSTANCE.setBitmapReactF(isAIError ? null : originRect);
                                        Log.i(TAG, "recreateKey :" + recreateKey);
                                    }
                                    // The transact rect is the unoffset selection for error,
                                    // recreate and partial requests, and animRect for a plain one.
                                    if (isAIError || isRecreate || isPartiSelect) {
                                        BitmapHolder.INSTANCE.setTransactRect(rectF);
                                    } else {
                                        BitmapHolder.INSTANCE.setTransactRect(animRect);
                                    }
                                    // Rotation comes from the clicked image, or 0 when no image is
                                    // clicked.
                                    float degrees = clickImage != null ? clickImage.mDegrees : 0;
                                    Log.d(TAG, "verifyAccount onCallBack, select rect: " + rectF);
                                    // A missing mask skips the callback, but the flag and the move
                                    // state below are still reset.
                                    if (finalCanvasMaskEntity != null) {
                                        mCanvasElementTransactCallback.onTransactCanvasElement(rectF,
                                                finalCanvasMaskEntity, degrees, finalBgColor, tmpFile.getAbsolutePath(), isRecreate, recreateKey, isPartiSelect);
                                    } else {
                                        Log.e(TAG, "onCallBack: bitmapArr is null or size < 2");
                                    }
                                }
                            }
                            // Both outcomes reset the flag and re-enable moving, so a later
                            // request is not blocked.
                            isSavingBitmap.set(false);
                            mPageInkViewModel.selectMoveEnable(true);
                        }

                        @Override
                        public void onError(String msg) {
                            Log.d(TAG, "onError:" + msg);
                            dismissAIDialog();
                            isSavingBitmap.set(false);
                            mPageInkViewModel.selectMoveEnable(true);
                        }
                    });
                }
            } else {
                verifyFailOption(result);
            }
        };
        // Set before the request goes out and cleared in the lambda above; if
        // checkAccountAndVerify fails at once, it is cleared here so the next call is not
        // rejected.
        isVerifyAccount.set(true);
        if (!checkAccountAndVerify(false)) {
            isVerifyAccount.set(false);
            if (callback != null) {
                callback.onAiCreationCheckResult(false);
            }
            return false;
        }
        return true;
    }

    /**
     * Text variant of verifyAccount with the same throttle, consent and network gates but no busy
     * flags. On code 0 it captures the mask and passes the unoffset selection rect and the prompt
     * to onTransactCanvasElementFromText. Always returns false, and aiFunctionFormText ignores the
     * value.
     */
    private boolean verifyAccountForText(String text) {
        if (Utils.isFastClick(SELECT_ID, 2000)) {
            Log.v(TAG, "verifyAccountForText is too fast");
            return false;
        }
        mNetworkPermissionCallback = () -> verifyAccountForText(text);
        if (!checkNetworkForAi()) return false;
        mVerifyServerCallback = result -> {
            if (mPageInkViewModel != null) {
                mPageInkViewModel.selectMoveEnable(true);
            }
            if (result == null || result.getCode() != 0) {
                verifyFailOption(result);
                return;
            }
            // The mask is captured and the dialog closed before the rect check; an empty rect ends
            // here without calling the transact callback.
            CanvasMaskEntity canvasMaskEntity = getSelectViewAndMask(false);
            dismissAIDialog();
            if (mCanvasElementTransactCallback != null) {
                RectF rectF = mPageInkViewModel.getSelectRectFWithoutOffset(rectF_ai, aiViewIndex);
                if (rectF == null || rectF.isEmpty()) {
                    return;
                }
                if (canvasMaskEntity != null) {
                    mCanvasElementTransactCallback.onTransactCanvasElementFromText(rectF, canvasMaskEntity, text);
                } else {
                    Log.i(TAG, "onCallBack: canvasMaskEntity is null");
                }
            }
        };
        checkAccountAndVerify(false);
        return false;
    }

    /**
     * Two gates, each ending the current call with false. If consent was never stored, a dialog is
     * shown on the UI thread. If there is no network, a toast is shown and the selection ends
     * after DELAY_TIME_FINISH_SELECT ms. Only accepting the dialog restarts a request, through
     * mNetworkPermissionCallback.
     */
    private boolean checkNetworkForAi() {
        if (!PreferenceUtils.isNetworkPermissionAccepted()) {
            MainThreadUtils.runOnUiThread(() -> {
                mNetworkCtaDialog = null;
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.creation_request_network_title);
                builder.setMessage(R.string.creation_request_network_desc_for_ai);
                builder.setPositiveButton(R.string.creation_cta_accept, (dialog, which) -> {
                    // Consent is stored before the replay, so the replayed call passes this gate.
                    PreferenceUtils.setNetworkPermissionAccepted(true);
                    if (mNetworkPermissionCallback != null) {
                        mNetworkPermissionCallback.onNetworkAccepted();
                    }
                });
                // Declining only closes the dialog; the selection is left as it is.
                builder.setNegativeButton(R.string.creation_cta_not_accept, (dialog, which) -> { // do nothing
                });
                mNetworkCtaDialog = builder.create();
                mNetworkCtaDialog.show();
            });
            return false;
        }

        if (!Utils.isNetworkAvailable(HandWritingViewApplication.INSTANCE.getApplication())) {
            mShieldPageInkView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPageInkViewModel.finishSelect();
                }
            }, DELAY_TIME_FINISH_SELECT);
            Toast.makeText(HandWritingViewApplication.INSTANCE.getApplication(), HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.creation_ai_network_error_message), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns false without a request in two cases. With no account, it launches the add-account
     * flow with the AI service id and ends the selection. It also returns false when no server
     * callback has been stored. Otherwise it disables selection moving, which each server callback
     * re-enables, shows the progress dialog only when isFromAi is true, and asks VerifyServer for
     * the server version under the account name.
     */
    private boolean checkAccountAndVerify(boolean isFromAi) {
        Account account = ExtraAccountManager.getXiaomiAccount(HandWritingViewApplication.INSTANCE.getApplication());
        if (account == null) {
            AccountManager accountManager = AccountManager.get(HandWritingViewApplication.INSTANCE.getApplication());
            accountManager.addAccount("com.xiaomi", CreationAIRequest.Companion.getAI_SID(), null, null, Utils.getActivity(mContext), null, null);
            if (mPageInkViewModel != null) {
                mPageInkViewModel.finishSelect();
            }
            return false;
        }
        if (mVerifyServerCallback != null) {
            if (isFromAi) {
                showAIDialog();
            }
            VerifyServer verifyServer = new VerifyServer();
            if (mPageInkViewModel != null) {
                mPageInkViewModel.selectMoveEnable(false);
            }
            verifyServer.getServerVersion(account.name, mVerifyServerCallback);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Maps a failed version check to a UI outcome by code. 50041 shows the disabled dialog.
     * Integer.MAX_VALUE shows the limit dialog with a centered message. -2 fetches an auth token
     * off the main thread and starts its intent. Anything else, a null result included, shows the
     * network error toast. Each branch dismisses the progress dialog; the -2 branch does so only
     * after its background step.
     */
    private void verifyFailOption(Result<VersionData> result) {
        if (result != null && result.getCode() == 50041) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.creation_ai_disable_title);
            builder.setMessage(R.string.creation_ai_disable_message);
            builder.setPositiveButton(R.string.creation_ai_ok, null);
            aiErrorDialog = builder.create();
            aiErrorDialog.show();
            dismissAIDialog();
        } else if (result != null && result.getCode() == Integer.MAX_VALUE) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(R.string.creation_ai_disable_limit_message);
            builder.setPositiveButton(R.string.creation_ai_ok, null);
            aiErrorDialog = builder.create();
            aiErrorDialog.show();
            // A missing message view leaves the default alignment.
            TextView msg = (TextView) aiErrorDialog.findViewById(miuix.appcompat.R.id.message);
            if (msg != null) {
                msg.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            dismissAIDialog();
        } else if (result != null && result.getCode() == -2) {
            //login expired
            AsyncTask.execute(() -> {
                // getAuthToken runs on the AsyncTask pool; on failure only the dialog dismissal is
                // posted back to the shield view.
                Bundle bundle;
                try {
                    bundle = CreationAIRequest.Companion.getAuthToken();
                } catch (Exception e) {
                    Log.e(TAG, "getAuthToken failed", e);
                    mShieldPageInkView.post(() -> dismissAIDialog());
                    return;
                }
                mShieldPageInkView.post(() -> {
                    // The intent from the token bundle is started on the shield view's queue, then
                    // the dialog is closed.
                    Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);
                    Utils.getActivity(mContext).startActivity(intent);
                    dismissAIDialog();
                });
            });
        } else {
            // Moving is re-enabled on the view queue along with the toast, while the progress
            // dialog is dismissed right away.
            mShieldPageInkView.post(new Runnable() {
                @Override
                public void run() {
                    mPageInkViewModel.selectMoveEnable(true);
                    Toast.makeText(HandWritingViewApplication.INSTANCE.getApplication(), HandWritingViewApplication.INSTANCE.getApplication().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            });
            dismissAIDialog();
        }
    }


    /**
     * Serializes the selected stroke curves with Gson into classification.json under the app's
     * external files dir, then broadcasts its path locally with operationType classificationForAi.
     * The caller has already stored mClassificationCallBack and disabled moving;
     * startAiFormClassification is the method that runs that callback and turns moving back on.
     */
    private void classificationByCurves(List<StrokeClassificationCurve> strokeClassificationCurveLs) {
        Log.e(TAG, "start classificationByCurves: ");
        // An empty or null list re-enables moving here, undoing the disable made by
        // startAIFunctionForOS2.
        if (strokeClassificationCurveLs == null || strokeClassificationCurveLs.isEmpty()) {
            if (mPageInkViewModel != null) {
                mPageInkViewModel.selectMoveEnable(true);
            }
            Log.e(TAG, "classificationByCurves: strokeClassificationCurveLs is empty");
            return;
        }
        String json = new Gson().toJson(strokeClassificationCurveLs);
        //json collection of curves
        String filePath = mContext.getExternalFilesDir("") + File.separator + "classification.json";
        FileUtil.saveJsonToFile(filePath, json);
        Intent intent = new Intent();
        intent.setAction(Constants.OPERATION_INTENT);
        intent.putExtra("operationType", "classificationForAi");
        intent.putExtra("filePath", filePath);//classification path
        LocalBroadcastManager.getInstance(HandWritingViewApplication.INSTANCE.getApplication()).sendBroadcast(intent);
    }

    /**
     * Routes a selection to the text, classification or draw path. It stops when there are neither
     * touches nor a non-empty rect, or while a request is busy, then records rect, index and
     * touches for later steps. A text-only selection without strokes goes straight to text.
     * Otherwise, when classification curves exist, the choice waits for classification. Anything
     * with a shape, an AI source, or image or mixed spans goes to draw.
     */
    public void startAIFunctionForOS2(RectF rectF,
                                      List<TouchPosition> touchPositions,
                                      int viewIndex,
                                      List<DataCurve> dataCurves,
                                      List<Point> points) {
        if ((touchPositions == null || touchPositions.isEmpty())
                && (rectF == null || rectF.isEmpty())) {
            Log.i(TAG, "no select point");
            return;
        }
        if (isSavingBitmap.get()) {
            Log.e(TAG, "isSavingBitmap, cannot creation again ,ignore ");
            return;
        }
        if (isVerifyAccount.get()) {
            Log.e(TAG, "isVerifyAccount, cannot creation again ,ignore ");
            return;
        }
        this.rectF_ai = rectF;
        // A copy is kept only for a non-empty rect, so an empty rect leaves the previous fallback
        // in mLastRectF_ai.
        if (rectF != null && !rectF.isEmpty()) {
            mLastRectF_ai = new RectF(this.rectF_ai);
        }
        this.aiViewIndex = viewIndex;
        if (touchPositions != null && !touchPositions.isEmpty()) {
            mAiSelectData = touchPositions;
        }
        List<CurveBean> allSelectedDataList = mPageInkViewModel.getAllSelectedDataList();
        boolean isFormAI = mPageInkViewModel.isFromAi();
        boolean isContainerCurves = isContainerCurves(allSelectedDataList);
        boolean isContainShape = isContainShape(allSelectedDataList);
        int aiSelectSpanContainType = getAiSelectSpanContainType();
        Log.e(TAG, "is contain ai:" + isFormAI + ", viewIndex:" + viewIndex + ", isContainerCurves:" + isContainerCurves
                + ", isContainShape:" + isContainShape + ", aiSelectSpanType:" + aiSelectSpanContainType);
        // Example: strokes plus one type-11 span give isFormAI false, no shape and TEXT_ONLY, so
        // this branch runs; adding a type-7 span makes the type MIXED and sends the request to the
        // draw path.
        if (!isFormAI && !isContainShape
                && (aiSelectSpanContainType == AI_SELECT_SPAN_TYPE_EMPTY || aiSelectSpanContainType == AI_SELECT_SPAN_TYPE_TEXT_ONLY)) {//Does not include AI images
            if (!isContainerCurves && aiSelectSpanContainType == AI_SELECT_SPAN_TYPE_TEXT_ONLY) {//only include text
                BitmapHolder.INSTANCE.setIsFromText(true);
                aiFunctionFormText(touchPositions, null);
            } else {//Non-shaped ink+text
                List<StrokeClassificationCurve> strokeClassificationCurveLs = mPageInkViewModel.getSelectedStrokeClassificationCurves();
                if (strokeClassificationCurveLs != null && !strokeClassificationCurveLs.isEmpty()) {
                    // The callback captures this call's arguments and always posts its choice to
                    // the UI thread through MainThreadUtils.
                    mClassificationCallBack = (isText, strText) -> {
                        MainThreadUtils.runOnUiThread(() -> {
                            if (isText) {
                                BitmapHolder.INSTANCE.setIsFromText(true);
                                aiFunctionFormText(touchPositions, strText);
                            } else {
                                aiFunctionFormDraw(rectF, touchPositions,
                                        viewIndex, points, allSelectedDataList, isFormAI, isContainerCurves, aiSelectSpanContainType);
                            }
                        });
                    };
                    // Moving is disabled while classification runs; classificationByCurves or
                    // startAiFormClassification turns it back on.
                    mPageInkViewModel.selectMoveEnable(false);
                    classificationByCurves(strokeClassificationCurveLs);
                } else {
                    aiFunctionFormDraw(rectF, touchPositions,
                            viewIndex, points, allSelectedDataList, isFormAI, isContainerCurves, aiSelectSpanContainType);
                }
            }
        } else {
            aiFunctionFormDraw(rectF, touchPositions,
                    viewIndex, points, allSelectedDataList, isFormAI, isContainerCurves, aiSelectSpanContainType);
        }
    }

    /**
     * Receives the classification result: it re-enables moving, then passes isText and the
     * recognized text to the callback stored by startAIFunctionForOS2. With no stored callback,
     * for example after release, only moving is re-enabled.
     */
    public void startAiFormClassification(boolean isText, String textList) {
        if (mPageInkViewModel != null) {
            mPageInkViewModel.selectMoveEnable(true);
        }
        if (mClassificationCallBack != null) {
            mClassificationCallBack.startAiFormClassification(isText, textList);
        }
    }

    /**
     * Decides how a draw-type selection reaches verification or a click. Most paths call
     * verifyAccount(false, true, true, false), whose isFromAI and isAIError pair takes the
     * page-capture route in the server callback. An AI image without strokes opens the popup
     * instead. Some selections end with a toast or a simulated click.
     */
    private void aiFunctionFormDraw(RectF rectF,
                                    List<TouchPosition> touchPositions,
                                    int viewIndex,
                                    List<Point> points,
                                    List<CurveBean> allSelectedDataList,
                                    boolean isFormAI,
                                    boolean isContainerCurves,
                                    int aiSelectSpanContainType) {
        Log.e(TAG, "start aiFunctionFormDraw");
        if (touchPositions == null || touchPositions.isEmpty()) {
            // The condition reduces to !isFormAI && !isContainerCurves. With isFormAI false and no
            // curves it is true && true; with curves the right side is false; with isFormAI true
            // and no curves the left side is false.
            if ((!isFormAI || isContainerCurves) && !isContainerCurves) {
                if (rectF_ai != null && !rectF_ai.isEmpty()) {
                    verifyAccount(false, true, true, false);
                }
            }
            return;
        }
        // An AI image selected without strokes is offered recreate or partial rework in a popup
        // instead of being verified right away.
        if (isFormAI && !isContainerCurves) {
            showByAICreate(rectF_ai, viewIndex);
            return;
        }
        if (allSelectedDataList != null) {
            // The saved rect is divided by the view scale to get its unscaled size; for example, a
            // saved rect 3000 wide at scale 2 is 1500 wide, above SELECT_SIZE.
            RectF originRect = mPageInkViewModel.getNewSelectSaveRectF(rectF_ai, aiViewIndex);
            float curScale = mPageInkViewModel.getScale();
            float realSelectWidth = originRect.width() / curScale;
            float realSelectHeight = originRect.height() / curScale;
            Log.i(TAG, "select too large,width:" + realSelectWidth + ",height:" + realSelectHeight);
            if (realSelectWidth > SELECT_SIZE || realSelectHeight > SELECT_SIZE) {
                verifyAccount(false, true, true, false);
            } else if (rectF.right - rectF.left > SELECT_SIZE
                    || rectF.bottom - rectF.top > SELECT_SIZE) {
                Log.i(TAG, "creation by select to large");
                verifyAccount(false, true, true, false);
            } else {
                Log.e(TAG, "SmartSelect module removed, creation by ai is not available");
                verifyAccount(false, true, true, false);
            }
        } else {
            //no select curves
            Log.i(TAG, "no select curves");
            // A selection made only of type-11 spans ends here: the selection is finished and the
            // failure toast shown.
            if (isOnlyContainText()) {
                Log.e(TAG, "isOnlyContainText");
                mPageInkViewModel.selectMoveEnable(true);
                mPageInkViewModel.finishSelect();
                Toast.makeText(mContext, R.string.ai_generate_select_fail_new, Toast.LENGTH_SHORT).show();
                return;
            }
            List<SpannedData> selectedImageSpannedData = mPageInkViewModel.getAllSelectImageSpanned();
            if (selectedImageSpannedData != null) {
                for (SpannedData spannedData : selectedImageSpannedData) {
                    // The first selected image without the AI marker in its path sends the request
                    // to verification at once.
                    if (spannedData.mBitmapPath != null && !spannedData.mBitmapPath.contains(ai_tag)) {
                        verifyAccount(false, true, true, false);
                        return;
                    }
                }
            }
            List<SpannedData> aiSpannedData = mPageInkViewModel.getAllFromAISpanned();
            RectF touchRect = getTouchOnAiBitmap(aiSpannedData, touchPositions);
            RectF rect = new RectF();
            float left = 0f;
            float top = 0f;
            float right = 0f;
            float bottom = 0f;
            // Bounding box of the points. For example, (10,50) and (30,20) give left 10, top 20,
            // right 30, bottom 50 and centre (20,35). With no points the box stays 0,0,0,0, so a
            // simulated click goes to the origin.
            if (points != null && points.size() > 0) {
                left = points.get(0).x;
                top = points.get(0).y;
                right = points.get(0).x;
                bottom = points.get(0).y;
                for (Point point : points) {
                    float x = point.x;
                    float y = point.y;
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
            rect.set(left, top, right, bottom);
            // Touching an AI image while no spans are selected becomes a simulated click at the
            // box centre instead of a creation request.
            if (touchRect != null && aiSelectSpanContainType == AI_SELECT_SPAN_TYPE_EMPTY) {
                mPageInkViewModel.simulateClick(new TouchPosition(rect.centerX(),
                        rect.centerY(), System.currentTimeMillis()));
                return;
            }
            List<SpannedData> insertSpannedData = mPageInkViewModel.getAllFromInsertSpanned();
            touchRect = getTouchOnAiBitmap(insertSpannedData, touchPositions);
            // The same applies to an inserted image, but only when the selection rect is empty.
            if (touchRect != null && this.rectF_ai.isEmpty()) {
                mPageInkViewModel.simulateClick(new TouchPosition(rect.centerX(),
                        rect.centerY(), System.currentTimeMillis()));
                return;
            }
            // Last checks before verification: a null or empty saved rect, or a null screenshot,
            // shows the failure toast and stops.
            RectF select = mPageInkViewModel.getNewSelectSaveRectF(rectF_ai, aiViewIndex);
            if (select == null || select.isEmpty()) {
                Log.e(TAG, "select is null");
                Toast.makeText(mContext, R.string.ai_generate_select_fail_new, Toast.LENGTH_SHORT).show();
                return;
            }
            Bitmap selectBitmap = mPageInkViewModel.getSelectScreenshot(true);
            if (selectBitmap == null) {
                Log.e(TAG, "selectBitmap is null");
                Toast.makeText(mContext, R.string.ai_generate_select_fail_new, Toast.LENGTH_SHORT).show();
                return;
            }
            verifyAccount(false, true, true, false);
        }
    }

    /**
     * Builds the prompt from the recognized text followed by the text of the selected type-11
     * spans, separated by spaces, and sends it to verifyAccountForText. For example, recognized
     * text cat with spans on and mat gives cat on mat. A blank prompt, or one longer than 200
     * characters, ends the selection with a toast; exactly 200 is accepted.
     */
    public void aiFunctionFormText(List<TouchPosition> touchPositions, String strText) {
        if (touchPositions == null || touchPositions.isEmpty()) {
            return;
        }
        StringBuilder promptStr = new StringBuilder();
        if (strText != null && !strText.isEmpty()) {
            promptStr = new StringBuilder(strText);
        }
        // Span text is added only while the selection is text-only; mixed or image selections use
        // the recognized text alone.
        if (getAiSelectSpanContainType() == AI_SELECT_SPAN_TYPE_TEXT_ONLY) {
            List<String> aiSelectSpanText = getAiSelectSpanTextList();
            for (String textItem : aiSelectSpanText) {
                if (promptStr.length() == 0) {
                    promptStr.append(textItem);
                } else {
                    promptStr.append(" ").append(textItem);
                }
            }
        }
        // Utils.isAllSpaces screens out prompts made only of spaces, which would otherwise pass
        // the emptiness check.
        boolean isSpace = Utils.isAllSpaces(promptStr.toString());
        Log.e(TAG, "aiFunctionFormText: promptStr -> " + promptStr);
        if (!isSpace && !promptStr.toString().isEmpty()) {
            if (promptStr.length() > 200) {
                mPageInkViewModel.selectMoveEnable(true);
                mPageInkViewModel.finishSelect();
                Toast.makeText(mContext, R.string.ai_text_creation_limit, Toast.LENGTH_SHORT).show();
                return;
            }
            verifyAccountForText(promptStr.toString());
        } else {
            mPageInkViewModel.selectMoveEnable(true);
            mPageInkViewModel.finishSelect();
            Toast.makeText(mContext, R.string.ai_generate_select_fail_new, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the popup for an existing AI image with two actions. onAICreationClick runs
     * verifyAccount as a recreate and onJubuCreationClick as a partial select, so both skip the
     * fast-click window. Dismissing the popup re-enables moving. Showing is posted to the shield
     * view, after which the activity window is set full screen.
     */
    private void showByAICreate(RectF rectF, int viewIndex) {
        if (mAICreationPop != null && mAICreationPop.isShowing())
            return;
        mAICreationPop = new AICreationPopupWindow(mContext);
        mAICreationPop.setOnDismissListener(() -> mPageInkViewModel.selectMoveEnable(true));
        ((AICreationPopupWindow) mAICreationPop).setOnAICreationCallback(new AICreationPopupWindow.OnAICreationClickListener() {
            @Override
            public void onAICreationClick() {
                verifyAccount(false, false, false, true);
            }

            @Override
            public void onJubuCreationClick() {
                verifyAccount(true, false, false, false);
            }
        });
        mShieldPageInkView.post(new Runnable() {
            @Override
            public void run() {
                ((AICreationPopupWindow) mAICreationPop).show(mShieldPageInkView, mPageInkViewModel.getNewSelectSaveRectF(rectF, viewIndex), mPageInkViewModel.getItemRectF());
                Activity activity = Utils.getActivity(mContext);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    /**
     * start AiCreation
     */
    public void startAIFunctionForOS1(RectF rectF, List<TouchPosition> touchPositions, int viewIndex, int origin) {
        // Returns at once for a null or empty rect, so the later rect checks here only see a
        // non-empty rect. It records the selection as startAIFunctionForOS2 does and shows a
        // one-action popup whose click runs verifyAccountForOS1 with origin.
        if (rectF == null || rectF.isEmpty()) return;
        if ((touchPositions == null || touchPositions.isEmpty()) && rectF.isEmpty()) {
            Log.i(TAG, "no select point");
            return;
        }
        this.rectF_ai = rectF;
        if (rectF != null && !rectF.isEmpty()) {
            mLastRectF_ai = new RectF(this.rectF_ai);
        }
        this.aiViewIndex = viewIndex;
        if (touchPositions != null && !touchPositions.isEmpty()) {
            mAiSelectData = touchPositions;
        }
        // An already showing popup is kept, but the selection fields above are still updated.
        if (mAICreationPop != null && mAICreationPop.isShowing())
            return;
        mAICreationPop = new AICreationPopupWindowForOS1(mContext);
        ((AICreationPopupWindowForOS1) mAICreationPop).setOnAICreationCallback(new AICreationPopupWindowForOS1.OnAICreationClickListener() {
            @Override
            public void onAICreationClick() {
                verifyAccountForOS1(true, origin);
            }
        });
        mShieldPageInkView.post(new Runnable() {
            @Override
            public void run() {
                ((AICreationPopupWindowForOS1) mAICreationPop).show(mShieldPageInkView,
                        mPageInkViewModel.getNewSelectSaveRectF(rectF, viewIndex),
                        mPageInkViewModel.getItemRectF());
                Activity activity = Utils.getActivity(mContext);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }

    /**
     * Places the image at mAiInsertImagePath onto the current page. With post false it uses the
     * saved selection rect directly and adds the image now. With post true it picks the target
     * rect by mode and may widen it to the image's aspect ratio. It then adds the image from the
     * shield view's queue, resets BitmapHolder's source rect there, and caches mCreationImage
     * under the clicked image's key.
     */
    public void insertImageFormDraw(boolean post) {
        mDrawErrorCallback = new DrawErrorCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode) {
                // Error code 2 shows the image-limit toast; other codes and success are ignored.
                if (errorCode == 2) {
                    MainThreadUtils.runOnUiThread(() -> {
                        Toast.makeText(HandWritingViewApplication.INSTANCE.getApplication(), R.string.creation_edit_limit_img, Toast.LENGTH_SHORT).show();
                    });
                }
            }
        };

        if (post) {
            // Falls back to the copy taken at start when the live selection rect is gone.
            if (rectF_ai == null || rectF_ai.isEmpty()) {
                rectF_ai = mLastRectF_ai;
            }
            // Recreate and partial requests cover the original selection exactly, without aspect
            // fitting.
            if (mIsPartiSelect || mIsRecreate) {
                mAiReplaceRectF = mPageInkViewModel.getNewSelectSaveRectF(rectF_ai, aiViewIndex);
            } else {
                // On an unlimited page, the rect stored as transact rect during verification is
                // reused and then fitted.
                if (mPageInkViewModel.isUnlimited()) {
                    mAiReplaceRectF = BitmapHolder.INSTANCE.getTransactRect();
                    fitAiPicRadio();
                } else {
                    // Copy of the source rect recorded at verification; an empty copy means none
                    // was kept, and the saved selection rect is fitted instead.
                    RectF bitmapReactF = new RectF(BitmapHolder.INSTANCE.getBitmapReactF());
                    if (bitmapReactF.isEmpty()) {
                        mAiReplaceRectF = mPageInkViewModel.getNewSelectSaveRectF(rectF_ai, aiViewIndex);
                        fitAiPicRadio();
                    } else {
                        RectF originRect = mPageInkViewModel.getNewSelectSaveRectF(rectF_ai, aiViewIndex);
                        float curScale = mPageInkViewModel.getScale();
                        if (bitmapReactF.isEmpty()) {
                            mAiReplaceRectF = originRect;
                            fitAiPicRadio();
                        } else {
                            //Actual area of 1280px image displayed on screen
                            float ratio = 1;
                            // On limited pages, ratio converts the canvas draw width to the real
                            // screen width; elsewhere it stays 1.
                            if (!mPageInkViewModel.isUnlimited() && !mPageInkViewModel.isUnLimitToNormal()) {
                                PageItemView itemView = mPageInkViewModel.getCurrentItemView();
                                ratio = itemView.getCreationEngine().getCanvasOperator().getCanvasDrawWidth() / UIUtils.getRealWidth(mContext);
                            }
                            // Side of a square centred on the saved selection, into which the
                            // scaled source rect is then placed.
                            float allRectArea = 1280 * ratio * curScale;

                            // Example with ratio 1 and scale 1: a saved rect (100,100,500,400)
                            // gives side 1280, deltaX 440, deltaY 490 and allRect
                            // (-340,-390,940,890).
                            float deltaX = (allRectArea - originRect.width()) / 2;
                            float deltaY = (allRectArea - originRect.height()) / 2;

                            RectF allRect = new RectF(originRect.left - deltaX, originRect.top - deltaY,
                                    originRect.right + deltaX, originRect.bottom + deltaY);

                            RectF dst = new RectF(bitmapReactF.left * curScale, bitmapReactF.top * curScale,
                                    bitmapReactF.right * curScale, bitmapReactF.bottom * curScale);

                            // The right and bottom terms reduce to allRect.left + dst.right and
                            // allRect.top + dst.bottom, so the result is dst shifted by allRect's
                            // corner; continuing the example, a source rect (200,300,600,700)
                            // gives (-140,-90,260,310).
                            mAiReplaceRectF = new RectF(allRect.left + dst.left, allRect.top + dst.top,
                                    allRect.right - (allRect.width() - dst.left - dst.width()),
                                    allRect.bottom - (allRect.height() - dst.top - dst.height()));

                            fitAiPicRadio();

                            Log.d(TAG, "insertImageFormDraw: mAiReplaceRectF " + mAiReplaceRectF.width() + " " + mAiReplaceRectF.height());
                            Log.d(TAG, "insertImageFormDraw: bitmapReactF " + dst.width() + " " + dst.height());
                            Log.d(TAG, "insertImageFormDraw: allRectArea " + allRect.width() + " " + allRect.height());
                            Log.d(TAG, "insertImageFormDraw: dst " + (mAiReplaceRectF.left - allRect.left) + ", " + (mAiReplaceRectF.top - allRect.top)
                                    + ", mAiReplaceRectF " + mAiReplaceRectF + ", bitmapReactF " + BitmapHolder.INSTANCE.getBitmapReactF() + ", scale " + mPageInkViewModel.getScale());
                        }
                    }
                }
            }
            // Posted, so the add and the source-rect reset run from the shield view's queue after
            // this method continues.
            mShieldPageInkView.post(() -> {
                mPageInkViewModel.addSelectRectBitmap(mAiInsertImagePath, mAiReplaceRectF, mPageInkViewModel.getCurrentPosition(), true, mDrawErrorCallback);
                BitmapHolder.INSTANCE.resetReactF();
            });
            SpannedData spannedData = mPageInkViewModel.getClickImage();
            Log.d(TAG, "setImageUrlRequest,spannedData:" + spannedData);
            // The key is built from the clicked image's bitmap path the same way as recreateKey in
            // verifyAccount.
            if (mCreationImage != null && spannedData != null && spannedData.mBitmapPath != null) {
                String key = RequestCache.INSTANCE.generateKey(spannedData.mBitmapPath);
                Log.d(TAG, "setImageUrlRequest,imageKey:" + key + ",mCreationImage:" + mCreationImage);
                RequestCache.INSTANCE.setImageUrlRequestCache(mContext, key, mCreationImage);
            }
        } else {
            // The unposted path does no aspect fitting and no cache write, and adds the image
            // immediately.
            mAiReplaceRectF = mPageInkViewModel.getNewSelectSaveRectF(rectF_ai, aiViewIndex);
            mPageInkViewModel.addSelectRectBitmap(mAiInsertImagePath,
                    mAiReplaceRectF, mPageInkViewModel.getCurrentPosition(), true, mDrawErrorCallback);
        }
    }

    /**
     * Inserts an image made from text. Unlimited pages use BitmapHolder's transact rect, set
     * earlier by calculateAiImageRectForText. Limited pages use the stored insert rect, and use
     * the planned new page instead of the current one when its index is within the page count.
     * Afterwards it resets BitmapHolder's page flags and source rect, caches the request, ends the
     * selection and releases the transaction mask, whether or not an image was added.
     */
    public void insertImageFromText() {
        if (mPageInkViewModel != null) {
            int insertPageIndex = mPageInkViewModel.getCurrentPosition();
            //unlimited page
            if (mPageInkViewModel.isUnlimited()) {
                mAiReplaceRectF = BitmapHolder.INSTANCE.getTransactRect();
            } else {
                //limit page
                mAiReplaceRectF = BitmapHolder.INSTANCE.getInsertRectFForLimit();
                int newPageIndex = BitmapHolder.INSTANCE.getNewPageIndex();
                // Example: at position 3 with a new page planned, index 4 is used only when the
                // page count is at least 5; otherwise the current position is kept.
                if (BitmapHolder.INSTANCE.getIsNeedNewPage() && newPageIndex >= 0
                        && newPageIndex < mPageInkViewModel.getPageCount()) {
                    insertPageIndex = newPageIndex;
                }
            }
            // A null or empty rect skips the insert but still runs the resets below.
            if (mAiReplaceRectF != null && !mAiReplaceRectF.isEmpty()) {
                mDrawErrorCallback = new DrawErrorCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(int errorCode) {
                        if (errorCode == 2) {
                            MainThreadUtils.runOnUiThread(() -> {
                                Toast.makeText(HandWritingViewApplication.INSTANCE.getApplication(), R.string.creation_edit_limit_img, Toast.LENGTH_SHORT).show();
                            });
                        }
                    }
                };
                mPageInkViewModel.addSelectRectBitmap(mAiInsertImagePath,
                        mAiReplaceRectF, insertPageIndex, false, mDrawErrorCallback);
            }
        }
        // Reset to defaults so the next text request starts with no new-page plan; -1 means no
        // page.
        BitmapHolder.INSTANCE.setIsOverLimitPageNum(false);
        BitmapHolder.INSTANCE.setIsNeedNewPage(false);
        BitmapHolder.INSTANCE.setNewPageIndex(-1);
        BitmapHolder.INSTANCE.resetReactF();
        SpannedData spannedData = mPageInkViewModel.getClickImage();
        if (mCreationImage != null && spannedData != null && spannedData.mBitmapPath != null) {
            String key = RequestCache.INSTANCE.generateKey(spannedData.mBitmapPath);
            Log.d(TAG, "setImageUrlRequest,imageKey:" + key + ",mCreationImage:" + mCreationImage);
            RequestCache.INSTANCE.setImageUrlRequestCache(mContext, key, mCreationImage);
        }
        if (mPageInkViewModel != null) {
            mPageInkViewModel.finishSelect();
        }
        if (mTransactionMask != null) {
            mTransactionMask.release();
            mTransactionMask.setVisibility(View.GONE);
        }
    }

    /**
     * Releases and hides the mask, as insertImageFromText does at its end.
     */
    public void dismissTransactionMask() {
        if (mTransactionMask != null) {
            mTransactionMask.release();
            mTransactionMask.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses where an image made from text goes relative to transactRect, and records the chosen
     * size in BitmapHolder. A missing model, context or page view, or an empty rect, returns the
     * input unchanged. Width and height come from the same call with the same arguments, so the
     * image is square. On limited pages it also computes the same placement for the saved
     * selection rect and stores it as BitmapHolder's insert rect, which insertImageFromText uses.
     */
    private RectF findAiInsertAreaFromText(RectF transactRect) {
        if (mPageInkViewModel == null || mContext == null
                || transactRect == null || transactRect.isEmpty()) {
            return transactRect;
        }
        PageItemView pageItemView = mPageInkViewModel.getCurrentItemView();
        if (pageItemView == null) {
            return transactRect;
        }
        float margin = mContext.getResources().getDimension(R.dimen.ai_from_text_margin);
        // The margin from resources is scaled to screen space like the rect.
        margin = margin * mPageInkViewModel.getScale();
        Log.i(TAG, "findAiInsertAreaFromText: page type is unlimited -> " + mPageInkViewModel.isUnlimited());
        if (mPageInkViewModel.isUnlimited()) {//无限画布
            float imageWidth = AiCreationUtil.getImageSizeFromText(transactRect,
                    pageItemView.model.getVisibleRectF(), mPageInkViewModel.getScale());
            float imageHeight = AiCreationUtil.getImageSizeFromText(transactRect,
                    pageItemView.model.getVisibleRectF(), mPageInkViewModel.getScale());
            BitmapHolder.INSTANCE.setImageWidth(imageWidth);
            BitmapHolder.INSTANCE.setImageHeight(imageHeight);
            RectF emptyArea = AiCreationUtil.findEmptyAreaForUnLimit(pageItemView,
                    new RectF(transactRect), imageWidth, imageHeight, margin);
            if (!emptyArea.isEmpty()) {
                Log.i(TAG, "findAiInsertAreaFromText: find empty area");
                return emptyArea;
            } else {
                // With no free area, the image is placed from the selection using placement type
                // 1.
                Log.i(TAG, "findAiInsertAreaFromText: insert right area");
                return AiCreationUtil.getInsertImgAreaFromSelect(transactRect, margin, imageWidth, imageHeight,
                        1);
            }
        } else {//限制内页
            RectF rectF = new RectF(pageItemView.getLayout());
            // Limited pages size the image against the page layout at scale 1.0.
            float imageWidth = AiCreationUtil.getImageSizeFromText(transactRect, rectF, 1.0f);
            float imageHeight = AiCreationUtil.getImageSizeFromText(transactRect, rectF, 1.0f);
            BitmapHolder.INSTANCE.setImageWidth(imageWidth);
            BitmapHolder.INSTANCE.setImageHeight(imageHeight);
            RectF originRectF = mPageInkViewModel.getNewSelectSaveRectF(rectF_ai, aiViewIndex);
            int emptyArea = AiCreationUtil.findEmptyAreaForLimit(pageItemView,
                    new RectF(transactRect), imageWidth, imageHeight, margin);
            Log.i(TAG, "findAiInsertAreaFromText: emptyAreaType -> " + emptyArea);
            // -1 means no free area; any other value is a placement type passed to
            // getInsertImgAreaFromSelect for both the screen rect and the saved rect.
            if (emptyArea != -1) {
                //find area insert image
                RectF area = AiCreationUtil.getInsertImgAreaFromSelect(transactRect, margin,
                        imageWidth, imageHeight, emptyArea);
                RectF originRectFArea = AiCreationUtil.getInsertImgAreaFromSelect(originRectF, margin,
                        imageWidth, imageHeight, emptyArea);
                BitmapHolder.INSTANCE.setInsertRectFForLimit(originRectFArea);
                return area;
            } else {
                //can't find empty area
                int insertType = AiCreationUtil.getInsertTypeForLimitPageWithoutEmpty(pageItemView,
                        transactRect, imageWidth, imageHeight, margin);
                Log.i(TAG, "findAiInsertAreaFromText: insert type is " + insertType);
                // Type 5 from getInsertTypeForLimitPageWithoutEmpty leads to a new page; any other
                // type is placed like a free area.
                if (insertType != 5) {
                    RectF finalPosition = AiCreationUtil.getInsertImgAreaFromSelect(transactRect, margin,
                            imageWidth, imageHeight, insertType);
                    RectF originRectFArea = AiCreationUtil.getInsertImgAreaFromSelect(originRectF, margin,
                            imageWidth, imageHeight, insertType);
                    BitmapHolder.INSTANCE.setInsertRectFForLimit(originRectFArea);
                    return finalPosition;
                } else {
                    //insert new page
                    int pageNum = mPageInkViewModel.getPageCount();
                    // At 500 pages or more, no page is added: the over-limit flag is set and
                    // getInsertAreaForLimitPage places the image on the current page.
                    if (pageNum >= 500) {
                        //Page limit 500 pages, cannot insert new page
                        Toast.makeText(mContext, R.string.creation_edit_limit_new_page, Toast.LENGTH_SHORT).show();
                        BitmapHolder.INSTANCE.setIsOverLimitPageNum(true);//Cannot insert new page
                        RectF finalPosition = AiCreationUtil.getInsertAreaForLimitPage(transactRect, imageWidth, imageHeight);
                        RectF originRectFArea = AiCreationUtil.getInsertAreaForLimitPage(originRectF, imageWidth, imageHeight);
                        BitmapHolder.INSTANCE.setInsertRectFForLimit(originRectFArea);
                        return finalPosition;
                    } else {
                        // New-page plan: the index is current + 1, the size copies this page, and
                        // the image is placed from this page's bottom plus the scaled spacing. For
                        // example, bottom 2000 with spacing 40 at scale 1.5 gives 2060.
                        // insertImageFromText consumes these flags.
                        int currentPageIndex = mPageInkViewModel.getCurrentPosition();
                        //direct save to new page index
                        BitmapHolder.INSTANCE.setIsNeedNewPage(true);
                        BitmapHolder.INSTANCE.setNewPageIndex(currentPageIndex + 1);
                        BitmapHolder.INSTANCE.setNewPageWidth(pageItemView.getWidth());
                        BitmapHolder.INSTANCE.setNewPageHeight(pageItemView.getHeight());
                        Resources resources = mContext.getResources();
                        float spacing = resources.getDimensionPixelSize(R.dimen.creation_page_spacing);
                        spacing = spacing * mPageInkViewModel.getScale();
                        float newPageBottom = pageItemView.getLayout().bottom + spacing;
                        RectF finalPosition = AiCreationUtil.getInsetAreaForNewPage(transactRect,
                                newPageBottom, imageWidth, imageHeight, margin);
                        RectF originRectFArea = AiCreationUtil.getInsetAreaForNewPage(originRectF,
                                newPageBottom, imageWidth, imageHeight, margin);
                        BitmapHolder.INSTANCE.setInsertRectFForLimit(originRectFArea);
                        return finalPosition;
                    }
                }
            }
        }
    }

    /**
     * Computes the insert area for a text image from the unoffset selection and stores it as
     * BitmapHolder's transact rect. Does nothing without a model, without a non-empty selection,
     * or when the unoffset rect is null or empty.
     */
    public void calculateAiImageRectForText() {
        if (mPageInkViewModel != null && rectF_ai != null && !rectF_ai.isEmpty()) {
            RectF rectF = mPageInkViewModel.getSelectRectFWithoutOffset(rectF_ai, aiViewIndex);
            if (rectF == null || rectF.isEmpty()) {
                return;
            }
            RectF transactRect = findAiInsertAreaFromText(rectF);
            BitmapHolder.INSTANCE.setTransactRect(transactRect);
        }
    }
    /**
     * Scans the selected spans and returns MIXED as soon as both type 11 and type 7 have been
     * seen. Otherwise it returns TEXT_ONLY if any type 11 is present, IMG_ONLY if any type 7 is
     * present, and EMPTY for neither or for a null or empty list. For example, types 11 and 3 give
     * TEXT_ONLY, 7 and 7 give IMG_ONLY, and 3 alone gives EMPTY.
     */
    private int getAiSelectSpanContainType() {
        List<SpannedData> spannedData = mPageInkViewModel.getSelectedSpanList();
        if (spannedData != null && !spannedData.isEmpty()) {
            boolean isTextSpan = false;
            boolean isAISpan = false;
            for (SpannedData item : spannedData) {
                if (item.getType() == 11) {
                    isTextSpan = true;
                }
                //contain images
                if (item.getType() == 7) {
                    isAISpan = true;
                }
                if (isTextSpan && isAISpan) {
                    return AI_SELECT_SPAN_TYPE_MIXED;
                }
            }
            if (isTextSpan) {
                return AI_SELECT_SPAN_TYPE_TEXT_ONLY;
            }
            if (isAISpan) {
                return AI_SELECT_SPAN_TYPE_IMG_ONLY;
            }
        }
        return AI_SELECT_SPAN_TYPE_EMPTY;
    }

    /**
     * Text of every selected type-11 span in list order; never null, and empty when nothing
     * matches.
     */
    private List<String> getAiSelectSpanTextList() {
        List<SpannedData> spannedData = mPageInkViewModel.getSelectedSpanList();
        List<String> textList = new ArrayList<>();

        if (spannedData != null && !spannedData.isEmpty()) {
            for (SpannedData item : spannedData) {
                if (item.getType() == 11) {
                    textList.add(item.getText());
                }
            }
        }
        return textList;
    }

    /**
     * Creates the indeterminate, non-cancelable progress dialog on first use or after
     * dismissAIDialog cleared it, and does nothing while it is already showing.
     */
    private void showAIDialog() {
        if (aiDialog != null && aiDialog.isShowing()) return;
        Activity activity = Utils.getActivity(mContext);
        if (aiDialog == null) {
            aiDialog = new ProgressDialog(activity);
            aiDialog.setMessage(activity.getString(miuix.springback.R.string.miuix_sbl_tracking_progress_labe_up_refresh));
            aiDialog.setIndeterminate(true);
            aiDialog.setCanceledOnTouchOutside(false);
            aiDialog.setCancelable(false);
        }
        aiDialog.show();
    }

    /**
     * Dismisses and drops the dialog, so the next showAIDialog builds one for the current
     * activity.
     */
    public void dismissAIDialog() {
        if (aiDialog != null) {
            aiDialog.dismiss();
            aiDialog = null;
        }
    }

    /**
     * Dismisses 50 ms later through the shield view; nothing happens when that view is null.
     */
    private void dismissAILoadingDialog(){
        if (mShieldPageInkView != null){
            mShieldPageInkView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissAIDialog();
                }
            }, 50);
        }
    }

    public void dismissAIPop() {
        if (mAICreationPop != null) {
            mAICreationPop.dismiss();
        }
    }

    public void dismissNetworkCtaDialog() {
        if (mNetworkCtaDialog != null && mNetworkCtaDialog.isShowing()) {
            mNetworkCtaDialog.dismiss();
        }
    }

    /**
     * The reference is cleared only when a showing dialog is dismissed.
     */
    public void dismissAiErrorDialog() {
        if (aiErrorDialog != null && aiErrorDialog.isShowing()) {
            aiErrorDialog.dismiss();
            aiErrorDialog = null;
        }
    }

    /**
     * Captures the selected area of the current page together with its mask.
     *
     * @param isAIFrom whether the offset is taken for a limited page
     * @return CanvasMaskEntity, or null if there is no current page
     */
    private CanvasMaskEntity getSelectViewAndMask(Boolean isAIFrom) {
        PageItemView pageItemView = mPageInkViewModel.getCurrentItemView();
        if (pageItemView == null) return null;
        // symbol is +1 on unlimited pages and -1 on limited ones. The window offset is taken only
        // for isAIFrom on a limited page, or for not isAIFrom on an unlimited one. Both calls here
        // pass false, so only unlimited pages get an offset.
        float symbol = pageItemView.isUnLimit() ? 1f : -1f;
        float originOffsetX = 0, originOffsetY = 0;
        if (isAIFrom && !pageItemView.isUnLimit() || (!isAIFrom && pageItemView.isUnLimit())) {
            int[] location = new int[2];
            pageItemView.getLocationInWindow(location);
            originOffsetX = symbol * location[0];
            // Y is measured below the toolbar and floored at 0; for example, a view at window y
            // 300 with a 120-pixel toolbar gives 180, kept positive on an unlimited page.
            int deltaLocation = Math.max(0, location[1] - getToolBoxHeight());
            originOffsetY = symbol * deltaLocation;
        }
        int expandHeight = 0;
        // In small-window mode, the status bar height is passed as extra height.
        if (UIUtils.isSmallWindowMode(mContext)) {
            expandHeight = UIUtils.getStatusBarHeight(mContext);
        }
        float finalOffsetX = originOffsetX;
        float finalOffsetY = originOffsetY;
        int askHeight = expandHeight;
        // The capture runs on a new thread and the caller waits at most 2000 ms. A timeout,
        // failure, interrupt or null result yields an empty CanvasMaskEntity, so this method
        // returns null only when there is no current page.
        FutureTask<CanvasMaskEntity> futureTask = new FutureTask<>(() -> {
            if (!mPageInkViewModel.isUnlimited() && !pageItemView.isUnLimitToNormal) {
                // Limited pages pass the offsets and extra height; unlimited pages and pages with
                // isUnLimitToNormal pass zeros.
                return mPageInkViewModel.getSelectScreenshotAndMask(false, false, finalOffsetX, finalOffsetY, askHeight);
            } else {
                return mPageInkViewModel.getSelectScreenshotAndMask(false, false, 0, 0, 0);
            }
        });
        CanvasMaskEntity canvasMaskEntity = null;
        if (!mPageInkViewModel.isUnlimited() && !pageItemView.isUnLimitToNormal) {
            try {
                Thread thread = new Thread(futureTask);
                thread.start();
                canvasMaskEntity = futureTask.get(2000, TimeUnit.MILLISECONDS);
                if (canvasMaskEntity == null) canvasMaskEntity = new CanvasMaskEntity();
            } catch (ExecutionException | TimeoutException | InterruptedException e) {
                canvasMaskEntity = new CanvasMaskEntity();
                Log.i(TAG, "getSelectViewAndMask: create mask timeout");
            } finally {
                if (canvasMaskEntity == null) {
                    canvasMaskEntity = new CanvasMaskEntity();
                }
            }
            canvasMaskEntity.setExpandHeight(expandHeight);
            canvasMaskEntity.setToolBarHeight(getToolBoxHeight());
        } else {
            try {
                Thread thread = new Thread(futureTask);
                thread.start();
                canvasMaskEntity = futureTask.get(2000, TimeUnit.MILLISECONDS);
                if (canvasMaskEntity == null) canvasMaskEntity = new CanvasMaskEntity();
            } catch (ExecutionException | TimeoutException | InterruptedException e) {
                canvasMaskEntity = new CanvasMaskEntity();
                Log.i(TAG, "getSelectViewAndMask: create mask timeout");
            } finally {
                if (canvasMaskEntity == null) {
                    canvasMaskEntity = new CanvasMaskEntity();
                }
            }
            // After capture, an isUnLimitToNormal page gets its layout's positive left as X
            // offset; otherwise the Y offset computed above is applied.
            if (pageItemView.isUnLimitToNormal) {
                RectF layout = pageItemView.getLayout();
                if (layout != null && layout.left > 0) {
                    canvasMaskEntity.setOffsetX(layout.left);
                }
            } else {
                canvasMaskEntity.setOffsetY(originOffsetY);
            }
            canvasMaskEntity.setToolBarHeight(getToolBoxHeight());
        }
        return canvasMaskEntity;
    }

    /**
     * True only for a non-empty selection whose spans are all type 11; a null or empty list gives
     * false.
     */
    private boolean isOnlyContainText() {
        List<SpannedData> spannedData = mPageInkViewModel.getSelectedSpanList();
        if (spannedData != null && !spannedData.isEmpty()) {
            for (SpannedData item : spannedData) {
                if (item.getType() != 11) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the rect of the last span in list order that contains any touch point; the break
     * leaves only the inner loop, so later spans can override earlier ones. For example, if spans
     * A and B are both touched, B's rect is returned. Null input or no hit gives null.
     */
    private RectF getTouchOnAiBitmap(List<SpannedData> data, List<TouchPosition> touchPositions) {
        if (data != null && !data.isEmpty() && touchPositions != null && !touchPositions.isEmpty()) {
            RectF rectF = null;
            for (SpannedData item : data) {
                for (TouchPosition touch : touchPositions) {
                    if (item.getRectF().contains(touch.x, touch.y)) {
                        rectF = item.getRectF();
                        break;
                    }
                }
            }
            return rectF;
        }
        return null;
    }

    /**
     * True for any non-empty list of selected curves.
     */
    private boolean isContainerCurves(List<CurveBean> dataList) {
        return dataList != null && !dataList.isEmpty();
    }

    /**
     * True when any selected curve has isShapeType set; startAIFunctionForOS2 then skips the text
     * and classification paths.
     */
    private boolean isContainShape(List<CurveBean> dataList) {
        boolean isContainShape = false;
        if (dataList != null && !dataList.isEmpty()) {
            for (CurveBean curveBean : dataList) {
                if (curveBean.isShapeType) {
                    isContainShape = true;
                    break;
                }
            }

        }
        return isContainShape;
    }


    /**
     * 0 when no toolbar was given.
     */
    public int getToolBoxHeight() {
        if (mToolBoxView == null) {
            return 0;
        }
        return mToolBoxView.getToolBoxHeight();
    }

    //fix AI pic ratio fit selection area
    private void fitAiPicRadio() {
        // Grows mAiReplaceRectF in place along one axis to match the image's width to height
        // ratio, keeping its centre; it never shrinks. For example, a 1000×500 image (2.0) in a
        // 300×100 rect (3.0) keeps width 300, and height becomes 150 with top and bottom each
        // moving out 25. The same image in a 100×100 rect keeps height 100, and width becomes 200
        // with each side moving out 50.
        Bitmap bitmap = BitmapFactory.decodeFile(mAiInsertImagePath);
        float picRatio = bitmap.getWidth() / (float) bitmap.getHeight();
        float replaceRatio = mAiReplaceRectF.width() / mAiReplaceRectF.height();
        if (picRatio < replaceRatio) {
            float width = mAiReplaceRectF.width();
            float height = width * bitmap.getHeight() / bitmap.getWidth();
            float deltaY = height - mAiReplaceRectF.height();
            mAiReplaceRectF.top = mAiReplaceRectF.top - deltaY / 2;
            mAiReplaceRectF.bottom = mAiReplaceRectF.bottom + deltaY / 2;
        } else {
            float height = mAiReplaceRectF.height();
            float width = bitmap.getWidth() * height / bitmap.getHeight();
            float deltaX = width - mAiReplaceRectF.width();
            mAiReplaceRectF.left = mAiReplaceRectF.left - deltaX / 2;
            mAiReplaceRectF.right = mAiReplaceRectF.right + deltaX / 2;
        }
    }

    /**
     * Saved form of the current selection, or an empty rect when there is no model.
     */
    public RectF getSelectAiRect() {
        if (mPageInkViewModel != null) {
            return mPageInkViewModel.getNewSelectSaveRectF(rectF_ai, aiViewIndex);
        }
        return new RectF();
    }

    public void setPreviewDataList(List<PagePreviewData> previewDataList) {
        mPreviewDataList = previewDataList;
    }

    public void setAiInsertImagePath(String aiInsertImagePath) {
        mAiInsertImagePath = aiInsertImagePath;
    }

    public List<TouchPosition> getAiSelectData() {
        return mAiSelectData;
    }

    public void setCreationImage(CreationImage creationImage) {
        mCreationImage = creationImage;
    }

    public void setTransactionMask(CanvasElementTransactionMask transactionMask) {
        mTransactionMask = transactionMask;
    }

    public void setCanvasElementTransactListener(CanvasElementTransactCallback canvasElementTransactListener) {
        mCanvasElementTransactCallback = canvasElementTransactListener;
    }

    /**
     * Closes the consent dialog and clears the replay, server, classification, draw and transact
     * callbacks. It also closes the progress dialog, resets both busy flags and re-enables moving,
     * so the next request starts unblocked.
     */
    public void release() {
        if (mNetworkCtaDialog != null && mNetworkCtaDialog.isShowing()) {
            mNetworkCtaDialog.dismiss();
            mNetworkCtaDialog = null;
        }
        mNetworkPermissionCallback = null;
        mVerifyServerCallback = null;
        mClassificationCallBack = null;
        mDrawErrorCallback = null;
        dismissAIDialog();
        mCanvasElementTransactCallback = null;
        isSavingBitmap.set(false);
        isVerifyAccount.set(false);
        if (mPageInkViewModel != null) {
            mPageInkViewModel.selectMoveEnable(true);
        }
    }
}
