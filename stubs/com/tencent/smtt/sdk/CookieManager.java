// Stand-in for the X5 com.tencent.smtt.sdk.CookieManager: hands on to android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static CookieManager instance;

    public static synchronized CookieManager getInstance() {
        if (instance == null) instance = new CookieManager();
        return instance;
    }

    private android.webkit.CookieManager sys() { return android.webkit.CookieManager.getInstance(); }

    public String getCookie(String url) { return sys().getCookie(url); }
    public void setCookie(String url, String value) { sys().setCookie(url, value); }
    public void setCookie(String url, String value, ValueCallback<Boolean> callback) { sys().setCookie(url, value, callback); }
    public boolean acceptCookie() { return sys().acceptCookie(); }
    public void setAcceptCookie(boolean accept) { sys().setAcceptCookie(accept); }
    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        sys().setAcceptThirdPartyCookies((android.webkit.WebView) webView.getView(), accept);
    }
    public boolean hasCookies() { return sys().hasCookies(); }
    public void removeAllCookies(ValueCallback<Boolean> callback) { sys().removeAllCookies(callback); }
    public void removeSessionCookies(ValueCallback<Boolean> callback) { sys().removeSessionCookies(callback); }
    public void flush() { sys().flush(); }
}
