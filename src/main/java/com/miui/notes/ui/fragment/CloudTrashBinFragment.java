package com.miui.notes.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.miui.notes.ui.activity.CloudTrashBinActivity;

/**
 * Shows the web page that CloudTrashBinActivity names by its "url" argument, and tells the
 * activity each page title. A page that needs login ("is_login") loads as it is, signed out.
 */
public class CloudTrashBinFragment extends Fragment {

    public interface WebViewEventListener {
        void onReceivedTitle(String title);
    }

    private WebView mWebView;
    private WebViewEventListener mWebViewEventListener;

    public void setWebViewEventListener(WebViewEventListener listener) {
        mWebViewEventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mWebViewEventListener != null) {
                    mWebViewEventListener.onReceivedTitle(title);
                }
            }
        });
        mWebView.loadUrl(requireArguments().getString(CloudTrashBinActivity.EXTRA_URL));
        return mWebView;
    }

    /** Goes back a page in the web view's history; false when there is none. */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public void destroyWebView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
