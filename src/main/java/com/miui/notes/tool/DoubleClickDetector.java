/*
 * Wraps GestureDetector so that a double tap on a registered view is forwarded to a
 * DoubleClickListener, while other gestures go to a SimpleOnGestureListener that does nothing.
 * register installs a touch listener that feeds every event into the detector.
 */
package com.miui.notes.tool;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DoubleClickDetector extends GestureDetector {

    private static final String TAG = "DoubleClickDetector";

    private DoubleClickListener mDoubleClickListener;

    public DoubleClickDetector(Context context) {
        super(context, new SimpleOnGestureListener());
        setOnDoubleTapListener();
    }

    private void setOnDoubleTapListener() {
        // Every callback returns false; a double tap with no listener set is only logged.
        setOnDoubleTapListener(new OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleClickListener != null) {
                    mDoubleClickListener.onDoubleClick(e);
                } else {
                    Log.e(TAG, "DoubleClickListener should not be null.");
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    public void setDoubleClickListener(DoubleClickListener clickListener) {
        mDoubleClickListener = clickListener;
    }

    public void register(View view, DoubleClickListener clickListener) {
        setDoubleClickListener(clickListener);

        register(view);
    }

    /**
     * Returning true consumes each touch, so the view's own click handling no longer receives
     * these events. Every registered view shares the single listener held by this detector.
     */
    public void register(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                return true;
            }
        });
    }

    public interface DoubleClickListener {
        void onDoubleClick(MotionEvent e);
    }

}
