/*
 * Layout wrapper for the recording bar. It binds a record button and a chronometer after inflation
 * and lets the host attach listeners and start or stop the elapsed-time display.
 */
package com.miui.notes.ui.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.miui.notes.R;

public class AudioToolbar extends LinearLayout {
    private Button mRecordBtn;

    private Chronometer mChronometer;

    public AudioToolbar(Context context) {
        super(context);
    }

    public AudioToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are resolved only after inflation, so the setters and timer methods throw
        // NullPointerException if called before onFinishInflate.
        mRecordBtn = findViewById(R.id.record);
        mChronometer = findViewById(R.id.chronometer);
    }


    public void setOnChronometerTickListener(Chronometer.OnChronometerTickListener listener) {
        mChronometer.setOnChronometerTickListener(listener);
    }

    public void setCompleteListener(View.OnClickListener listener) {
        mRecordBtn.setOnClickListener(listener);
    }

    public void startChronometer() {
        // Resetting the base to now makes each start count from 00:00.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
    }

    public void stopChronometer() {
        mChronometer.stop();
    }
}
