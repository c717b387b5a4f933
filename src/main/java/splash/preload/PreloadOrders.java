/*
 * Groups preloaded splash orders into brand and effect lists, alongside one first-play order and
 * one preview order.
 */
package splash.preload;

import com.tencent.ams.fusion.service.splash.model.SplashOrder;

import java.util.List;

/**
 * 广告订单数据
 */

public interface PreloadOrders {

    /**
     * 获取品牌订单的列表
     */
    List<? extends SplashOrder> getBrandOrderList();

    /**
     * 获取特效订单的列表
     */
    List<? extends SplashOrder> getEffectOrderList();

    SplashOrder getFirstPlayOrder();

    SplashOrder getPreviewOrder();

}
