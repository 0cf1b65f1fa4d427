package com.miui.ai.floatingwindow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.network.AINetWorkUtils;
import com.miui.notes.ai.network.AiNoteRequest;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.shader.AiShaderEffectRenderer;
import com.miui.notes.ai.ui.shader.FrameUpdateMonitor;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.ForegroundInfoUtils;
import com.miui.notes.ai.utils.FreeModeUtils;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.NoteSchemaUtil;
import com.miui.notes.ai.utils.PreferenceUtils;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.ScreenPosistionUtils;
import com.miui.notes.ai.utils.SplitScreenModelUtils;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import miui.process.ForegroundInfo;
import miui.process.IForegroundWindowListener;

/**
 * Floating AI window shown over a host task; it tracks the host's orientation, fold narrow state,
 * split screen and free-mode rect so that foreground changes can be told apart from rotations.
 */
public class AiFloatingWindow implements View.OnClickListener, DataListener, KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener, FloatingDecorView.OnScreenChangeListener, AiTextWidgetService.OnScreenChangeListener {

    public static final String TAG = "AiFloatingWindow";
    private Context mContext;

    private WindowManager mWindowManager;

    public AINetWorkUtils mAINetWorkUtils;
    private IForegroundWindowListener.Stub mAppObserver;

    private FloatingDecorView mRootView;
    private ScreenPosistionUtils.Position mWindowPosition;

    private final Point mScreenSize = new Point();

    private final Runnable mPanelEffectRunnable;
    Runnable mInputEffectRunnable;
    private int mEffectBgPadding;
    private int mRecommendBgPadding;

    /**
     * True when the accepted mode is off; it also gates the input shader effect.
     */
    public boolean mCloudIsDevice;
    private String mSelectedText;
    private int mSelectCount;
    private int mHostTaskId;
    private String mHostPackageName;
    /**
     * Non-null only while the host task is in free mode; the foreground observer picks its
     * branches from this.
     */
    private Rect smallWindowRect;
    /**
     * Orientation codes: 0 is landscape and 1 is portrait. A rotation is seen only as currentOri
     * differing from lastOri.
     */
    private int lastOri = 0;
    private int currentOri = 0;

    /**
     * -1 means not tracked: rotation is set only when the host is in free mode, and the narrow
     * state only on fold devices.
     */
    private int lastRotation = -1;
    private int currentRotation = -1;
    private int lastNarrow = -1;
    private int currentNarrow = -1;
    /**
     * Wall-clock time in ms, recorded when a narrow change is seen during free mode.
     */
    private long recieveNarrowChangeTime;

    /**
     * Each call refreshes the selection, host task and position, but the view is created and
     * attached only once.
     */
    public void showAiFloatingWindow(String selectText, Rect focusRect, int taskId, String packageName) {
        initAppObserver();
        // Both values are captured together, so no rotation is counted from this call onward.
        currentOri = DisplayUtil.isLandScape(mContext) ? 0: 1;
        lastOri = currentOri;
        if (RomUtils.isFoldDevice()) {
            currentNarrow = ScreenPosistionUtils.isInNarrowScreen(mContext) ? 1 : 0;
            lastNarrow = currentNarrow;
        }
        Log.i(TAG, "showAiFloatingWindow, text size:" + (selectText == null ? 0 : selectText.length()));

        // Read on every show, so a mode change takes effect on the next selection.
        mCloudIsDevice = !PreferenceUtils.isAcceptedMode(mContext);

        mSelectedText = selectText;
        mSelectCount = NoteSchemaUtil.getPlainTextCount(selectText);
        mHostTaskId = taskId;
        mHostPackageName = packageName;
        UserInputHolder.getInstance().setContentInput(selectText);
        mWindowPosition = ScreenPosistionUtils.calWindowPosition(focusRect, mContext, taskId);
        // A null result means the host is not in free mode.
        smallWindowRect = FreeModeUtils.isHostInFreeMode(taskId);
        mAINetWorkUtils = new AINetWorkUtils(mContext, mCloudIsDevice);
        mAINetWorkUtils.initManger();
        if (smallWindowRect != null) {
            currentRotation = FreeModeUtils.getRotationFreeMode(taskId);
            lastRotation = currentRotation;
        }
        if (RomUtils.isFoldDevice()) {
            // On fold devices the screen rect starts equal to the small window rect. The free-mode
            // checks rely on that equality.
            currentScreenRect = smallWindowRect;
            lastScreenRect = smallWindowRect;
        }
        // The window is only created and attached the first time it is shown
        if (mWindowManager == null && mRootView == null) {
            initView();
            // Must follow initView, because mRootView is null before it.
            AiNoteRequest.INSTANCE.init(mRootView.getContext().getApplicationContext());

            resetFloatingWindowSize(DisplayUtil.isLandScape(mContext));

            setRecommendPanelState(DisplayUtil.isLandScape(mContext));

            addToWindow();
            setTouchableRegion();
            handleTouchEvent();
            handleImeChanged();
            registerNavigationKeyEventReceiver();
            registerBackEventReceiver();
        }

        // An empty or null selection opens recommendations; any text opens the panel. This runs
        // even when the window already existed.
        if (TextUtils.isEmpty(mSelectedText)) {
            setUiState(RequestState.STATE_RECOMMEND);
        } else {
            setUiState(RequestState.STATE_PANEL);
        }
    }

    /**
     * mShaderState: -1 before any effect, 1 drives the panel effect and 2 the input effect.
     */
    private AiShaderEffectRenderer mAiShaderEffectRenderer;
    private int mShaderState = -1;

    /**
     * Registers a foreground listener that decides when the window must detach because the host
     * left. The split-screen result is queried again in each else-if. Free mode is checked last,
     * so a host in free mode only reaches that branch when split mode is not TRUE.
     */
    private void initAppObserver() {
        try {
            IForegroundWindowListener.Stub stub = new IForegroundWindowListener.Stub() {
                public void onForegroundWindowChanged(ForegroundInfo foregroundInfo) {
                    if (RomUtils.isFoldDevice()) {
                        setTouchableRegion();
                    }

                    Log.i(TAG, "onForegroundWindowChanged current " + foregroundInfo.mForegroundPackageName + " last " + foregroundInfo.mLastForegroundPackageName + " currentOri " + currentOri +" lastOri " + lastOri +" mMultiWindowForegroundPackageName " + foregroundInfo.mMultiWindowForegroundPackageName);

                    Log.i(TAG, "onForegroundWindowChanged smallWindowRect : " + smallWindowRect);
                    if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId) == SplitScreenModelUtils.SplitResult.FALSE && smallWindowRect == null) {

                        // The host just left the foreground. Detach unless the orientation
                        // changed, which counts as a rotation and not a switch.
                        if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                            if (currentOri == lastOri) {
                                Log.i(TAG, "onForegroundWindowChanged not in split screen and detach");
                                detachFromWindowFromForeInfoChange();
                            } else {
                                Log.i(TAG, "onForegroundWindowChanged not in split screen and just rotate");
                            }

                        } else if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && !foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                            if (foregroundInfo.mForegroundPackageName.equals(foregroundInfo.mMultiWindowForegroundPackageName)) {
                                Log.i(TAG, "onForegroundWindowChanged not in split screen & mForegroundPackage equals mMultiWindowForegroundPackage");
                            } else {
                                if (currentOri == lastOri) {
                                    Log.i(TAG, "onForegroundWindowChanged not in split screen & hostpackage not in listener & rotate detach");
                                    detachFromWindowFromForeInfoChange();
                                } else {
                                    Log.i(TAG, "onForegroundWindowChanged not in split screen & hostpackage not in listener & not rotate detach");
                                    detachFromWindowFromForeInfoChange();
                                }
                            }
                        }
                    }
                    else if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId) == SplitScreenModelUtils.SplitResult.TRUE) {
                        List<String> splitNames = SplitScreenModelUtils.getTopSplitPackageNames(mContext);
                            if (splitNames != null && !splitNames.isEmpty()) {
                                for (String splitName : splitNames) {
                                    Log.i(TAG, "splitName is " + splitName);
                                }
                            } else {
                                Log.i(TAG, "splitNames is null");
                            }
                        if (currentOri == lastOri) {
                            // Detach when the foreground app is outside the split pair. A null or
                            // empty list never detaches. No return follows, so the logging below
                            // still runs after a detach.
                            if (splitNames != null && !splitNames.isEmpty() && !splitNames.contains(foregroundInfo.mForegroundPackageName)) {
                                Log.i(TAG, "onForegroundWindowChanged current package not in origin splitNames & not rotate");
                                detachFromWindowFromForeInfoChange();
                            }
                            Log.i(TAG, "onForegroundWindowChanged in split screen and not rotate");
                            if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                                Log.i(TAG, "onForegroundWindowChanged in split screen and last package is notes");
                            } else if (foregroundInfo.mForegroundPackageName.equals(foregroundInfo.mLastForegroundPackageName)) {
                                Log.i(TAG, "onForegroundWindowChanged in split screen but same process");
                            } else {
                                Log.i(TAG, "onForegroundWindowChanged in split screen & not rotate & not detach");
                            }
                        } else {
                            // After a rotation, a null entry in the split list also blocks the
                            // detach.
                            if (splitNames != null && !splitNames.isEmpty() && !splitNames.contains(foregroundInfo.mForegroundPackageName) && !splitNames.contains(null)) {
                                Log.i(TAG, "onForegroundWindowChanged current package not in origin splitNames & rotate");
                                detachFromWindowFromForeInfoChange();
                            }
                            Log.i(TAG, "onForegroundWindowChanged in split screen and rotate");
                        }

                    } else if (SplitScreenModelUtils.isSplitScreenMode(mHostTaskId) == SplitScreenModelUtils.SplitResult.NOT_FOUND && smallWindowRect == null) {

                        if (!foregroundInfo.mForegroundPackageName.equals(mHostPackageName) && foregroundInfo.mLastForegroundPackageName.equals(mHostPackageName)) {
                            if (currentOri == lastOri) {
                                Log.i(TAG, "onForegroundWindowChanged not known in split screen and detach");
                                detachFromWindowFromForeInfoChange();
                            } else {
                                Log.i(TAG, "onForegroundWindowChanged not known in split screen and just rotate");
                            }

                        }
                    } else if (smallWindowRect != null) {
                        List<String> freeModePackage = FreeModeUtils.getAllPackageInFreeMode(mContext);
                        if (freeModePackage != null && !freeModePackage.isEmpty()) {
                            for (String packageName : freeModePackage) {
                                Log.i(TAG, "onForegroundWindowChanged in freeMode freeModePackage " + packageName);
                            }
                        }
                        Log.i(TAG, "onForegroundWindowChanged in freeMode");
                        // After a free-mode rotation, detach only when neither the new nor the old
                        // foreground app is in free mode.
                        if (currentRotation != lastRotation) {
                            if (freeModePackage != null && !freeModePackage.isEmpty() && !freeModePackage.contains(foregroundInfo.mForegroundPackageName) && !freeModePackage.contains(foregroundInfo.mLastForegroundPackageName)) {
                                Log.i(TAG, "onForegroundWindowChanged in freeMode has  " + foregroundInfo.mForegroundPackageName + "in foreground and seems like rotate");
                                detachFromWindowFromForeInfoChange();
                            }
                            Log.i(TAG, "onForegroundWindowChanged in freeMode and rotate");
                        } else {
                            // A narrow change on a fold device only records the time. It never
                            // detaches here.
                            if (RomUtils.isFoldDevice() && (currentNarrow != lastNarrow)) {
                                Log.i(TAG, "during narrow change & receive message currentNarrow is " + currentNarrow + " lastNarrow is " + lastNarrow);
                                recieveNarrowChangeTime = System.currentTimeMillis();
                            } else if (freeModePackage != null && !freeModePackage.isEmpty() && !freeModePackage.contains(foregroundInfo.mForegroundPackageName) && !freeModePackage.contains(foregroundInfo.mLastForegroundPackageName)) {
                                Log.i(TAG, "onForegroundWindowChanged in freeMode has  " + foregroundInfo.mForegroundPackageName + "in foreground" + foregroundInfo.mLastForegroundPackageName + " in last gap time is " + (System.currentTimeMillis() - recieveNarrowChangeTime) + " recieveNarrowChangeTime is " + recieveNarrowChangeTime);
                                detachFromWindowFromForeInfoChange();
                            } else if (freeModePackage != null && !freeModePackage.isEmpty() && !freeModePackage.contains(foregroundInfo.mForegroundPackageName)) {
                                if (RomUtils.isPhoneDevice() || RomUtils.isPadDevice()) {
                                    Log.i(TAG, "onForegroundWindowChanged in freeMode with phone or pad has  " + foregroundInfo.mForegroundPackageName + "in foreground" + foregroundInfo.mLastForegroundPackageName + " in last");
                                    detachFromWindowFromForeInfoChange();
                                } else {
                                    Log.i(TAG, " lastScreenRect " + lastScreenRect + " currentScreenRect " + currentScreenRect);
                                    if (currentScreenRect != null && lastScreenRect != null && currentScreenRect.equals(lastScreenRect)) {
                                        Log.i(TAG, "rect not move detach" + " currentNarrow " + currentNarrow + " lastNarrow " + lastNarrow + " recieveNarrowChangeTime is " + recieveNarrowChangeTime + " gap time is " + (System.currentTimeMillis() - recieveNarrowChangeTime));
                                        if (currentScreenRect.equals(smallWindowRect)) {
                                            Log.i(TAG, "rect not move detach" + " but equals samll rect");
                                        } else {
                                            Log.i(TAG, "rect not move detach" + " but not equals samll rect, detach");
                                            detachFromWindowFromForeInfoChange();
                                        }
                                    } else {
                                        Log.i(TAG, "rect move not detach");
                                    }
                                }
                            } else if (foregroundInfo.mForegroundPackageName.equals(foregroundInfo.mLastForegroundPackageName)) {
                                if (!DisplayUtil.isInFullWindowGestureMode(mContext)) {
                                    Rect newRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
                                    if (newRect == null || newRect.left == smallWindowRect.left || newRect.height() == smallWindowRect.height() || newRect.width() == smallWindowRect.width()) {
                                        if (newRect != null) {
                                            Log.i(TAG, "onForegroundWindowChanged not in navigation newRect.height() " + newRect.height() + " newRect.width() " + newRect.width() + " smallWindowRect.height() " + smallWindowRect.height() + " smallWindowRect.width() " + smallWindowRect.width());
                                        }
                                        Log.i(TAG, "onForegroundWindowChanged not in navigation origin rect " + smallWindowRect + " now rect " + newRect);
                                    } else {
                                        Log.i(TAG, "onForegroundWindowChanged in navigation origin rect " + smallWindowRect + " now rect " + newRect + " so detach");
                                        Log.i(TAG, "onForegroundWindowChanged in navigation newRect.height() " + newRect.height() + " newRect.width() " + newRect.width() + " smallWindowRect.height() " + smallWindowRect.height() + " smallWindowRect.width() " + smallWindowRect.width());
                                        detachFromWindowFromForeInfoChange();
                                    }
                                } else {
                                    // In full-screen gesture mode this case only logs; it never
                                    // detaches.
                                    Rect newRect = FreeModeUtils.isHostInFreeMode(mHostTaskId);
                                    Log.i(TAG, "onForegroundWindowChanged not in navigation origin rect " + smallWindowRect + " now rect " + newRect + " so detach");
                                }
                            } else {
                                Log.i(TAG, "onForegroundWindowChanged in freeMode & not rotate & not detach");
                            }
                        }
                    }
                }
            };
            // Assigned before registering, so it is set even when registration throws.
            this.mAppObserver = stub;
            ForegroundInfoUtils.registerForegroundWindowListener(stub);
        } catch (Throwable throwable) {
            Log.d(TAG, "initAppObserver error");
        }
    }

    private void initializeShaderEffect() {
        // The false padding is for the input effect and the true padding is for the recommend
        // effect.
        this.mEffectBgPadding = this.mAiShaderEffectRenderer.getInputBgEffectBoundsPadding(this.mContext, false);
        this.mRecommendBgPadding = this.mAiShaderEffectRenderer.getInputBgEffectBoundsPadding(this.mContext, true);
        DisplayMetrics metrics = DisplayUtil.getScreenMetrics(this.mContext);
        this.mScreenSize.set(metrics.widthPixels, metrics.heightPixels);
        // Elapsed seconds wrap at 20π (62.83 s), so the shader time stays small. For example, 70 s
        // since start gives about 7.17.
        mAiShaderEffectRenderer.setUniforms((System.nanoTime() - this.mEffectStartTime) / 1.0E9f % 62.831852F, 2);
        // Redraw the active effect at most once every 33 ms of frame time
        FrameUpdateMonitor.INSTANCE.startMonitor(new Function1<Float, Unit>() {
            @Override
            public Unit invoke(Float frameTime) {
                // Frames whose time is at or below the last update are skipped. The first frame
                // draws as soon as its time passes 33, because mPreUpdateTime starts at 0.
                if (AiFloatingWindow.this.mPreUpdateTime < frameTime && ((frameTime - AiFloatingWindow.this.mPreUpdateTime) > 33.0f)) {
                    AiFloatingWindow.this.mPreUpdateTime = frameTime;
                    if (AiFloatingWindow.this.mShaderState == 1) {
                        AiFloatingWindow.this.mPanelEffectRunnable.run();
                    } else if (AiFloatingWindow.this.mShaderState == 2 && AiFloatingWindow.this.mCloudIsDevice) {
                        AiFloatingWindow.this.mInputEffectRunnable.run();
                    }
                }
                return null;
            }
        });
    }

    /**
     * In the code above these are set only on fold devices; they stay null elsewhere.
     */
    private Rect lastScreenRect = null;
    private Rect currentScreenRect = null;

    /**
     * Captured when the object is built, so the shader phase counts from construction, not from
     * each show.
     */
    private float mEffectStartTime = System.nanoTime();
    private float mPreUpdateTime;
}
