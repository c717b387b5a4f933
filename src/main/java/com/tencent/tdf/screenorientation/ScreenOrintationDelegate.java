package com.tencent.tdf.screenorientation;

/**
 * Callers pass an orientation value as an int; this interface does not define the allowed values.
 */
public interface ScreenOrintationDelegate {
    /**
     * 设置屏幕方向
     * @param newValue 屏幕方向
     */
    void setScreenOrientation(int newValue);
}
