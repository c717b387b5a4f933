/*
 * Holds the parts of one opened camera as public fields that callers fill and read, and derives
 * the JPEG rotation from them. getJpegOrientation needs activity and config to be set.
 */
package app.camera;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

/**
 * An open camera: its device, capture session and repeating preview request, with the activity and
 * configuration it was opened for. The tasks (PhotoCapture, ImageStreamDetector) run on it.
 */
public class CameraSession {
    public Activity activity;
    public CameraConfig config;
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public CaptureRequest.Builder requestBuilder;

    /**
     * The JPEG rotation that shows the picture upright: the sensor's orientation turned by the
     * device's (from the display rotation), the other way round for a front camera.
     */
    public int getJpegOrientation() {
        // getRotation returns 0 to 3, so multiplying by 90 gives the display rotation in degrees.
        int displayDegrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        // Turns the display rotation the opposite way; for example 90 becomes 270 and 0 stays 0.
        int deviceOrientation = (360 - displayDegrees) % 360;
        Integer facing = config.getCharacteristics().get(CameraCharacteristics.LENS_FACING);
        if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
            deviceOrientation = -deviceOrientation;
        }
        // Adding 360 keeps the sum non-negative after the front-camera negation. Example with
        // sensor 270 and display 90 (device 270): a back camera gives (270+270+360)%360 = 180, a
        // front camera gives (270-270+360)%360 = 0.
        return (config.getSensorOrientation() + deviceOrientation + 360) % 360;
    }
}
