package splash.preload;

/**
 * 广告位信息
 */

public interface Placement {

    /**
     * 获取广告位标识
     */
    String getPlacementId();

}
