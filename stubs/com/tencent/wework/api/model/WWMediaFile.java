// Stand-in for the WeCom (WeWork) open SDK: a shared file.
package com.tencent.wework.api.model;

public class WWMediaFile extends WWMediaMessage {
    public String filePath;
    public String fileName;
}
