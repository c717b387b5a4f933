/*
 * Maps a Dart resolution level to a camcorder profile, stepping down until the device has one. It
 * then picks the widest JPEG output size of the requested aspect that fits within that profile's
 * frame width. computeBestSize reads the stream map through getCameraCharacteristics and the width
 * bound through getCamcorderProfile. For that reason the camera id must be known to the camera
 * manager and must also parse as an integer. writeToFile stands apart from the rest.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.CamcorderProfile;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The camera plugin's helpers: a camera's characteristics, the camcorder profile and picture size
 * for a resolution level and aspect that Dart names, and writing a JPEG buffer to a file.
 */
public class CameraUtils {

    /** The resolution levels Dart names, lowest first, each with the camcorder quality it asks for. */
    public enum ResolutionLevel {
        /**
         * getCamcorderProfile uses declaration order as the step-down order, so a new level must
         * be placed by size.
         */
        low(CamcorderProfile.QUALITY_QVGA),
        medium(CamcorderProfile.QUALITY_480P),
        high(CamcorderProfile.QUALITY_720P),
        veryHigh(CamcorderProfile.QUALITY_1080P),
        ultraHigh(CamcorderProfile.QUALITY_2160P),
        /**
         * getCamcorderProfile tries max first when it is asked for, then steps down through 2160p
         * and lower.
         */
        max(CamcorderProfile.QUALITY_HIGH);

        public final int quality;

        ResolutionLevel(int quality) {
            this.quality = quality;
        }
    }

    /** The shape of the picture, width to height in the sensor's (landscape) orientation. */
    public enum AspectMode {
        ratio4x3(4, 3),
        ratio16x9(16, 9);

        public final int width;
        public final int height;

        AspectMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Turns the checked CameraAccessException into an unchecked IllegalStateException, so callers
     * need no try block.
     */
    public static CameraCharacteristics getCameraCharacteristics(Activity activity, String cameraId) {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            return manager.getCameraCharacteristics(cameraId);
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The profile of the level, or of the next lower level the camera has; the lowest one at last. */
    public static CamcorderProfile getCamcorderProfile(String cameraId, ResolutionLevel level) {
        // A non-numeric camera id throws NumberFormatException here.
        int id = Integer.parseInt(cameraId);
        // Walks from the requested level down to low. For example, veryHigh on a camera with no
        // 1080p profile but a 720p one returns the 720p profile.
        for (int i = level.ordinal(); i >= 0; i--) {
            int quality = ResolutionLevel.values()[i].quality;
            if (CamcorderProfile.hasProfile(id, quality)) {
                return CamcorderProfile.get(id, quality);
            }
        }
        // Reached only when not even the QVGA profile exists.
        return CamcorderProfile.get(id, CamcorderProfile.QUALITY_LOW);
    }

    /**
     * The largest size the camera puts out in the given aspect that is no wider than the level's
     * camcorder frame; null when it has none (the caller then takes the frame's size). Sizes are in
     * the sensor's orientation, so sensorOrientation does not change the choice.
     */
    public static Size computeBestSize(Activity activity, String cameraId, int sensorOrientation, ResolutionLevel level, AspectMode aspect) {
        StreamConfigurationMap map = getCameraCharacteristics(activity, cameraId).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // Only JPEG outputs are considered, so a size offered just for other formats is never
        // chosen.
        Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.JPEG);
        if (sizes == null) {
            return null;
        }
        // The bound comes from the stepped-down profile, so a camera lacking the requested level
        // is capped at the lower level it does have.
        int maxWidth = getCamcorderProfile(cameraId, level).videoFrameWidth;
        Size best = null;
        for (Size size : sizes) {
            // Cross-multiplying checks the ratio exactly with integers. 1920x1080 gives 1920*9 ==
            // 1080*16, so it is 16:9, while 1440x1080 gives 1440*3 == 1080*4, so it is 4:3.
            boolean inAspect = size.getWidth() * aspect.height == size.getHeight() * aspect.width;
            // Keeps the widest matching size. With a 1280-wide frame in 16:9, 1280x720 beats
            // 960x540, and 1920x1080 is skipped.
            if (inAspect && size.getWidth() <= maxWidth && (best == null || size.getWidth() > best.getWidth())) {
                best = size;
            }
        }
        return best;
    }

    public static void writeToFile(ByteBuffer buffer, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A channel write may take only part of the buffer, so the loop repeats until nothing
            // remains. The buffer's position then ends at its limit.
            while (buffer.hasRemaining()) {
                out.getChannel().write(buffer);
            }
        }
    }
}
