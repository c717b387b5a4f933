// Stand-in for the ThumbPlayer video SDK: a DRM-protected media source with its DRM settings.
package com.tencent.thumbplayer.api.composition;

public interface ITPMediaDRMAsset extends ITPMediaUrlAsset {
    void setDrmProperty(String key, String value);
}
