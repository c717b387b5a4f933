// Stand-in for the ThumbPlayer video SDK: what is known of a video before it is opened.
package com.tencent.thumbplayer.api;

import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import java.util.ArrayList;

public class TPVideoInfo {
    public String fileId;
    public long width;
    public long height;
    public ArrayList<TPDownloadParamData> downloadParamList;

    @Override
    public String toString() {
        return "TPVideoInfo{" + fileId + ", " + width + "x" + height + ", " + (downloadParamList == null ? 0 : downloadParamList.size()) + " params}";
    }

    public static class Builder {
        private final TPVideoInfo info = new TPVideoInfo();

        public Builder fileId(String fileId) {
            info.fileId = fileId;
            return this;
        }

        public Builder size(long width, long height) {
            info.width = width;
            info.height = height;
            return this;
        }

        public Builder downloadParamList(ArrayList<TPDownloadParamData> list) {
            info.downloadParamList = list;
            return this;
        }

        public TPVideoInfo build() {
            return info;
        }
    }
}
