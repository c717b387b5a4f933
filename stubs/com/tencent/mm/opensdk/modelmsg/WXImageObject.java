// Stand-in for the WeChat open SDK: a share payload.
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    public WXImageObject() {
    }

    public WXImageObject(String imagePath) {
        this.imagePath = imagePath;
    }
}
