// Stand-in for the WeCom (WeWork) open SDK: a shared image.
package com.tencent.wework.api.model;

public class WWMediaImage extends WWMediaFile {
    public byte[] fileData;

    public WWMediaImage(byte[] data) {
        this.fileData = data;
    }
}
