package com.miui.ai.floatingwindow;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.miui.ai.text.widget.R;
import com.miui.notes.ai.AiTextWidgetService;
import com.miui.notes.ai.data.DataListener;
import com.miui.notes.ai.data.input.RequestType;
import com.miui.notes.ai.data.input.UserInputHolder;
import com.miui.notes.ai.editor.IWebViewListener;
import com.miui.notes.ai.network.RequestState;
import com.miui.notes.ai.ui.AiRecommendItem;
import com.miui.notes.ai.ui.AiWidgetTabItem;
import com.miui.notes.ai.ui.FloatingDecorView;
import com.miui.notes.ai.ui.shader.FrameUpdateMonitor;
import com.miui.notes.ai.utils.DisplayUtil;
import com.miui.notes.ai.utils.KeyboardListenerHelper;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.ai.utils.ScreenPosistionUtils;
import com.miui.notes.ai.utils.SoftInputUtil;
import com.miui.notes.ai.utils.StringUtils;
import com.miui.notes.ai.utils.TextExtKt;

/**
 * Floating AI window that positions itself according to the device type (phone, pad or fold), the
 * screen position and an optional small window rect. It also drives the recommend input panel.
 */
public class AiFloatingWindow implements View.OnClickListener,
        DataListener,
        KeyboardListenerHelper.IKeyBoardChangedListener, IWebViewListener,
        FloatingDecorView.OnScreenChangeListener,
        AiTextWidgetService.OnScreenChangeListener {

    private Context mContext;
    private FloatingDecorView mRootView;

    private View mFloatingView;
    private View mFloatingContentView;
    private View mInputLayout;

    private AiWidgetTabItem mAiSummary;
    private AiWidgetTabItem mAiCheck;
    private AiWidgetTabItem mAiExtension;

    private ViewStub mRecommendPanelStub;
    private View mRecommendInflate;
    private View mRecommendView;
    private View mRecommendInput;

    private View mRecommendInputRimEffectView;
    private View mRecommendInputContentView;

    private AiRecommendItem[] mRecommendItems;
    private View[] mRecommendContainers;
    private EditText mRecommendEdit;
    private ImageView mRecommendSendIconImage;

    private ScreenPosistionUtils.Position mWindowPosition;
    /**
     * Null when no small window rect is known. The phone, pad and fold layouts each branch on
     * this.
     */
    private Rect smallWindowRect;

    /**
     * Upper bound on the trimmed length of recommend input. Anything longer is rejected by
     * inputBoxCommandWordLimit.
     */
    protected int mMaxInputNumber = 200;
    private boolean isExceedNumberLimit = false;

    protected RequestState mRequestState = RequestState.STATE_UNKNOWN;

    private void resetFloatingWindowSize(boolean isTabOrInit) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFloatingView
                .getLayoutParams();
        RelativeLayout.LayoutParams mInputLayoutLayoutParams = (RelativeLayout.LayoutParams) mInputLayout
                .getLayoutParams();

        if (RomUtils.isPhoneDevice()) {
            handlePhoneDevice(layoutParams, isTabOrInit);
        } else if (RomUtils.isPadDevice()) {
            handlePadDevice(layoutParams, mInputLayoutLayoutParams);
        } else if (RomUtils.isFoldDevice()) {
            // Without a rect the fold layout uses the position-based rules. A narrow screen
            // re-centres on the next frame. Otherwise the window is centred over the rect, except
            // in the recommend state, where the fold params are left as they are.
            if (smallWindowRect == null) {
                handleFoldDevice(layoutParams, mInputLayoutLayoutParams);
            } else if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
                // Runs after this method returns, so after setLayoutParams below. It changes the
                // same params objects captured here, and the change shows up on the next layout
                // pass. Clearing leftMargin first removes any margin a small-rect alignment left
                // behind before re-centring.
                mFloatingView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutParams.leftMargin = 0;
                        handleFoldDevice(layoutParams, mInputLayoutLayoutParams);
                    }
                });
            } else if (mRequestState != RequestState.STATE_RECOMMEND) {
                alignFoldCenterForSmallRect(layoutParams, mInputLayoutLayoutParams);
            }
        }
        mFloatingView.setLayoutParams(layoutParams);

        // In the recommend state the input layout params are never applied, and every align helper
        // also skips inputParams then, so the input layout keeps its earlier position.
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            mInputLayout.setLayoutParams(mInputLayoutLayoutParams);
        }
    }

    private void handlePhoneDevice(RelativeLayout.LayoutParams params, boolean isTabOrInit) {
        if (smallWindowRect != null) {
            // In a small window, tab or init mode gives a fixed height taken from the width
            // dimension. Every other case wraps content.
            params.height = isTabOrInit ? mContext.getResources().getDimensionPixelSize(
                    R.dimen.ai_floating_window_width) : RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            if (isTabOrInit) {
                if (mRequestState == RequestState.STATE_INPUT) {
                    // Logging only; the state does not change what follows.
                    Log.i("AiFloatingWindow", " do nothing");
                }
                // Clearing and then re-adding ALIGN_PARENT_BOTTOM leaves the rule set. Only the
                // margins below differ from the non-tab branch.
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
                params.topMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ai_floating_window_margin_top);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
                layoutParams.bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
                layoutParams.topMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ai_floating_window_margin_top);
                mFloatingContentView.setLayoutParams(layoutParams);
            } else {
                if (mRequestState == RequestState.STATE_INPUT) {
                    Log.i("AiFloatingWindow", " do nothing");
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Drops any centring so that the bottom alignment alone decides the vertical
                // position.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                if (DisplayUtil.hasNavigationBar(mContext)) {
                    // With a navigation bar, the bottom margin equals its height so the window
                    // sits above it. Otherwise the fixed bottom margin is used.
                    params.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                } else {
                    params.bottomMargin = mContext.getResources()
                            .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
                }
                ConstraintLayout.LayoutParams layoutParams =
                        (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
                layoutParams.bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
                mFloatingContentView.setLayoutParams(layoutParams);
            }
        }
    }

    private void handlePadDevice(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams) {
        if (mWindowPosition == ScreenPosistionUtils.Position.MIDDLE) {
            if (smallWindowRect == null) {
                // Pad centring needs the rect. Without it the params are applied unchanged by the
                // caller.
                Log.e("AiFloatingWindow", "Rect: Rect get fail.");
                return;
            }

            alignPadCenter(params, inputParams);
        } else {
            alignPadSide(params, inputParams);
        }
    }

    private void handleFoldDevice(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams) {
        // A narrow screen takes priority over the stored position. Positions other than MIDDLE,
        // LEFT and RIGHT leave the params untouched.
        if (ScreenPosistionUtils.isInNarrowScreen(mContext)) {
            alignFoldCenter(params, inputParams, DisplayUtil.isLandScape(mContext), true);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.MIDDLE) {
            alignFoldCenter(params, inputParams, DisplayUtil.isLandScape(mContext), false);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.LEFT
                || mWindowPosition == ScreenPosistionUtils.Position.RIGHT) {
            alignFoldSide(params, inputParams);
        }
    }



    private void alignFoldCenterForSmallRect(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams) {
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            // Horizontal centring is removed so that the computed leftMargin decides the position.
            inputParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        int screenWidth = DisplayUtil.getScreenMetrics(mContext).widthPixels;
        int windowWidth = smallWindowRect.right - smallWindowRect.left;
        int floatingWindowWidth = mContext.getResources()
                .getDimensionPixelSize(R.dimen.ai_floating_window_width);
        int leftMargin = calculateLeftMargin(
                smallWindowRect.left + windowWidth / 2 - floatingWindowWidth / 2,
                floatingWindowWidth, screenWidth);
        params.leftMargin = leftMargin;
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputParams.leftMargin = leftMargin;
        }
    }

    private void alignFoldCenter(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams, boolean isLandScape, boolean isNarrowScreen) {
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            // Side rules are cleared first because RelativeLayout would otherwise apply a leftover
            // side alignment together with the centring.
            inputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            inputParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            inputParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Narrow landscape keeps only the fixed outer margin and removes the content's own bottom
        // margin.
        if (isNarrowScreen && isLandScape) {
            params.bottomMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mFloatingContentView.setLayoutParams(layoutParams);
        } else {
            if (DisplayUtil.hasNavigationBar(mContext)) {
                params.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
            } else {
                params.bottomMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            }
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) mFloatingContentView.getLayoutParams();
            layoutParams.bottomMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.ai_floating_window_margin_bottom);
            mFloatingContentView.setLayoutParams(layoutParams);
        }
    }

    private void alignFoldSide(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams) {
        if (mWindowPosition == ScreenPosistionUtils.Position.LEFT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                inputParams.leftMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.fold_input_margin_horizontal);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.fold_window_margin_horizontal);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.RIGHT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                inputParams.rightMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.fold_input_margin_horizontal);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.fold_window_margin_horizontal);
        }
    }

    private void alignPadCenter(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams) {
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);

        int screenWidth = DisplayUtil.getScreenMetrics(mContext).widthPixels;
        int windowWidth = smallWindowRect.right - smallWindowRect.left;
        int floatingWindowWidth = mContext.getResources()
                .getDimensionPixelSize(R.dimen.ai_floating_window_width);
        int leftMargin = calculateLeftMargin(
                smallWindowRect.left + windowWidth / 2 - floatingWindowWidth / 2,
                floatingWindowWidth, screenWidth);
        params.leftMargin = leftMargin;
        if (mRequestState != RequestState.STATE_RECOMMEND) {
            inputParams.leftMargin = leftMargin;
        }
    }

    /**
     * Centres the floating window over the small window rect and falls back to one of its edges if
     * the centred position would leave the screen. Example: rect 100..500 (width 400), window
     * width 600, screen 1080 gives target 100 + 200 - 300 = 0, which fits. With rect 0..300 the
     * target is 0 + 150 - 300 = -150, so the rect's left edge (0) is used. The fallbacks are
     * returned without a further screen check. Reads smallWindowRect, so callers must ensure it is
     * non-null.
     */
    private int calculateLeftMargin(int targetLeft, int floatingWindowWidth, int screenWidth) {
        if (targetLeft >= 0 && targetLeft + floatingWindowWidth <= screenWidth) {
            return targetLeft;
        } else if (targetLeft < 0) {
            return smallWindowRect.left;
        } else {
            return smallWindowRect.right - floatingWindowWidth;
        }
    }

    private void alignPadSide(RelativeLayout.LayoutParams params, RelativeLayout.LayoutParams inputParams) {
        if (mWindowPosition == ScreenPosistionUtils.Position.LEFT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                inputParams.leftMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.pad_input_margin_horizontal);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.pad_window_margin_horizontal);
        } else if (mWindowPosition == ScreenPosistionUtils.Position.RIGHT) {
            if (mRequestState != RequestState.STATE_RECOMMEND) {
                inputParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                inputParams.rightMargin = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.pad_input_margin_horizontal);
            }
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.pad_window_margin_horizontal);
        }
    }

    private void releaseShaderRenderer() {
        FrameUpdateMonitor.INSTANCE.stopMonitor();
    }

    private void increaseHeights() {
        // Gives all three tabs the height of the tallest one. Heights are measured values, so this
        // only has an effect after the tabs have been laid out.
        int maxHeight = Math.max(mAiSummary.getHeight(),
                Math.max(mAiCheck.getHeight(), mAiExtension.getHeight()));
        // 获取 3 个 Tab 的布局参数
        ViewGroup.LayoutParams params1 = mAiSummary.getLayoutParams();
        ViewGroup.LayoutParams params2 = mAiCheck.getLayoutParams();
        ViewGroup.LayoutParams params3 = mAiExtension.getLayoutParams();

        // 将所有 Tab 的高度设置为最大高度
        params1.height = maxHeight;
        params2.height = maxHeight;
        params3.height = maxHeight;

        // 应用新的布局参数
        mAiSummary.setLayoutParams(params1);
        mAiCheck.setLayoutParams(params2);
        mAiExtension.setLayoutParams(params3);
    }

    private boolean inputBoxCommandWordLimit(EditText recommendEdit) {
        // Counts the trimmed length, so leading and trailing whitespace do not count toward
        // mMaxInputNumber. With the default 200, a 201-character trimmed text sets the flag, shows
        // the toast and returns true.
        int length = TextUtils.getTrimmedLength(recommendEdit.getText().toString());
        if (length > mMaxInputNumber) {
            isExceedNumberLimit = true;
            showToast(StringUtils.obtainLocalInteger(mMaxInputNumber, R.plurals.ai_cannot_useAI_toast_text, mContext));
        } else {
            isExceedNumberLimit = false;
        }
        return isExceedNumberLimit;
    }

    private void initAIView() {
        mRecommendPanelStub = mRootView.findViewById(R.id.recommend_panel_stub_layout);
        // A ViewStub can be inflated only once and then leaves the hierarchy, so this method must
        // run once per root view.
        mRecommendInflate = mRecommendPanelStub.inflate();
        mRecommendView = mRecommendInflate
                .findViewById(R.id.recommend_icon_layout);
        mRecommendEdit = (EditText) mRecommendInflate.findViewById(R.id.ai_recommend_edit);
        mRecommendEdit.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        mRecommendInput =
                (View) mRecommendInflate.findViewById(R.id.input_recommend_layout);
        mRecommendItems = new AiRecommendItem[]{
                mRecommendInflate.findViewById(R.id.ai_recommend_0),
                mRecommendInflate.findViewById(R.id.ai_recommend_1),
                mRecommendInflate.findViewById(R.id.ai_recommend_2)
        };
        mRecommendContainers = new View[]{
                mRecommendInflate.findViewById(R.id.container_recommend_0),
                mRecommendInflate.findViewById(R.id.container_recommend_1),
                mRecommendInflate.findViewById(R.id.container_recommend_2)
        };
        mRecommendInflate.findViewById(R.id.ai_recommend_send_icon).setOnClickListener(this);
        mRecommendInputRimEffectView = mRecommendInflate.findViewById(R.id.recommend_input_rim_effect_view);
        mRecommendInputContentView = mRecommendInflate.findViewById(R.id.recommend_input_content_view);
        mRecommendSendIconImage = mRecommendInflate.findViewById(R.id.ai_recommend_send_icon_image);
        if (KeyboardListenerHelper.isHardwareKeyboard(mContext)) {
            // This replaces the options set above, so the no-fullscreen flag is not kept when a
            // hardware keyboard is present.
            mRecommendEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
            // Enter sends the recommend input, Alt+Enter inserts a line break
            mRecommendEdit.setOnKeyListener((v, keyCode, event) -> {
                // Only key-down is handled, so each press acts once. Key-up and other keys fall
                // through and return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.isAltPressed()) {
                            mRecommendEdit.append("\n");
                            return true;
                        }
                        // Outside the recommend state, a plain Enter is not consumed.
                        if (mRequestState == RequestState.STATE_RECOMMEND) {
                            String inputText = mRecommendEdit.getText().toString();
                            // Empty input is swallowed without sending. Whitespace-only input is
                            // not empty and goes on to the trimmed length check.
                            if (TextUtils.isEmpty(inputText)) {
                                return true;
                            }

                            if (inputBoxCommandWordLimit(mRecommendEdit)) {
                                // Over the limit, returning false leaves the Enter key unconsumed,
                                // so the EditText handles it itself after the toast.
                                return false;
                            }

                            // Order matters: the old flow state is cleared before the new input
                            // and request type are stored, and both are stored before the keyboard
                            // hides and the send animation starts.
                            clearEditorFlowState();
                            UserInputHolder.getInstance().setEditInput(mRecommendEdit.getText().toString());
                            UserInputHolder.getInstance().setRequestType(RequestType.TYPE_RECOMMEND);

                            SoftInputUtil.hideSoftInput(mContext, mRecommendEdit);
                            recommendSendAnim();
                            return true;
                        }
                    }
                }
                return false;
            });
            // The navigation bar margin for the recommend view is applied only when a hardware
            // keyboard is present.
            if (DisplayUtil.hasNavigationBar(mContext)) {
                RelativeLayout.LayoutParams recommendViewParams = (RelativeLayout.LayoutParams) mRecommendView.getLayoutParams();
                recommendViewParams.bottomMargin = DisplayUtil.getNavigationBarHeightFromProp(mContext);
                mRecommendView.setLayoutParams(recommendViewParams);
            }
        }

        mRecommendEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Chooses the send icon by whether the field is empty, after every edit.
                if (mRecommendEdit.getText().toString().isEmpty()) {
                    mRecommendSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_icon));
                } else {
                    mRecommendSendIconImage.setImageDrawable(mContext.getDrawable(R.drawable.ai_input_send_normalcy_icon));
                }
            }
        });
        TextExtKt.setEditProperty(mRecommendEdit, "400");
    }
}
