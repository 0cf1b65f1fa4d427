package com.miui.notes.ai.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.local.LLMSearchListener;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.AiNoteRequest;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.share.AIDialogActivity;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.shader.AiShaderEffectRenderer;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.ForegroundInfoUtils;
import com.miui.notes.ai.utils.FreeModeUtils;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.NoteSchemaUtil;
import com.miui.notes.ai.utils.PreferenceUtils;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.ScreenPosistionUtils;
import com.miui.notes.ai.utils.SplitScreenModelUtils;
import com.miui.notes.base.utils.FrameUpdateMonitor;
import com.miui.notes.base.utils.Logger;
import java.util.List;
import java.util.UUID;

public class AiFloatingWindow implements View.OnClickListener, DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener, FloatingDecorView.OnScreenChangeListener,
        AiTextWidgetService.OnScreenChangeListener, LLMSearchListener, AIDialogActivity.DialogCancelListener,
        AIDialogActivity.DialogRetryListener, AIDialogActivity.DialogCloseListener {

    private final Context mContext;
    private FloatingDecorView mRootView;
    public AINetWorkUtils mAINetWorkUtils;
    private WindowManager mWindowManager;
    private final Point mScreenSize = new Point();
    private String mSelectedText;
    private String mNoteTitle;
    private String mNoteContent;
    private String aiSessionId;
    private Rect smallWindowRect;
    private ForegroundWindowObserver mAppObserver;
    private int mHostTaskId;
    private String mHostPackageName;
    private int mSelectCount;
    private ScreenPosistionUtils.Position mWindowPosition;
    public boolean mIsCloudSupportCot;
    public boolean mIsSupportLLMWriting;
    public boolean mIsSupportCot;

    /**
     * Both values hold 1 for portrait and 0 for landscape. Unequal values make the observer treat
     * a foreground change as a rotation.
     */
    private int lastOri = 0;
    private int currentOri = 0;
    private boolean mIsFromPrivate = false;

    /**
     * -1 until the host is found in free mode when the window is shown.
     */
    private int lastRotation = -1;

    private int currentRotation = -1;

    private Rect lastScreenRect = null;

    private Rect currentScreenRect = null;

    /**
     * -1 on devices that are not foldable. Otherwise 1 means narrow screen and 0 means wide.
     */
    private int lastNarrow = -1;
    private int currentNarrow = -1;

    /**
     * Wall-clock milliseconds of the last narrow-screen change seen by the observer.
     */
    private long recieveNarrowChangeTime;

    public boolean mCloudIsDevice;

    /**
     * Registers a listener that decides, on every foreground app change, whether the floating
     * window must detach. It distinguishes split screen, unknown split state and the host's own
     * small window, and uses the orientation, rotation and narrow-screen values to tell rotations
     * apart from real app switches.
     */
    private void initAppObserver() {
        Logger.INSTANCE.d("AiFloatingWindow", "initAppObserver");
        try {
            mAppObserver =
                    new ForegroundWindowObserver(foregroundInfo -> {
                        if (RomUtils.isFoldDevice()) {
                            // On fold devices the touchable region is refreshed on every
                            // foreground change, before any detach decision.
                            setTouchableRegion();
                        }
                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged current " +
                                foregroundInfo.mForegroundPackageName + " last " +
                                foregroundInfo
                                        .mLastForegroundPackageName
                                + " currentOri" + " " + currentOri + " lastOri " + lastOri
                                +
                                " mMultiWindowForegroundPackageName " +
                                foregroundInfo.mMultiWindowForegroundPackageName);
                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged smallWindowRect : " + smallWindowRect);
                        // The split-screen state is queried again for each else-if, so the
                        // branches see separate results. FALSE and NOT_FOUND only apply when the
                        // host is not in a small window. A host with a small window that is not in
                        // split screen falls through to the free-mode branch.
                        if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId) == SplitScreenModelUtils.SplitResult.FALSE && smallWindowRect == null) {
                            // The host has just lost the foreground. Equal orientations mean a
                            // real switch, so the window detaches. A changed orientation is
                            // treated as a rotation, and the window stays.
                            if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                                if (currentOri == lastOri) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in split screen and detach");
                                    detachFromWindowFromForeInfoChange();
                                } else {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in split screen and just rotate");
                                }
                            }
                            else if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && !foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                                // The package now in front is also the multi-window foreground
                                // package, so the window is kept.
                                if (foregroundInfo.mForegroundPackageName.equals(foregroundInfo.mMultiWindowForegroundPackageName)) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in split screen & mForegroundPackage equals mMultiWindowForegroundPackage");
                                } else {
                                    // Another app came to the foreground: detach whether rotated or not
                                    if (currentOri == lastOri) {
                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in split screen & hostpackage not in listener & rotate detach");
                                        detachFromWindowFromForeInfoChange();
                                    } else {
                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in split screen & hostpackage not in listener & not rotate detach");
                                        detachFromWindowFromForeInfoChange();
                                    }
                                }
                            }
                        } else if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId) == SplitScreenModelUtils.SplitResult.TRUE) {
                            List<String> splitNames = SplitScreenModelUtils.getTopSplitPackageNames(mContext);
                            if (splitNames != null && !splitNames.isEmpty()) {
                                for (String p : splitNames) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "splitName is " + p);
                                }
                            }
                            else {
                                Logger.INSTANCE.i("AiFloatingWindow", "splitNames is null");
                            }
                            if (currentOri == lastOri) {
                                // Detaching does not end the callback, so the logs below still run
                                // after it. A null or empty split list never detaches here.
                                if (splitNames != null && !splitNames.isEmpty() && !splitNames.contains(foregroundInfo.mForegroundPackageName)) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged current package not in origin splitNames & not rotate");
                                    detachFromWindowFromForeInfoChange();
                                }
                                Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in split screen and not rotate");
                                if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in split screen and last package is notes");
                                }
                                else if (foregroundInfo.mForegroundPackageName.equals(foregroundInfo.mLastForegroundPackageName)) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in split screen but same process");
                                }
                                 else {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in split screen & not rotate & not detach");
                                }
                            } else {
                                // Unlike the unrotated case, this also requires that the split
                                // list holds no null entry. A list with a null entry never
                                // detaches on rotation.
                                if (splitNames != null && !splitNames.isEmpty() && !splitNames.contains(foregroundInfo.mForegroundPackageName)
                                        && !splitNames.contains(null)) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged current package not in origin splitNames & rotate");
                                    detachFromWindowFromForeInfoChange();
                                }
                                Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in split screen and rotate");
                            }
                        } else if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId) == SplitScreenModelUtils.SplitResult.NOT_FOUND && smallWindowRect == null) {
                            if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                                if (currentOri == lastOri) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not known in split screen and detach");
                                    detachFromWindowFromForeInfoChange();
                                } else {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not known in split screen and just rotate");
                                }
                            }
                        } else if (smallWindowRect != null) {
                            List<String> freeModePackages = FreeModeUtils.getAllPackageInFreeMode(mContext);
                            if (freeModePackages != null && !freeModePackages.isEmpty()) {
                                for (String p : freeModePackages) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode freeModePackage " + p);
                                }
                            }
                            Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode");
                            // While rotating, the window detaches only if neither the current nor
                            // the last foreground package is in free mode. A null or empty
                            // free-mode list never detaches.
                            if (currentRotation != lastRotation) {
                                if (freeModePackages != null && !freeModePackages.isEmpty() && !freeModePackages.contains(foregroundInfo.mForegroundPackageName) && !freeModePackages.contains(foregroundInfo.mLastForegroundPackageName)) {
                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode has  " + foregroundInfo.mForegroundPackageName + "in foreground" +
                                            " and seems like rotate");
                                    detachFromWindowFromForeInfoChange();
                                }
                                Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode and rotate");
                            } else {
                                // While a narrow-screen change is under way, nothing detaches.
                                // Only the receive time is stored, and it appears only in logs.
                                if (RomUtils.isFoldDevice() && currentNarrow != lastNarrow) {
                                    // Narrow screen change in progress: remember when it was received
                                    Logger.INSTANCE.i("AiFloatingWindow", "during narrow change & receive message currentNarrow is " + currentNarrow + " lastNarrow is " + lastNarrow);
                                    recieveNarrowChangeTime = System.currentTimeMillis();
                                } else {
                                    if (freeModePackages != null && !freeModePackages.isEmpty() && !freeModePackages.contains(foregroundInfo.mForegroundPackageName)
                                            && !freeModePackages.contains(foregroundInfo.mLastForegroundPackageName)) {
                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode has  " + foregroundInfo.mForegroundPackageName + "in foreground" +
                                                foregroundInfo.mLastForegroundPackageName + " in last gap time is " + (System.currentTimeMillis() - recieveNarrowChangeTime) +
                                                " recieveNarrowChangeTime is " + recieveNarrowChangeTime);
                                        detachFromWindowFromForeInfoChange();
                                    } else {
                                        // The current package is outside free mode but the last
                                        // one was inside it. On phones and pads that alone
                                        // detaches; on other devices the screen rects decide.
                                        if (freeModePackages != null && !freeModePackages.isEmpty() && !freeModePackages.contains(foregroundInfo.mForegroundPackageName)) {
                                            if (RomUtils.isPhoneDevice() || RomUtils.isPadDevice()) {
                                                Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode with phone or pad has  " + foregroundInfo.mForegroundPackageName + "in foreground" +
                                                        foregroundInfo.mLastForegroundPackageName + " in last");

                                                detachFromWindowFromForeInfoChange();
                                            } else {
                                                Logger.INSTANCE.i("AiFloatingWindow", " lastScreenRect " + lastScreenRect + " currentScreenRect " + currentScreenRect);
                                                // Rect.equals compares the four edges. If either
                                                // rect is null, the window is not detached.
                                                if (currentScreenRect!= null && lastScreenRect != null && currentScreenRect.equals(lastScreenRect)) {
                                                    Logger.INSTANCE.i("AiFloatingWindow", "rect not move detach currentNarrow " + currentNarrow + " lastNarrow " + lastNarrow + " recieveNarrowChangeTime is " + recieveNarrowChangeTime +
                                                            " gap time is " + (System.currentTimeMillis() - recieveNarrowChangeTime));
                                                    // A screen rect that still matches the host's
                                                    // original small window counts as unmoved, so the
                                                    // window stays.
                                                    if (currentScreenRect.equals(smallWindowRect)) {
                                                        Logger.INSTANCE.i("AiFloatingWindow", "rect not move detach but equals samll rect");
                                                    }
                                                    else {
                                                        Logger.INSTANCE.i("AiFloatingWindow", "rect not move detach but not equals samll rect, detach");
                                                        detachFromWindowFromForeInfoChange();
                                                    }
                                                } else {
                                                    Logger.INSTANCE.i("AiFloatingWindow", "rect move not detach");
                                                }
                                            }
                                        } else if (foregroundInfo.mForegroundPackageName.equals(foregroundInfo.mLastForegroundPackageName)) {
                                            if (DisplayUtil.isInFullWindowGestureMode(mContext)) {
                                                Rect newRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
                                                Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in navigation origin rect " + smallWindowRect + " now rect " + newRect +
                                                        " so detach");
                                            } else {
                                                Rect newRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
                                                // Detach only when the host's small window changed position and size
                                                if (newRect != null) {
                                                    // Keeps the window when the left edge, the height or
                                                    // the width is unchanged, so detaching needs all
                                                    // three to differ. For example, from 100,0-600,800
                                                    // (width 500, height 800), a new rect of
                                                    // 200,0-600,700 (width 400) detaches, while
                                                    // 100,50-500,850 keeps it because its left edge
                                                    // still matches. smallWindowRect cannot be null here
                                                    // because this branch requires it.
                                                    if (newRect.left == smallWindowRect.left || newRect.height() == smallWindowRect.height()
                                                    || newRect.width() == smallWindowRect.width()) {
                                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in navigation newRect.height() " + newRect.height()
                                                        + " newRect.width() " + newRect.width() + " smallWindowRect.height() " + smallWindowRect.height() + " smallWindowRect.width() " +
                                                                smallWindowRect.width());
                                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in navigation origin rect " + smallWindowRect + " now rect " + newRect
                                                        );
                                                    }
                                                    else {
                                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in navigation origin rect " + smallWindowRect + " now rect " + newRect +
                                                                " so detach");
                                                        Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in navigation newRect.height() " + newRect.height()
                                                                + " newRect.width() " + newRect.width() + " smallWindowRect.height() " + smallWindowRect.height() + " smallWindowRect.width() " +
                                                                smallWindowRect.width());
                                                        detachFromWindowFromForeInfoChange();
                                                    }
                                                } else {
                                                    Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged not in navigation origin rect " + smallWindowRect + " now rect is null");
                                                }
                                            }
                                        } else {
                                            Logger.INSTANCE.i("AiFloatingWindow", "onForegroundWindowChanged in freeMode & not rotate & not detach");
                                        }
                                    }
                                }
                            }
                        }
                    });
            // Any failure while building or registering the observer is only logged. The window
            // then gets no foreground-driven detaching.
            ForegroundInfoUtils.registerForegroundWindowListener(mAppObserver);
        }
        catch (Throwable throwable) {
            Logger.INSTANCE.d("AiFloatingWindow", "initAppObserver error");
        }
    }


    private float mTime;
    private int mEffectBgPadding;
    private int mRecommendBgPadding;
    private AiShaderEffectRenderer mAiShaderEffectRenderer;
    /**
     * -1 until a state is set. Only states 1 and 2 drive an effect.
     */
    private int mShaderState = -1;
    private float mPreUpdateTime;

    /**
     * Sets up the shader paddings and screen size, then drives the effects from the frame monitor
     * at a throttled rate.
     */
    private void initializeShaderEffect() {
        // Padding is computed for both the input and the recommend background, because the effect
        // can run in either state.
        mEffectBgPadding = mAiShaderEffectRenderer.getInputBgEffectBoundsPadding(mContext, false);
        mRecommendBgPadding = mAiShaderEffectRenderer.getInputBgEffectBoundsPadding(mContext, true);
        DisplayMetrics displayMetrics = DisplayUtil.getScreenMetrics(mContext);
        // Screen size is captured once here and is not refreshed by this method on rotation.
        mScreenSize.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
        tick();
        mAiShaderEffectRenderer.setUniforms(mTime, 2);
        FrameUpdateMonitor.INSTANCE.startMonitor(booleanFrame -> {
            if (mPreUpdateTime < booleanFrame) {
                // Frames are handled only when their value exceeds the last handled one by more
                // than 33. For example, after 100, a frame at 120 is skipped and one at 134 runs.
                // Values that go backwards are ignored until they pass mPreUpdateTime again.
                if (booleanFrame - mPreUpdateTime > 33) {
                    mPreUpdateTime = booleanFrame;
                    int shaderState = mShaderState;
                    // State 1 drives the panel effect. State 2 drives the input effect, but only
                    // in device mode or with CoT support. Any other state, including the initial
                    // -1, draws nothing.
                    if (shaderState == 1) {
                        mPanelEffectRunnable.run();
                    } else if (shaderState == 2) {
                        if (mCloudIsDevice || mIsSupportCot) {
                            mInputEffectRunnable.run();
                        }
                    }
                }
            }
            return null;
        });
    }

    private final Runnable mPanelEffectRunnable;

    Runnable mInputEffectRunnable;

    private void configureBasicState(String title, String content,
                                     boolean isFromPrivateFolder) {
        // 初始化状态
        resetTime();
        initAppObserver();
        // Orientation is stored as 1 for portrait and 0 for landscape. Setting both equal makes
        // the observer start from the not-rotated state.
        lastOri = currentOri = !DisplayUtil.isLandScape(mContext) ? 1 : 0;

        // 初始化笔记相关数据
        mNoteTitle = NoteSchemaUtil.extractPlainText(title);
        mNoteContent = NoteSchemaUtil.extractPlainText(content);
        mIsFromPrivate = isFromPrivateFolder;
        if (RomUtils.isFoldDevice()) {
            // Narrow state is tracked only on fold devices. Elsewhere both values stay -1 and
            // always compare equal.
            lastNarrow = currentNarrow = ScreenPosistionUtils.isInNarrowScreen(mContext) ? 1 : 0;
        }
    }

    private void configureWindowState(String selectedText, Rect selectRect,
                                      int hostTaskId, String hostPackageName) {
        // 配置选中文本相关状态
        aiSessionId = UUID.randomUUID().toString();
        mSelectedText = selectedText;
        mSelectCount = NoteSchemaUtil.getPlainTextCount(mSelectedText);
        mHostTaskId = hostTaskId;
        mHostPackageName = hostPackageName;
        UserInputHolder.getInstance().setContentInput(mSelectedText);

        // 计算窗口位置
        mWindowPosition = ScreenPosistionUtils.calWindowPosition(selectRect, mContext, mHostTaskId);

        // A non-null rect means the host runs in a small window. That sends the observer to its
        // free-mode branch and captures the rotation to compare against.
        Rect rect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
        smallWindowRect = rect;
        if (rect != null) {
            // Rotation is captured only in free mode. Otherwise the values from before are kept,
            // starting at -1.
            lastRotation = currentRotation = FreeModeUtils.getRotationFreeMode(mHostTaskId);
        }
    }

    private void initNetworkCheck() {
        // 网络检查
        mAINetWorkUtils = new AINetWorkUtils(mContext, mCloudIsDevice, mIsSupportLLMWriting);
        mAINetWorkUtils.initManger();
    }

    private void showDeviceDialog() {
        // 显示设备检查对话框
        showLLMSearchDeviceDialog();
    }

    private void initAndShowWindow() {
        initAndShowFloatingWindow();
    }

    /**
     * configureBasicState() registers the foreground observer before configureWindowState() sets
     * the host task and package it compares against.
     */
    public void showAiFloatingWindow(String text, Rect selectionRect,
                                     int hostTaskId, String hostPackageName,
                                     String noteTitle,
                                     String noteContent,
                                     boolean isFromPrivateFolder) {
        // 配置基础状态
        configureBasicState(noteTitle, noteContent, isFromPrivateFolder);

        // 配置窗口状态
        configureWindowState(text, selectionRect, hostTaskId, hostPackageName);

        Logger.INSTANCE.i("AiFloatingWindow", "showAiFloatingWindow, text size:" + (text == null ? 0 : text.length()));

        // 初始化网络检查
        mIsSupportLLMWriting = RomUtils.isLLMAIWriting(mContext);
        // mIsSupportLLMWriting must be set before these two flags, and all three before
        // initNetworkCheck(), which passes them on. mCloudIsDevice is true only when accepted mode
        // is off and LLM writing is unsupported. mIsSupportCot is always true when
        // mIsCloudSupportCot is set.
        mCloudIsDevice = !(PreferenceUtils.isAcceptedMode(mContext) || mIsSupportLLMWriting);
        mIsSupportCot = (!mCloudIsDevice && (RomUtils.isSupportLLMCotAI(mContext) || mIsSupportLLMWriting)) || mIsCloudSupportCot;
        initNetworkCheck();

        // 检查是否需要显示设备检查对话框
        if (mIsSupportLLMWriting && !mAINetWorkUtils.textEditCheck()) {
            showDeviceDialog();
            return;
        }

        // 初始化并显示窗口
        initAndShowWindow();
    }

    private void initAndShowFloatingWindow() {
        Logger.INSTANCE.d("AiFloatingWindow", "initAndShowFloatingWindow mWindowManager :" + mWindowManager + "  ,mRootView : " + mRootView);
        if (RomUtils.isFoldDevice()) {
            // On fold devices both screen rects restart from the host's small window, which may be
            // null, so the first comparison sees no movement.
            lastScreenRect = currentScreenRect = smallWindowRect;
        }
        // View setup runs only on the first show, while both the window manager and the root view
        // are null. Later calls reuse the view and only switch the UI state.
        if (mWindowManager == null && mRootView == null) {
            initView();
            // This must come after initView(), since it reads the context from mRootView.
            AiNoteRequest.INSTANCE.init(mRootView.getContext().getApplicationContext());

            // Size and panel state are set before addToWindow(), and the touchable region only
            // after the view is attached.
            resetFloatingWindowSize(DisplayUtil.isLandScape(mContext));
            setRecommendPanelState(DisplayUtil.isLandScape(mContext));
            addToWindow();
            setTouchableRegion();
            handleTouchEvent();
            handleImeChanged();
            registerNavigationKeyEventReceiver();
            registerBackEventReceiver();
        }
        // A null or empty selection opens the recommend state. Any selected text opens the panel.
        if (TextUtils.isEmpty(mSelectedText)) {
            setUiState(RequestState.STATE_RECOMMEND);
        } else {
            setUiState(RequestState.STATE_PANEL);
        }
    }

}
