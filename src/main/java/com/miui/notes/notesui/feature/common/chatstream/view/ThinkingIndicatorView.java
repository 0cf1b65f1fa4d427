/*
 * Draws an animated "thinking" indicator: two rounded dots that orbit and breathe around a shared
 * center, followed by a localized label with a moving shimmer gradient. Two infinite
 * ValueAnimators feed the fields phase and shimmerOffset, and each update calls invalidate(), so
 * onDraw reads only those two values to lay out a frame. startAnimators is the single entry point
 * from every attach and visibility callback, and it tears the animators down whenever the view is
 * detached, not shown, or its window is hidden. onMeasure reserves the same dp sizes that onDraw
 * uses, so both must change together.
 */
package com.miui.notes.notesui.feature.common.chatstream.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.miui.notes.R;


public class ThinkingIndicatorView extends View {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public final Paint dotPaint;
    public final Paint textPaint;
    public final Path dotPath;
    /**
     * Both animators are null while stopped and are rebuilt lazily by startAnimators, so nulling
     * them after a stop forces fresh listeners and fresh accumulators on the next start.
     */
    public ValueAnimator rotationAnimator;
    public ValueAnimator progressAnimator;

    /**
     * phase is an ever-growing angle in radians, not wrapped to one turn; shimmerOffset runs from
     * 0 to 1 once per shimmer cycle.
     */
    public float phase = 0f;
    public float shimmerOffset = 0f;
    public String thinkingText;

    public final int textColor;
    public final int gradientStartColor;
    public final int gradientEndColor;

    public ThinkingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPath = new Path();

        textColor = getContext().getColor(R.color.text_quaternary);
        // Keeps the RGB of the text color and replaces only its alpha byte, giving a stronger
        // (0x87) and a fainter (0x12) version of the same hue for the shimmer.
        gradientStartColor = (textColor & 0x00FFFFFF) | 0x87000000;
        gradientEndColor = (textColor & 0x00FFFFFF) | 0x12000000;

        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(textColor);

        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        textPaint.setTypeface(Typeface.create("MiSans", Typeface.BOLD));
        setClipToOutline(false);
        // Accessibility reads the same lazily loaded string that the label draws.
        setContentDescription(getThinkingText());
    }

    private String getThinkingText() {
        if (thinkingText == null) {
            thinkingText = getContext().getString(R.string.thinking_in_progress);
        }
        return thinkingText;
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Builds a closed four-corner shape from quadratic curves through the top, right, bottom and
     * left points at distance r. Each control point sits tension away from the center on both
     * axes, so a smaller tension pulls the sides further toward the center. The shared dotPath is
     * reset on each call to avoid allocating during drawing.
     */
    public final void drawDot(Canvas canvas, float cx, float cy, float r, float tension) {
        Path p = dotPath;
        p.reset();
        p.moveTo(cx, cy - r);
        p.quadTo(cx + tension, cy - tension, cx + r, cy);
        p.quadTo(cx + tension, cy + tension, cx, cy + r);
        p.quadTo(cx - tension, cy + tension, cx - r, cy);
        p.quadTo(cx - tension, cy - tension, cx, cy - r);
        p.close();
        canvas.drawPath(p, dotPaint);
    }

    public final void stopAnimators() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator.removeAllUpdateListeners();
            rotationAnimator.removeAllListeners();
            rotationAnimator = null;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator = null;
        }
    }

    /**
     * Called repeatedly from lifecycle callbacks, so it must be idempotent: existing animators are
     * reused and only started if not already running.
     */
    public final void startAnimators() {
        if (!isAttachedToWindow() || !isShown() || getWindowVisibility() != VISIBLE) {
            stopAnimators();
            return;
        }

        if (rotationAnimator == null) {
            rotationAnimator = ValueAnimator.ofFloat(0, (float) (2.0 * Math.PI));
            rotationAnimator.setDuration(3200);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            // One-element arrays let the lambda keep mutable state across updates; a newly created
            // animator starts with both at zero, so phase restarts from 0 after a stop.
            final float[] prev = new float[]{0f};
            final float[] accum = new float[]{0f};
            rotationAnimator.addUpdateListener(animation -> {
                float next = (float) animation.getAnimatedValue();
                float delta = next - prev[0];
                // The animator jumps from 2π back to 0 on each repeat; adding 2π turns that jump
                // into a small forward step, e.g. prev 6.2, next 0.05 gives 0.05 − 6.2 + 6.283 ≈
                // 0.133, so phase never moves backwards.
                if (delta < 0) delta += (float) (2 * Math.PI);
                accum[0] += delta;
                phase = accum[0];
                prev[0] = next;
                invalidate();
            });
        }

        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofFloat(0, 1);
            progressAnimator.setDuration(3000);
            progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(animation -> {
                shimmerOffset = (float) animation.getAnimatedValue();
                invalidate();
            });
        }

        if (rotationAnimator != null && !rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
        if (progressAnimator != null && !progressAnimator.isStarted()) {
            progressAnimator.start();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimators();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Animators are stopped before super so no further invalidate() calls are queued on a view
        // that is leaving the window.
        stopAnimators();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        startAnimators();
    }

    @Override
    public final void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        startAnimators();
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        startAnimators();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final float DIAMETER_DP = 20f;
        final float GAP_DP = 2f;
        final float PADDING_START_DP = 6f;

        float diameter = dpToPx(DIAMETER_DP);
        float gap = dpToPx(GAP_DP);
        float startPadding = dpToPx(PADDING_START_DP);
        float centerY = getHeight() / 2f;

        canvas.save();
        float blobLeft = startPadding;
        canvas.translate(blobLeft, centerY - diameter / 2f);

        float breathAmp = 0.03f;
        // Subtracts a small sine wobble that repeats twice per turn, so the otherwise linear
        // rotation speeds up and slows down slightly.
        float ang = phase - breathAmp * (float) Math.sin(phase * 2.0);

        // Anchor points of the two dots, relative to the blob size
        float thX = diameter * 0.5278494f;
        float thY = diameter * 0.45584065f;
        float htX = diameter * 0.17702425f;
        float htY = diameter * 0.8284554f;
        float cX  = (thX + htX) / 2f;
        float cY  = (thY + htY) / 2f - diameter * 0.05f;

        float dx1 = thX - cX, dy1 = thY - cY;
        float length1 = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);
        float angle1 = (float) Math.atan2(dy1, dx1);


        float dx2 = htX - cX, dy2 = htY - cY;
        float length2 = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2);
        float angle2 = (float) Math.atan2(dy2, dx2);

        // Swing the two dots toward and away from the center as the phase turns
        float distAmp = (float) Math.cos(ang);
        float Ls = (length1 + length2) / 2f;
        float dLs = (length1 - length2) / 2f;
        float dist1 = Ls + distAmp * dLs;
        float dist2 = Ls - distAmp * dLs;

        double thH = angle1 + ang;
        double htH = angle2 + ang;
        float thetaDotX = cX + dist1 * (float) Math.cos(thH);
        float thetaDotY = cY + dist1 * (float) Math.sin(thH);
        float thetaXByTime = cX + dist2 * (float) Math.cos(htH);
        float thetaYByTime = cY + dist2 * (float) Math.sin(htH);

        // One dot grows while the other shrinks
        float sizeWave = 0.13860238f * distAmp;
        float dotW1 = (sizeWave + 0.31266117f) * diameter;
        float dotH1 = (0.31266117f - sizeWave) * diameter;

        float angDeg = (float) Math.toDegrees(ang);
        double angRad = Math.toRadians(angDeg);
        float sinA = (float) Math.sin(angRad), cosA = (float) Math.cos(angRad);

        float x1 = thetaDotX - cX, y1 = thetaDotY - cY;
        float x2 = thetaXByTime - cX, y2 = thetaYByTime - cY;
        // Each dot offset from the center is rotated by ang once more here, on top of the ang
        // already added to its heading angle.
        float pX1 = cX + x1 * cosA - y1 * sinA;
        float pY1 = cY + x1 * sinA + y1 * cosA;
        float pX2 = cX + x2 * cosA - y2 * sinA;
        float pY2 = cY + x2 * sinA + y2 * cosA;
        int alpha = (textColor >>> 24);

        // Larger dots are drawn more opaque
        dotPaint.setAlpha((int) (((dotW1 / diameter - 0.1740588f) * 0.6f / 0.27720475f + 0.4f)
                * 255f * alpha / 255f));
        float round = 0.257f;
        drawDot(canvas, pX1, pY1, dotW1, dotW1 * round);

        dotPaint.setAlpha((int) (((dotH1 / diameter - 0.1740588f) * 0.6f / 0.27720475f + 0.4f)
                * 255f * alpha / 255f));
        drawDot(canvas, pX2, pY2, dotH1, dotH1 * round);
        // Restores the base alpha so the next frame starts from the text color.
        dotPaint.setAlpha(alpha);

        canvas.restore();
        float textLeft = blobLeft + diameter + gap;
        Paint textP = textPaint;
        Paint.FontMetrics fm = textP.getFontMetrics();
        // Centers the glyphs vertically by offsetting the baseline by half of ascent + descent,
        // which for typical fonts is negative.
        float textY = centerY - (fm.ascent + fm.descent) / 2f;
        float textWidth = textP.measureText(getThinkingText());
        float shimmerWidth = textWidth * 3f;
        // The gradient band is three text widths wide; at offset 0 it ends exactly at textLeft,
        // and at offset 1 it starts at textLeft + textWidth, so its faint middle sweeps fully
        // across the text once per cycle.
        float shimmerStart = textLeft - shimmerWidth + shimmerOffset * (textWidth + shimmerWidth);
        int[] colors = {gradientStartColor, gradientEndColor, gradientStartColor};
        float[] positions = {0f, 0.5f, 1f};
        LinearGradient shader = new LinearGradient(
                shimmerStart, 0, shimmerStart + shimmerWidth, 0,
                colors, positions, Shader.TileMode.CLAMP);
        textP.setShader(shader);
        canvas.drawText(getThinkingText(), textLeft, textY, textP);
        // The shader is cleared so the shared paint carries no gradient into onMeasure's text
        // measuring.
        textP.setShader(null);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float DIAMETER_DP = 20f;
        final float GAP_DP = 2f;
        final float PADDING_START_DP = 6f;
        final float PADDING_VERTICAL_DP = 10f;

        float blobSize = dpToPx(DIAMETER_DP);
        float gap = dpToPx(GAP_DP);
        float startPadding = dpToPx(PADDING_START_DP);
        float verticalPadding = dpToPx(PADDING_VERTICAL_DP);

        Paint textP = textPaint;
        float textWidth = textP.measureText(getThinkingText());
        Paint.FontMetrics fm = textP.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;

        float totalWidth = blobSize + startPadding + gap + textWidth + startPadding;
        float contentHeight = Math.max(blobSize, textHeight);
        float totalHeight = contentHeight + verticalPadding + verticalPadding;
        setMeasuredDimension((int) Math.ceil(totalWidth), (int) Math.ceil(totalHeight));
    }
}
