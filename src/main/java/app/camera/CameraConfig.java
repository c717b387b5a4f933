/*
 * Resolves a camera's settings once, at construction: its characteristics, a camcorder profile,
 * and preview and capture sizes derived from resolution-level and aspect-mode names, plus
 * stabilization, mirroring and HDR flags. The getters only return these stored values. The
 * exception is getSensorOrientation, which reads the stored characteristics on every call.
 */
package app.camera;

import android.app.Activity;
import android.hardware.camera2.CameraCharacteristics;
import android.media.CamcorderProfile;
import android.util.Size;

import util.CameraUtils;

public class CameraConfig {
    public String cameraId;
    public String captureMode;
    public String aspectMode;
    public CamcorderProfile camcorderProfile;
    public Size previewSize;
    public Size captureSize;
    public CameraCharacteristics characteristics;
    public boolean stabilized = false;
    public boolean mirrored = false;
    public boolean hdrEnabled = false;

    public CameraConfig(Activity activity, String cameraId, String mode, String captureMode, String aspectMode, boolean stabilized, boolean mirrored, boolean hdrEnabled) {
        this.cameraId = cameraId;
        this.captureMode = mode;
        this.aspectMode = aspectMode;
        this.stabilized = stabilized;
        this.mirrored = mirrored;
        this.hdrEnabled = hdrEnabled;
        this.characteristics = CameraUtils.getCameraCharacteristics(activity, cameraId);
        // Enum valueOf throws IllegalArgumentException when the string matches no constant, so an
        // unknown mode name makes the constructor fail. The preview level comes from the `mode`
        // argument, which is stored as captureMode. The capture level on the next line comes from
        // the `captureMode` argument.
        CameraUtils.ResolutionLevel maxMode = CameraUtils.ResolutionLevel.valueOf(this.captureMode);
        CameraUtils.ResolutionLevel largestMode = CameraUtils.ResolutionLevel.valueOf(captureMode);
        CameraUtils.AspectMode aspectM = CameraUtils.AspectMode.valueOf(this.aspectMode);
        this.camcorderProfile = CameraUtils.getCamcorderProfile(this.cameraId, maxMode);
        // This must come after the characteristics lookup above, because getSensorOrientation
        // reads that field.
        int sensorOrientation = this.getSensorOrientation();
        this.previewSize = CameraUtils.computeBestSize(activity, this.cameraId, sensorOrientation, maxMode, aspectM);
        this.captureSize = CameraUtils.computeBestSize(activity, this.cameraId, sensorOrientation, largestMode, aspectM);
        // When computeBestSize finds no size, the camcorder profile's video frame dimensions are
        // used instead, so neither size stays null.
        if (this.previewSize == null) {
            this.previewSize = new Size(this.camcorderProfile.videoFrameWidth, this.camcorderProfile.videoFrameHeight);
        }

        if (this.captureSize == null) {
            this.captureSize = new Size(this.camcorderProfile.videoFrameWidth, this.camcorderProfile.videoFrameHeight);
        }

    }

    public boolean isHdrEnabled() {
        return this.hdrEnabled;
    }

    public boolean isMirrored() {
        return this.mirrored;
    }

    public boolean isStabilized() {
        return this.stabilized;
    }

    public String getCameraId() {
        return this.cameraId;
    }

    public Size getCaptureSize() {
        return this.captureSize;
    }

    public CameraCharacteristics getCharacteristics() {
        return this.characteristics;
    }

    public Size getPreviewSize() {
        return this.previewSize;
    }

    public String getAspectMode() {
        return this.aspectMode;
    }

    public CamcorderProfile getCamcorderProfile() {
        return this.camcorderProfile;
    }

    /**
     * Returns the `mode` constructor argument, not the `captureMode` one.
     */
    public String getCaptureMode() {
        return this.captureMode;
    }

    /**
     * Unboxes the Integer returned by the characteristics, so a null result for this key throws
     * NullPointerException.
     */
    public int getSensorOrientation() {
        return this.characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
    }
}
