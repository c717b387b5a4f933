/*
 * Holds the mutable state of one ad request (ids, timeout, error code, load and cache flags,
 * extras and a payload), exposed through public fields and plain getters and setters for
 * IAdRequest.
 */
package app.ad.result;

import java.util.Map;

import adapi.IAdRequest;

public class AdRequest implements IAdRequest {
  /**
   * As an int literal 0x80000000 is Integer.MIN_VALUE, so the error code starts at -2147483648
   * until setErrorCode runs.
   */
  public int errorCode = 0x80000000;
  public boolean cached;
  public boolean loaded;
  public String appId;
  public String placementId;
  /**
   * The same int literal is widened to long, so timeout starts at -2147483648, not 2147483648.
   */
  public long timeout = 0x80000000;
  public Map extras;
  public Object data;
  public boolean isValid;
  
  public Object getData() {
    return data;
  }
  
  public Map getExtras() {
    return extras;
  }
  
  public long getTimeout() {
    return timeout;
  }
  
  public int getErrorCode() {
    return errorCode;
  }
  
  public boolean isLoaded() {
    return loaded;
  }
  
  public void setAppId(String appId) {
    this.appId = appId;
  }
  
  public void setData(Object data) {
    this.data = data;
  }
  
  public String getAppId() {
    return appId;
  }
  
  public String getPlacementId() {
    return placementId;
  }
  
  public void setCached(boolean cached) {
    this.cached = cached;
  }
  
  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }
  
  public void setPlacementId(String placementId) {
    this.placementId = placementId;
  }
  
  public void setValid(boolean valid) {
    this.isValid = valid;
  }
  
  public void setExtras(Map extras) {
    this.extras = extras;
  }
  
  public void setTimeout(long timeout) {
    this.timeout = timeout;
  }
  
  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }
}
