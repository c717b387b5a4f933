/*
 * Implementations get the frame plus a params map and may throw any Exception.
 */
package detection;

import android.media.Image;

import java.util.Map;

/**
 * Detects things in one camera frame (ImageStreamDetector); the result map goes to Dart's event
 * sink as it is.
 */
public interface FrameDetector {
    Map<String, Object> detect(Image image, Map<String, Object> params) throws Exception;
}
