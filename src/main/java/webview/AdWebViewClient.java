package webview;

import android.webkit.WebViewClient;

/**
 * The WebViewClient of HTML ad creatives.
 */
public class AdWebViewClient extends WebViewClient {
}
