/*
 * Declares the web view operations the app uses through one interface. These cover loading URLs or
 * inline data, script bridging and evaluation, history navigation, cookies, downloads, timers and
 * teardown. Several parameter types come from the Tencent web SDK.
 */
package app.webview4;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.Map;

import localedit.cache.DocVersionInfo;

public interface WebViewWrapper {

    void addJavascriptInterface(Object object, String name);

    void destroy();

    /**
     * Returns nothing; the script's result is handed back as a string through resultCallback.
     */
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    boolean canGoBack();

    boolean canGoForward();

    int getProgress();

    ViewGroup getParentView();

    void setDownloadListener(DownloadListener listener);

    /**
     * Returns this package's settings type, which extends the SDK settings interface.
     */
    WebViewSettings getSettings();

    View getView();

    void goBack();

    void goForward();

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void loadUrl(String url, Map<String, String> cookies);

    void reload();

    void setAcceptThirdPartyCookies(CookieManager cookieMgr, boolean visible);

    void setOnVisibilityChangedListener(DocVersionInfo info);

    void stopLoading();

    void pauseTimers();

    void resumeTimers();
}
