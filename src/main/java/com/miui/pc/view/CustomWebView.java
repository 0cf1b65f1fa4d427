/*
 * WebView that rewrites each incoming touch event before the default handling runs. It also passes
 * key events, ahead of the input method, to an optional shortcut listener. Each touch has its
 * button state and action button cleared through reflection, and a cancel is turned into an up.
 * Down events are logged before and after the change.
 */
package com.miui.pc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.miui.richeditor.OnKeyDownAndShortCutListener;
import com.miui.todo.utils.MetaReflectUtil;

public class CustomWebView extends WebView {

    private static final String TAG = "CustomWebView";
    private OnKeyDownAndShortCutListener mKeyShortCutListener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e(TAG, "down事件处理前  buttonstate " + event.getButtonState() + "  actionbutton " + event.getActionButton());
        }
        try {
            // Both values are zeroed on every event, so the WebView sees no pressed buttons. Any
            // reflection failure is swallowed and the event goes on unchanged.
            MetaReflectUtil.getDeclaredMethod(MotionEvent.class, "setButtonState", new Class[]{int.class}).invoke(event, 0);
            MetaReflectUtil.getDeclaredMethod(MotionEvent.class, "setActionButton", new Class[]{int.class}).invoke(event, 0);
        } catch (Exception e) {
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e(TAG, "down事件处理后  buttonstate " + event.getButtonState() + "  actionbutton " + event.getActionButton());
        }
        if(event.getAction() == MotionEvent.ACTION_CANCEL) {
            // The event is rewritten in place, so the WebView ends the gesture as a release rather
            // than an abort. If the call fails, the cancel is delivered as it is.
            try {
                MotionEvent.class.getDeclaredMethod("setAction", int.class).invoke(event, MotionEvent.ACTION_UP);
            } catch (Exception e) {
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener only observes key down and up. The default pre-IME handling always runs,
        // and its result is what this method returns.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mKeyShortCutListener != null) {
                mKeyShortCutListener.onKeyDown(keyCode, event);
            }
        }

        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (mKeyShortCutListener != null) {
                mKeyShortCutListener.onKeyUp(keyCode, event);
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return super.onKeyShortcut(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void setKeyShortCutListener(OnKeyDownAndShortCutListener listener){
        mKeyShortCutListener = listener;
    }
}
