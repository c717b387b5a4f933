// Stand-in for the WeCom (WeWork) open SDK: a shared item.
package com.tencent.wework.api.model;

public class WWMediaMessage extends BaseMessage {
    public String title;
    public String description;
}
