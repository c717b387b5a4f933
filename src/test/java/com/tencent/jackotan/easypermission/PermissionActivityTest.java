/*
 * Starts the permission request activity under Robolectric and records what it reports back
 * through a binder listener. Each callback appends to a shared event log in arrival order. One
 * test pre-grants the camera permission and expects a single result map with no prompt. The other
 * sets a rationale message, presses the dialog's positive button and expects only the rationale
 * click to be reported.
 */
package com.tencent.jackotan.easypermission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import easypermission.shared.api.core.IActionHandler;
import easypermission.shared.api.core.IPermissionListener;
import easypermission.shared.api.core.PermissionConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The permission request screen answers its remote listener (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    /**
     * Holds result maps and rationale button values in arrival order, so each test compares the
     * whole sequence and also proves that nothing extra was reported.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Puts the listener binder in a Bundle under "LISTENER" and sends it in the intent with the
     * config. setup() runs the activity through create, start and resume, so anything the activity
     * reports at once is logged before this method returns.
     */
    private void start(PermissionConfig config) {
        Bundle bundle = new Bundle();
        bundle.putBinder("LISTENER", new IPermissionListener.Stub() {
            public void register(IActionHandler handler) {}
            public void onResult(Map result) { events.add(result); }
            public void onRationaleClick(int which) { events.add(which); }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class)
                .putExtra("CONFIG", config).putExtra("BUNDLE", bundle);
        Robolectric.buildActivity(PermissionActivity.class, intent).setup();
    }

    @Test
    public void grantedPermissionsAreReportedWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start(new PermissionConfig(new String[] {Manifest.permission.CAMERA}));
        // The single map holds 0, the value of PERMISSION_GRANTED, for the camera permission. No
        // rationale event came before it.
        assertEquals(List.of(Map.of(Manifest.permission.CAMERA, 0)), events);
    }

    @Test
    public void aMessageRationaleIsShownFirstAndItsAnswerReported() {
        PermissionConfig config = new PermissionConfig(new String[] {Manifest.permission.RECORD_AUDIO});
        config.rationale.message = "to record notes";
        start(config);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click, so the listener call is logged before the assertion
        // reads the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly one event is expected, the integer 0. No result map follows, because the system
        // permission prompt has not been answered.
        assertEquals(List.of(0), events);
    }
}
