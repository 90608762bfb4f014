/*
 * Shows a web page for sharing in a WebView window and reports the result to a
 * PlatformActionListener. The caller sets the URL through setScheme and sets the listener before
 * the window opens. setActivity picks a YoutubeAdapter, either from the activity's meta-data or a
 * default one, and every lifecycle call is forwarded to it. onCreate builds the RegisterView and
 * hands its parts to the adapter. It then checks the network asynchronously and either loads the
 * URL or ends with an error. The resultFailed flag decides whether onDestroy reports completion.
 */
package cn.sharesdk.youtube;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.SSDKWebViewClient;
import cn.sharesdk.framework.authorize.RegisterView;
import cn.sharesdk.framework.utils.SSDKLog;
import cn.sharesdk.framework.utils.ViewUtils;
import cn.sharesdk.framework.utils.WebSettingsUtils;

import com.mob.MobSDK;
import com.mob.tools.FakeActivity;
import com.mob.tools.utils.DH;
import com.mob.tools.utils.ResHelper;

/**
 * 用于在非web登录动下，弹出一个Webview窗口，提供网页给用户分享的webakt类。
 * 调用者需要把需要分享的网页路径和PlatformActionListener
 */
public class WebShareActivity extends FakeActivity {
    private WebView webView;
    private PlatformActionListener listener;
    private String scheme;
    private RegisterView registerView;
    /**
     * Set when the window closes through a network failure or a failed back-key injection; while
     * it stays false, onDestroy reports a successful share.
     */
    private boolean resultFailed;
    /**
     * Stays null until setActivity runs, and onCreate uses it without a null check, so setActivity
     * must be called before onCreate.
     */
    private YoutubeAdapter adapter;

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the activity in the base class first because getAdapter reads it; an adapter already
     * chosen is kept and only rebound to the new activity.
     */
    public void setAdapter(Activity activity) {
        super.setActivity(activity);
        if (adapter == null) {
            adapter = getAdapter();
            if (adapter == null) {
                adapter = new YoutubeAdapter();
            }
        }

        adapter.setActivity(activity);
    }

    @Override
    public void setActivity(Activity activity) {
        setAdapter(activity);
    }

    /**
     * Reads a class name under the YoutubeShareAdapter key of this activity's manifest meta-data
     * and creates it by reflection through its no-argument constructor. Any failure yields null,
     * which makes setAdapter fall back to a plain YoutubeAdapter. Failures include absent
     * meta-data (a null metaData throws and is caught), an unknown class, or a class that is not a
     * YoutubeAdapter.
     */
    public YoutubeAdapter getAdapter() {
        try {
            PackageManager pm = activity.getPackageManager();
            ActivityInfo ai = pm.getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            String adapterName = ai.metaData.getString("YoutubeShareAdapter");
            if (adapterName != null && adapterName.length() > 0) {
                Class<?> clazz = Class.forName(adapterName);
                Object obj = clazz.newInstance();
                if (obj instanceof YoutubeAdapter) {
                    return (YoutubeAdapter) obj;
                }
            }
        } catch (Throwable t) {
            SSDKLog.getInstance().log(t);
        }

        return null;
    }

    public void onCreate() {
        registerView = getBodyView();
        try {
            // A resource id of 0 means the string is not defined, so the default title stays; a
            // lookup error hides the whole title bar instead.
            int resId = ResHelper.getStringRes(getContext(), "ssdk_share_to_youtube");
            if (resId > 0) {
                registerView.getTitleLayout().getTvTitle().setText(resId);
            }
        } catch (Throwable t) {
            SSDKLog.getInstance().log(t);
            registerView.getTitleLayout().setVisibility(View.GONE);
        }

        // The views are handed to the adapter before its onCreate runs, and the layout is adjusted
        // before it becomes the content view.
        adapter.setBodyLayout(registerView.getBodyLayout());
        adapter.setWebView(registerView.getWebView());
        adapter.setTitleLayout(registerView.getTitleLayout());
        adapter.onCreate();
        ViewUtils.adjustView(registerView);
        activity.setContentView(registerView);
        // The page loads only inside this asynchronous callback. For the network type "none",
        // resultFailed is set before finish so onDestroy does not also report completion. onError
        // then receives a null platform and action 0.
        DH.requester(MobSDK.getContext()).getDetailNetworkTypeForStatic().request(new DH.DHResponder() {
            @Override
            public void onResponse(DH.DHResponse dhResponse) {
                if ("none".equals(dhResponse.getDetailNetworkTypeForStatic())) {
                    resultFailed = true;
                    finish();
                    listener.onError(null, 0, new Throwable("fail to load webpage,network disconnected"));
                } else {
                    registerView.getWebView().loadUrl(scheme);
                }
            }
        });
    }

    /**
     * Builds the window with the last title-bar child hidden and a back button that simulates the
     * hardware back key. The WebView prefers cached content, keeps DOM storage in a private
     * database directory, and starts with all cookies removed.
     */
    protected RegisterView getBodyView() {
        RegisterView v = new RegisterView(activity);

        int childCount = v.getTitleLayout().getChildCount();
        v.getTitleLayout().getChildAt(childCount - 1).setVisibility(View.GONE);

        // 关闭注册窗口的点击事件
        v.getBackView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Instrumentation.sendKeyDownUpSync cannot be called from the main thread, so the
                // key is injected from a new thread. If injection throws, the window closes as a
                // cancel, and resultFailed stops onDestroy from reporting completion.
                new Thread() {
                    public void run() {
                        try {
                            Instrumentation ins = new Instrumentation();
                            ins.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                        } catch (Throwable t) {
                            SSDKLog.getInstance().log(t);
                            resultFailed = true;
                            finish();
                            listener.onCancel(null, 0);
                        }
                    }
                }.start();
            }
        });

        webView = v.getWebView();
        WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(true);
        WebSettingsUtils.configure(ws, true);
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setSavePassword(false);
        // Mode 0 is Context.MODE_PRIVATE, so the directory belongs to this app only.
        ws.setDatabasePath(activity.getDir("database", 0).getPath());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        CookieSyncManager.createInstance(activity);
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
        // The override only delegates, so URL handling is exactly that of SSDKWebViewClient.
        webView.setWebViewClient(new SSDKWebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        return v;
    }

    /**
     * Each lifecycle call reaches the adapter only once setActivity has created it.
     */
    @Override
    public void onStart() {
        if (adapter != null) {
            adapter.onStart();
        }
    }

    @Override
    public void onRestart() {
        if (adapter != null) {
            adapter.onRestart();
        }
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onStop() {
        if (adapter != null) {
            adapter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Any close that is not a network failure or a cancel is reported as completion with
        // ACTION_SHARE, so the listener must be set before the window opens.
        if (!resultFailed) {
            listener.onComplete(null, Platform.ACTION_SHARE, null);
        }
        if (webView != null) {
            webView.setFocusable(false);
        }

        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    /**
     * When an adapter exists, its answer replaces the default finish handling.
     */
    @Override
    public boolean onFinish() {
        if (adapter != null) {
            return adapter.onFinish();
        }
        return super.onFinish();
    }
}
