// Stand-in for the splash-ad SDK's splash-order-result contract (adapi.ISplashOrderResult): the orders it found.
package adapi;

import com.tencent.ams.fusion.service.splash.model.SplashOrder;

import java.util.List;

public interface ISplashOrderResult {
    List<SplashOrder> getResult();
}
