// Stand-in for the WeCom (WeWork) open SDK: a shared link.
package com.tencent.wework.api.model;

public class WWMediaLink extends WWMediaMessage {
    public String thumbUrl;
    public String webpageUrl;
}
