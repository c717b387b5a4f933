/*
 * Callback contract through which an implementer receives requested screen orientation values.
 */
package com.tencent.SheetInterface.tdf.screenorientation;

public interface ScreenOrintationDelegate {
    /**
     * 设置屏幕旋转
     * @param activityInfoOrientation
     */
    void setScreenOrientation(int activityInfoOrientation);
}
