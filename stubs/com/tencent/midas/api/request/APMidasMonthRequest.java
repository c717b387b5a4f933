// Stand-in for the Midas pay SDK: a monthly-subscription request with the user's session.
package com.tencent.midas.api.request;

public class APMidasMonthRequest {
    public String offerId;
    public String pfKey;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String pf;
}
