/*
 * Editor view for one rich-text span, whose drawing, touch handling and focus follow a shared
 * layout model. Its view model is built during field initialization, so it is null while the
 * superclass constructor runs and again after detach; that is why every override checks for it.
 * Gaining focus registers a new edit object with the edit operator, refreshes the span map of the
 * span's page and straightens the view. Losing focus puts the stored rotation back.
 */
package xc.richtext.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import xc.richtext.api.ScreenRenderProvider;
import xc.richtext.data.SpannedData;
import xc.richtext.operate.edit.SpannedEditObject;
import xc.richtext.operate.edit.SpannedEditOperator;
import xc.richtext.view.SpannedLayoutModel;

public class CsEditText extends AppCompatEditText {

    public CsEditViewModel getModel() {
        return mCsEditViewModel;
    }

    /**
     * Its constructor runs before renderProvider is stored, and it resets this view's padding to
     * zero, sets top-start gravity, enables the view and makes it focusable in touch mode.
     */
    public CsEditViewModel mCsEditViewModel = new CsEditViewModel(this);
    private ScreenRenderProvider screenRenderProvider;

    public CsEditText(Context context,  ScreenRenderProvider renderProvider) {
        this(context, null,  0, renderProvider);
    }

    public CsEditText(Context context, AttributeSet attrs, int defStyleAttr,  ScreenRenderProvider renderProvider) {
        super(context, attrs, defStyleAttr);
        screenRenderProvider = renderProvider;
    }


    /**
     * The editor paints only while the layout model holds an active edit object and the view is
     * enabled; otherwise nothing is drawn. After detach, the enabled state alone decides.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (mCsEditViewModel == null) {
            if (isEnabled())
                super.onDraw(canvas);
            return;
        }
        if (mCsEditViewModel.isEditObjectExisted() && isEnabled()) {
            super.onDraw(canvas);
        }

    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (this.mCsEditViewModel != null) {
            EditTextBindContext editTextBindContext = this.mCsEditViewModel.mEditTextBindContext;
            if (editTextBindContext != null) {
                SpannedLayoutModel spannedLayoutModel = editTextBindContext.getSpannedLayoutModel();
                if (editTextBindContext.getCsEditText() != null) {
                    // The span comes from the bound view's tag, not from the view model's
                    // mSpannedData, which is the one the focus id uses further down.
                    SpannedData spannedData = (SpannedData) editTextBindContext.getCsEditText().getTag();
                    if (focused) {
                        if (spannedLayoutModel.mSpannedEditObject != null)
                            spannedLayoutModel.removeOtherEditText(-1);
                        if (spannedLayoutModel.getEngineBindContext() != null) {
                            SpannedEditOperator spannedEditOperator = spannedLayoutModel.mSpannedEditOperator;
                            if (spannedEditOperator != null && spannedEditOperator.mSpannedLayoutChanger != null) {
                                // A fresh edit object replaces the operator's current one on each
                                // focus gain. A span already flagged modified has its width capped
                                // at the operator's minimum limit before the layout changer is
                                // notified.
                                SpannedEditObject spannedEditObject = new SpannedEditObject(spannedEditOperator.mEngineBindContext, editTextBindContext.getCsEditText(), spannedData);
                                spannedEditOperator.mSpannedEditObject = spannedEditObject;
                                if (spannedData.mModified) {
                                    spannedEditObject.mLimitWidth = spannedEditOperator.mMinLimitSize;
                                }
                                spannedEditOperator.mSpannedLayoutChanger.onSpannedEdited(spannedEditObject);
                            }
                        }
                        spannedLayoutModel.mSpannedEditLayout.bringChildToFront(editTextBindContext.getCsEditText());
                        // The page is picked from the top-left corner of the span's ratio
                        // rectangle, so only that page's span map is refreshed.
                        int pageIndex = getPageIndex(spannedData.mRatioRectF);
                        if (spannedLayoutModel.getEngineBindContext() != null) {
                            spannedLayoutModel.getEngineBindContext().getSpannedMap(pageIndex).refreshData(spannedData);
                        }
                        // The rotation is saved in the layout model and cleared from both the data
                        // and the view, so editing happens upright.
                        spannedLayoutModel.mDegrees = spannedData.mDegrees;
                        if (spannedData.mDegrees != 0) {
                            spannedData.mDegrees = 0;
                            editTextBindContext.getCsEditText().setRotation(0);
                        }
                    } else {
                        // The rotation is restored only when this span is still the focused one
                        // and the saved value is nonzero. The check works only because mFocusId is
                        // reset after it, below.
                        spannedLayoutModel.bringTextToFront(new int[]{spannedData.mId});
                        if (spannedLayoutModel.mFocusId == spannedData.mId) {
                            if (spannedLayoutModel.mDegrees != 0) {
                                spannedData.mDegrees = spannedLayoutModel.mDegrees;
                                editTextBindContext.getCsEditText().setRotation(spannedLayoutModel.mDegrees);
                                spannedLayoutModel.mSpannedEditLayout.invalidate();
                            }
                            spannedLayoutModel.mFocusId = -1;
                            spannedLayoutModel.mDegrees = 0;
                        }

                    }
                }
            }
            // Example: a span with id 7 gaining focus sets mFocusId to 7. Losing focus, or having
            // no mSpannedData, sets it to -1.
            if (this.mCsEditViewModel != null && this.mCsEditViewModel.mEditTextBindContext != null) {
                int i = -1;
                int id = mCsEditViewModel.mSpannedData == null ? -1 : mCsEditViewModel.mSpannedData.mId;
                if (focused)
                    i = id;
                this.mCsEditViewModel.mEditTextBindContext.getSpannedLayoutModel().mFocusId = i;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is filtered. Returning false for it rejects the whole gesture while
        // touch editing is off or the view is disabled.
        if (event.getAction() == MotionEvent.ACTION_DOWN && mCsEditViewModel != null) {
            if (!mCsEditViewModel.isTouchEditable() || !isEnabled())
                return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }


    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing the view model clears its view reference, so layout work it already posted
        // returns early.
        if (mCsEditViewModel != null)
            mCsEditViewModel.release();
        mCsEditViewModel = null;
        screenRenderProvider = null;
    }

    /**
     * Falls back to page 0 when there is no render provider, including after detach.
     */
    private int getPageIndex(RectF rectF) {
        int pageIndex = 0;
        if (screenRenderProvider != null) {
            pageIndex = screenRenderProvider.getPageIndexByWorldSpacePoint(rectF.left, rectF.top);
            Log.d("CsEditText", "getPageIndex:" + pageIndex + " rectF:" + rectF);
        }
        return pageIndex;

    }
}
