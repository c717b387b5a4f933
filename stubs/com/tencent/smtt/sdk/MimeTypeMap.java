// Stand-in for the X5 com.tencent.smtt.sdk.MimeTypeMap: hands on to android.webkit.MimeTypeMap.
package com.tencent.smtt.sdk;

public class MimeTypeMap {
    private static final MimeTypeMap singleton = new MimeTypeMap();

    public static MimeTypeMap getSingleton() { return singleton; }

    public static String getFileExtensionFromUrl(String url) { return android.webkit.MimeTypeMap.getFileExtensionFromUrl(url); }

    public String getMimeTypeFromExtension(String ext) { return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext); }

    public String getExtensionFromMimeType(String mimeType) { return android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType); }
}
