// Stand-in for the detector SDK's native quad crop: reports that no image was written.
package com.tencent.docs.detector.utils;

import java.util.List;

public class FileUtils {
    public static boolean clipImage(String srcPath, String dstPath, List<Double> relativePoints, int clipWidth, int clipHeight, int rotateQuadrant) {
        return false;
    }
}
