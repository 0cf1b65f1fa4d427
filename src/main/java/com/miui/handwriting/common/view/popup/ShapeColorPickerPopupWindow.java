/*
 * Implements a popup for picking a shape's color from a grid page or a slider page, with an alpha
 * bar, and keeps one current color (mColor) and alpha (mAlpha) in sync across them. Each change is
 * recombined into one ARGB value and passed to a single parent listener. The eyedropper button
 * dismisses the popup, and its one-shot dismiss listener then takes a screenshot on a background
 * thread and lays a full-screen overlay over it with a magnifier. Dragging samples 5x5 pixel
 * blocks from that screenshot. On release the overlay is removed, the popup is shown again at its
 * stored position, and the picked color is applied fully opaque. mFromClick decides whether a
 * dismissal is reported to the action callback.
 */
package com.miui.handwriting.common.view.popup;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.tools.ColorUtils;
import com.miui.handwriting.common.tools.PermissionUtils;
import com.miui.handwriting.common.tools.ScreenShotUtil;
import com.miui.handwriting.common.view.colorpicker.ColorPickerAlphaView;
import com.miui.handwriting.common.view.colorpicker.ColorPickerGrid;
import com.miui.handwriting.common.view.colorpicker.ColorPickerSlider;
import com.miui.handwriting.common.view.colorpicker.ColorSelectView;
import com.miui.handwriting.common.view.colorpicker.CustomViewPager;
import com.miui.handwriting.common.view.colorpicker.FloatingPicker;
import com.miui.libhandwritingpage.utils.MetaReflectUtil;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.utils.Utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import miuix.miuixbasewidget.widget.FilterSortView;

/**
 * The show overrides store the anchor and offsets, so the popup can reappear after the eyedropper
 * overlay closes.
 */
public class ShapeColorPickerPopupWindow extends PopupWindow {
    private static final String TAG = "ColorPickerPopupWindow";
    /**
     * Called from dismiss with a fixed action code, but only while mFromClick is true.
     */
    private ShapeColorPickerPopupWindow.ActionCallBack actionCallBack;
    /**
     * Written by showAsDropDown and showAtLocation; read back when reshowing.
     */
    private View showAnchor;
    private int showXOffset;
    private int showYOffset;

    /**
     * The chosen color; mAlpha (0..255) is tracked separately and recombined with it through
     * calculateARGBColor before it is reported or drawn.
     */
    private int mColor = Color.WHITE;
    private int mAlpha = 255;

    private Context mContext;

    public ColorSelectView mLeftColorView;
    public ColorSelectView mRightColorView;
    public ColorSelectView mCenterColorView;
    private ColorPickerGrid mGridColorPicker;
    private ColorPickerSlider mSliderColorPicker;
    private ColorPickerAlphaView mAlphaSeekBar;
    private FilterSortView mTabView;
    private FilterSortView.TabView mGridButton;
    private FilterSortView.TabView mSliderButton;
    private CustomViewPager mViewPage;
    private View mDisplayBlock;
    private TextView mAlphaSeekBarProgress;

    /**
     * Holds a single listener; addOnColorChangeListener replaces it instead of adding another.
     */
    private ColorPickerPopupWindow.OnColorPickerColorChangeListener mParentColorChangeListener;

    /**
     * Tells colorChange which picker to refresh. The picker that raised the event is left alone: a
     * grid change refreshes the slider, slider and alpha changes refresh the grid, and the
     * eyedropper refreshes everything.
     */
    private static final int UPDATE_GRID = 0;
    private static final int UPDATE_SLIDER = 1;
    private static final int UPDATE_ALL = 2;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private View mPicker;
    /**
     * 浮窗的view
     */
    private View mFloatingPickerView;
    /** 接收之前的截图 */
    private Bitmap mFullScreenBitmap;

    /**
     * Real display size in pixels, used to clamp dragging and to bound the pixel sampling.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    private PopupWindow.OnDismissListener mDismissListener;
    private FloatingPicker mFloatingPicker;
    private ImageView mScreenShotView;
    /** 浮窗取色器是否显示 */
    private AtomicBoolean mFloatinPickerIsShowing = new AtomicBoolean(false);

    /**
     * Palette loaded from resources; hasSameColor checks it to decide whether the grid can
     * highlight a cell.
     */
    private int[] mColors;
    /**
     * True means a dismissal is user-driven and is reported to actionCallBack. The eyedropper
     * click clears it before dismissing, and the dismiss listener sets it back to true.
     */
    private boolean mFromClick = true;
    private View mContentView;
    /**
     * Held weakly. When the model is null or has been collected, showInnerAtLocation never reshows
     * the popup.
     */
    private WeakReference<IMiuiHandWritingModel> mPageInkViewModel;
    /**
     * Checked after the counter is incremented, so at most four screenshots are taken.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /** 是否为第一次显示取色器 */
    private boolean isFirstTime = true;

    public ShapeColorPickerPopupWindow(Context context) {
        this(context, null);
    }

    /**
     * model may be null, as the one-argument constructor passes. The popup still works, but it
     * will not come back after the eyedropper.
     */
    public ShapeColorPickerPopupWindow(Context context, IMiuiHandWritingModel model) {
        super(context);
        mColors = context.getResources().getIntArray(R.array.creation_colors);
        mContext = context;
        mContentView = View.inflate(context, R.layout.shape_popup_color_picker, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        Log.d(TAG, "mContentView:" + mContentView);
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it through
        // PopupWindow's normal handling.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        mPageInkViewModel = new WeakReference<>(model);

        initView();
    }

    public Context getContext() {
        return mContext;
    }

    public View getContentView() {
        return mContentView;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        mGridColorPicker = new ColorPickerGrid(getContext());
        mSliderColorPicker = new ColorPickerSlider(getContext());
        // Grid events refresh only the slider, so an update never loops back into the grid that
        // sent it.
        mGridColorPicker.addOnColorChangeListener(new ColorPickerPopupWindow.OnColorPickerColorChangeListener() {
            @Override
            public void onColorChange(ColorPickerPopupWindow.ColorPickerChangeEvent event) {
                colorChange(event, UPDATE_SLIDER);
            }
        });
        mSliderColorPicker.addOnColorChangeListener(new ColorPickerPopupWindow.OnColorPickerColorChangeListener() {
            @Override
            public void onColorChange(ColorPickerPopupWindow.ColorPickerChangeEvent event) {
                colorChange(event, UPDATE_GRID);
            }
        });

        // Page order matters: index 0 is the grid and index 1 the slider, matching the two tab
        // buttons below.
        List<View> views = new ArrayList<>();
        views.add(mGridColorPicker);
        views.add(mSliderColorPicker);
        mViewPage = (CustomViewPager) mContentView.findViewById(R.id.custom_view_pager);
        mViewPage.setViews(views);

        mTabView = (FilterSortView) mContentView.findViewById(R.id.popup_tab);
        mTabView.setTabIncatorVisibility(View.GONE);
        mGridButton = (FilterSortView.TabView) mContentView.findViewById(R.id.popup_grid_button);
        mSliderButton = (FilterSortView.TabView) mContentView.findViewById(R.id.popup_slider_button);
        mGridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPage.setCurrentPage(0);
            }
        });
        mSliderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPage.setCurrentPage(1);
            }
        });
        // Opens on the grid page and marks the grid tab to match.
        mViewPage.setCurrentPage(0);
        mTabView.setFilteredTab(mGridButton);

        mDisplayBlock = (View) mContentView.findViewById(R.id.display_block);

        mAlphaSeekBar = (ColorPickerAlphaView) mContentView.findViewById(R.id.alpha_seek_bar);
        mAlphaSeekBarProgress = (TextView) mContentView.findViewById(R.id.alpha_seek_bar_progress);
        // The update code only affects mode 0 events in colorChange; an alpha event (mode 1) just
        // stores the alpha.
        mAlphaSeekBar.addOnColorChangeListener(new ColorPickerPopupWindow.OnColorPickerColorChangeListener() {
            @Override
            public void onColorChange(ColorPickerPopupWindow.ColorPickerChangeEvent event) {
                colorChange(event, UPDATE_GRID);
            }
        });
        mFloatingPickerView = LayoutInflater.from(mContext).inflate(R.layout.popup_color_picker_floating_picker, null);
        mFloatingPicker = mFloatingPickerView.findViewById(R.id.float_picker);
        mScreenShotView = mFloatingPickerView.findViewById(R.id.float_background);
        // Handles touches on the overlay outside the magnifier. Down moves the magnifier's center
        // onto the finger, move keeps it there while sampling, and up finishes picking.
        mFloatingPickerView.setOnTouchListener(new View.OnTouchListener() {
            int startX, startY, lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        startX = (int) event.getRawX();//获取触摸事件触摸位置的原始X坐标
                        startY = (int) event.getRawY();//获取触摸事件触摸位置的原始Y坐标

                        mFloatingPicker.setX(startX - mFloatingPicker.getWidth() / 2f);
                        mFloatingPicker.setY(startY - mFloatingPicker.getWidth() / 2f);
                        // Samples a 5x5 block of the screenshot around the touch point for the
                        // magnifier.
                        mFloatingPicker.setPixelColor(getPixelsFromScreen(startX, startY));

                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();

                        mFloatingPicker.setX(lastX - mFloatingPicker.getWidth() / 2f);
                        mFloatingPicker.setY(lastY - mFloatingPicker.getWidth() / 2f);
                        // A raw coordinate equal to the screen size is one past the last pixel. It
                        // is pulled back by one so the block stays centered on a real pixel, e.g.
                        // x 1080 on a 1080-wide screen becomes 1079.
                        if (lastX == mScreenWidth) {
                            lastX -= 1;
                        }
                        if (lastY == mScreenHeight) {
                            lastY -= 1;
                        }
                        mFloatingPicker.setPixelColor(getPixelsFromScreen(lastX, lastY));

                        break;
                    case MotionEvent.ACTION_UP:

                        // Removes the overlay and clears the showing flag; if removal throws, the
                        // flag stays set.
                        try {
                            mWindowManager.removeView(mFloatingPickerView);
                            mFloatinPickerIsShowing.set(false);
                        } catch (Exception e) {
                            Log.d(TAG, " remove FloatingPickerView error ");
                        }
                        // Reshows the popup before the color is applied, so its views get the
                        // picked color.
                        showInnerAtLocation();

                        // The magnifier's center color is forced to alpha 255 and sent as mode 0
                        // with UPDATE_ALL, which also resets the alpha bar to fully opaque.
                        colorChange(
                                new ColorPickerPopupWindow.ColorPickerChangeEvent(0,
                                        ColorUtils.calculateARGBColor(255, mFloatingPicker.getCenterColor()), true), UPDATE_ALL);


                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Handles dragging the magnifier itself. It moves by the finger's offset from the down
        // position, so it does not jump to the finger the way a background touch does.
        mFloatingPicker.setOnTouchListener(new View.OnTouchListener() {
            boolean mode = false;
            float initialX, initialY;
            float initialTouchX, initialTouchY;
            float offsetX, offsetY;
            int viewWidth, viewHeight;
            int screenWidth;
            int screenHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mode = false; // 单指模式
                        // 记录初始位置和触摸点位置
                        initialX = v.getX();
                        initialY = v.getY();
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        viewWidth = v.getWidth();
                        viewHeight = v.getHeight();
                        screenWidth = mScreenWidth;
                        screenHeight = mScreenHeight;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 移动逻辑
                        float dx = event.getRawX() - initialTouchX;
                        float dy = event.getRawY() - initialTouchY;
                        float newX = initialX + dx;
                        float newY = initialY + dy;

                        // 限制 X 坐标在屏幕范围内
                        if (newX + viewWidth / 2 < 0) {
                            newX = -viewWidth / 2;
                        } else if (newX + viewWidth / 2 > screenWidth) {
                            newX = screenWidth - viewWidth / 2;
                        }

                        // 限制 Y 坐标在屏幕范围内
                        if (newY + viewHeight / 2 < 0) {
                            newY = -viewHeight / 2;
                        } else if (newY + viewHeight / 2 > screenHeight) {
                            newY = screenHeight - viewHeight / 2;
                        }

                        // 更新 View 的位置
                        v.setX(newX);
                        v.setY(newY);

                        // Samples at the magnifier's center in screen coordinates.
                        // getPixelsFromScreen uses these as pixel indexes into the screenshot
                        // bitmap.
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int crossX = location[0] + v.getWidth() / 2;
                        int crossY = location[1] + v.getHeight() / 2;

                        if (crossX == mScreenWidth) {
                            crossX -= 1;
                        }
                        if (crossY == mScreenHeight) {
                            crossY -= 1;
                        }

                        mFloatingPicker.setPixelColor(getPixelsFromScreen(crossX, crossY));

                        break;
                    // No default branch, so any other action, cancel included, changes nothing.
                    case MotionEvent.ACTION_UP:
                        try {
                            mWindowManager.removeView(mFloatingPickerView);
                            mFloatinPickerIsShowing.set(false);
                        } catch (Exception e) {
                            Log.d(TAG, " remove FloatingPickerView error ");
                        }
                        showInnerAtLocation();

                        colorChange(
                                new ColorPickerPopupWindow.ColorPickerChangeEvent(0,
                                        ColorUtils.calculateARGBColor(255, mFloatingPicker.getCenterColor()), true), UPDATE_ALL);
                        break;
                }
                return true;
            }
        });

        mPicker = (View) mContentView.findViewById(R.id.color_picker);

        // Runs once per eyedropper click. It unregisters itself first so later dismissals do not
        // start a screenshot, then starts the capture and restores mFromClick.
        mDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setOnDismissListener(null);
                showFloatingPickerView();
                mFromClick = true;
            }
        };
        mPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores repeated fast taps on the same view id.
                if (Utils.isFastClick(v.getId())) return;

                // The overlay is added through WindowManager, so overlay permission is required.
                // Without it the code asks for permission and does nothing else.
                if (!Settings.canDrawOverlays(mContext)) {
                    PermissionUtils.requestAlertWindowPermission(Utils.getActivity(mContext));
                    return;
                }

                // Records where the popup content sits on screen before it disappears.
                // showFloatingPickerView compares that spot to tell when the popup has left the
                // screenshot. mFromClick is cleared so this dismissal is not reported as a user
                // action.
                if (isShowing()) {
                    mContentView.getLocationOnScreen(locationForRecognize);
                    setOnDismissListener(mDismissListener);
                    mFromClick = false;
                    dismiss();
                }

            }
        });
        mAlphaSeekBar.setMin(0);
    }

    /**
     * Screen position of the popup content, captured just before the eyedropper dismissal.
     */
    private int[] locationForRecognize = new int[2];

    /**
     * Reshows as a drop-down with the stored offsets, only while the anchor is attached, and
     * clears any pending dismiss listener.
     */
    private void showInner() {

        if (null != showAnchor && showAnchor.isAttachedToWindow()) {
            showAsDropDown(showAnchor, showXOffset, showYOffset);
            setOnDismissListener(null);
        }
    }

    /**
     * Reshows at the stored position, only when the anchor is attached and the model exists with a
     * selected shape property; otherwise the popup stays hidden.
     */
    private void showInnerAtLocation() {

        if (null != showAnchor && showAnchor.isAttachedToWindow()) {
            if (mPageInkViewModel.get() != null && mPageInkViewModel.get().getSelectShapeProp() != null) {
                showAtLocation(showAnchor, Gravity.NO_GRAVITY, showXOffset, showYOffset);
                setOnDismissListener(null);
            }
        }
    }

    /**
     * Uses removeViewImmediate so the overlay is gone before this returns; dismissImmediately
     * relies on that.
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
     * Renders the popup content offscreen as a reference, then captures the screen on a worker
     * thread until the popup's former center no longer matches that reference. On the main thread
     * it then shows the screenshot in a full-screen overlay with the magnifier.
     */
    public void showFloatingPickerView() {
        // Center of the popup on screen, taken from the position stored before dismissal.
        int x = locationForRecognize[0] + mContentView.getWidth() / 2;
        int y = locationForRecognize[1] + mContentView.getHeight() / 2;
        int viewWidth = mContentView.getWidth();
        int viewHeight = mContentView.getHeight();
        // The reference strip is at most 30 pixels wide and 1 pixel tall; a 400x300 popup gives
        // 30x1, or 30 pixels. If the view is under 2 pixels tall, heightSize is 0 and the arrays
        // are empty.
        int widthSize = Math.min(30, viewWidth / 2);
        int heightSize = Math.min(1, viewHeight / 2);
        int[] pixels = new int[widthSize * heightSize];
        Bitmap bitmap = null;
        try {
            // Draws the content into a bitmap and reads the strip starting at its center. If this
            // throws, the reference array keeps its default zeros.
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);// 创建 Bitmap
            Canvas canvas = new Canvas(bitmap);
            mContentView.draw(canvas);
            bitmap.getPixels(pixels, 0, widthSize, viewWidth / 2, viewHeight / 2, widthSize, heightSize);
        } catch (Exception e) {
            Log.e(TAG, "capture view bitmap fail", e);
        }
        Bitmap finalBitmap = bitmap;
        int[] finalPixels = pixels;
        // Retries while every compared pixel matches, meaning the popup may still be on screen. It
        // stops at the first difference or after the fourth attempt, since loopCount reaches 4 and
        // fails the check.
        new Thread(() -> {
            // 截图直到取样区域与弹窗内容不同（弹窗已消失）
            Bitmap screenshotResult;
            try {
                boolean flag;
                int loopCount = 0;

                do {
                    flag = true;
                    loopCount += 1;
                    screenshotResult = ScreenShotUtil.getScreenshot(mContext);
                    // A null screenshot leaves flag true, so it counts as a failed attempt and is
                    // retried.
                    if (screenshotResult != null) {
                        int[] screenPixels = new int[widthSize * heightSize];
                        // Bitmap.getPixels throws if the strip falls outside the screenshot. The
                        // catch branch then takes one more screenshot without any comparison.
                        screenshotResult.getPixels(screenPixels, 0, widthSize, x, y, widthSize, heightSize);
                        for (int i = 0; i < finalPixels.length; i++) {
                            if (finalPixels[i] != screenPixels[i]) {
                                flag = false;
                                break;
                            }
                        }

                        Log.i(TAG, " loop time " + loopCount + " flag " + flag);
                    }
                } while (flag && loopCount <= MAX_RETRY_COUNT);
            } catch (Exception e) {
                Log.e(TAG, "region recognize fail", e);
                screenshotResult = ScreenShotUtil.getScreenshot(mContext);
            }

            // The reference bitmap is needed only for the comparison, so it is recycled before
            // returning to the main thread.
            if (finalBitmap != null && !finalBitmap.isRecycled()) {
                finalBitmap.recycle();
            }
            Bitmap finalScreenshotResult = screenshotResult;
            // Views and WindowManager must be used on the main thread, so the result is posted
            // there.
            new Handler(Looper.getMainLooper()).post(() -> {
                mFullScreenBitmap = finalScreenshotResult;
                if (mFullScreenBitmap != null) {


                    mScreenShotView.setImageBitmap(finalScreenshotResult);// 设置图片

                    // Only on the first show since creation or resetView, the magnifier is seeded
                    // with the 5x5 block around the screenshot's center. On 1080x2400 that block
                    // spans x 538..542 and y 1198..1202. If sampling fails, the overlay is not
                    // added.
                    if (isFirstTime) {
                        int[] pixelsFromScreen;
                        int pixelX = mFullScreenBitmap.getWidth() / 2 - 2;
                        int pixelY = mFullScreenBitmap.getHeight() / 2 - 2;
                        pixelsFromScreen = new int[5 * 5];
                        try {
                            mFullScreenBitmap.getPixels(pixelsFromScreen, 0, 5, pixelX, pixelY, 5, 5);
                        } catch (Exception e) {
                            Log.e(TAG, "get center pixels fail", e);
                            return;
                        }
                        mFloatingPicker.setPixelColor(pixelsFromScreen);
                        isFirstTime = false;
                    }

                    // Params are rebuilt on every show, so display size changes are picked up.
                    mParams = createWindowParams();
                    try {
                        mWindowManager.addView(mFloatingPickerView, mParams);
                        mFloatinPickerIsShowing.set(true);
                    } catch (Exception e) {
                        Log.e(TAG, " add FloatingPickerView error ", e);
                    }
                } else {
                    // With no screenshot there is no overlay, and the popup stays dismissed.
                    Toast.makeText(mContext, R.string.creation_color_picker_screenshot_fail, Toast.LENGTH_SHORT).show();
                    Log.d(TAG, " getScreenshot fail ");
                }
            });
        }, "ScreenshotThread").start();

    }

    /**
     * Clears the first-time flag so the next eyedropper seeds the magnifier again, then rebuilds
     * the pickers.
     */
    public void resetView() {
        isFirstTime = true;
        initView();
    }

    public boolean getFloatingPickerIsShowing() {
        return mFloatinPickerIsShowing.get();
    }

    /**
     * Returns a 5x5 block centered on (x, y). The outer loop walks x and the inner loop walks y,
     * so the array is column-major: index = (i - x + 2) * 5 + (j - y + 2). Positions outside the
     * screen bounds become black; at x 0 the first 10 entries are black. A screenshot must already
     * be stored.
     */
    private int[] getPixelsFromScreen(int x, int y) {
        int range = 5;
        int[] pixelsFromScreen = new int[range * range];
        int index = 0;
        for (int i = x - range / 2; i <= x + range / 2; i++) {
            for (int j = y - range / 2; j <= y + range / 2; j++) {
                if (i < 0 || i >= mScreenWidth || j < 0 || j >= mScreenHeight) {
                    pixelsFromScreen[index] = Color.BLACK;
                } else {
                    pixelsFromScreen[index] = mFullScreenBitmap.getPixel(i, j);
                }
                index++;
            }
        }
        return pixelsFromScreen;
    }

    /**
     * Below Android S it reads TYPE_TRUSTED_APPLICATION_OVERLAY by reflection, falling back to
     * TYPE_APPLICATION_OVERLAY. On S and above it calls setTrustedOverlay by reflection and uses
     * TYPE_APPLICATION_OVERLAY. The window covers the full real display from the top with a
     * translucent format.
     */
    private WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (!UIUtils.isAboveAndroidS()) {
            int type2 = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            try {
                type2 = MetaReflectUtil.getStaticObjectField(WindowManager.LayoutParams.class, "TYPE_TRUSTED_APPLICATION_OVERLAY", int.class).intValue();
                Log.d(TAG, " set TYPE_TRUSTED_APPLICATION_OVERLAY success");
            } catch (Throwable th) {
                Log.d(TAG, "error in " + th);
            }
            params.type = type2;
        } else {
            try {
                MetaReflectUtil.callObjectMethod2(params, "setTrustedOverlay", null);
                Log.i(TAG, "setTrustedOverlay success: " + this);
            } catch (Throwable e) {
                Log.e(TAG, "setTrustedOverlay failed, " + e.toString());
            }
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        params.width = width;
        params.height = height;
        params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.x = 0;
        params.y = 0;
        // 通过反射为 privateFlags 变量赋值
        try {
            // Keeps the existing private flags and ORs in one more bit. If the field cannot be
            // reached, the failure is only logged and the params are returned without it.
            Field field = params.getClass().getField("privateFlags");
            int privateFlags = field.getInt(params);
            field.set(params, privateFlags | 0x00000040);
        } catch (Exception e) {
            Log.e(TAG, "prohibit Window Animator failed");
        }
        return params;
    }

    /**
     * Mode 0 stores a new color combined with the current alpha and refreshes the pickers chosen
     * by update. Mode 1 stores only the alpha and refreshes no picker. Both paths then update the
     * percent text and preview block, and report the recombined ARGB with the event's needUpdate
     * flag passed through.
     */
    private void colorChange(ColorPickerPopupWindow.ColorPickerChangeEvent event, int update) {
        int mode = event.getMode();
        int color = event.getColor();

        switch (mode) {
            case 0: // 颜色
                mColor = color;
                mColor = ColorUtils.calculateARGBColor(mAlpha, color);
                switch (update) {
                    case UPDATE_GRID:
                        updateGridColorPicker();
                        break;
                    case UPDATE_SLIDER:
                        mSliderColorPicker.updateCurrentColor(ColorUtils.caculateOriginalHSL(mColor));
                        break;
                    case UPDATE_ALL:
                        updateGridColorPicker();
                        // The eyedropper result is always opaque, so alpha is reset and the bar
                        // moved to 255.
                        mAlpha = 255;
                        mAlphaSeekBar.updateProgress(mAlpha);
                        mColor = ColorUtils.calculateARGBColor(mAlpha, mColor);
                        mSliderColorPicker.updateCurrentColor(ColorUtils.caculateOriginalHSL(mColor));
                        break;
                }
                // The alpha bar's background follows the new color.
                mAlphaSeekBar.updateCurrentBackground(mColor);

                break;
            case 1: // 透明度
                mAlpha = color;
                break;
        }

        // Shows the alpha as a percent; 128 gives 128/255 ≈ 0.502, formatted as 50%.
        mAlphaSeekBarProgress.setText(String.format(mContext.getResources().getString(R.string.creation_color_picker_popup_alpha_text_progress), NumberFormat.getPercentInstance().format(mAlpha / 255f)));
        changeDisplayBlock(mDisplayBlock);
        if (mParentColorChangeListener != null) {
            mParentColorChangeListener.onColorChange(new ColorPickerPopupWindow.ColorPickerChangeEvent(0, ColorUtils.calculateARGBColor(mAlpha, mColor), event.getNeedUpdate()));
        }
    }

    /**
     * Wraps the current background in a one-layer LayerDrawable whose SRC color filter paints it
     * in the combined ARGB color.
     */
    private void changeDisplayBlock(View v) {
        Drawable[] drawable = new Drawable[1];
        drawable[0] = v.getBackground();
        LayerDrawable blend = new LayerDrawable(drawable);
        blend.setColorFilter(ColorUtils.calculateARGBColor(mAlpha, mColor), PorterDuff.Mode.SRC);
        v.setBackground(blend);
    }

    /**
     * Takes an ARGB color and splits out its alpha for the bar and its text. The bar's background
     * uses the opaque version, and the grid highlights a cell only if the RGB part is in the
     * palette.
     */
    public void setColor(int color) {
        mColor = color;
        mAlpha = Color.alpha(mColor);
        mAlphaSeekBar.updateCurrentBackground(ColorUtils.calculateARGBColor(255, mColor));
        mAlphaSeekBar.setProgress(mAlpha);
        mAlphaSeekBarProgress.setText(String.format(mContext.getResources().getString(R.string.creation_color_picker_popup_alpha_text_progress), NumberFormat.getPercentInstance().format(mAlpha / 255f)));
        updateGridColorPicker();
        mSliderColorPicker.updateCurrentColor(ColorUtils.caculateOriginalHSL(mColor));

        changeDisplayBlock(mDisplayBlock);
    }

    public void addOnColorChangeListener(ColorPickerPopupWindow.OnColorPickerColorChangeListener listener) {
        mParentColorChangeListener = listener;
    }

    public void addActionCallBack(ShapeColorPickerPopupWindow.ActionCallBack callBack) {
        actionCallBack = callBack;
    }

    /**
     * Compares only RGB, rebuilt with alpha 0xFF through Color.rgb, against the palette. A palette
     * entry matches only if it is stored fully opaque.
     */
    private boolean hasSameColor(int color) {
        int color1 = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));

        for (int color2 : mColors) {
            if (color1 == color2) {
                return true;
            }
        }

        return false;
    }

    /**
     * Highlights the matching palette cell, or clears the grid selection when the color is not in
     * the palette.
     */
    private void updateGridColorPicker() {
        if (hasSameColor(mColor)) {
            mGridColorPicker.setPanelColor(Color.rgb(Color.red(mColor), Color.green(mColor), Color.blue(mColor)));
        } else {
            mGridColorPicker.clearSelect();
        }
    }

    public void showAsDropDown(View anchor, int x, int y) {
        showAnchor = anchor;
        showXOffset = x;
        showYOffset = y;
        super.showAsDropDown(anchor, x, y);
    }

    /**
     * Stores the parent and offsets that showInnerAtLocation uses to reshow the popup.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        showAnchor = parent;
        showXOffset = x;
        showYOffset = y;
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Checks whichever of the three color views has the same id as v and unchecks the other two.
     */
    public void setMultiDefaultColor(View v) {
        mLeftColorView.setCheck(mLeftColorView.getId() == v.getId());
        mCenterColorView.setCheck(mCenterColorView.getId() == v.getId());
        mRightColorView.setCheck(mRightColorView.getId() == v.getId());
    }

    private void setDataToView() {
    }

    public void setPickViewColor(int color) {
        setColor(color);
        setDataToView();
    }

    /**
     * Reports a fixed action code to actionCallBack only when mFromClick is true, so the
     * eyedropper's own dismissal stays silent.
     */
    public void dismiss() {
        if (mFromClick) {
            actionCallBack.onAction(393216);
        }
        super.dismiss();
    }

    /**
     * Removes the overlay synchronously and sets the animation style to none with update(), so the
     * dismiss has no exit animation. The dismiss is posted to the content view's queue when the
     * view exists.
     */
    public void dismissImmediately() {
        dismissFloatingPickerView();
        setAnimationStyle(0);
        update();
        if (mContentView != null) {
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else {
            dismiss();
        }
    }

    public void setFromClick(boolean fromClick) {
        mFromClick = fromClick;
    }

    /**
     * Receives the action code sent from dismiss.
     */
    public interface ActionCallBack {
        void onAction(int action);
    }
}
