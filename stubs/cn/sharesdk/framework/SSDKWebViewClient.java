// Stand-in for the sharing framework's base web view client, which can't be had.
package cn.sharesdk.framework;

import android.webkit.WebViewClient;

public class SSDKWebViewClient extends WebViewClient {
}
