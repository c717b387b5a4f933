// Stand-in for the detector SDK's native "art" image filter: answers an empty result map.
package com.tencent.docs.detector.filter;

import java.util.HashMap;
import java.util.Map;

public class ArtFilters {
    public Map<String, Object> filterImageFile(String imagePath, String savePath) {
        return new HashMap<>();
    }
}
