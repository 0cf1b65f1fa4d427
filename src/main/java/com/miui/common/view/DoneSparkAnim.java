/*
 * Draws a burst of colored dots inside a given area, with ValueAnimator used only as a clock.
 * generateSPoints picks each point's start position, drift, color, alpha, scale and lifetime, and
 * it runs at construction and again on every start. draw produces the frames and must be called
 * from the host's drawing code. Each call reads the elapsed play time and advances the shared
 * vertical speeds by gravity. It then lets each SPoint move, fade and shrink, and paints it as a
 * circle.
 */
package com.miui.common.view;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.miui.notes.R;

import java.util.Random;

import miuix.animation.utils.EaseManager;

public class DoneSparkAnim extends ValueAnimator {

    private static final int[] COLOR_TABLES = {Color.parseColor("#02B2FD"), Color.parseColor("#FD1E77"),
            Color.parseColor("#FB95B9"), Color.parseColor("#FAC997"), Color.parseColor("#A6F18A"),
            Color.parseColor("#8960FF"), Color.parseColor("#FEC700"), Color.parseColor("#FB95B9"),
            Color.parseColor("#FFA27B"), Color.parseColor("#FCC799")};

    /**
     * Speed gained per millisecond. The starting upward speed of -0.7 reaches zero after about 714
     * ms (0.7 / 0.00098).
     */
    private static final float GRAVITY = 0.00098f;

    /**
     * Doubled to 400 on screens with a density of 1.31 or less.
     */
    private static final int POINT_COUNT = 200;

    private static final float DEFAULT_SIZE = 30f;
    private static final float DEFAULT_RADIUS = 15f;

    private static final float Z_TRANS_PARAM = 0.005f;

    private SPoint[] mSPoints;
    /**
     * Shared by all points: even-index points multiply it by dyUp and odd-index points multiply
     * mSpeedDown by dyDown. A negative value moves a point up the screen.
     */
    private float mSpeedUp = -0.7f;
    private float mSpeedDown = 0.6f;

    /**
     * Play time at the previous draw; it is 0, so the first frame's dt equals the elapsed time.
     */
    private long mLastUpdateTime = 0;

    private View mHost;
    private Rect mArea;
    private EaseManager.SpringInterpolator mInterpolator = new EaseManager.SpringInterpolator();
    private FloatEvaluator mFloatEv = new FloatEvaluator();
    private Paint mPaint = new Paint();
    private float mPSize = DEFAULT_SIZE;
    private float mPRaidus = DEFAULT_RADIUS;
    private int mPCounts = POINT_COUNT;

    public DoneSparkAnim(View host, Rect area) {
        setFloatValues(0.0f, 1f);
        // Copied, so later changes to the caller's Rect do not move the burst.
        mArea = new Rect(area);
        mHost = host;
        mPSize = host.getContext().getResources().getDimensionPixelSize(R.dimen.spark_anim_point_size);
        // Radius is a third of the point size, and the size is also the radius of the ring on
        // which start points are laid out.
        mPRaidus = mPSize / 3;
        if (isPcDensity(host.getContext())) {
            mPCounts *= 2;
        }
        mSPoints = new SPoint[mPCounts];
        generateSPoints();
    }

    private void generateSPoints() {
        int len = COLOR_TABLES.length;
        Random random = new Random();
        int cx = mArea.centerX();
        int cy = mArea.centerY();
        int width = mArea.width();

        int offsetX = 0;
        for (int i = 0; i < mPCounts; i++) {
            // Lifetime is 1000, 2000, 3000 or 4000 ms.
            SPoint point = new SPoint(1000 + 1000 * random.nextInt(4), mPRaidus);
            // The width does not change within the loop, so either every point gets a random
            // offset below width − 60 or, for widths of 60 or less, every point keeps offset 0.
            if (width > 60) {
                offsetX = random.nextInt(width - 60);
            }

            point.index = i;
            // The angle steps by 3.6°, so 100 points make one full ring and 200 points use each
            // angle twice. For example, i=25 gives 90°, which adds nothing to x and mPSize to y.
            point.x = 60 + offsetX + mPSize * (float) Math.cos(Math.PI * i * 3.6 / 180);
            point.y = cy + mPSize * (float) Math.sin(Math.PI * i * 3.6 / 180);
            point.z = 10 + random.nextInt(40 + 1);
            point.alpha = point.alpha0 = random.nextFloat() * 0.3f + 0.7f;
            point.scale = point.scale0 = random.nextFloat() * 0.7f + 0.2f;
            point.color = COLOR_TABLES[random.nextInt(len)];

            // Horizontal drift per draw call is proportional to the distance from the area center.
            // For example, cx=300 and x=150 give dx = 15 × (−150) / 300 = −7.5 px, so the point
            // drifts left.
            point.dx = 15 * (point.x - cx) / (float) cx;
            point.dyUp = 15 + random.nextInt(10 + 1);
            point.dyDown = 10 + random.nextInt(10 + 1);

            mSPoints[i] = point;
        }
    }

    @Override
    public void start() {
        // Resetting speeds, clock and points after super.start makes a restart replay from new
        // positions instead of where the last run stopped.
        super.start();
        mSpeedDown = 0.6f;
        mSpeedUp = -0.7f;
        mLastUpdateTime = 0;
        generateSPoints();
    }

    public void draw(Canvas canvas) {
        if (!isStarted()) {
            return;
        }
        long t = getCurrentPlayTime();
        // dt is the milliseconds since the previous draw, and mLastUpdateTime ends equal to t.
        // Gravity is added per millisecond, but positions move once per draw call.
        long dt = t - mLastUpdateTime;
        mLastUpdateTime = (mLastUpdateTime + dt);
        mSpeedUp += dt * GRAVITY;
        mSpeedDown += dt * GRAVITY;
        for (int i = 0; i < mPCounts; i++) {
            SPoint point = mSPoints[i];
            point.update(t, dt);
            mPaint.setAntiAlias(true);
            mPaint.setColor(point.color);
            mPaint.setAlpha((int) (255 * point.alpha));
            canvas.drawCircle(point.x, point.y, point.r * point.scale, mPaint);
        }
    }

    /**
     * True for any density of 1.31 or less, which includes 1.0.
     */
    public boolean isPcDensity(Context context) {
        return (context.getResources().getDisplayMetrics().density == 1.0f
                || (context.getResources().getDisplayMetrics().density <= 1.31));
    }

    /**
     * Per-point state. It is an inner class, so it reads the outer mSpeedUp, mSpeedDown,
     * mInterpolator and mFloatEv.
     */
    private class SPoint {
        float x;
        float y;
        float z;
        float dx;
        float dyUp;
        float dyDown;
        float alpha0;
        float alpha;
        float scale0;
        float scale;
        /**
         * Replaced by the r passed to the constructor.
         */
        float r = DEFAULT_RADIUS;
        int index;
        int color;
        long subDuration;

        private long alpha1Duration;
        private long scaleDuration;
        private long alpha0Duration;
        private float subFraction;
        private float alpha1Fraction;
        private float alpha0Fraction;
        private float scaleFraction;

        public SPoint(long duration, float r) {
            subDuration = duration;
            // For example, a 2000 ms lifetime gives 500 ms for fade-in and scale and 250 ms for
            // fade-out.
            alpha1Duration = duration / 4;
            scaleDuration = alpha1Duration;
            alpha0Duration = duration / 8;

            this.r = r;
        }

        public void update(long t, long dt) {
            subFraction = t * 1f / (subDuration);
            alpha1Fraction = t * 1f / (alpha1Duration);
            // The fade-out clock starts at 16.7% of the lifetime and the scale clock at 12.5%.
            // Both are negative before that and are clamped only above 1. For a 1000 ms point, the
            // fade-out fraction reaches 1 at 292 ms and the scale fraction at 375 ms.
            alpha0Fraction = (t - subDuration * 0.167f) * 1f / (alpha0Duration);
            scaleFraction = (t - subDuration * 0.125f) * 1f / (scaleDuration);
            if (alpha1Fraction > 1) alpha1Fraction = 1;
            if (alpha0Fraction > 1) alpha0Fraction = 1;
            if (scaleFraction > 1) scaleFraction = 1;
            // Once its lifetime is over, a point stops moving and keeps its last alpha and scale.
            if (subFraction <= 1) {
                x += dx;
                if (index % 2 == 0) {
                    y += mSpeedUp * dyUp;
                } else {
                    y += mSpeedDown * dyDown;
                }
                setAlpha();
                setScale();
            }
            if (subFraction > 1) subFraction = 1;
        }

        private void setAlpha() {
            // Before 16.7% of the lifetime alpha moves from alpha0 toward 1; from then on it moves
            // toward 0 on the later fade-out clock.
            if (subFraction < 0.167) {
                alpha = mFloatEv.evaluate(mInterpolator.getInterpolation(alpha1Fraction), alpha0, 1.0f);
            }

            if (subFraction >= 0.167) {
                alpha = mFloatEv.evaluate(mInterpolator.getInterpolation(alpha0Fraction), 1.0f, 0.0f);
            }
        }

        private void setScale() {
            // Scale stays at scale0 until 12.5% of the lifetime has passed.
            if (subFraction > 0.125) {
                scale = mFloatEv.evaluate(mInterpolator.getInterpolation(scaleFraction), scale0, 0.1f);
            }
        }
    }
}
