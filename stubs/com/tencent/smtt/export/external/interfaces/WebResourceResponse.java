// Stand-in for the X5 com.tencent.smtt.export.external.interfaces.WebResourceResponse: an android.webkit.WebResourceResponse with the X5 constructors.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse() { super(null, null, null); }

    public WebResourceResponse(String mimeType, String encoding, InputStream data) { super(mimeType, encoding, data); }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        super(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    public void setStatusCode(int statusCode) { setStatusCodeAndReasonPhrase(statusCode, getReasonPhrase() == null ? "OK" : getReasonPhrase()); }
}
