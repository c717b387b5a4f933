package splash.preload;

import java.util.Map;

/**
 * 广告位的预拉信息
 */

public interface PlacementPreloadInfos extends Placement {

    /**
     * 获取预拉的订单数据
     * @return 订单数据
     */
    Map<String, PreloadOrders> getPreloadInfos();

}
