package shake.scroll;

/**
 * app前后台检测
 */

public interface ForegroundChecker {

    /**
     * 当前app是否在前台
     * @return true在前台，false在后台
     */
    boolean isOnForeground();

}
