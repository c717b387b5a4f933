// Stand-in for the ThumbPlayer video SDK: makes media assets.
package com.tencent.thumbplayer.api.composition;

public class TPMediaCompositionFactory {
    public static ITPMediaUrlAsset createMediaUrlAsset(String url) {
        return () -> url;
    }

    /** A DRM asset of the type (its settings kept; the MediaPlayer stand-in plays its URL). */
    public static ITPMediaDRMAsset createMediaDRMAsset(int drmType, String url) {
        java.util.Map<String, String> properties = new java.util.HashMap<>();
        return new ITPMediaDRMAsset() {
            @Override
            public String getUrl() {
                return url;
            }

            @Override
            public void setDrmProperty(String key, String value) {
                properties.put(key, value);
            }

            @Override
            public String toString() {
                return "DRM " + drmType + " " + url + " " + properties;
            }
        };
    }
}
