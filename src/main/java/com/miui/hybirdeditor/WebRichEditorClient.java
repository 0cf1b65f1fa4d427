/*
 * Web view client for the rich editor that answers page requests for the host com.miui.notes from
 * the app's content provider instead of the network. Paths whose first segment is note_image or
 * note_audio have their second segment checked and encoded by toFileSegment, put into a content
 * URI and opened through the ContentResolver, and the stream becomes the response body. Image
 * responses carry fixed CORS and caching headers; audio responses start at the offset given by the
 * Range header. Any other request goes to the default handling. Loss of the render process is
 * reported to one optional listener.
 */
package com.miui.hybirdeditor;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import miuix.webkit.WebViewClient;

public class WebRichEditorClient extends WebViewClient {
    final static String TAG = "Notes:" + WebRichEditorClient.class.getSimpleName();
    private Context mContext;

    /**
     * The %s receives the segment already encoded by toFileSegment.
     */
    final String CONTENT_IMAGE_TEMPLATE = "content://com.miui.notes/note_image/%s";
    final String CONTENT_AUDIO_TEMPLATE = "content://com.miui.notes/share/Android/data/com.miui.notes/files/mp3/%s";

    final String LOCAL_HOST = "com.miui.notes";
    final String LOCAL_IMAGE_PATH_0 = "note_image";
    final String LOCAL_AUDIO_PATH_0 = "note_audio";

    /**
     * Sent with every image response: any origin may read it, and it may be cached for 86400
     * seconds, one day.
     */
    final Map mResResponseHeaders = new HashMap<>();


    public WebRichEditorClient(Context context) {
        super();
        mContext = context;
        mResResponseHeaders.put("Access-Control-Allow-Origin", "*");
        mResResponseHeaders.put("Cache-Control", "max-age=86400");
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        Log.d(TAG, "onScaleChanged, oldScale: " + oldScale + " newScale:" + newScale);
    }

    // Serves local note images and audio from the content provider
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        InputStream dataInputStream;
        Log.d("WebEditor", "shouldInterceptRequest new request = " + request.getUrl().toString());
        // Needs at least two path segments, e.g. /note_image/a.jpg gives note_image and a.jpg;
        // shorter paths fall through to the default handling.
        if (request.getUrl() != null && LOCAL_HOST.equals(request.getUrl().getHost())
                && request.getUrl().getPathSegments().size() > 1) {
            ContentResolver resolver = mContext.getContentResolver();
            if (LOCAL_IMAGE_PATH_0.equals(request.getUrl().getPathSegments().get(0))) {
                try {
                    // Opening throws FileNotFoundException both for a missing file and for a
                    // segment rejected by toFileSegment, and both end as a 404.
                    dataInputStream = resolver.openInputStream(Uri.parse(String.format(CONTENT_IMAGE_TEMPLATE,
                            toFileSegment(request.getUrl().getPathSegments().get(1)))));
                    WebResourceResponse webResResponse = new WebResourceResponse("image/*", "UTF-8",
                            dataInputStream);
                    webResResponse.setResponseHeaders(mResResponseHeaders);
                    return webResResponse;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // A 404 with a null body answers the page at once instead of passing the
                    // request on.
                    WebResourceResponse webResResponse = new WebResourceResponse("image/*", "UTF-8", null);
                    webResResponse.setStatusCodeAndReasonPhrase(404, "not found file");
                    return webResResponse;
                }
            } else if (LOCAL_AUDIO_PATH_0.equals(request.getUrl().getPathSegments().get(0))) {
                long requestStart = 0, requestEnd = 0;
                try {
                    String range = request.getRequestHeaders().get("Range");
                    // Expects a header like bytes=100-: dropping the six characters of bytes= and
                    // the trailing dash leaves 100. A missing header or any other form, e.g.
                    // bytes=100-199, throws, and the start stays 0.
                    requestStart = Long.valueOf(range.substring(6, range.length() - 1));
                } catch (Exception e) {
                    Log.e(TAG, "get requestStart error: " + e.getMessage());
                }
                try {
                    dataInputStream = resolver.openInputStream(Uri.parse(String.format(CONTENT_AUDIO_TEMPLATE,
                            toFileSegment(request.getUrl().getPathSegments().get(1)))));
                    // The length is what available() reports right after opening, and the range
                    // end is that length's last byte index.
                    long length = dataInputStream.available();
                    requestEnd = length - 1;
                    long skipped = 0;
                    // skip may move fewer bytes than asked, so it loops until the start is reached
                    // and stops early if a call skips nothing.
                    while (skipped < requestStart) {
                        long n = dataInputStream.skip(requestStart - skipped);
                        if (n <= 0) {
                            break;
                        }
                        skipped += n;
                    }
                    WebResourceResponse webResResponse = new WebResourceResponse("audio/mp3", "UTF-8", dataInputStream);
                    // The range headers go into the request's header map, and that map is then
                    // sent as the response headers; e.g. start 100 of 1000 bytes gives bytes
                    // 100-999/1000.
                    request.getRequestHeaders().put("Accept-Ranges", "bytes");
                    request.getRequestHeaders().put("Content-Range", "bytes " + requestStart + "-" + requestEnd + "/" + length);
                    // A nonzero start answers 206 partial content; a start of 0 answers 200.
                    if (requestStart > 0) {
                        webResResponse.setStatusCodeAndReasonPhrase(206, "206 response from " + requestStart);
                    } else {
                        webResResponse.setStatusCodeAndReasonPhrase(200, "200 response from " + requestStart);
                    }
                    webResResponse.setResponseHeaders(request.getRequestHeaders());
                    return webResResponse;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    WebResourceResponse webResResponse = new WebResourceResponse("audio/mp3", "UTF-8", null);
                    webResResponse.setStatusCodeAndReasonPhrase(404, "not found file");
                    return webResResponse;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    private static String toFileSegment(String segment) throws FileNotFoundException {
        // Rejects empty segments and ones naming the current or parent directory, throwing the
        // same exception as a missing file so callers answer 404.
        if (segment == null || segment.isEmpty() || ".".equals(segment) || "..".equals(segment)) {
            throw new FileNotFoundException(String.valueOf(segment));
        }
        // Uri.encode also escapes '/', so the value stays a single path segment in the content
        // URI.
        return Uri.encode(segment);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Log.e(TAG, "onRenderProcessGone: " + detail.didCrash());
        if (mOnRenderProcessGoneListener != null) {
            mOnRenderProcessGoneListener.onRenderProcessExit(view);
        }
        // Returning true tells WebView the app has handled the lost render process, so the app
        // process is not killed.
        return true;
    }

    /**
     * Only one listener is kept; null means none is told.
     */
    private onRenderProcessGoneListener mOnRenderProcessGoneListener;

    public void setOnRenderProcessGoneListener(onRenderProcessGoneListener listener) {
        mOnRenderProcessGoneListener = listener;
    }

    public interface onRenderProcessGoneListener {
        void onRenderProcessExit(WebView webView);
    }
}
