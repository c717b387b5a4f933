/*
 * Result that carries a list of SplashOrder objects, which getResult returns as stored, alongside
 * the inherited int error.
 */
package app.ad.result;

import com.tencent.ams.fusion.service.splash.model.SplashOrder;

import java.util.List;

import adapi.ISplashOrderResult;

public class SplashOrderResult extends BaseResult2 implements ISplashOrderResult {


  public List<SplashOrder> orders;

  public void setOrders(List<SplashOrder> orders) {
    this.orders = orders;
  }

  @Override
  public List<SplashOrder> getResult() {
    return orders;
  }
}
