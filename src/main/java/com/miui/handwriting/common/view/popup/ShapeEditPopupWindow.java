/*
 * Shows a floating toolbar for editing the shape held by ShapeEditSet.getCurShape(), with fill and
 * stroke color swatches plus copy and delete buttons. The constructor inflates the layout, and
 * initView wires the views and builds two child color popups. Tapping a swatch opens its child
 * popup, placed either below this window or above mAnchorPoint, and records edit mode 0 or 1 on
 * the current shape. Actions from a child popup are forwarded to the outer listener, and then the
 * swatch is refreshed from the shape. Callers set the anchor point, anchor view and flags before
 * calling showAtLocation; dismissImmediately closes the children and this window without
 * animation.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miui.creation.common.R;
import com.miui.handwriting.common.data.dataset.ShapeEditSet;
import com.miui.handwriting.common.model.IMiuiHandWritingModel;
import com.miui.handwriting.common.view.ArrowCardView;
import com.miui.libhandwritingpage.utils.Utils;

import java.lang.ref.WeakReference;

import xc.engine.utils.DisplayUtils;

public class ShapeEditPopupWindow extends PopupWindow {
    private View mContentView;

    /**
     * Anchor view for the upside child popup; showChildPopupWindow dereferences it directly, so
     * setWeakReference must be called before a child is shown upside.
     */
    public WeakReference<View> mWeakReference;

    private Context mContext;

    private ShapeColorSelectView mFillColor;
    private ShapeColorSelectView mStrokeColor;
    private View mCopy;
    private View mDelete;

    /**
     * Chooses the child placement: false drops it below this window with a top arrow, true places
     * it above mAnchorPoint with a down arrow.
     */
    private boolean mChildShowUpside = false;

    private OnActionClickListener actionClickListener;

    /**
     * When true, showAtLocation also reopens the child popup for the shape's last edit mode.
     */
    private boolean mNeedShowChild = false;

    /**
     * Held weakly and read only by the delayed check in initView.
     */
    private WeakReference<IMiuiHandWritingModel> mPageInkViewModel;

    private ShapeEditColorPopupWindow mFillColorPopupWindow;
    private ShapeEditColorPopupWindow mStrokeColorPopupWindow;

    public interface OnActionClickListener {
        void onActionClick(int actionId);
    }

    /**
     * Position inside the anchor view used for the upside child; the child's bottom edge is placed
     * relative to its y value.
     */
    private Point mAnchorPoint = new Point();

    public ShapeEditPopupWindow(Context context, OnActionClickListener listener, IMiuiHandWritingModel miuiHandWritingModel) {
        super(context);
        mContext = context;
        mPageInkViewModel = new WeakReference<>(miuiHandWritingModel);
        actionClickListener = listener;
        mContentView = View.inflate(context, R.layout.popup_shape_edit, null);
        setContentView(mContentView);

        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        initView();
    }

    public void initView() {
        setAnimationStyle(R.style.window_fade_anim);
        mFillColor = mContentView.findViewById(R.id.shape_edit_fill_color);
        mStrokeColor = mContentView.findViewById(R.id.shape_edit_stroke_color);
        mCopy = mContentView.findViewById(R.id.shape_edit_copy);
        mDelete = mContentView.findViewById(R.id.shape_edit_delete);
        // mode 0: fill color, mode 1: stroke color
        mFillColor.setMode(0);
        mStrokeColor.setMode(1);
        // These colors can be overridden straight away by checkForbidden when the shape has no
        // visible fill or stroke.
        mFillColor.setColor(ShapeEditSet.getCurShape().getFillColor());
        mStrokeColor.setColor(ShapeEditSet.getCurShape().getStrokeColor());
        checkForbidden();

        createFillColorPopupWindow();
        createStrokeColorPopupWindow();

        mFillColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click guard is keyed by the view id, so rapid repeated taps on the same
                // button are dropped.
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                showChildPopupWindow(mFillColorPopupWindow, mFillColor);
                // The recorded mode is what showAtLocation reads later to decide which child to
                // reopen.
                ShapeEditSet.getCurShape().setEditMode(0);
            }
        });

        mStrokeColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                showChildPopupWindow(mStrokeColorPopupWindow, mStrokeColor);
                ShapeEditSet.getCurShape().setEditMode(1);
            }
        });

        mCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                if (actionClickListener != null) {
                    // copy action
                    actionClickListener.onActionClick(8192);
                }
            }
        });

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastClick(v.getId())) {
                    return;
                }
                if (actionClickListener != null) {
                    // delete action
                    actionClickListener.onActionClick(256);
                }
            }
        });

        // After 300 ms, closes without animation if the model still exists but has no selected
        // shape; if the model has been collected, the window stays open.
        mFillColor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPageInkViewModel.get() != null && mPageInkViewModel.get().getSelectShapeProp() == null) {
                    dismissImmediately();
                }
            }
        }, 300);

        // For shape type 2 the stroke swatch is hidden; every other type shows it.
        if (ShapeEditSet.getCurShape().getShapeType() == 2) {
            mStrokeColor.setVisibility(View.GONE);
        } else {
            mStrokeColor.setVisibility(View.VISIBLE);
        }
    }

    public void setChildShowUpside(boolean up) {
        mChildShowUpside = up;
    }

    public void setAnchorPoint(int x, int y) {
        mAnchorPoint.set(x, y);
    }

    public boolean isNeedShowChild() {
        return mNeedShowChild;
    }

    public void setNeedShowChild(boolean needShowChild) {
        this.mNeedShowChild = needShowChild;
    }

    public void setWeakReference(View view) {
        mWeakReference = new WeakReference<>(view);
    }

    /**
     * Closes any open child first, then clears the animation style and calls update so the close
     * is not animated; dismiss is posted to the content view's queue so it runs after that update.
     */
    public void dismissImmediately() {
        if (mFillColorPopupWindow != null && mFillColorPopupWindow.isShowing()) {
            mFillColorPopupWindow.dismissImmediately();
        }

        if (mStrokeColorPopupWindow != null && mStrokeColorPopupWindow.isShowing()) {
            mStrokeColorPopupWindow.dismissImmediately();
        }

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

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The base class shows the window first, so the child popup has a visible parent window to
        // attach to.
        super.showAtLocation(parent, gravity, x, y);
        if (mNeedShowChild) {
            if (ShapeEditSet.getCurShape().getEditMode() == 0) {
                mFillColor.callOnClick();
            } else {
                mStrokeColor.callOnClick();
            }
        }
    }

    /**
     * Measures the swatch at exactly its layout-param size so its width is known, and centers the
     * arrow on it: left 40 px and width 48 px give offset 64. Below, the child is shifted up 26 dp
     * to overlap this window. Above, the child is measured unconstrained and its y is anchor y
     * minus child height plus 26 dp; for example 500 − 300 + 78 (26 dp at density 3) gives 278.
     */
    private void showChildPopupWindow(ShapeEditColorPopupWindow popupWindow, View view) {
        if (popupWindow != null) {
            ViewGroup.LayoutParams originParams = view.getLayoutParams();
            view.measure(View.MeasureSpec.makeMeasureSpec(originParams.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(originParams.height, View.MeasureSpec.EXACTLY));
            popupWindow.setArrowOffset(view.getLeft() + view.getMeasuredWidth() / 2);
            if (!mChildShowUpside) {
                popupWindow.setArrowMod(ArrowCardView.ARROW_MODE_TOP);
                popupWindow.showAsDropDown(ShapeEditPopupWindow.this.getContentView(), 0, -DisplayUtils.dip2px(mContext, 26), Gravity.NO_GRAVITY);
            } else {
                if (mWeakReference.get() != null) {
                    View child = popupWindow.getContentView();
                    child.measure(0, 0);
                    popupWindow.setArrowMod(ArrowCardView.ARROW_MODE_DOWN);
                    popupWindow.showAtLocation(mWeakReference.get(), Gravity.NO_GRAVITY, mAnchorPoint.x, mAnchorPoint.y - child.getMeasuredHeight() + DisplayUtils.dip2px(mContext, 26));
                }
            }
        }
    }

    /**
     * Stroke is shown as disabled, with a fixed placeholder color, when either its size or its
     * alpha is zero. Fill is disabled only when its alpha is zero; otherwise the fill color set in
     * initView stays.
     */
    private void checkForbidden() {
        if (ShapeEditSet.getCurShape().getStrokeSize() != 0 && ShapeEditSet.getCurShape().getStrokeAlpha() != 0) {
            mStrokeColor.setShowForbiden(false);
            mStrokeColor.setColor(ShapeEditSet.getCurShape().getStrokeColor());
        } else {
            mStrokeColor.setColor(Color.parseColor("#FFB3B3B3"));
            mStrokeColor.setShowForbiden(true);
        }

        if (ShapeEditSet.getCurShape().getFillAlpha() == 0) {
            mFillColor.setColor(Color.WHITE);
            mFillColor.setShowForbiden(true);
        }
    }

    /**
     * The outer listener is notified before the swatch is refreshed, and the swatch then re-reads
     * the current shape. Fill counts as off when the color is 0 or its alpha channel is 0.
     */
    private void createFillColorPopupWindow() {
        mFillColorPopupWindow = new ShapeEditColorPopupWindow(mContext, new OnActionClickListener() {
            @Override
            public void onActionClick(int actionId) {
                if (actionClickListener != null) {
                    actionClickListener.onActionClick(actionId);
                }
                if (ShapeEditSet.getCurShape().getFillColor() != 0 && Color.alpha(ShapeEditSet.getCurShape().getFillColor()) != 0) {
                    mFillColor.setShowForbiden(false);
                    mFillColor.setColor(ShapeEditSet.getCurShape().getFillColor());
                } else {
                    mFillColor.setColor(Color.WHITE);
                    mFillColor.setShowForbiden(true);
                }
            }
        }, false);
    }

    /**
     * Same order as the fill popup, but here the stroke counts as off when either its alpha or its
     * size is zero, matching checkForbidden.
     */
    private void createStrokeColorPopupWindow() {
        mStrokeColorPopupWindow = new ShapeEditColorPopupWindow(mContext, new OnActionClickListener() {
            @Override
            public void onActionClick(int actionId) {
                if (actionClickListener != null) {
                    actionClickListener.onActionClick(actionId);
                }
                if (ShapeEditSet.getCurShape().getStrokeAlpha() == 0 || ShapeEditSet.getCurShape().getStrokeSize() == 0) {
                    mStrokeColor.setColor(Color.parseColor("#FFB3B3B3"));
                    mStrokeColor.setShowForbiden(true);
                } else {
                    mStrokeColor.setShowForbiden(false);
                    mStrokeColor.setColor(ShapeEditSet.getCurShape().getStrokeColor());
                }
            }
        }, true);
    }

}
