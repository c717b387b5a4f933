/*
 * Copies a DownloadParamsMessage into the player library's TPDownloadParamData field by field,
 * turning Long values into int or long and Boolean into boolean through ValueConverter. The single
 * static method builds a new target, fills it and returns it, and only reads the source. Some
 * collections go to setters directly, the CDN lists are copied into new lists, and the format map
 * is rebuilt entry by entry.
 */
package app.media;

import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;

import app.model.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将 Messages.DownloadParamsMessage 转换为 TPDownloadParamData
 * 手动按字段映射。
 */
public class DownloadParamMapper {

    /**
     * The source is read without a null check, so a null message throws NullPointerException at
     * the first getter.
     */
    public static TPDownloadParamData toDownloadParamData(Messages.DownloadParamsMessage src) {
        TPDownloadParamData data = new TPDownloadParamData();

        data.setDownloadFileID(src.getDownloadFileId());

        // Long -> int
        data.setDlType(src.getDlType()!=null ? ValueConverter.toInt(src.getDlType()) : 0);

        // url、backUrl
        data.url = src.getUrl();

        List<String> backUrlList = src.getBackUrl();
        // A null or empty backup list leaves bakUrl unset; otherwise the list becomes an array of
        // the same length and order.
        if (backUrlList!=null && backUrlList.size()>0) {
            data.setBakUrl(backUrlList.toArray(new String[backUrlList.size()]));
        }

        data.setTaskType(ValueConverter.toInt(src.getTaskType()));
        data.setVid(src.getVid());

        // urlCdnIdList & urlCdnIdHttpHeaderList
        List<String> safeUrlCdnIdList = (src.getUrlCdnIdList() != null)
                ? src.getUrlCdnIdList() : new ArrayList<>();
        // Null lists are replaced by empty ones, so the paired setter below always receives two
        // non-null lists.
        List<Map<String, String>> safeUrlCdnIdHttpHeaderList = (src.getUrlCdnIdHttpHeaderList() != null)
                ? src.getUrlCdnIdHttpHeaderList() : new ArrayList<>();

        // Both lists are passed as new ArrayList copies, so later changes to the message's lists
        // do not reach the target through these arguments.
        data.setUrlCdnidList(
                new ArrayList<>(safeUrlCdnIdList),
                new ArrayList<>(safeUrlCdnIdHttpHeaderList)
        );

        data.setUrlExpireTime(ValueConverter.toInt(src.getUrlExpireTime()));
        data.setFileSize(ValueConverter.toLong(src.getFileSize()));
        data.setFileDuration(ValueConverter.toLong(src.getFileDuration()));

        data.setPlayDefinition(src.getPlayDefinition());
        data.setCurrentFormat(src.getCurrentFormat());

        data.setCurrentFormatID(ValueConverter.toInt(src.getCurrentFormatId()));

        // formatInfo: Map<String, Long> -> Map<String, Integer>
        Map<String, Long> formatInfo = src.getFormatInfo();
        // A null format map leaves formatInfo unset; otherwise a new HashMap keeps each key and
        // runs each Long value through ValueConverter.toInt.
        if (formatInfo != null) {
            Map<String, Integer> formatMap = new HashMap<>();
            for (Map.Entry<String, Long> e : formatInfo.entrySet()) {
                formatMap.put(e.getKey(), ValueConverter.toInt(e.getValue()));
            }
            data.setFormatInfo(formatMap);
        }

        // 布尔：Boolean -> boolean
        data.setCharge(ValueConverter.toBoolean(src.getIsCharge()));
        data.setNeedEncryptCache(ValueConverter.toBoolean(src.getNeedEncryptCache()));

        // 其余各种 Long->int 时间、clip 等
        data.setStarTimeMS(ValueConverter.toInt(src.getStarTimeMs()));
        data.setEndTimeMS(ValueConverter.toInt(src.getEndTimeMs()));
        data.setClipCount(ValueConverter.toInt(src.getClipCount()));
        data.setClipNo(ValueConverter.toInt(src.getClipNo()));

        data.setFileMD5(src.getFileMd5());
        data.setBase(src.getBase());
        data.setLinkVid(src.getLinkVid());
        data.setM3u8(src.getM3u8());

        data.setTm(ValueConverter.toLong(src.getTimestamp()));
        data.setFp2p(ValueConverter.toInt(src.getP2pFlag()));
        // Unlike most numeric fields here, testId gets its own null check and falls back to 0, and
        // its value goes through Integer.valueOf before conversion.
        data.setTestid(src.getTestId() != null ? ValueConverter.toInt(Integer.valueOf(src.getTestId())) : 0);

        data.flowId = src.getFlowId();

        data.setPreloadSize(ValueConverter.toLong(src.getPreloadSize()));
        data.setPreloadDuration(ValueConverter.toLong(src.getPreloadDuration()));
        data.setSavePath(src.getSavePath());

        data.setOffline(ValueConverter.toBoolean(src.getIsOffline()));
        data.setExpectDelay(ValueConverter.toInt(src.getExceptDelayMs()));
        data.setNonce(src.getNonce());
        data.setDecKey(src.getDeckey());
        data.setRandoms(src.getRandom());

        // These four lists and maps are passed to the setters as they are, with no copy made here.
        data.setDefInfoList(src.getDefInfoList());
        data.setSecondaryM3u8List(src.getSecondaryM3u8List());
        data.setBandwidthLevel(ValueConverter.toInt(src.getBandwidthLevel()));
        data.setExtInfoMap(src.getExtInfoMap());
        return data;
    }
}
