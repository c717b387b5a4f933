// Stand-in for the TNN document/table detector SDK (a native model engine that can't be had here):
// init reports failure and each detection answers an empty result map.
package com.tencent.docs.detector.core;

import android.content.Context;
import android.media.Image;

import java.util.HashMap;
import java.util.Map;

public class TnnManager {
    public boolean initTnn(Context context) {
        return false;
    }

    public Map<String, Object> startDetectDocsImageStream(Image image, boolean rotate) {
        return new HashMap<>();
    }

    public Map<String, Object> startDetectTableImageStream(Image image, boolean rotate) {
        return new HashMap<>();
    }

    public Map<String, Object> startDetectDocsImageFile(String imagePath, String savePath) {
        return new HashMap<>();
    }

    public Map<String, Object> startDetectTableImageFile(String imagePath, String savePath) {
        return new HashMap<>();
    }
}
