/*
 * Reports the death of a WebView's render process to an optional owner, handing over the affected
 * WebView. The owner registers through setOnRenderProcessGoneListener.
 */
package com.miui.notes.ai.editor;

import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AiWebViewClient extends WebViewClient {
    /**
     * May stay null. The callback then still returns true, but nobody is notified.
     */
    private onRenderProcessGoneListener mOnRenderProcessGoneListener;

    // 渲染进程退出时通知监听者，并返回 true 避免应用随之崩溃
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if(mOnRenderProcessGoneListener != null){
            mOnRenderProcessGoneListener.onRenderProcessExit(view);
        }
        return true;
    }

    public void setOnRenderProcessGoneListener(onRenderProcessGoneListener listener) {
        mOnRenderProcessGoneListener = listener;
    }

    public interface onRenderProcessGoneListener{
        void onRenderProcessExit(WebView view);
    }
}
