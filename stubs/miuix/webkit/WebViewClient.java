// Stand-in for miuix.webkit.WebViewClient (MIUI's miuix web view client): Android's WebViewClient.
package miuix.webkit;

public class WebViewClient extends android.webkit.WebViewClient {
}
