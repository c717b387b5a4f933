/*
 * Base of camera jobs; the activity and configuration are fixed at construction and cannot be
 * reassigned by subclasses.
 */
package app.camera;

import android.app.Activity;

/**
 * A job run on an open camera session (a still capture, a frame stream): it keeps the activity it
 * reports on and the session's configuration.
 */
public abstract class CameraTask {
    public final Activity activity;
    public final CameraConfig config;

    public CameraTask(Activity activity, CameraConfig config) {
        this.activity = activity;
        this.config = config;
    }
}
