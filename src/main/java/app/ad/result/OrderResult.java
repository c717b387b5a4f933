/*
 * Result that carries one PreloadResult order alongside the int error inherited from BaseResult2.
 */
package app.ad.result;

import adapi.IOrderResult;
import splash.preload.PreloadResult;

public class OrderResult extends BaseResult2 implements IOrderResult {

  public PreloadResult order;

  @Override
  public PreloadResult getOrder() {
    return order;
  }

  public void setOrder(PreloadResult order) {
    this.order = order;
  }
}
