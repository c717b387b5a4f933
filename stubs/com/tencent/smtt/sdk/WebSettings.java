// Stand-in for the X5 com.tencent.smtt.sdk.WebSettings: hands every setting on to the wrapped android.webkit.WebSettings.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static String getDefaultUserAgent(android.content.Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings s;
    /**
     * Plugin state, plugin enabling, saved passwords and form data, app cache settings and the
     * database path live only in these fields and reach no web view. Their getters just return
     * what was last set.
     */
    private PluginState pluginState = PluginState.OFF;
    private boolean pluginsEnabled;
    private boolean savePassword;
    private boolean saveFormData;
    private boolean appCacheEnabled;
    private String appCachePath;
    private String databasePath;

    WebSettings(android.webkit.WebSettings s) { this.s = s; }

    public String getUserAgentString() { return s.getUserAgentString(); }
    public void setUserAgentString(String ua) { s.setUserAgentString(ua); }
    public void setUserAgent(String ua) { s.setUserAgentString(ua); }
    public boolean getJavaScriptEnabled() { return s.getJavaScriptEnabled(); }
    public void setJavaScriptEnabled(boolean b) { s.setJavaScriptEnabled(b); }
    public boolean getSavePassword() { return savePassword; }
    public void setSavePassword(boolean b) { savePassword = b; }
    public boolean getSaveFormData() { return saveFormData; }
    public void setSaveFormData(boolean b) { saveFormData = b; }
    public PluginState getPluginState() { return pluginState; }
    public void setPluginState(PluginState p) { pluginState = p; }
    public boolean getPluginsEnabled() { return pluginsEnabled; }
    public void setPluginsEnabled(boolean b) { pluginsEnabled = b; }
    public boolean getAllowContentAccess() { return s.getAllowContentAccess(); }
    public void setAllowContentAccess(boolean b) { s.setAllowContentAccess(b); }
    public boolean getAllowFileAccess() { return s.getAllowFileAccess(); }
    public void setAllowFileAccess(boolean b) { s.setAllowFileAccess(b); }
    public boolean getAllowFileAccessFromFileURLs() { return s.getAllowFileAccessFromFileURLs(); }
    public void setAllowFileAccessFromFileURLs(boolean b) { s.setAllowFileAccessFromFileURLs(b); }
    public boolean getAllowUniversalAccessFromFileURLs() { return s.getAllowUniversalAccessFromFileURLs(); }
    public void setAllowUniversalAccessFromFileURLs(boolean b) { s.setAllowUniversalAccessFromFileURLs(b); }
    public boolean getDatabaseEnabled() { return s.getDatabaseEnabled(); }
    public void setDatabaseEnabled(boolean b) { s.setDatabaseEnabled(b); }
    public String getDatabasePath() { return databasePath; }
    public void setDatabasePath(String p) { databasePath = p; }
    public boolean getDomStorageEnabled() { return s.getDomStorageEnabled(); }
    public void setDomStorageEnabled(boolean b) { s.setDomStorageEnabled(b); }
    public void setAppCacheEnabled(boolean b) { appCacheEnabled = b; }
    public void setAppCachePath(String p) { appCachePath = p; }
    public int getMixedContentMode() { return s.getMixedContentMode(); }
    public void setMixedContentMode(int m) { s.setMixedContentMode(m); }
    public int getCacheMode() { return s.getCacheMode(); }
    public void setCacheMode(int m) { s.setCacheMode(m); }
    public boolean getDisplayZoomControls() { return s.getDisplayZoomControls(); }
    public void setDisplayZoomControls(boolean b) { s.setDisplayZoomControls(b); }
    public boolean getBuiltInZoomControls() { return s.getBuiltInZoomControls(); }
    public void setBuiltInZoomControls(boolean b) { s.setBuiltInZoomControls(b); }
    public boolean getLoadWithOverviewMode() { return s.getLoadWithOverviewMode(); }
    public void setLoadWithOverviewMode(boolean b) { s.setLoadWithOverviewMode(b); }
    public boolean getUseWideViewPort() { return s.getUseWideViewPort(); }
    public void setUseWideViewPort(boolean b) { s.setUseWideViewPort(b); }
    public boolean getMediaPlaybackRequiresUserGesture() { return s.getMediaPlaybackRequiresUserGesture(); }
    public void setMediaPlaybackRequiresUserGesture(boolean b) { s.setMediaPlaybackRequiresUserGesture(b); }
    public boolean getLoadsImagesAutomatically() { return s.getLoadsImagesAutomatically(); }
    public void setLoadsImagesAutomatically(boolean b) { s.setLoadsImagesAutomatically(b); }
}
