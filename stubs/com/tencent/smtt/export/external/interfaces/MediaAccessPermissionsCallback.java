// Stand-in for the X5 com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback.
package com.tencent.smtt.export.external.interfaces;

public interface MediaAccessPermissionsCallback {
    void invoke(String origin, long resources, boolean retain);
}
