/*
 * Renders a link as a card-shaped span inside the rich editor. It reads the link and title from
 * its parsed element and builds one-line, ellipsized text layouts sized to the editor's content
 * width. It reports a line height that reserves room for the card plus its margins. Painting and
 * text sizing are handed to the editor's LinkCardSpanHelper, which receives the span's bounds, a
 * display scale and an alpha. mBounds holds the unscaled card and mBoundsInParent the on-screen
 * rect: getSize refreshes both before layout, and draw positions them. Insert and dismiss
 * animations drive mShowScale and alpha, asking the editor to refresh on each frame, and dismissal
 * ends by deleting the span.
 */
package com.miui.richeditor.style;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.miui.notes.R;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;

import miuix.animation.utils.EaseManager;

public class LinkCardSpan extends SelectableImageSpan {
    private String mTitle = "";
    private String mContent = "";
    private String mLink = "";
    private Drawable mSpanIcon;
    private Drawable mWebIcon;
    /**
     * Current insert or dismiss animator, kept so that a new animation can cancel a running one
     * before replacing it.
     */
    private ValueAnimator mTransitAnimator = null;
    /**
     * These stay null until an editor context with a link card helper can be reached; the helper's
     * drawWebTitle skips a null title layout.
     */
    private StaticLayout mTitleTextLayout = null;
    private StaticLayout mLinkTextLayout = null;
    private static final String TAG = "LinkCardSpan";

    public LinkCardSpan(IEditorContext iEditorContext, HtmlParser.GeneralElement element,
            SelectableSpanListener selectSpanListener) {
        super(iEditorContext, element, selectSpanListener);
        init();
    }

    public LinkCardSpan(IEditorContext iEditorContext, HtmlParser.GeneralElement element) {
        // The listener is taken from the editor context, so iEditorContext must not be null here.
        this(iEditorContext, element, iEditorContext.getSelectableSpanListener());
    }

    private void init() {
        // The element must be a LinkCardElement; any other GeneralElement throws
        // ClassCastException on this cast.
        HtmlParser.LinkCardElement element = (HtmlParser.LinkCardElement) getElement();
        mLink = element.getLink();
        mTitle = element.getTitle();
        mSpanContentHeight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.link_card_span_height);

        // If the editor is gone, the width keeps its inherited value, and updateDrawParams picks
        // up the real width later.
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (iEditorContext != null) {
            mSpanContentWidth = iEditorContext.getContentWidth();
        }
        // The bounds are set before updateTextContent because the text width is derived from
        // mBounds.
        mBounds.set(0, 0, mSpanContentWidth, mSpanContentHeight);
        updateTextContent();
    }

    @Override
    protected void initMargin() {
        mMarginTop = getContext().getResources()
                .getDimensionPixelSize(R.dimen.link_card_span_margin_top);
        mMarginBottom = getContext().getResources()
                .getDimensionPixelSize(R.dimen.link_card_span_margin_bottom);
    }

    @Override
    protected void updateDrawParams() {
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        // Text layouts are rebuilt only when the editor's content width differs from the one last
        // used, so repeated getSize calls stay cheap.
        if (iEditorContext != null && iEditorContext.getContentWidth() != mSpanContentWidth) {
            mBounds.set(0, 0, 0, 0);
            mSpanContentWidth = iEditorContext.getContentWidth();
            mBounds.set(0, 0, mSpanContentWidth, mSpanContentHeight);
            updateTextContent();

        }
        mBoundsInParent.set(mBounds);
        // The on-screen rect is the card scaled from its top-left corner: with width 1000, height
        // 200 and mShowScale 0.7, it spans 700 by 140.
        mBoundsInParent.right = mBoundsInParent.left + (int) (mBounds.width() * mShowScale);
        mBoundsInParent.bottom = mBoundsInParent.top + (int) (mBounds.height() * mShowScale);
    }

    private void updateTextContent() {
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (iEditorContext != null && iEditorContext.getLinkCardSpanHelper() != null && mLink != null) {
            // Both texts are cut to one line ending in an ellipsis. The width comes from the
            // helper and is clamped at zero: a zero-width card gives 0 minus padding and margin,
            // which is negative and becomes 0.
            mTitleTextLayout = createStaticLayout(mTitle, 0, mTitle.length(), iEditorContext.getLinkCardSpanHelper()
                            .getTitlePaint(),
                    Math.max(0, iEditorContext.getLinkCardSpanHelper()
                            .getTextContentWidth(mBounds)), TextUtils.TruncateAt.END, 1, 10f);
            mLinkTextLayout = createStaticLayout(mLink, 0, mLink.length(),
                    iEditorContext.getLinkCardSpanHelper()
                            .getLinkPaint(),
                    Math.max(0, iEditorContext.getLinkCardSpanHelper()
                            .getTextContentWidth(mBounds)),
                    TextUtils.TruncateAt.END, 1, 10f);
        }
    }


    public String getLink() {
        return mLink;
    }

    public void setTitle(String title) {
        // Null and empty titles both become "", so mTitle never holds null after this call.
        if (!TextUtils.isEmpty(title)) {
            mTitle = title;
        } else {
            mTitle = "";
        }
        ((HtmlParser.LinkCardElement) getElement()).setTitle(mTitle);
        updateTextContent();
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public boolean isTouchIn(int x, int y) {
        // Only the vertical range is tested, so any x within the card's rows counts; onClick and
        // onLongClick apply the horizontal check themselves.
        return y >= mBoundsInParent.top && y <= mBoundsInParent.bottom;
    }

    @Override
    public void onClick(int x, int y) {
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        // Taps outside the scaled card's left and right edges are ignored; the tap point is passed
        // on as an {x, y} array.
        if (x <= mBoundsInParent.right && x >= mBoundsInParent.left && iEditorContext != null) {
            iEditorContext.onLinkCardClick(this, new int[]{x, y});
        }
    }

    @Override
    public void onLongClick(int x, int y) {
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (x <= mBoundsInParent.right && x >= mBoundsInParent.left && iEditorContext != null) {
            // A long press inside the card hands off to the editor to start dragging the card.
            iEditorContext.startDragLinkCardAnim(this, new int[]{x, y});
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        // Refreshing here keeps mBoundsInParent at the current width and mShowScale before the
        // metrics below use its height.
        updateDrawParams();
        if (fm != null) {
            // The span claims the scaled card height plus both margins. Height 200, scale 0.5, top
            // margin 20 and bottom margin 10 give ascent -120 and descent 10, a 130 px line, so
            // animating mShowScale changes the line height on each relayout.
            fm.ascent = -mBoundsInParent.height() - mMarginTop;
            fm.descent = mMarginBottom;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The width stays the unscaled card width, so the horizontal space does not shrink during
        // animations.
        return mBounds.width();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {

        try {
            IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null :
                    mIEditorContextWeakReference.get();

            // The left edge adds the editor view's left padding to the x given by the text layout,
            // and the top sits one top margin below the line top.
            mSpanLeft = (int) x + iEditorContext.getView().getPaddingLeft();
            mEditorViewY = (int) iEditorContext.getView().getY();
            mSpanTop = top + mMarginTop;

            // mBoundsInParent is reset to the unscaled card here; scaling is applied by the helper
            // through showDrawScale instead.
            mBoundsInParent.set(mBounds);
            // In right-to-left layouts, the card is pinned to x = 0 instead of the layout's x.
            if(!isInRtl()) {
                mBounds.offsetTo(mSpanLeft, mSpanTop);
                mBoundsInParent.offsetTo(mSpanLeft, mSpanTop);
            } else {
                mBounds.offsetTo(0, mSpanTop);
                mBoundsInParent.offsetTo(0, mSpanTop);
            }
            float showDrawScale = mShowScale;
            int alpha = mShowAlphaInt;
            // Layers are drawn in this order so that the background lies under the icon, the title
            // and the link.
            if (iEditorContext.getLinkCardSpanHelper() != null) {
                drawBgRect(canvas, showDrawScale, alpha);
                drawSpanIcon(canvas, showDrawScale, alpha);
                drawWebTitle(canvas, showDrawScale, alpha);
                drawWebIcon(canvas, showDrawScale, alpha);
                drawWebLink(canvas, showDrawScale, alpha);
            }
            Log.d(TAG, "draw mBound " + mBounds.toString());
        } catch (Exception e) {
            Log.d(TAG, "LinkCardSpan draw error:" + e.getMessage());
        }
    }

    private void drawBgRect(Canvas canvas, float showDrawScale, int alpha) {
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (iEditorContext != null) {
            // mSelected, kept by SelectableImageSpan, makes the helper add the selection border.
            iEditorContext.getLinkCardSpanHelper()
                    .drawBg(mBoundsInParent, canvas, mSelected, showDrawScale, alpha);
        }
    }

    private void drawWebIcon(Canvas canvas, float showDrawScale, int alpha) {

    }

    private void drawSpanIcon(Canvas canvas, float showDrawScale, int alpha) {
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (iEditorContext != null) {
            iEditorContext.getLinkCardSpanHelper()
                    .drawSpanIcon(mBoundsInParent, canvas, showDrawScale, alpha);
        }

    }

    private void drawWebTitle(Canvas canvas, float showDrawScale, int alpha) {
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (iEditorContext != null) {
            iEditorContext.getLinkCardSpanHelper()
                    .drawWebTitle(mTitleTextLayout, mBoundsInParent, canvas, showDrawScale, alpha);
        }
    }

    private void drawWebContent(Canvas canvas, float showDrawScale, int alpha) {

    }

    private void drawWebLink(Canvas canvas, float showDrawScale, int alpha) {
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (iEditorContext != null) {
            iEditorContext.getLinkCardSpanHelper()
                    .drawWebLink(mLinkTextLayout, mBoundsInParent, canvas, showDrawScale, alpha);
        }
    }

    public HtmlParser.DisplayElement getDisplayElement() {
        return (HtmlParser.DisplayElement) getElement();
    }

    @Override
    public Drawable getDrawableForShadow() {
        // The card is painted at the origin of an offscreen bitmap the size of mBounds:
        // unselected, at scale 1 and alpha 255, whatever the current animation state.
        // Bitmap.createBitmap rejects a zero width or height, so the card must have non-empty
        // bounds.
        Rect spanRect = new Rect(0, 0, mBounds.width(), mBounds.height());
        Bitmap draw = Bitmap.createBitmap(spanRect.width(), spanRect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(draw);
        IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
        if (iEditorContext != null) {
        iEditorContext.getLinkCardSpanHelper()
                .drawBg(spanRect, canvas, false, 1, 255);
        iEditorContext.getLinkCardSpanHelper()
                .drawSpanIcon(spanRect, canvas, 1, 255);
        iEditorContext.getLinkCardSpanHelper()
                .drawWebTitle(mTitleTextLayout, spanRect, canvas, 1, 255);
        iEditorContext.getLinkCardSpanHelper()
                .drawWebLink(mLinkTextLayout, spanRect, canvas, 1, 255);
        }
        return new BitmapDrawable(getContext().getResources(), draw);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void doDraw(Canvas canvas) {

    }

    @Override
    public void startInsertAnim() {
        // Android calls onAnimationEnd after cancel, so the old animator's end listener also runs.
        // For an insert animation, that resets mShowScale to 1 before the new range is read.
        if (mTransitAnimator != null && mTransitAnimator.isRunning()) {
            mTransitAnimator.cancel();
            mTransitAnimator = null;
        }

        // The card grows from 70% of the current scale to the current scale over 200 ms, for
        // example from 0.7 to 1 when fully shown.
        ValueAnimator transitAnimator = ValueAnimator.ofFloat(mShowScale * 0.7f, mShowScale);
        mTransitAnimator = transitAnimator;
        mTransitAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mTransitAnimator.setDuration(200);
        transitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShowScale = (float) animation.getAnimatedValue();
                Log.i(TAG, "updateAnim insert scale = " + mShowScale);
                // Alpha follows the elapsed fraction from 0 to 255, while refreshContainer lets
                // the editor relayout and redraw with the new scale.
                float alpha = animation.getAnimatedFraction();
                setAlpha((int) (255 * alpha));
                IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
                if (iEditorContext != null) {
                    iEditorContext.refreshContainer();
                }
            }
        });

        transitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end state is forced to full scale and opacity, regardless of where the
                // animated value stopped.
                mShowScale = 1f;
                setAlpha(255);
                IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
                if (iEditorContext != null) {
                    iEditorContext.refreshContainer();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        transitAnimator.start();
    }

    @Override
    public void startDismissAnim() {
        if (mTransitAnimator != null && mTransitAnimator.isRunning()) {
            mTransitAnimator.cancel();
            mTransitAnimator = null;
        }

        // The card shrinks from its current scale to zero, using a spring interpolator.
        ValueAnimator transitAnimator = ValueAnimator.ofFloat(mShowScale,
                mShowScale * 0f);
        mTransitAnimator = transitAnimator;
        mTransitAnimator.setInterpolator(new EaseManager.SpringInterpolator());
        mTransitAnimator.setDuration(200);
        transitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShowScale = (float) animation.getAnimatedValue();
                Log.i(TAG, "updateAnim dismiss scale = " + mShowScale);
                // Opacity falls from 255 to 0 as the fraction goes from 0 to 1.
                float alpha = 1f - animation.getAnimatedFraction();
                setAlpha((int) (255 * alpha));
                IEditorContext iEditorContext = mIEditorContextWeakReference == null ? null : mIEditorContextWeakReference.get();
                if (iEditorContext != null) {
                    iEditorContext.refreshContainer();
                }
            }
        });

        transitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the fade ends, the span removes itself through deleteSelf.
                deleteSelf();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        transitAnimator.start();
    }

    @Override
    public Rect getBounds() {
        return super.getBounds();
    }

    @Override
    public CharSequence getContentDescription() {
        // Accessibility services read the card's title as its description.
        return getTitle();
    }
}
