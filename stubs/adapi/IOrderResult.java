// Stand-in for the splash-ad SDK's order-result contract (adapi.IOrderResult): the preloaded order.
package adapi;

import splash.preload.PreloadResult;

public interface IOrderResult {
    PreloadResult getOrder();
}
