/*
 * Draws a row of rounded vertical bars that pulse with recorded volume: a center bar plus mirrored
 * pairs on each side. addVolumes stores the latest amplitude. A 160 ms RxJava timer calls
 * updateVolume, which maps it to a pixel height and pushes ten interpolated heights, from the
 * currently shown height toward the new one, onto the front of a 50-entry cache. A 16 ms timer
 * invalidates and advances mFrameIndex, so successive onDraw calls walk the center bar through
 * those ten steps while outer pairs read older, shrunken entries. startDraw must run before
 * volumes are accepted; stopDraw, reset and detaching dispose both timers.
 */
package com.miui.common.view;

import android.animation.IntEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.miui.notes.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class RecordingWaveView extends View {

   
    
    
    /**
     * alpha of each indicator pair, indexed from the center indicator
     */
    private int mDrawElementAlphaArray[];
    
    // frames an indicator has stayed at min height before it starts to fade out
    private int mDrawElementAlphaDelayArray[];
    

    /**
     * Gap between bars in pixels; with mIndicatorWidth it gives the bar pitch, e.g. 25 + 4 = 29
     * with the defaults.
     */
    private int mInterval;
    private int mIndicatorWidth;
    private int mIndicatorMaxHeight;
    private int mIndicatorMinHeight;
    private int mIndicatorNum;
    private int mIndicatorRadius;
    
    private int mDefaultColor;
    private int mIndicatorColor;
    
    private int mMaxVolumeNum;
    private int mMaxIndicatorNum;
    

    /**
     * the timer to draw the wave indicators
     */
    protected Disposable mDrawTask;

    /**
     * the timer to update the indicators' heights
     */
    protected Disposable mVolumeTask;


    /**
     * Draw ticks since the last volume update, starting at 1; drawVolumesV2 turns it into a step 0
     * to 9 along the latest ten-entry ramp.
     */
    private int mFrameIndex = 1;

    /**
     * Amplitude from addVolumes, taken by updateVolume only while mAddVolumeChange is set.
     */
    private double mLastAddVolume = 0;
    
    private double mCurrentVolume = 0;
    
    private int mCount;
    
    private boolean mAddVolumeChange = false;

    /**
     * true means we can draw the updated wave indicator
     */
    private boolean mEnableDraw = false;

    /**
     * the Paint of canvas
     */
    Paint mPaint = new Paint();

    private int mDrawingCenterPosX;

    private int mDrawingPositionX;

    private int mFilterCount = 10;

    /**
     * Shapes the ten heights that update pushes between the previous height and the new one.
     */
    private PhysicBasedInterpolator mPhysicBasedInterpolator = new PhysicBasedInterpolator.Builder().setDamping(0.9f).setResponse(1).build();

    private IntEvaluator mIntEvaluator = new IntEvaluator();

    /**
     * Bar heights in pixels, newest first, held at 50 entries; the center reads index 9 - step and
     * pair i reads 3 * i + 10 - step, so older heights drift outward.
     */
    private LinkedList<Integer> mElementCache = new LinkedList<>();

    // record the last volume when we updated it
    private int lastVolume = 0;
    
    // map of volume to pixel ratio, changes with the indicator max height
    private double AMP_DISPLAY_RATIO_HIGH = 0.05;
    private double AMP_DISPLAY_RATIO_LOW = 0.05;

    public RecordingWaveView(Context context) {
        super(context);
        initParams(context, null);
    }

    public RecordingWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context, attrs);
    }

    public RecordingWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams(context, attrs);
    }

    private void initParams(Context context, AttributeSet attrs) {
        // Attributes are read by position in the RecordingProgressView styleable, so these indices
        // must match its declaration order; unset ones use the defaults given here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RecordingProgressView);
        mInterval = typedArray.getDimensionPixelSize(5, 25);
        mIndicatorWidth = typedArray.getDimensionPixelSize(4, 4);
        mIndicatorRadius = mIndicatorWidth / 2;
        mIndicatorMaxHeight = typedArray.getDimensionPixelSize(2, 80);
        // With an even width an idle bar is as tall as it is wide, e.g. 4 px, so its two rounded
        // ends meet.
        mIndicatorMinHeight = mIndicatorRadius * 2;
        mIndicatorNum = typedArray.getInt(3, 5);
        mMaxIndicatorNum = mIndicatorNum;
        /* if mIndicatorNum is odd, the maxNum equals (mIndicatorNum / 2 + 1) else (mIndicatorNum / 2) */
        mMaxVolumeNum = (mIndicatorNum / 2) + (mIndicatorNum % 2);

        mDefaultColor = typedArray.getColor(0, Color.GRAY);
        mIndicatorColor = typedArray.getColor(1, Color.BLUE);

        typedArray.recycle();

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // X of the center bar, mMaxVolumeNum - 1 pitches from the left, e.g. 29 * 2 = 58 with
        // defaults, which puts the leftmost bar at 0 and the rightmost ending at 120.
        mDrawingCenterPosX = (mInterval + mIndicatorWidth) * (mMaxVolumeNum - 1);
        
        
        // Chosen so amplitude 10000 reaches the full max height in volumeToPix: 0.3 * max plus
        // 10000 * 0.7 * max / 10000; with max 80 the ratio is 0.0056.
        AMP_DISPLAY_RATIO_HIGH = ((float)mIndicatorMaxHeight * 0.7f) / 10000;
        AMP_DISPLAY_RATIO_LOW = ((float)mIndicatorMaxHeight * 0.3f) / 500;
        
        
        // One slot per distance from the center; these must exist before resetData fills them.
        mDrawElementAlphaArray = new int[mMaxVolumeNum];
        mDrawElementAlphaDelayArray = new int[mMaxVolumeNum];
        
        resetData();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits mIndicatorNum bars and the gaps between them, e.g. 29 * 5 - 25 = 120 with
        // defaults; height follows the parent's spec.
        setMeasuredDimension(((mIndicatorWidth + mInterval) * mIndicatorNum) - mInterval, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private void resetData() {
        lastVolume = mIndicatorMinHeight;
        
        for (int i = 0; i < mDrawElementAlphaArray.length; i++) {
            // The fade logic never touches indices 0 to 2, so they start opaque; outer pairs start
            // invisible and fade in once they rise above min height.
            mDrawElementAlphaArray[i] = (i <= 2) ? 255 : 0;
            mDrawElementAlphaDelayArray[i] = 0;
        }

        // init the number of the cache
        mElementCache.clear();
        // Filling all 50 entries keeps every index drawVolumesV2 reads valid before the first
        // update.
        for (int i = 0; i < 50; i++) {
            mElementCache.add(mIndicatorMinHeight);
        }
    }

    public void reset() {
        // Unlike stopDraw, mEnableDraw is left as it is, so addVolumes may keep storing values
        // until startDraw builds new timers.
        if ((mDrawTask != null) && (!mDrawTask.isDisposed())) {
            mDrawTask.dispose();
        }
        if ((mVolumeTask != null) && (!mVolumeTask.isDisposed())) {
            mVolumeTask.dispose();
        }

        resetData();

        mFrameIndex = 1;
        mCount = 0;
    }

    public void startDraw() {
        // Set before subscribing so addVolumes accepts values at once.
        mEnableDraw = true;

        // Each observer's onSubscribe hands its Disposable to the view, which is how stopDraw and
        // reset cancel the timers; observeOn keeps the ticks on the main thread, where they touch
        // view state.
        Observable.interval(16, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DrawTimerTask(this));

        // 160 ms is ten draw ticks, matching the ten heights each update pushes.
        Observable.interval(160, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateVolumeTask(this));
    }

    public void stopDraw() {
        mEnableDraw = false;
        if ((mDrawTask != null) && (!mDrawTask.isDisposed())) {
            mDrawTask.dispose();
        }
        if ((mVolumeTask != null) && (!mVolumeTask.isDisposed())) {
            mVolumeTask.dispose();
        }
    }

    /**
     * The method for timer to draw
     */
    protected void doDraw() {
        postInvalidate();
        mFrameIndex++;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes both timers so they stop ticking once the view leaves the window.
        stopDraw();
    }

    /**
     * Draws the center indicator and the mirrored indicator pairs on both sides,
     * fading out the outer ones while they stay at min height.
     */
    private void drawVolumesV2(Canvas canvas) {
        
        // Ticks past 10 since the last update hold the center at the final ramp step.
        int volumeIndex = Math.min(mFrameIndex - 1, 9);
        
        mPaint.setColor(isEnabled() ? mIndicatorColor : mDefaultColor);
        
        // center indicator
        mDrawingPositionX = 0;
        // At step 0, right after an update, index 9 is the first of the ten new heights; at step 9
        // it is index 0, the last. Keeping it in lastVolume makes the next update ramp from what
        // the center shows now.
        lastVolume = mElementCache.get(10 - volumeIndex - 1);
        canvas.drawRoundRect(mDrawingCenterPosX, (getHeight() - lastVolume) /2,
                mDrawingCenterPosX + mIndicatorWidth, (getHeight() - lastVolume) / 2 + lastVolume, mIndicatorRadius, mIndicatorRadius, mPaint);
        
        // other indicators;
        for (int i = 1; i < mMaxVolumeNum; i++) {
            // Pair i lags the center by 3 * i + 1 entries, e.g. pair 1 at step 0 reads index 13;
            // the largest index, 3 * (mMaxVolumeNum - 1) + 10, must stay under 50, so
            // mMaxVolumeNum can be at most 14.
            int indicatorHeight = mElementCache.get(i * 3 + 10 - volumeIndex);
            // Each pair outward is scaled by 0.8 once more, e.g. 50 px at pair 2 becomes 32.
            indicatorHeight = (int) (indicatorHeight * Math.pow(0.8, i));
            if (indicatorHeight < mIndicatorMinHeight) {
                indicatorHeight = mIndicatorMinHeight;
            }
            mDrawingPositionX= mDrawingCenterPosX - (mInterval + mIndicatorWidth) * i;
            int startPositionY = (getHeight() - indicatorHeight) / 2;
            // Outer pairs at min height wait 50 drawn frames, then lose 22 alpha per frame only
            // once they are outermost or the pair beyond is fully faded, so fading runs inward;
            // 255 reaches 0 in 12 frames. Rising above min adds 43 per frame, 0 to 255 in 6.
            if (i > 2 ) {
                if (indicatorHeight == mIndicatorMinHeight 
                        && mDrawElementAlphaArray[i] > 0 
                        && mDrawElementAlphaDelayArray[i] < 50) {
                    mDrawElementAlphaDelayArray[i]++;
                } else if (indicatorHeight == mIndicatorMinHeight 
                        && mDrawElementAlphaArray[i] > 0
                        && (i == mMaxVolumeNum - 1 ||
                            (mDrawElementAlphaArray[i + 1] == 0 && mDrawElementAlphaDelayArray[i + 1] == 0))) {
                    if (mDrawElementAlphaArray[i] - 22 < 0) {
                        // Clearing the delay on reaching 0 lets the next pair inward treat this
                        // one as finished.
                        mDrawElementAlphaDelayArray[i] = 0;
                    }
                    mDrawElementAlphaArray[i] = (mDrawElementAlphaArray[i] - 22) < 0 ? 0 : mDrawElementAlphaArray[i] - 22;
                    Log.i("WaveView", " mDrawElementAlphaArray[" + i + "] = " + mDrawElementAlphaArray[i]);
                } else if (indicatorHeight > mIndicatorMinHeight 
                        && mDrawElementAlphaArray[i] < 255) {
                    mDrawElementAlphaArray[i] = (mDrawElementAlphaArray[i] + 43) > 255 ? 255 : mDrawElementAlphaArray[i] + 43;
                    Log.i("WaveView", " mDrawElementAlphaArray[" + i + "] = " + mDrawElementAlphaArray[i]);
                }
                mPaint.setAlpha(mDrawElementAlphaArray[i]);
            }
            // left indicator
            canvas.drawRoundRect(mDrawingPositionX, startPositionY,
                    mDrawingPositionX + mIndicatorWidth, startPositionY + indicatorHeight, 
                    mIndicatorRadius, mIndicatorRadius, mPaint);
            // right indicator
            canvas.drawRoundRect(mDrawingCenterPosX + (mInterval + mIndicatorWidth) * i, startPositionY,
                    mDrawingCenterPosX + (mInterval + mIndicatorWidth) * i + mIndicatorWidth, startPositionY + indicatorHeight, 
                            mIndicatorRadius, mIndicatorRadius, mPaint);
            // Restores full alpha so the following pair does not inherit this pair's fade.
            mPaint.setAlpha(255);
        }
    }

    /**
     * Stores the latest volume to show on the next update; ignored while drawing is off.
     * 
     * @param vol current voice volume
     */
    public void addVolumes(double vol) {
        Log.i("WaveView", " volume = " + vol);
        // Values arriving while stopped are dropped; several between two update ticks keep only
        // the last.
        if (!mEnableDraw) {
            return;
        }
        
        mLastAddVolume = vol;
        mAddVolumeChange = true;
    }

    /**
     * Takes the newly added volume, or lets the current one decay when none was added,
     * and pushes it into the cache.
     */
    protected void updateVolume() {
        // Restarting the count makes the draw ticks replay the fresh ramp from its first entry.
        mFrameIndex = 1;
        if (mAddVolumeChange) {
            mAddVolumeChange = false;
            mCurrentVolume = mLastAddVolume;
        } else {
            // With no new input the volume decays each tick, e.g. 5000, 3500, 2450, 1715, 1200,
            // 840, 588, 411, the last at or below 500 and so shown at min height.
            mCurrentVolume *= 0.7f;
        }
        
        update(mCurrentVolume);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawVolumesV2(canvas);
    }

    private void update(double vol) {
        // Redraws with the new cache at once, besides the 16 ms ticks.
        invalidate();
        int volume = volumeToPix(vol);
        if (volume < mIndicatorMinHeight) {
            volume = mIndicatorMinHeight;
        }
        // Fractions 0 to 0.9 in steps of 0.1 interpolate from lastVolume toward volume; each is
        // pushed to the front, so the last one ends at index 0.
        for (int i=0; i<10; i++) {
            int height = mIntEvaluator.evaluate(mPhysicBasedInterpolator.getInterpolation(i * 0.1f), 
                    lastVolume, volume);
            height = height < mIndicatorMinHeight ? mIndicatorMinHeight : height;
            // Dropping the oldest before each add keeps the cache at 50 entries.
            if (mElementCache.size() > 49) {
                mElementCache.removeLast();
            }
            mElementCache.addFirst(height);
        }
    }
    
    private int volumeToPix(double amplitude) {
        double dB;
        // Above 500 the height starts at 30% of max, e.g. max 80 and amplitude 5000 give 24 + 28 =
        // 52 px; 10000 or more clamps to 80. At or below 500 the result is 0, which the min clamp
        // lifts to min height.
        if (amplitude > 500) {
            dB = 0.3f*mIndicatorMaxHeight + amplitude * AMP_DISPLAY_RATIO_HIGH;
        } else {
            dB = 0 * AMP_DISPLAY_RATIO_LOW;
        }
        dB = dB > mIndicatorMaxHeight ? mIndicatorMaxHeight : dB;
        dB = dB < mIndicatorMinHeight ? mIndicatorMinHeight : dB;
        return (int) dB;  
    }
    
    /**
     * invalidates the view on every timer tick
     */
    private static class DrawTimerTask implements Observer<Long> {

        /**
         * Held weakly so a running timer does not keep a collected view alive; ticks after that do
         * nothing.
         */
        private WeakReference<RecordingWaveView> mWkView;

        public DrawTimerTask(RecordingWaveView view) {
            mWkView = new WeakReference<>(view);
        }

        public void onSubscribe(Disposable d) {
            if (mWkView.get() != null) {
                mWkView.get().mDrawTask = d;
            }
        }

        @Override
        public void onNext(Long aLong) {
            if (mWkView.get() != null) {
                mWkView.get().doDraw();
            }
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * Runs updateVolume on each 160 ms tick, holding the view weakly and handing back its
     * Disposable the same way DrawTimerTask does.
     */
    private static class UpdateVolumeTask implements Observer<Long> {

        private WeakReference<RecordingWaveView> mWkView;

        public UpdateVolumeTask(RecordingWaveView view) {
            mWkView = new WeakReference<>(view);
        }

        public void onSubscribe(Disposable d) {
            if (mWkView.get() != null) {
                mWkView.get().mVolumeTask = d;
            }
        }

        @Override
        public void onNext(Long aLong) {
            if (mWkView.get() != null) {
                mWkView.get().updateVolume();
            }
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    }

}
