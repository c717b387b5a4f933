package app.patch.spi;

/**
 * 处理状态回调
 */
public interface PatchCallback {
    /**
     * 回调状态变化
     * @param status 状态值
     */
    void onStateChanged(int status);

    /**
     * Registers a handler for a given status value; the shown code has no caller.
     */
    void attachHandler(int status, PatchHandler dispatchHandler);
}
