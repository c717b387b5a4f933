package app.camera;

import android.hardware.camera2.CameraCaptureSession;

/**
 * The callback of the repeating preview request (flash, focus, zoom changes); the preview frames
 * need no handling of their own.
 */
public class PreviewCaptureCallback extends CameraCaptureSession.CaptureCallback {
}
