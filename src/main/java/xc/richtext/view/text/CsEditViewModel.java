/*
 * Keeps an editor view in step with its span data. A text watcher turns each edit into undo steps.
 * After every change, a posted pass copies the text into the span, fits the ratio rectangle to it
 * and resizes the view. Heights come from a StaticLayout rebuilt from the span data and scaled
 * from world pixels back through the camera scale. isIgnoreStep starts true, so the first text
 * change records no steps.
 */
package xc.richtext.view.text;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;
import xc.richtext.operate.step.AddTextStep;
import xc.richtext.operate.step.LocalStepManager;
import xc.richtext.operate.step.ReduceTextStep;
import xc.richtext.utils.TextLayoutUtil;
import xc.richtext.view.CsSpannedLayoutListener;

public class CsEditViewModel {
    public EditTextBindContext mEditTextBindContext ;
    public CsEditText mCsEditText;
    public SpannedData mSpannedData;
    public EngineBindContext mEngineBindContext;
    public StaticLayout mStaticLayout = null;
    public List<RectF> mRectFList = new ArrayList<>();
    public Paint mPaint;
    /**
     * Cleared by the first afterTextChanged. Until then, changes create no undo steps, and the
     * movement method comes back after 200 ms instead of 1 ms.
     */
    public boolean isIgnoreStep = true;
    /**
     * onDraw relies on this to decide whether the editor paints at all.
     */
    public boolean isEditObjectExisted() {
        return mEditTextBindContext != null && mEditTextBindContext.getSpannedLayoutModel().mSpannedEditObject != null;
    }

    /**
     * Touch may start editing when editing is enabled or the text was clicked, but never while the
     * layout listener reports an edit action in progress. Without a bind context the result is
     * false.
     */
    public boolean isTouchEditable() {
        boolean canEditableTouch = false;
        if (mEditTextBindContext != null) {
            CsSpannedLayoutListener spannedLayoutListener = mEditTextBindContext.getSpannedLayoutModel().mSpannedLayoutListener;
            boolean inEditAction = spannedLayoutListener != null && spannedLayoutListener.isEditAction();
            canEditableTouch = (mEditTextBindContext.getSpannedLayoutModel().isEnableEdit || mEditTextBindContext.getSpannedLayoutModel().textClicked) && !inEditAction;
        }
        return canEditableTouch;
    }

    public CsEditViewModel(CsEditText csEditText) {
        mCsEditText = csEditText;
        mCsEditText.addTextChangedListener(new CsTextWatcher());
        mCsEditText.setPadding(0, 0, 0, 0);
        mCsEditText.setGravity(Gravity.START | Gravity.TOP);// 顶部对齐
        mCsEditText.setEnabled(true);
        mCsEditText.setFocusableInTouchMode(true);
        this.mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
    }

    /**
     * Compares the text before each change with the text after it, so every edit becomes a delete
     * step, an add step, or both.
     */
    public class CsTextWatcher implements TextWatcher {
        public CharSequence mCharSequence = null;

        public CsTextWatcher() {
        }

        /**
         * Copies the whole old text, because onTextChanged needs the removed characters for
         * ReduceTextStep. It also clears the span's modified flag.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (isIgnoreStep)
                return;
            if (s instanceof Editable) {
                mSpannedData.mModified = false;
                mCharSequence = s.subSequence(0, s.length());
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isIgnoreStep)
                return;
            if (s instanceof Editable) {
                LocalStepManager localStepManager = mEngineBindContext.getLocalStepManager();
                // Same length. Example: replacing "b" with "x" in "abc" gives start 1, before 1,
                // count 1. The texts differ, so the old character is removed and the new one
                // added. An identical replacement, or one with before 0, records nothing.
                if (before == count) {//替换前后长度相同
                    if (before != 0 && !s.subSequence(start, start + before).toString().equals(
                            mCharSequence.subSequence(start, start + before).toString())) {
                        // 内容不同,记录为先删除后新增
                        localStepManager.addStep(new ReduceTextStep(mEngineBindContext, mSpannedData, start, before, mCharSequence));
                        localStepManager.addStep(new AddTextStep(mEngineBindContext, mSpannedData, start, count, s));

                    }
                } else if (before < count) {//新增文字
                    // Growth. A pure insertion adds count characters at start. If the replaced
                    // prefix is unchanged, only the tail is added. Example: "ab" becoming "abcd"
                    // with start 0, before 2, count 4 records an AddTextStep at 2 with length 2.
                    if (before == 0) {// 新增文字
                        localStepManager.addStep(new AddTextStep(mEngineBindContext, mSpannedData, start, count, s));
                    } else if (s.subSequence(start, start + before).toString().equals(
                            mCharSequence.subSequence(start, start + before).toString())) {
                        //前面内容相同,只记录追加的部分
                        localStepManager.addStep(new AddTextStep(mEngineBindContext, mSpannedData, start + before, count - before, s));
                    } else {//内容不同,记录为先删除后新增
                        localStepManager.addStep(new ReduceTextStep(mEngineBindContext, mSpannedData, start, before, mCharSequence));
                        localStepManager.addStep(new AddTextStep(mEngineBindContext, mSpannedData, start, count, s));
                    }

                } else {//删除文字
                    // Shrink. With count 0, the before characters are removed. If the kept part
                    // matches, only the tail is removed. Example: "abcd" becoming "ab" with start
                    // 0, before 4, count 2 records a ReduceTextStep at 2 with length 2. Otherwise
                    // the change is recorded as a delete followed by an add.
                    if (count == 0) {
                        //纯删除
                        localStepManager.addStep(new ReduceTextStep(mEngineBindContext, mSpannedData, start, before, mCharSequence));
                    } else if (s.subSequence(start, start + count).toString().equals(
                            mCharSequence.subSequence(start, start + count).toString())) {
                        //前面内容相同,只记录删除的后段
                        localStepManager.addStep(new ReduceTextStep(mEngineBindContext, mSpannedData, start + count, before - count, mCharSequence));
                    } else {//修改了一部分文字
                        localStepManager.addStep(new ReduceTextStep(mEngineBindContext, mSpannedData, start, before, mCharSequence));
                        localStepManager.addStep(new AddTextStep(mEngineBindContext, mSpannedData, start, count, s));
                    }
                }
            }
        }

        /**
         * Runs even while steps are ignored. A new one-count latch goes on the span before the
         * layout pass is posted. That pass counts it down once the rectangle is stored, so a
         * waiter sees the updated rectangle. The movement method is removed during the update and
         * restored later.
         */
        @Override
        public void afterTextChanged(Editable s) {
            ((SpannedData) mCsEditText.getTag()).saveRectChangeLatch = new CountDownLatch(1);
            MovementMethod movementMethod = mCsEditText.getMovementMethod();
            mCsEditText.setMovementMethod(null);
            updateTextLayout();
            mCsEditText.postDelayed(() -> {
                if (mCsEditText != null)
                    mCsEditText.setMovementMethod(movementMethod);
            }, isIgnoreStep ? 200 : 1);
            isIgnoreStep = false;
            mCharSequence = null;
        }
    }


    /**
     * Does nothing without a bind context. Otherwise the pass goes onto the view's message queue
     * and runs after the current text callback returns.
     */
    private void updateTextLayout() {
        if (mEditTextBindContext == null)
            return;
        mCsEditText.post(this::updateTextLayoutRunable);
    }

    /**
     * Copies the text into the span. The rectangle height stays as it is for empty text; otherwise
     * it becomes getHeight plus the vertical padding.
     */
    private void updateTextLayoutRunable() {
        if (mCsEditText == null)
            return;
        SpannedData spannedData = (SpannedData) mCsEditText.getTag();
        Editable editable = mCsEditText.getText();
        spannedData.mText = editable == null ? "" : editable.toString();
        RectF newRectF = spannedData.mRatioRectF;
        float originHeight = newRectF.height();
        float difHeight = TextUtils.isEmpty(mCsEditText.getText()) ? originHeight : getHeight(spannedData) + mCsEditText.getPaddingTop() + mCsEditText.getPaddingBottom();
        newRectF.bottom = newRectF.top + difHeight;
        float originWidth = newRectF.width();
        float difWidth = 0;
        if (mStaticLayout != null) {
            // 仅当所有行都不超过一个字符时才按行宽重新计算宽度
            boolean hasLongLine = false;
            for (int i = 0; i < mStaticLayout.getLineCount(); i++) {
                int lineStart = mStaticLayout.getLineStart(i);
                int lineEnd = mStaticLayout.getLineEnd(i);
                if (lineEnd > lineStart + 1) {
                    hasLongLine = true;
                    break;
                }
            }
            if (!hasLongLine) {
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(spannedData.mTextSize);
                RectF worldVertices = spannedData.getDrawRectF(mEngineBindContext.screenRenderProvider);
                float scaleWorld = ((int) worldVertices.right - (int) worldVertices.left) / ((float) mStaticLayout.getWidth());
                float originLineWidth = mStaticLayout.getWidth() * scaleWorld;
                float maxLineWidth = originLineWidth;
                for (int line = 0; line < mStaticLayout.getLineCount(); line++) {
                    maxLineWidth = Math.max(maxLineWidth, mStaticLayout.getLineWidth(line) * scaleWorld);
                }
                if (originLineWidth < maxLineWidth) {
                    difWidth = maxLineWidth / mEngineBindContext.mScaleOperator.mScaleParams.mScaleReal;
                }
            }
        }
        if (originWidth < difWidth) {
            newRectF.right = newRectF.left + difWidth;
        }
        spannedData.mRatioRectF.set(newRectF);
        spannedData.setRectF(newRectF);
        // The latch is released only after the rectangle is saved. The layout is then rebuilt from
        // the new data, and the view takes the span's world width, with its height wrapping the
        // content.
        spannedData.saveRectChangeLatch.countDown();
        refreshStaticLayout();
        CsEditText csEditText = mEditTextBindContext.getCsEditText();
        RectF worldRect = ((SpannedData) csEditText.getTag()).getDrawRectF(mEngineBindContext.screenRenderProvider);
        ViewGroup.LayoutParams layoutParams = csEditText.getLayoutParams();
        layoutParams.width = (int) worldRect.width();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        csEditText.setLayoutParams(layoutParams);

        // An empty, unmodified span with no open edit object removes its own view from the parent.
        if (TextUtils.isEmpty(mCsEditText.getText()) && !mSpannedData.mModified) {
            if (mEngineBindContext.mSpannedEditOperator.mSpannedEditObject == null && mCsEditText.getParent() != null) {
                ((ViewGroup) mCsEditText.getParent()).removeView(mCsEditText);
            }
        }
    }

    /**
     * Returns the height in ratio units, using mScaleReal when the camera scale is zero. Without a
     * StaticLayout, the editor's own layout height is divided by the scale and rounded up, or 0 if
     * the editor has no layout yet. Example: a layout 100 wide and 50 high drawn 300 wide gives
     * factor 3 and draw height 150. At scale 1.5 that returns 100, with the fraction truncated.
     */
    public final int getHeight(SpannedData spannedData) {
        refreshStaticLayout();
        float lastScaleReal = mEditTextBindContext.getSpannedLayoutModel().getCameraScale();
        if (lastScaleReal == 0)
            lastScaleReal = mEngineBindContext.mScaleOperator.mScaleParams.mScaleReal;
        if (mStaticLayout == null) {
            Layout layout = mCsEditText.getLayout();
            if (layout == null) {
                return 0;
            }
            return (int) Math.ceil(layout.getHeight() / lastScaleReal);
        }
        float worldWidthScale;
        float touchScale = lastScaleReal;
        RectF worldRectF = spannedData.getDrawRectF(mEngineBindContext.screenRenderProvider);
        Rect destRect = new Rect((int) worldRectF.left, (int) worldRectF.top, (int) worldRectF.right, (int) worldRectF.bottom);
        worldWidthScale = (float) destRect.width() / mStaticLayout.getWidth();
        float drawHeight = mStaticLayout.getHeight() * worldWidthScale;
        return (int) (drawHeight / touchScale);
    }

    /**
     * Rebuilds the layout on every call from the span data and the operator's dark flag. A null
     * builder leaves mStaticLayout null, which sends getHeight to its fallback.
     */
    public void refreshStaticLayout() {
        if (mStaticLayout != null) {
            TextUtils.equals(mStaticLayout.getText(), mSpannedData.mText);
        }
        StaticLayout.Builder builder = new TextLayoutUtil().obtainBuilder(mSpannedData, mEngineBindContext.mSpannedEditOperator.isDark());
        mStaticLayout = builder == null ? null : builder.build();
    }

    /**
     * With mCsEditText cleared, posted layout passes and the delayed movement-method restore both
     * return early.
     */
    public void release(){
        mCsEditText = null;
        mEngineBindContext = null;
        mSpannedData = null;
        mEditTextBindContext = null;
        if(mStaticLayout != null){
            mStaticLayout = null;
        }
    }
}
