// Stand-in for the WeCom (WeWork) open SDK: a message to or from the WeCom app.
package com.tencent.wework.api.model;

public class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
