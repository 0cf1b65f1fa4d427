/*
 * Shows a colour-picker popup with a palette grid page, an optional slider page, an alpha bar with
 * a percentage label and a preview block, plus a screen eyedropper. Every change from the grid,
 * slider, alpha bar or eyedropper goes through colorChange, which updates the other controls, the
 * label and the preview, then forwards a COLOR event to the single parent listener. The eyedropper
 * dismisses the popup, takes a screenshot on a worker thread, and shows it in a full-screen
 * overlay with a draggable magnifier. Releasing the finger removes the overlay, reopens the popup
 * at the anchor remembered by showAsDropDown, and applies the sampled colour. Static force flags
 * and two intent extras switch to a simple mode that keeps only the grid's panel, and the Builder
 * sets fields by name through reflection after construction.
 */
package com.miui.handwriting.common.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.creation.common.R;
import com.miui.handwriting.common.tools.ColorUtils;
import com.miui.handwriting.common.tools.HSLColor;
import com.miui.handwriting.common.tools.PermissionUtils;
import com.miui.handwriting.common.tools.ScreenShotUtil;
import com.miui.handwriting.common.view.colorpicker.ColorPickerAlphaView;
import com.miui.handwriting.common.view.colorpicker.ColorPickerGrid;
import com.miui.handwriting.common.view.colorpicker.ColorPickerSlider;
import com.miui.handwriting.common.view.colorpicker.ColorSelectView;
import com.miui.handwriting.common.view.colorpicker.CustomViewPager;
import com.miui.handwriting.common.view.colorpicker.FloatingPicker;
import com.miui.handwriting.common.view.quickMenu.utils.QuickMenuScale;
import com.miui.libhandwritingpage.utils.MetaReflectUtil;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.utils.Utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import miuix.miuixbasewidget.widget.FilterSortView;

import xc.engine.utils.DisplayUtils;

/**
 * mContext and mContentView, used throughout, are inherited from BaseNormalPopupWindow, and so are
 * isShowing, dismiss and setOnDismissListener.
 */
public class ColorPickerPopupWindow extends BaseNormalPopupWindow {
  private static final String TAG = "ColorPickerPopupWindow";
  /**
   * Update modes passed to colorChange name the control to refresh: the one that did not raise the
   * event. UPDATE_ALL is used by the eyedropper and also resets alpha to 255.
   */
  private static final int UPDATE_GRID = 0;
  private static final int UPDATE_SLIDER = 1;
  private static final int UPDATE_ALL = 2;
  private CustomViewPager mViewPage;
  private FilterSortView mTabView;
  private FilterSortView.TabView mGridButton;
  private FilterSortView.TabView mSliderButton;
  protected ColorPickerGrid mGridColorPicker;
  private ColorPickerSlider mSliderColorPicker;

  /**
   * Current colour as an int; setColor reads its alpha byte into mAlpha, and the COLOR branch of
   * colorChange rebuilds it from mHslColor with mAlpha applied.
   */
  private int mColor = Color.WHITE;
  public ColorSelectView mLeftColorView;
  public ColorSelectView mCenterColorView;
  public ColorSelectView mRightColorView;

  private View mDisplayBlock;
  private ColorPickerAlphaView mAlphaSeekBar;
  private TextView mAlphaSeekBarProgress;
  /**
   * Alpha in 0..255, shown as a percentage, e.g. 128 becomes 128/255f, about 0.502, which formats
   * as "50%".
   */
  private int mAlpha = 255;

  private View mFloatingPickerView;
  private FloatingPicker mFloatingPicker;
  /**
   * Process-wide switches shared by every instance; they are volatile so that writes from another
   * thread are seen when the views are built.
   */
  public static volatile boolean sForceGridOnly = false;
  public static volatile boolean sForceHueOnly = false;
  private boolean mGridOnly = false;
  /**
   * Set from the launching activity's intent; like the static flags, it selects simple mode.
   */
  private boolean mPanelOnly = false;

  /**
   * Finds the hosting Activity and sets mPanelOnly when either the "external_launch" or the
   * "limited_toolbar" extra is true. With no Activity, both flags become false. A failure while
   * reading the intent is swallowed and leaves the flags unchanged.
   */
  private void detectGridOnlyFromContext(Context context) {
    Activity activity = null;
    try {
      if (context instanceof Activity) {
        activity = (Activity) context;
      } else {
        activity = Utils.getActivity(context);
      }
    } catch (Throwable ignored) {
    }
    try {
      if (activity == null) {
        mGridOnly = false;
        mPanelOnly = false;
        return;
      }
      Intent intent = activity.getIntent();
      boolean external = intent.getBooleanExtra("external_launch", false);
      boolean limited = intent.getBooleanExtra("limited_toolbar", false);
      mGridOnly = false;
      mPanelOnly = external || limited;
      Log.d(TAG, "ColorPickerPopupWindow: external=" + external
          + ", limited=" + limited + ", mPanelOnly=" + mPanelOnly);
    } catch (Throwable ignored) {
    }
  }

  /**
   * Real display size, including system bars, used to clamp the magnifier and to bound reads in
   * getPixelsFromScreen.
   */
  private WindowManager mWindowManager;
  private int mScreenWidth;
  private int mScreenHeight;

  /**
   * Screenshot that the eyedropper samples; it is assigned on the main thread after the worker
   * thread finishes.
   */
  private Bitmap mFullScreenBitmap;
  private ImageView mScreenShotView;

  /**
   * True only while the overlay view is added to the WindowManager, so dismissFloatingPickerView
   * removes it only when it is present.
   */
  private AtomicBoolean mFloatinPickerIsShowing = new AtomicBoolean(false);
  private WindowManager.LayoutParams mParams;

  @FunctionalInterface
  public interface OnColorPickerColorChangeListener {
    void onColorChange(ColorPickerChangeEvent event);
  }

  private OnColorPickerColorChangeListener mParentColorChangeListener;
  private View mPicker;
  private PopupWindow.OnDismissListener mOnDismissListener;

  /**
   * Remembered by showAsDropDown so showInner can reopen the popup at the same place after the
   * eyedropper closes.
   */
  private View showAnchor;
  private int showXOffset;
  private int showYOffset;
  /**
   * Latest HSL colour; it stays null until the first COLOR event or setColor(HSLColor), which is
   * why the ALPHA branch of colorChange builds one from mColor.
   */
  private HSLColor mHslColor;

  /**
   * Inflates the given layout and loads the palette that hasSameColor compares against.
   */
  public ColorPickerPopupWindow(Context context, int layoutId) {
    super(context);
    initLayout(context, layoutId);
    mColors = context.getResources().getIntArray(R.array.creation_colors);
  }

  /**
   * The flag is not read, so the standard popup_color_picker layout is used and the intent-based
   * simple-mode check is not run.
   */
  public ColorPickerPopupWindow(Context context, boolean goldenLayout) {
    super(context);
    initLayout(context, R.layout.popup_color_picker);
    mColors = context.getResources().getIntArray(R.array.creation_colors);
  }

  // Creates the window without inflating a layout.
  public ColorPickerPopupWindow(Boolean flag, Context context) {
    super(context);
  }

  /**
   * Flag detection runs only after the delegated constructor has inflated the layout and loaded
   * the palette.
   */
  public ColorPickerPopupWindow(Context context) {
    this(context, false);
    detectGridOnlyFromContext(context);
  }

  @Override
  public android.content.Context getContext() {
    return mContext;
  }

  @Override
  public android.view.View getContentView() {
    return mContentView;
  }

  /**
   * Palette from R.array.creation_colors; a colour selects a grid cell only when its RGB equals
   * one of these entries.
   */
  protected int[] mColors;
  protected QuickMenuScale mLayoutScaleType = QuickMenuScale.ONE;
  /**
   * Screen position of the popup, written just before the eyedropper dismisses it and read by
   * showFloatingPickerView.
   */
  private int[] locationForRecognize = new int[2];

  /**
   * Order matters: the picker views must exist before the pager takes them, and the alpha views
   * and mPicker must exist before colorChange or the simple-mode layout uses them. Because
   * initTabButtons runs after initViewPager, configureSimpleMode finds mTabView null on the first
   * call, so in simple mode the tab row is hidden later by initPopupWindow.
   */
  @Override
  public void initView() {
    initScreenMetrics();
    initColorPickers();
    initViewPager();
    initTabButtons();
    initAlphaControls();
    initFloatingPicker();
    initPickerButton();
  }

  private void initScreenMetrics() {
    mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    mWindowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
    mScreenWidth = displayMetrics.widthPixels;
    mScreenHeight = displayMetrics.heightPixels;
  }

  /**
   * Each picker's event refreshes only the other picker, so a control is never pushed back its own
   * change: grid events use UPDATE_SLIDER and slider events use UPDATE_GRID.
   */
  private void initColorPickers() {
    mGridColorPicker = new ColorPickerGrid(getContext(), mLayoutScaleType);
    mSliderColorPicker = new ColorPickerSlider(getContext(), mLayoutScaleType);
    mGridColorPicker.addOnColorChangeListener(new OnColorPickerColorChangeListener() {
      @Override
      public void onColorChange(ColorPickerChangeEvent colorChangeEvent) {
        colorChange(colorChangeEvent, UPDATE_SLIDER);
      }
    });

    mSliderColorPicker.addOnColorChangeListener(new OnColorPickerColorChangeListener() {
      @Override
      public void onColorChange(ColorPickerChangeEvent colorChangeEvent) {
        colorChange(colorChangeEvent, UPDATE_GRID);
      }
    });
  }

  /**
   * The grid is always page 0; the slider becomes page 1 only when no simple-mode flag is set.
   */
  private void initViewPager() {
    List<View> viewList = new ArrayList<>();
    viewList.add(mGridColorPicker);
    if (!mGridOnly && !sForceGridOnly && !sForceHueOnly && !mPanelOnly) {
      viewList.add(mSliderColorPicker);
    }
    mViewPage = mContentView.findViewById(R.id.custom_view_pager);
    mViewPage.setViews(viewList);
    mViewPage.setCurrentPage(0);
    configureSimpleMode();
  }

  /**
   * In simple mode, resets the pager to the grid alone and hides everything in the grid except its
   * colour panel.
   */
  private void configureSimpleMode() {
    if (!(mGridOnly || sForceGridOnly || sForceHueOnly || mPanelOnly)) {
      return;
    }

    if (mTabView != null) {
      mTabView.setVisibility(View.GONE);
    }

    List<View> singlePage = new ArrayList<>();
    singlePage.add(mGridColorPicker);
    mViewPage.setViews(singlePage);
    mViewPage.setCurrentPage(0);

    hideNonPanelViews();
  }

  /**
   * Hides each direct child of color_picker_grid except color_picker_panel; any failure, such as a
   * missing view, is swallowed.
   */
  private void hideNonPanelViews() {
    try {
      View gridView = mGridColorPicker.findViewById(R.id.color_picker_grid);
      if (gridView instanceof ViewGroup) {
        ViewGroup gridGroup = (ViewGroup) gridView;
        for (int i = 0; i < gridGroup.getChildCount(); i++) {
          View child = gridGroup.getChildAt(i);
          if (child.getId() != R.id.color_picker_panel) {
            child.setVisibility(View.GONE);
          }
        }
      }
    } catch (Throwable ignored) {
    }
  }

  /**
   * The grid tab opens page 0. The slider tab gets a listener only in full mode, because page 1
   * exists only then. setFilteredTab marks the grid tab selected to match the initial page 0.
   */
  private void initTabButtons() {
    mTabView = mContentView.findViewById(R.id.popup_tab);
    mTabView.setTabIncatorVisibility(View.GONE);
    mGridButton = mContentView.findViewById(R.id.popup_grid_button);
    mSliderButton = mContentView.findViewById(R.id.popup_slider_button);
    mGridButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mViewPage.setCurrentPage(0);
      }
    });
    if (!mGridOnly && !sForceGridOnly && !mPanelOnly && !sForceHueOnly) {
      mSliderButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          mViewPage.setCurrentPage(1);
        }
      });
    }

    mTabView.setFilteredTab(mGridButton);
  }

  private void initAlphaControls() {
    mDisplayBlock = mContentView.findViewById(R.id.display_block);
    mAlphaSeekBar = mContentView.findViewById(R.id.alpha_seek_bar);
    mAlphaSeekBarProgress = mContentView.findViewById(R.id.alpha_seek_bar_progress);
    configureAlphaVisibility();

    // Alpha events take the ALPHA branch of colorChange, where updateMode is not read, so
    // UPDATE_GRID only matters if the bar raises a COLOR event.
    mAlphaSeekBar.addOnColorChangeListener(new OnColorPickerColorChangeListener() {
      @Override
      public void onColorChange(ColorPickerChangeEvent colorChangeEvent) {
        colorChange(colorChangeEvent, UPDATE_GRID);
      }
    });
  }

  /**
   * Hides the alpha bar, its percentage, the preview block and the transparency label in any
   * simple mode; null views are skipped.
   */
  private void configureAlphaVisibility() {
    if (mGridOnly || sForceGridOnly || sForceHueOnly || mPanelOnly) {
      if (mAlphaSeekBar != null) {
        mAlphaSeekBar.setVisibility(View.GONE);
      }
      if (mAlphaSeekBarProgress != null) {
        mAlphaSeekBarProgress.setVisibility(View.GONE);
      }
      if (mDisplayBlock != null) {
        mDisplayBlock.setVisibility(View.GONE);
      }

      View alphaLabel = mContentView.findViewById(R.id.alpha_text_transparent);
      if (alphaLabel != null) {
        alphaLabel.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The overlay is inflated without a parent because it is added to the WindowManager rather than
   * to the popup. Two listeners are set: the background moves the magnifier to the finger, and the
   * magnifier itself can be dragged.
   */
  private void initFloatingPicker() {
    mFloatingPickerView = LayoutInflater.from(mContext).inflate(R.layout.popup_color_picker_floating_picker, null);
    mFloatingPicker = mFloatingPickerView.findViewById(R.id.float_picker);
    mScreenShotView = mFloatingPickerView.findViewById(R.id.float_background);
    mFloatingPickerView.setOnTouchListener(createFloatingPickerViewTouchListener());
    mFloatingPicker.setOnTouchListener(createFloatingPickerTouchListener());
  }

  /**
   * DOWN and MOVE place the magnifier at the raw touch point and feed it the 5x5 screenshot pixels
   * around that point; UP finishes the pick. It returns true so that MOVE and UP keep arriving.
   */
  private View.OnTouchListener createFloatingPickerViewTouchListener() {
    return new View.OnTouchListener() {
      int startX;
      int startY;

      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
          case MotionEvent.ACTION_DOWN: {
            startX = (int) motionEvent.getRawX();
            startY = (int) motionEvent.getRawY();
            updateFloatingPickerPosition(startX, startY);
            mFloatingPicker.setPixelColor(getPixelsFromScreen(startX, startY));
            break;
          }
          case MotionEvent.ACTION_MOVE: {
            int movedX = (int) motionEvent.getRawX();
            int movedY = (int) motionEvent.getRawY();
            updateFloatingPickerPosition(movedX, movedY);
            mFloatingPicker.setPixelColor(getPixelsFromScreen(movedX, movedY));
            break;
          }
          case MotionEvent.ACTION_UP: {
            dismissFloatingPickerAndUpdateColor();
            break;
          }
          default:
            break;
        }
        return true;
      }
    };
  }

  /**
   * DOWN records the view's start position, the start of the touch and the sizes; MOVE moves the
   * view by the finger's offset from that start. UP finishes the pick, and returning true keeps
   * the gesture coming here.
   */
  private View.OnTouchListener createFloatingPickerTouchListener() {
    return new View.OnTouchListener() {
      float initialX, initialY, initialTouchX, initialTouchY;
      int viewWidth, viewHeight, screenWidth, screenHeight;

      @Override
      public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            initialX = view.getX();
            initialY = view.getY();
            initialTouchX = event.getRawX();
            initialTouchY = event.getRawY();
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
            screenWidth = mScreenWidth;
            screenHeight = mScreenHeight;
            break;
          case MotionEvent.ACTION_MOVE:
            handleFloatingPickerMove(view, event, initialX, initialY, initialTouchX, initialTouchY, viewWidth,
                viewHeight, screenWidth, screenHeight);
            break;
          case MotionEvent.ACTION_UP:
            dismissFloatingPickerAndUpdateColor();
            break;
          default:
            break;
        }
        return true;
      }
    };
  }

  /**
   * Shifts the picker left and up by half of its width so the touch point sits under it.
   */
  private void updateFloatingPickerPosition(int x, int y) {
    mFloatingPicker.setX(x - mFloatingPicker.getWidth() / 2f);
    mFloatingPicker.setY(y - mFloatingPicker.getWidth() / 2f);
  }

  /**
   * Moves the view by the finger's delta, then samples at the view's on-screen centre. For
   * example, a start x of 100 with the touch moving from 500 to 560 gives 160 before clamping.
   * With a width of 200 on a 1080 screen, a clamp to 980 puts the centre at 1080, which is pulled
   * back to 1079, the last column.
   */
  private void handleFloatingPickerMove(View view, MotionEvent event,
      float initialX, float initialY, float initialTouchX, float initialTouchY,
      int viewWidth, int viewHeight, int screenWidth, int screenHeight) {
    float dx = event.getRawX() - initialTouchX;
    float dy = event.getRawY() - initialTouchY;

    float finalX = constrainPosition(initialX + dx, viewWidth, screenWidth);
    float finalY = constrainPosition(initialY + dy, viewHeight, screenHeight);
    view.setX(finalX);
    view.setY(finalY);

    int[] pos = new int[2];
    view.getLocationOnScreen(pos);
    int centerX = pos[0] + view.getWidth() / 2;
    int centerY = pos[1] + view.getHeight() / 2;

    if (centerX == mScreenWidth)
      centerX--;
    if (centerY == mScreenHeight)
      centerY--;

    mFloatingPicker.setPixelColor(getPixelsFromScreen(centerX, centerY));
  }

  /**
   * Lets the view move until its centre reaches a screen edge. With a width of 200 and a screen of
   * 1080, a position of -150 becomes -100, and a position of 1000 becomes 980.
   */
  private float constrainPosition(float position, int viewDimension, int screenDimension) {
    int halfDimension = viewDimension / 2;
    if (position + halfDimension < 0) {
      return -viewDimension / 2;
    } else if (position + halfDimension > screenDimension) {
      return screenDimension - halfDimension;
    }
    return position;
  }

  /**
   * If removal throws, the showing flag stays true, but the popup is still reopened and the colour
   * still applied. The magnifier's centre colour is forced opaque, and UPDATE_ALL resets alpha to
   * 255 and refreshes both pickers and the bar.
   */
  private void dismissFloatingPickerAndUpdateColor() {
    try {
      mWindowManager.removeView(mFloatingPickerView);
      mFloatinPickerIsShowing.set(false);
    } catch (Exception e) {
      Log.d(TAG, " remove FloatingPickerView error ");
    }
    showInner();
    colorChange(new ColorPickerChangeEvent(ColorPickerChangeEvent.COLOR,
            new HSLColor(ColorUtils.calculateARGBColor(255, mFloatingPicker.getCenterColor()))),
        UPDATE_ALL);
  }

  /**
   * The dismiss listener is one-shot: it clears itself before starting the eyedropper, so later
   * dismissals do not start it again. It skips the eyedropper when a force flag is set; mPanelOnly
   * is not checked here, and in that mode hideUnnecessaryViews hides the button once
   * initPopupWindow has run.
   */
  private void initPickerButton() {
    mPicker = mContentView.findViewById(R.id.color_picker);
    mOnDismissListener = new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        ColorPickerPopupWindow.this.setOnDismissListener(null);
        if (!mGridOnly && !sForceGridOnly && !sForceHueOnly) {
          showFloatingPickerView();
        }
      }
    };
    mPicker.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Without the overlay permission, the overlay cannot be added, so the user is sent to
        // grant it and the click does nothing else.
        boolean hasPermission = Settings.canDrawOverlays(mContext);
        if (!hasPermission) {
          PermissionUtils.requestAlertWindowPermission(Utils.getActivity(mContext));
          return;
        }
        if (isShowing()) {
          // The screen location must be captured while the popup is still showing, because
          // showFloatingPickerView reads it after dismissal.
          mContentView.getLocationOnScreen(locationForRecognize);
          setOnDismissListener(mOnDismissListener);
          dismiss();
        }
      }
    });
  }

  /**
   * Returns the vertical offset for the caller to show the popup with. It then caps the content
   * height to the free space, sets the pager height after layout, and applies the simple-mode
   * layout.
   */
  public int initPopupWindow() {
    int offsetY = calculateOffsetY();
    int contentHeight = calculateContentHeight(offsetY);
    adjustPopupWindowHeight(contentHeight);
    configureViewPageHeight();
    configureSimpleModeLayout();
    return offsetY;
  }

  /**
   * Offset is the brush head height minus the colour item size and its top margin, e.g. 60 - 30 -
   * 10 = 20 px.
   */
  private int calculateOffsetY() {
    float colorMarginTop = mContext.getResources().getDimension(R.dimen.creation_tool_color_margin_top);
    float colorItemSize = getContext().getResources().getDimension(R.dimen.creation_tool_color_item_size);
    return (int) (getContext().getResources().getDimension(R.dimen.creation_brush_head_height) - colorItemSize
        - colorMarginTop);
  }

  /**
   * Free height below the brush head, e.g. 2400 - 60 - 20 - 80 - 50 = 2190 px for a 2400 screen, a
   * 60 head, a 20 offset, an 80 status bar and a 50 navigation bar.
   */
  private int calculateContentHeight(int offsetY) {
    int screenHeight = DisplayUtils.getMultiHeight(Utils.getActivity(mContext));
    int brushHeadHeight = (int) mContext.getResources().getDimension(R.dimen.creation_brush_head_height);
    int statusBarHeight = UIUtils.getStatusBarHeight(mContext);
    int navigationBarHeight = UIUtils.getNavigationBarHeightFromProp(mContext);
    int contentHeight = screenHeight - brushHeadHeight - offsetY - statusBarHeight - navigationBarHeight;
    Log.d(TAG, "contentH: " + contentHeight + ", offsetY: " + offsetY
        + ", statusBarH: " + statusBarHeight + ", navBarH: " + navigationBarHeight);
    return contentHeight;
  }

  /**
   * measure(0, 0) passes UNSPECIFIED on both axes, giving the content's natural height. The layout
   * is capped only when the free space is smaller than the height needed.
   */
  private void adjustPopupWindowHeight(int contentHeight) {
    ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
    mContentView.measure(0, 0);
    int popupWindowHeight = mContentView.getMeasuredHeight();
    Log.d(TAG, "popupWinH: " + popupWindowHeight);

    if (contentHeight < calculateLimitHeight(popupWindowHeight)) {
      adjustHeightForLimitedSpace(layoutParams, contentHeight);
    }
  }

  /**
   * While the pager has not been laid out, its height is 0 and is missing from the measured
   * height, so the page height from getViewHeight is added.
   */
  private int calculateLimitHeight(int popupWindowHeight) {
    return mViewPage.getHeight() == 0 ? popupWindowHeight + mViewPage.getViewHeight() : popupWindowHeight;
  }

  /**
   * Uses the smaller of the free space and the fixed popup height, e.g. 900 free against 1000
   * gives 900.
   */
  private void adjustHeightForLimitedSpace(ViewGroup.LayoutParams layoutParams, int contentHeight) {
    layoutParams.height = Math.min(contentHeight,
        (int) mContext.getResources().getDimension(R.dimen.creation_color_picker_popup_height));
    mContentView.setLayoutParams(layoutParams);
  }

  /**
   * Posted so it runs after the pager's layout pass; it then sets the pager to the height its
   * pages report.
   */
  private void configureViewPageHeight() {
    mViewPage.post(() -> {
      ViewGroup.LayoutParams layoutParams = mViewPage.getLayoutParams();
      layoutParams.height = mViewPage.getViewHeight();
      mViewPage.setLayoutParams(layoutParams);
    });
  }

  /**
   * Runs the simple-mode layout changes only when a simple-mode flag is set.
   */
  private void configureSimpleModeLayout() {
    if (!(sForceGridOnly || sForceHueOnly || mGridOnly || mPanelOnly)) {
      return;
    }

    adjustRootPadding();
    removeScrollMargins();
    centerColorPickerPanel();
  }

  /**
   * Removes the root's bottom padding and keeps the other three sides.
   */
  private void adjustRootPadding() {
    View root = mContentView.findViewById(R.id.ll_root);
    if (root != null) {
      root.setPadding(root.getPaddingLeft(), root.getPaddingTop(),
          root.getPaddingRight(), 0);
    }
  }

  /**
   * Zeroes the top and bottom margins of the pager's grandparent; a non-View parent or a missing
   * parent throws and is ignored.
   */
  private void removeScrollMargins() {
    try {
      View scrollParent = (View) ((View) mViewPage.getParent()).getParent();
      ViewGroup.LayoutParams params = scrollParent.getLayoutParams();
      if (params instanceof ViewGroup.MarginLayoutParams) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
        mlp.topMargin = 0;
        mlp.bottomMargin = 0;
        scrollParent.setLayoutParams(mlp);
      }
    } catch (Throwable ignored) {
    }
  }

  /**
   * Any failure in the hiding or centring steps is swallowed, leaving the layout as it was.
   */
  private void centerColorPickerPanel() {
    try {
      View gridContainer = mGridColorPicker.findViewById(R.id.color_picker_grid);
      View panel = mGridColorPicker.findViewById(R.id.color_picker_panel);

      hideUnnecessaryViews();
      centerGridContainer(gridContainer);
      centerPanel(panel);
      centerRootContainer();

      if (gridContainer != null) {
        gridContainer.requestLayout();
      }
    } catch (Throwable ignored) {
    }
  }

  /**
   * Keeps the pager visible and hides the tabs, the alpha controls, the preview and the eyedropper
   * button.
   */
  private void hideUnnecessaryViews() {
    if (mViewPage != null) {
      mViewPage.setVisibility(View.VISIBLE);
    }
    if (mTabView != null) {
      mTabView.setVisibility(View.GONE);
    }
    if (mAlphaSeekBar != null) {
      mAlphaSeekBar.setVisibility(View.GONE);
    }
    if (mAlphaSeekBarProgress != null) {
      mAlphaSeekBarProgress.setVisibility(View.GONE);
    }
    if (mDisplayBlock != null) {
      mDisplayBlock.setVisibility(View.GONE);
    }
    if (mPicker != null) {
      mPicker.setVisibility(View.GONE);
    }
  }

  /**
   * Lets the grid wrap its content and centres it horizontally, but only when it and its layout
   * params are LinearLayout types.
   */
  private void centerGridContainer(View gridContainer) {
    if (gridContainer instanceof android.widget.LinearLayout) {
      android.widget.LinearLayout grid = (android.widget.LinearLayout) gridContainer;
      grid.setGravity(android.view.Gravity.CENTER_HORIZONTAL);

      ViewGroup.LayoutParams gridParams = gridContainer.getLayoutParams();
      if (gridParams instanceof android.widget.LinearLayout.LayoutParams) {
        android.widget.LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) gridParams;
        llp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        llp.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        gridContainer.setLayoutParams(llp);
      }
    }
  }

  /**
   * Centres the panel within its LinearLayout parent; other parent types are left alone.
   */
  private void centerPanel(View panel) {
    if (panel != null && panel.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams) {
      android.widget.LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) panel.getLayoutParams();
      llp.gravity = android.view.Gravity.CENTER;
      panel.setLayoutParams(llp);
      panel.requestLayout();
    }
  }

  /**
   * Centres the root's children horizontally when the root is a LinearLayout.
   */
  private void centerRootContainer() {
    View root = mContentView.findViewById(R.id.ll_root);
    if (root instanceof android.widget.LinearLayout) {
      ((android.widget.LinearLayout) root).setGravity(android.view.Gravity.CENTER_HORIZONTAL);
    }
  }

  /**
   * Reopens only when the anchor is still attached. The dismiss listener is cleared so that the
   * eyedropper's one-shot listener cannot fire again.
   */
  protected void showInner() {
    if (showAnchor != null && showAnchor.isAttachedToWindow()) {
      showAsDropDown(showAnchor, showXOffset, showYOffset);
      setOnDismissListener(null);
    }
  }

  /**
   * removeViewImmediate detaches the view synchronously, and the flag is cleared only when removal
   * succeeds.
   */
  public void dismissFloatingPickerView() {
    if (mFloatinPickerIsShowing.get()) {
      try {
        mWindowManager.removeViewImmediate(mFloatingPickerView);
        mFloatinPickerIsShowing.set(false);
      } catch (Exception e) {
        Log.d(TAG, " removeViewImmediate  error ");
      }
    }
  }

  /**
   * Takes a reference strip from the centre of the popup's own drawing: min(30, width/2) pixels
   * wide and min(1, height/2) high. For a 600x900 popup at screen position (100, 800), that is a
   * 30x1 strip, read from the screenshot at (400, 1250). A popup under 2 px high gives an empty
   * strip.
   */
  public void showFloatingPickerView() {
    final int x = locationForRecognize[0] + mContentView.getWidth() / 2;
    final int y = locationForRecognize[1] + mContentView.getHeight() / 2;
    final int width = mContentView.getWidth();
    final int height = mContentView.getHeight();
    final int recognizeWidth = Math.min(30, width / 2);
    final int recognizeHeight = Math.min(1, height / 2);
    final int[] pixels = new int[recognizeWidth * recognizeHeight];
    Bitmap recognizeBitmap = null;
    try {
      // If drawing or reading fails, the strip keeps its initial zeros and the comparison still
      // runs against them.
      recognizeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(recognizeBitmap);
      mContentView.draw(canvas);
      recognizeBitmap.getPixels(pixels, 0, recognizeWidth, width / 2, height / 2, recognizeWidth, recognizeHeight);
    } catch (Exception e) {
      Log.e(TAG, "capture view bitmap fail", e);
    }
    final int[] recognizePixels = pixels;
    final Bitmap recognizeBitmapFinal = recognizeBitmap;

    new Thread(() -> {
      Bitmap screenshot;
      try {
        // dynamic stays true only while every strip pixel matches the screenshot or no screenshot
        // was returned; an empty strip never clears it.
        final boolean[] dynamic = new boolean[] { true };
        int loopTime = 0;
        int[] capturePixels = new int[recognizeWidth * recognizeHeight];
        // Retry the screenshot while the popup region still shows the popup's own pixels
        do {
          loopTime++;
          screenshot = ScreenShotUtil.getScreenshot(mContext);
          if (screenshot != null) {
            // The screen coordinates come from the popup's screen location plus half its size,
            // matching the view-local centre used when the strip was drawn from mContentView.
            screenshot.getPixels(capturePixels, 0, recognizeWidth, x, y, recognizeWidth, recognizeHeight);
            for (int i = 0; i < recognizePixels.length; i++) {
              if (recognizePixels[i] != capturePixels[i]) {
                dynamic[0] = false;
                break;
              }
            }
            Log.i(TAG, " loop time " + loopTime + " flag " + dynamic[0]);
          }
        } while (dynamic[0] && loopTime <= MAX_RETRY_COUNT);
      } catch (Exception e) {
        Log.e(TAG, "region recognize fail", e);
        screenshot = ScreenShotUtil.getScreenshot(mContext);
      }

      // The reference bitmap is only needed for the strip, so it is recycled on the worker thread.
      if (recognizeBitmapFinal != null && !recognizeBitmapFinal.isRecycled()) {
        recognizeBitmapFinal.recycle();
      }

      final Bitmap resultBitmap = screenshot;
      // The rest touches views and WindowManager, so it is posted back to the main thread.
      new Handler(Looper.getMainLooper()).post(() -> {
        mFullScreenBitmap = resultBitmap;
        if (mFullScreenBitmap == null) {
          Toast.makeText(mContext, R.string.creation_color_picker_screenshot_fail,
              Toast.LENGTH_SHORT).show();
          Log.d(TAG, " getScreenshot fail ");
          return;
        }
        mScreenShotView.setImageBitmap(mFullScreenBitmap);
        // Only on the first show since construction or resetView, the magnifier is seeded with the
        // screenshot's 5x5 centre block read row by row.
        if (isFirstTime) {
          int startX = mFullScreenBitmap.getWidth() / 2 - 2;
          int startY = mFullScreenBitmap.getHeight() / 2 - 2;
          int[] centerPixels = new int[25];
          try {
            mFullScreenBitmap.getPixels(centerPixels, 0, 5, startX, startY, 5, 5);
          } catch (Exception e) {
            Log.e(TAG, "get center pixels fail", e);
            return;
          }
          mFloatingPicker.setPixelColor(centerPixels);
          isFirstTime = false;
        }

        mParams = createWindowParams();
        try {
          mWindowManager.addView(mFloatingPickerView, mParams);
          mFloatinPickerIsShowing.set(true);
        } catch (Exception e) {
          Log.e(TAG, " add FloatingPickerView error ", e);
        }
      });
    }, "ScreenshotThread").start();
  }

  /**
   * The loop runs while loopTime <= 3, so at most four screenshots are taken.
   */
  private static final int MAX_RETRY_COUNT = 3;

  /**
   * Rebuilds every view and listener through initView and lets the next eyedropper seed the
   * magnifier from the screen centre again.
   */
  public void resetView() {
    isFirstTime = true;
    initView();
  }

  private boolean isFirstTime = true;

  public boolean getFloatingPickerIsShowing() {
    return mFloatinPickerIsShowing.get();
  }

  /**
   * Fills 25 entries column by column: x in the outer loop and y in the inner loop. The index is
   * (x - centerX + 2) * 5 + (y - centerY + 2), so the centre is index 12. Points off the screen
   * read as black, e.g. at (0, 0) the first ten entries are black.
   */
  private int[] getPixelsFromScreen(int centerX, int centerY) {
    int[] pixels = new int[25];
    int index = 0;
    for (int x = centerX - 2; x <= centerX + 2; x++) {
      for (int y = centerY - 2; y <= centerY + 2; y++) {
        if (x < 0 || x >= mScreenWidth ||
            y < 0 || y >= mScreenHeight) {
          pixels[index] = Color.BLACK;
        } else {
          pixels[index] = mFullScreenBitmap.getPixel(x, y);
        }
        index++;
      }
    }
    return pixels;
  }

  /**
   * Create LayoutParams for floating picker window
   */
  private WindowManager.LayoutParams createWindowParams() {
    WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    // Set window type
    int type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    // From Android S, the overlay type is kept and setTrustedOverlay is called on the params by
    // reflection. Below S, the TYPE_TRUSTED_APPLICATION_OVERLAY constant is read by reflection
    // instead. A failure is logged and keeps TYPE_APPLICATION_OVERLAY.
    if (UIUtils.isAboveAndroidS()) {
      try {
        MetaReflectUtil.callObjectMethod2(windowParams,"setTrustedOverlay", null);
        Log.i(TAG, "setTrustedOverlay success: " + this);
      } catch (Throwable e) {
        Log.e(TAG, "setTrustedOverlay failed, " + e.toString());
      }
    } else {
      try {
        type = MetaReflectUtil.getStaticObjectField(WindowManager.LayoutParams.class,
                "TYPE_TRUSTED_APPLICATION_OVERLAY",Integer.TYPE);
        Log.d(TAG, " set TYPE_TRUSTED_APPLICATION_OVERLAY success");
      } catch (Throwable t) {
        Log.d(TAG ,"error in " + t);
      }
    }

    windowParams.type = type;

    // The window covers the full real display from the top-left, so screenshot pixels line up
    // one-to-one with raw touch coordinates.
    DisplayMetrics displayMetrics = new DisplayMetrics();
    mWindowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
    int screenWidth = displayMetrics.widthPixels;
    int screenHeight = displayMetrics.heightPixels;

      windowParams.width = screenWidth;
      windowParams.height = screenHeight;
      windowParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
              WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
              WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
              WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
      windowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
      windowParams.format = PixelFormat.TRANSLUCENT;
      windowParams.x = 0;
      windowParams.y = 0;
      // Sets an extra bit in the privateFlags field by reflection; if the field is not found, the
      // error is logged and the window is added without it.
      try {
          int flags = windowParams.getClass().getField("privateFlags").getInt(windowParams);
          windowParams.getClass().getField("privateFlags").set(windowParams, flags | 0x00000040);
      } catch (Exception e) {
          Log.e(TAG, "prohibit Window Animator failed");
      }

    return windowParams;
  }

  /**
   * Central handler for all change events. An ALPHA event's colour field is the alpha, which is
   * applied to mHslColor but not to mColor. The preview still uses mAlpha over mColor's RGB. A
   * COLOR event stores the event's own HSLColor object, with no copy made here, sets the current
   * alpha on it, and refreshes the controls chosen by updateMode. HUE, SATURATION and LIGHTNESS
   * change no state. The label, the preview and the parent listener are updated for every mode.
   */
  private void colorChange(ColorPickerChangeEvent colorChangeEvent, int updateMode) {
    switch (colorChangeEvent.getMode()) {
      case ColorPickerChangeEvent.ALPHA:
        mAlpha = colorChangeEvent.getColor();
        if (mHslColor == null) {
          mHslColor = new HSLColor(mColor);
        }
        mHslColor.setAlpha(mAlpha);
        break;
      case ColorPickerChangeEvent.COLOR:
        mHslColor = colorChangeEvent.getHslColor();
        mHslColor.setAlpha(mAlpha);
        mColor = mHslColor.getColor();
        switch (updateMode) {
          case UPDATE_GRID:
            updateGridColorPicker();
            break;
          case UPDATE_SLIDER:
            mSliderColorPicker.updateCurrentColor(mHslColor);
            break;
          case UPDATE_ALL:
            mAlpha = 255;
            mAlphaSeekBar.updateProgress(mAlpha);
            mHslColor.setAlpha(mAlpha);
            updateGridColorPicker();
            mSliderColorPicker.updateCurrentColor(mHslColor);
            break;
          default:
            break;
        }
        mAlphaSeekBar.updateCurrentBackground(mHslColor.getColor());
        break;
      case ColorPickerChangeEvent.HUE:
      case ColorPickerChangeEvent.SATURATION:
      case ColorPickerChangeEvent.LIGHTNESS:
        break;
      default:
        break;
    }
    // The percentage label follows mAlpha, e.g. 64 gives 64/255f, about 0.251, shown as "25%".
    mAlphaSeekBarProgress.setText(String.format(
        mContext.getResources().getString(R.string.creation_color_picker_popup_alpha_text_progress),
        NumberFormat.getPercentInstance().format(mAlpha / 255f)));
    changeDisplayBlock(mDisplayBlock);
    if (mParentColorChangeListener != null) {
      mParentColorChangeListener.onColorChange(new ColorPickerChangeEvent(ColorPickerChangeEvent.COLOR, mHslColor));
    }
  }

  /**
   * Wraps the current background in a LayerDrawable and applies an SRC colour filter, so the block
   * shows the flat colour built from mAlpha and mColor's RGB.
   */
  private void changeDisplayBlock(View view) {
    Drawable[] backgrounds = { view.getBackground() };
    LayerDrawable layerDrawable = new LayerDrawable(backgrounds);
    layerDrawable.setColorFilter(ColorUtils.calculateARGBColor(mAlpha, mColor), PorterDuff.Mode.SRC);
    view.setBackground(layerDrawable);
  }

  private void setDataToView() {
  }

  /**
   * Each key must match a field declared on the runtime class, e.g. "mColor". Missing or
   * inaccessible fields print a stack trace and are skipped. Values are assigned directly, so no
   * view is refreshed and no listener is called.
   */
  private void applyParams(Map<String, Object> params) {
    params.forEach((key, data) -> {
      try {
        ColorPickerPopupWindow.this.getClass().getDeclaredField(key).set(ColorPickerPopupWindow.this, data);
      } catch (NoSuchFieldException | IllegalAccessException e) {
        e.printStackTrace();
      }
    });
  }

  /**
   * Shows a colour from outside without notifying the parent listener. For example, 0x80FF0000
   * gives alpha 128, shown as "50%", an opaque red bar background, and a grid selection only if
   * red is in the palette. mHslColor is left unchanged.
   */
  public void setColor(int color) {
    mColor = color;
    mAlpha = Color.alpha(mColor);

    mAlphaSeekBar.updateCurrentBackground(ColorUtils.calculateARGBColor(255, mColor));
    mAlphaSeekBar.setProgress(mAlpha);
    mAlphaSeekBarProgress.setText(String.format(
        mContext.getResources().getString(R.string.creation_color_picker_popup_alpha_text_progress),
        NumberFormat.getPercentInstance().format(mAlpha / 255f)));
    updateGridColorPicker();
    mSliderColorPicker.updateCurrentColor(ColorUtils.caculateOriginalHSL(mColor));
    changeDisplayBlock(mDisplayBlock);
  }

  /**
   * Same as the int overload, but it keeps the given HSLColor as mHslColor and passes that object
   * to the slider.
   */
  public void setColor(HSLColor color) {
    mColor = color.getColor();
    mHslColor = color;
    mAlpha = Color.alpha(mColor);

    mAlphaSeekBar.updateCurrentBackground(ColorUtils.calculateARGBColor(255, mColor));
    mAlphaSeekBar.setProgress(mAlpha);
    mAlphaSeekBarProgress.setText(String.format(
        mContext.getResources().getString(R.string.creation_color_picker_popup_alpha_text_progress),
        NumberFormat.getPercentInstance().format(mAlpha / 255f)));
    updateGridColorPicker();
    mSliderColorPicker.updateCurrentColor(mHslColor);
    changeDisplayBlock(mDisplayBlock);
  }

  /**
   * Holds a single listener; each call replaces the previous one.
   */
  public void addOnColorChangeListener(OnColorPickerColorChangeListener listener) {
    mParentColorChangeListener = listener;
  }

  /**
   * Collects values keyed by field name and applies them through applyParams after the popup is
   * built.
   */
  public static class Builder {
    private final Context mContext;
    private final Map<String, Object> mParams;

    public Builder(Context context) {
      mContext = context;
      mParams = new HashMap<>();
    }

    public Builder setColor(int color) {
      mParams.put("mColor", color);
      return this;
    }

    public Builder setPenColorChangeListener(OnColorPickerColorChangeListener listener) {
      mParams.put("mParentColorChangeListener", listener);
      return this;
    }

    /**
     * This overload uses the Context constructor, so the intent-based simple-mode check runs;
     * create(boolean) skips it.
     */
    public ColorPickerPopupWindow create() {
      ColorPickerPopupWindow pickerWindow = new ColorPickerPopupWindow(mContext);
      pickerWindow.applyParams(mParams);
      return pickerWindow;
    }

    public ColorPickerPopupWindow create(boolean goldenLayout) {
      ColorPickerPopupWindow pickerWindow = new ColorPickerPopupWindow(mContext, goldenLayout);
      pickerWindow.applyParams(mParams);
      return pickerWindow;
    }
  }

  /**
   * The anchor and offsets are remembered before showing, so showInner can reuse them.
   */
  @Override
  public void showAsDropDown(View anchor, int xoff, int yoff) {
    showAnchor = anchor;
    showXOffset = xoff;
    showYOffset = yoff;
    super.showAsDropDown(anchor, xoff, yoff);
  }

  /**
   * Carries a mode, an int and an optional HSLColor. colorChange reads the int as the alpha for
   * ALPHA events and the HSLColor for COLOR events. needUpdate defaults to true and is not read in
   * this class.
   */
  public static class ColorPickerChangeEvent {
    private int mColor;
    private HSLColor mHslColor;
    private int mMode;
    public static final int COLOR = 0;
    public static final int ALPHA = 1;
    public static final int HUE = 2;
    public static final int SATURATION = 3;
    public static final int LIGHTNESS = 4;
    private boolean mNeedUpdate = true;

    public ColorPickerChangeEvent(int mode, int color) {
      mColor = color;
      mMode = mode;
    }

    /**
     * The int colour is taken from color.getColor(), so color must not be null.
     */
    public ColorPickerChangeEvent(int mode, HSLColor color) {
      mColor = color.getColor();
      mMode = mode;
      mHslColor = color;
    }

    public ColorPickerChangeEvent(int mode, int color, boolean needUpdate) {
      this(mode, color);
      mNeedUpdate = needUpdate;
    }

    public ColorPickerChangeEvent(int mode, HSLColor color, boolean needUpdate) {
      this(mode, color);
      mNeedUpdate = needUpdate;
    }

    public int getColor() {
      return mColor;
    }

    public void setColor(int mColor) {
      this.mColor = mColor;
    }

    public HSLColor getHslColor() {
      return mHslColor;
    }

    public void setHslColor(HSLColor mHslColor) {
      this.mHslColor = mHslColor;
    }

    public int getMode() {
      return mMode;
    }

    public void setNeedUpdate(boolean needUpdate) {
      this.mNeedUpdate = needUpdate;
    }

    public boolean getNeedUpdate() {
      return mNeedUpdate;
    }
  }

  /**
   * Checks only the colour view whose id equals the clicked view's id and unchecks the others.
   */
  public void setMultiDefaultColor(View view) {
    mLeftColorView.setCheck(mLeftColorView.getId() == view.getId());
    mCenterColorView.setCheck(mCenterColorView.getId() == view.getId());
    mRightColorView.setCheck(mRightColorView.getId() == view.getId());
  }

  /**
   * Selects the grid's panel colour, with alpha stripped, when the RGB is in the palette;
   * otherwise it clears the grid selection.
   */
  private void updateGridColorPicker() {
    if (hasSameColor(mColor)) {
      mGridColorPicker.setPanelColor(Color.rgb(Color.red(mColor), Color.green(mColor), Color.blue(mColor)));
    } else {
      mGridColorPicker.clearSelect();
    }
  }

  /**
   * Compares the opaque form of the colour, e.g. 0x80FF0000 becomes 0xFFFF0000, so only palette
   * entries with a full alpha byte can match.
   */
  private boolean hasSameColor(int color) {
    color = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    for (int markColor : mColors) {
      if (color == markColor) {
        return true;
      }
    }
    return false;
  }
}
