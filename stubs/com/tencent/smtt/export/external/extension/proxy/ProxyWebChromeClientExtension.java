// Stand-in for the X5 com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension: core callbacks, default answers.
package com.tencent.smtt.export.external.extension.proxy;

import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback;

public class ProxyWebChromeClientExtension {
    public boolean onPermissionRequest(String origin, long resources, MediaAccessPermissionsCallback callback) { return false; }
}
