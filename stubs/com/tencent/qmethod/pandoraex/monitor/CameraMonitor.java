// Stand-in for the privacy monitor's CameraMonitor: hands each call on to the camera2 API it watches.
package com.tencent.qmethod.pandoraex.monitor;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;

public class CameraMonitor {
    public static int setRepeatingRequest(CameraCaptureSession session, CaptureRequest request,
            CameraCaptureSession.CaptureCallback callback, Handler handler) throws CameraAccessException {
        return session.setRepeatingRequest(request, callback, handler);
    }

    public static CaptureRequest.Builder createCaptureRequest(CameraDevice device, int templateType) throws CameraAccessException {
        return device.createCaptureRequest(templateType);
    }
}
