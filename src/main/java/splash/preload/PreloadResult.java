package splash.preload;

/**
 * 预拉信息的请求结果
 */

public interface PreloadResult extends Placement {

    /**
     * 广告位的预拉信息请求结果。
     * @return 预拉信息请求结果原文
     */
    String getOriginPreloadResult();

}
