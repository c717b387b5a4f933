// Stand-in for the ThumbPlayer SDK's download parameters: a plain holder of what the player's downloader would be given.
package com.tencent.thumbplayer.api.proxy;

import java.util.ArrayList;
import java.util.Map;

public class TPDownloadParamData {
    public String url;
    public String flowId;
    public ArrayList<String> urlCdnidList;
    public ArrayList<Map<String, String>> urlCdnidHttpHeaderList;
    public String downloadFileID;
    public int dlType;
    public String[] bakUrl;
    public int taskType;
    public String vid;
    public int urlExpireTime;
    public long fileSize;
    public long fileDuration;
    public String playDefinition;
    public String currentFormat;
    public int currentFormatID;
    public java.util.Map<String, Integer> formatInfo;
    public boolean charge;
    public boolean needEncryptCache;
    public int starTimeMS;
    public int endTimeMS;
    public int clipCount;
    public int clipNo;
    public String fileMD5;
    public String base;
    public String linkVid;
    public String m3u8;
    public long tm;
    public int fp2p;
    public int testid;
    public long preloadSize;
    public long preloadDuration;
    public String savePath;
    public boolean offline;
    public int expectDelay;
    public String nonce;
    public String decKey;
    public String randoms;
    public java.util.List<?> defInfoList;
    public java.util.List<?> secondaryM3u8List;
    public int bandwidthLevel;
    public java.util.Map<?, ?> extInfoMap;

    public TPDownloadParamData() {
    }

    public TPDownloadParamData(String downloadFileID, int dlType) {
        this.downloadFileID = downloadFileID;
        this.dlType = dlType;
    }

    public void setUrlCdnidList(ArrayList<String> cdnIds, ArrayList<Map<String, String>> headers) {
        urlCdnidList = cdnIds;
        urlCdnidHttpHeaderList = headers;
    }

    public void setDownloadFileID(String value) {
        downloadFileID = value;
    }

    public void setDlType(int value) {
        dlType = value;
    }

    public void setBakUrl(String[] value) {
        bakUrl = value;
    }

    public void setTaskType(int value) {
        taskType = value;
    }

    public void setVid(String value) {
        vid = value;
    }

    public void setUrlExpireTime(int value) {
        urlExpireTime = value;
    }

    public void setFileSize(long value) {
        fileSize = value;
    }

    public void setFileDuration(long value) {
        fileDuration = value;
    }

    public void setPlayDefinition(String value) {
        playDefinition = value;
    }

    public void setCurrentFormat(String value) {
        currentFormat = value;
    }

    public void setCurrentFormatID(int value) {
        currentFormatID = value;
    }

    public void setFormatInfo(java.util.Map<String, Integer> value) {
        formatInfo = value;
    }

    public void setCharge(boolean value) {
        charge = value;
    }

    public void setNeedEncryptCache(boolean value) {
        needEncryptCache = value;
    }

    public void setStarTimeMS(int value) {
        starTimeMS = value;
    }

    public void setEndTimeMS(int value) {
        endTimeMS = value;
    }

    public void setClipCount(int value) {
        clipCount = value;
    }

    public void setClipNo(int value) {
        clipNo = value;
    }

    public void setFileMD5(String value) {
        fileMD5 = value;
    }

    public void setBase(String value) {
        base = value;
    }

    public void setLinkVid(String value) {
        linkVid = value;
    }

    public void setM3u8(String value) {
        m3u8 = value;
    }

    public void setTm(long value) {
        tm = value;
    }

    public void setFp2p(int value) {
        fp2p = value;
    }

    public void setTestid(int value) {
        testid = value;
    }

    public void setPreloadSize(long value) {
        preloadSize = value;
    }

    public void setPreloadDuration(long value) {
        preloadDuration = value;
    }

    public void setSavePath(String value) {
        savePath = value;
    }

    public void setOffline(boolean value) {
        offline = value;
    }

    public void setExpectDelay(int value) {
        expectDelay = value;
    }

    public void setNonce(String value) {
        nonce = value;
    }

    public void setDecKey(String value) {
        decKey = value;
    }

    public void setRandoms(String value) {
        randoms = value;
    }

    public void setDefInfoList(java.util.List<?> value) {
        defInfoList = value;
    }

    public void setSecondaryM3u8List(java.util.List<?> value) {
        secondaryM3u8List = value;
    }

    public void setBandwidthLevel(int value) {
        bandwidthLevel = value;
    }

    public void setExtInfoMap(java.util.Map<?, ?> value) {
        extInfoMap = value;
    }
}
