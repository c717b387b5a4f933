/*
 * Takes still pictures into a reader at the configured capture size, saves them to a file, and
 * changes flash, tap-to-focus regions and digital zoom on the running preview. Flash, focus and
 * zoom all write into the session's shared request builder and then reissue its repeating request,
 * so each setting carries over into the next request. For each shot, takePicture installs a reader
 * listener; the frame is saved on a lazily created capture thread, and the outcome reaches the
 * MethodChannel result on the UI thread. File-exists, access and capture-failure errors are
 * answered directly instead.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Size;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.Log;
import com.tencent.qmethod.pandoraex.monitor.CameraMonitor;

import util.CameraUtils;
import util.FailureReasons;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

public class PhotoCapture extends CameraTask {
    public static final String LOG_TAG = "dd.m";
    public ImageReader imageReader;
    public Handler handler;
    /**
     * Current zoom step, kept within 1..maxZoom by zoomIn and zoomOut.
     */
    public int zoomLevel = 1;
    public final int maxZoom;

    public PhotoCapture(CameraSession cssn) {
        super(cssn.activity, cssn.config);
        Size picSize = this.config.getCaptureSize();
        // The cast applies to the float before the multiplication, so the fraction is dropped
        // first: a maximum digital zoom of 4.5 gives 4 * 10 = 40 steps.
        this.maxZoom = (int)this.config.getCharacteristics().get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).floatValue() * 10;
        // Image format 256 with at most two images held; takePicture uses this reader's surface as
        // its capture target.
        this.imageReader = ImageReader.newInstance(picSize.getWidth(), picSize.getHeight(), 256, 2);
    }

    /**
     * Runs on the capture thread when the shot arrives. It writes the first plane's bytes to the
     * file as they are, then decodes that file only to read its width and height for the reply.
     * decodeFile returns null for data it cannot decode, which makes getWidth throw and leads to
     * the generic "Error" reply; write failures give "IOError".
     */
    private void saveImage(File captureFile, String path, int imageAngle, MethodChannel.Result res, ImageReader reader) {
        Image image = null;
        Bitmap bitmap = null;

        try {
            image = reader.acquireLatestImage();
            if (image != null) {
                Log.e(LOG_TAG, "IOError-writeToFile, start getBuffer, ");
                ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                Log.e(LOG_TAG, String.format("IOError-writeToFile, start writeToFile, %s", buffer.limit()));
                CameraUtils.writeToFile(buffer, captureFile);
                Log.e(LOG_TAG, "IOError-writeToFile, end writeToFile");
                bitmap = BitmapFactory.decodeFile(path);
                int imageW = bitmap.getWidth();
                int imageH = bitmap.getHeight();
                Map<String, Object> ret = new HashMap();
                ret.put("path", path);
                ret.put("imageAngle", imageAngle);
                ret.put("imageWidth", imageW);
                ret.put("imageHeight", imageH);
                Log.e(LOG_TAG, String.format("IOError-writeToFile, start callSuccess: %s", ret));
                this.notifySuccess(ret, res);
                Log.d(LOG_TAG, String.format("onCaptureSuccess, path:%s width:%s height:%s", path, imageW, imageH));
            } else {
                this.reportError("Error", "acquire empty image", res);
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, String.format("IOError-writeToFile, errMsg: %s", e.getMessage()));
            this.reportError("IOError", "Failed saving image", res);
        } catch (Exception e) {
            Log.e(LOG_TAG, String.format("Error-writeToFile, errMsg: %s", e.getMessage()));
            this.reportError("Error", "take picture error", res);
        } finally {
            // The image and the bitmap are released on every path.
            if (image != null) {
                image.close();
            }

            if (bitmap != null) {
                bitmap.recycle();
            }

        }

    }

    /**
     * Logs first, then posts the error to the UI thread, because saveImage calls this from the
     * capture thread.
     */
    public final void reportError(String errorCode, String errMsg, MethodChannel.Result res) {
        Log.e(LOG_TAG, String.format("onCaptureError, errMsg:%s, reason:%s", errorCode, errMsg));
        this.activity.runOnUiThread(() -> {
            reportErrorToCallback(res, errorCode, errMsg);
        });
    }

    /**
     * Sets FLASH_MODE to 2 when on and 0 when off, then reissues the repeating preview request. An
     * access exception is only printed, so the caller gets no sign that it failed.
     */
    public void setFlash(CameraSession cssn, boolean state) {
        CaptureRequest.Builder captureRequestBuilder = cssn.requestBuilder;
        captureRequestBuilder.set(CaptureRequest.FLASH_MODE, state ? 2 : 0);

        try {
            CameraMonitor.setRepeatingRequest(cssn.captureSession, captureRequestBuilder.build(), new PreviewCaptureCallback(), null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    /**
     * The field is set to null after closing, so a second call does nothing.
     */
    public void closeReader() {
        if (this.imageReader != null) {
            this.imageReader.close();
            this.imageReader = null;
        }

    }

    public void focusAt(CameraSession cssn, int x, int y) {
        // Tap-to-focus is skipped while the configuration is stabilized, and also when
        // computeFocusRect finds no crop region.
        if (!this.config.isStabilized()) {
            CaptureRequest.Builder captureRequestBuilder = cssn.requestBuilder;
            Rect focusRect = this.computeFocusRect(cssn, x, y);
            if (focusRect == null) {
                return;
            }

            // The maximum metering weight, so this region dominates AF and AE.
            MeteringRectangle[] focusMeteringRects = new MeteringRectangle[]{new MeteringRectangle(focusRect, MeteringRectangle.METERING_WEIGHT_MAX)};
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, focusMeteringRects);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, focusMeteringRects);
            // The START triggers for AF and AE precapture are sent once, then reset to IDLE for the
            // repeating request.
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START);

            try {
                // Only this single capture carries the START triggers. The regions and AUTO mode
                // stay on the shared builder, so later flash and zoom requests reuse them.
                cssn.captureSession.capture(captureRequestBuilder.build(), new PreviewCaptureCallback(), null);
                captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
                CameraMonitor.setRepeatingRequest(cssn.captureSession, captureRequestBuilder.build(), new PreviewCaptureCallback(), null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Scales the screen point by the preview-to-screen ratio on each axis and shifts x by half the
     * gap between the crop width and the preview width. It then builds a square with sides of 10
     * density-scaled pixels, using the scaled y as left and the shifted x as top. For example,
     * screen 1080x1920, preview 1440x1080, tap (540, 960), crop width 4000 and density 2.75 give
     * focus (720, 540), a shift of 1280 and the rect (540, 2000, 567, 2027).
     */
    public final Rect computeFocusRect(CameraSession cssn, int x, int y) {
        DisplayMetrics metrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        float previewW = (float)this.config.getPreviewSize().getWidth();
        float previewH = (float)this.config.getPreviewSize().getHeight();
        float focusX = previewW / (float)widthPixels * (float)x;
        float focusY = previewH / (float)heightPixels * (float)y;
        CaptureRequest.Builder captureRequestBuilder = cssn.requestBuilder;
        Rect rec = captureRequestBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        Rect focusRect;
        // In this class only applyZoom sets the crop region on the builder; without one, no
        // rectangle is made.
        if (rec != null) {
            float cropTx = ((float)rec.width() - previewW) / 2.0F;
            float scale = metrics.density;
            float cropX = focusX + cropTx;
            focusRect = new Rect((int)focusY, (int)cropX, (int)(focusY + scale * 10.0F), (int)(cropX + scale * 10.0F));
            return focusRect;
        } else {
            return null;
        }
    }

    /**
     * An existing file is never overwritten. Each call replaces the reader listener with one bound
     * to this call's file, path, orientation and result, and whichever listener is set when an
     * image arrives handles it.
     */
    public void takePicture(final CameraSession cssn, String path, @NonNull final MethodChannel.Result res) {
        final File file = new File(path);
        if (file.exists()) {
            String msg = String.format("File at path:%s already exists. Cannot overwrite.", path);
            Log.e(LOG_TAG, msg);
            res.error("fileExists", msg, null);
        } else {
            final int imageAngle = cssn.getJpegOrientation();
            // The capture thread and its handler are created once and reused for every later shot.
            if (this.handler == null) {
                HandlerThread captureThread = new HandlerThread("CaptureThread");
                captureThread.start();
                this.handler = new Handler(captureThread.getLooper());
            }

            this.imageReader.setOnImageAvailableListener((reader) -> {
                this.saveImage(file, path, imageAngle, res, reader);
            }, this.handler);

            try {
                // The reader's surface is the only target added to this request.
                final CaptureRequest.Builder captureBuilder = CameraMonitor.createCaptureRequest(cssn.cameraDevice, 2);
                captureBuilder.addTarget(this.imageReader.getSurface());
                // The same angle is written into the request and returned in the reply as
                // imageAngle.
                captureBuilder.set(CaptureRequest.JPEG_ORIENTATION, imageAngle);
                cssn.captureSession.capture(captureBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                    // FailureReasons.describe turns the failure code into text, which is sent as a
                    // captureFailure error.
                    public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure) {
                        String failReason = FailureReasons.describe(failure.getReason());
                        res.error("captureFailure", failReason, null);
                        Log.e(PhotoCapture.getTag(), String.format("onCaptureFailed, reason:%s", failReason));
                    }
                }, null);
            } catch (CameraAccessException e) {
                res.error("cameraAccess", e.getMessage(), null);
                Log.e(LOG_TAG, String.format("CameraAccessException, errMsg:%s", e.getMessage()));
            }

        }
    }

    // Crops the sensor area symmetrically for the given zoom level, keeping offsets multiples of 4
    public final void applyZoom(CameraSession cssn, int level, int maxZoomLevel) {
        Log.d(LOG_TAG, String.format("setZoom value, max:%s, zoom:%s", maxZoomLevel, level));
        Rect sensorRect = this.config.getCharacteristics().get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (sensorRect == null) {
            return;
        }

        // For example, a 4000x3000 array with maxZoomLevel 40 and level 10: left 100 and top 75
        // give right 3900 and bottom 2925. The insets are min(39*10, 1950) = 390 and min(29*10,
        // 1462) = 290, rounded down to 388 and 288, so the crop is (388, 288, 3612, 2712).
        int left = sensorRect.width() / maxZoomLevel;
        int top = sensorRect.height() / maxZoomLevel;
        int right = sensorRect.width() - left;
        int bottom = sensorRect.height() - top;
        // Each step is a hundredth of right or bottom, capped at half. Even level 1 crops: with
        // the figures above, the insets come to 36 and 28.
        int incLeft = Math.min(right / 100 * level, right / 2);
        int incTop = Math.min(bottom / 100 * level, bottom / 2);
        left = incLeft - (incLeft & 3);
        top = incTop - (incTop & 3);
        Rect cropRect = new Rect(left, top, sensorRect.width() - left, sensorRect.height() - top);
        CaptureRequest.Builder captureRequestBuilder = cssn.requestBuilder;
        // The crop is stored on the shared builder, so later focus and flash requests keep it, and
        // computeFocusRect reads it back.
        captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRect);

        try {
            CameraMonitor.setRepeatingRequest(cssn.captureSession, captureRequestBuilder.build(), new PreviewCaptureCallback(), null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    public void zoomOut(CameraSession cssn) {
        // Decrements first and then clamps, so the level never drops below 1.
        this.zoomLevel = Math.max(1, --this.zoomLevel);
        this.applyZoom(cssn, this.zoomLevel, this.maxZoom);
    }

    public void zoomIn(CameraSession cssn) {
        this.zoomLevel = Math.min(this.maxZoom, ++this.zoomLevel);
        this.applyZoom(cssn, this.zoomLevel, this.maxZoom);
    }

    /**
     * saveImage calls this from the capture thread, so the reply is posted to the UI thread.
     */
    public final void notifySuccess(final Map<String, Object> ret, final MethodChannel.Result callback) {
        this.activity.runOnUiThread(() -> {
            reportSuccessToCallback(callback, ret);
        });
    }

    /**
     * Both reporting helpers ignore a null callback.
     */
    public static void reportSuccessToCallback(MethodChannel.Result callback, Map ret) {
        if (callback != null) {
            callback.success(ret);
        }
    }

    public static void reportErrorToCallback(MethodChannel.Result callback, String errorCode, String errMsg) {
        if (callback != null) {
            callback.error(errorCode, errMsg, null);
        }
    }

    public static String getTag() {
        return LOG_TAG;
    }

    public ImageReader getImageReader() {
        return this.imageReader;
    }
}
