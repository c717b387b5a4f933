/*
 * Sends runtime permission requests on behalf of one BaseActivity and routes their results back,
 * offering a settings dialog when nothing is granted. requestPermissions stores a PendingRequest
 * under its request code before the system request is made. handlePermissionResult removes it,
 * normalises the grant array and either notifies the caller or shows the settings dialog. Dialogs
 * are tracked in dialogsByTag, and their clicks arrive in onClick, which opens system settings
 * through PermissionSettingsLauncher or falls back to an inform dialog. Both maps are guarded by
 * synchronizing on the map itself.
 */
package com.tencent.docs.app.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.tencent.docs.BaseActivity;

import app.common.DialogFactory;
import app.common.LocalizedStrings2;

import platform.PermissionRequests;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionRequester implements DialogInterface.OnClickListener {
    /**
     * Static, so one code sequence is shared by all instances.
     */
    public static final AtomicInteger requestCodeCounter = new AtomicInteger(1818);
    public final BaseActivity activity;
    /**
     * Keyed by PermissionDialogTag, whose equality uses only the tag string, so at most one dialog
     * per tag string is tracked, whichever request it belongs to.
     */
    public final Map<PermissionDialogTag, QQCustomDialog> dialogsByTag = new HashMap<>();
    public final Map<Integer, PendingRequest> pendingRequests = new HashMap<>();
    public final PermissionSettingsLauncher settingsLauncher;

    public PermissionRequester(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.settingsLauncher = new PermissionSettingsLauncher(baseActivity.getApplicationContext());
    }

    /**
     * A null or finishing activity counts as not visible, as does one whose decor view is missing
     * or not visible (0 is View.VISIBLE). Callers then skip the dialog and report the request as
     * denied.
     */
    public static boolean isActivityVisible(BaseActivity baseActivity) {
        View decorView;
        if (baseActivity == null || baseActivity.isFinishing()) {
            return false;
        }
        Window window = baseActivity.getWindow();
        return window != null && (decorView = window.getDecorView()) != null && decorView.getVisibility() == 0;
    }

    /**
     * Removes the entry under the lock but dismisses it outside the lock; a dialog that is already
     * closed is only dropped from the map.
     */
    public final void dismissDialog(PermissionDialogTag tag) {
        QQCustomDialog qQCustomDialog;
        synchronized (this.dialogsByTag) {
            qQCustomDialog = this.dialogsByTag.remove(tag);
        }
        if (qQCustomDialog != null && qQCustomDialog.isShowing()) {
            qQCustomDialog.dismiss();
        }
    }

    /**
     * Returns the value from before the increment and wraps once the counter reaches the upper
     * bound: with the counter at 2827, the call returns 2827 and resets the counter to 1818.
     */
    public int nextRequestCode() {
        AtomicInteger atomicInteger = requestCodeCounter;
        int andIncrement = atomicInteger.getAndIncrement();
        // Request codes cycle within [1818, 2828)
        if (atomicInteger.get() >= 2828) {
            atomicInteger.set(1818);
        }
        return andIncrement;
    }

    /**
     * A request without its own callback reports through the activity's handlePermissionResult
     * overload that takes booleans. Otherwise the callback's onGranted receives the same data,
     * whether or not any permission was actually granted.
     */
    public final void notifyPermissionResult(@NonNull PendingRequest pendingRequest, @NonNull String[] permissions, @NonNull boolean[] grantResults) {
        if (PendingRequest.getCallback(pendingRequest) == null) {
            this.activity.handlePermissionResult(PendingRequest.getRequestCode(pendingRequest), permissions, grantResults);
        } else {
            PendingRequest.getCallback(pendingRequest).onGranted(PendingRequest.getRequestCode(pendingRequest), permissions, grantResults);
        }
    }

    /**
     * Returns false for codes this instance did not register. Because the entry is removed first,
     * a repeated delivery for the same code is ignored.
     */
    public boolean handlePermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PendingRequest remove;
        synchronized (this.pendingRequests) {
            remove = this.pendingRequests.remove(Integer.valueOf(requestCode));
        }
        if (remove == null) {
            return false;
        }
        // Stays true only when no entry ends up granted, including when grantResults is empty.
        boolean z2 = true;
        Context applicationContext = this.activity.getApplicationContext();
        boolean[] zArr = new boolean[grantResults.length];
        for (int i = 0; i < grantResults.length; i++) {
            // 0 is PackageManager.PERMISSION_GRANTED. A granted entry is checked again against the
            // application context, and an entry past the end of permissions keeps the reported
            // value.
            boolean z3 = grantResults[i] == 0;
            zArr[i] = z3;
            String str = i < permissions.length ? permissions[i] : null;
            if (z3 && !TextUtils.isEmpty(str)) {
                zArr[i] = ContextCompat.checkSelfPermission(applicationContext, str) == 0;
            }
            if (zArr[i]) {
                z2 = false;
            }
        }
        // Nothing granted and a rationale exists: offer to open the system settings
        if (z2 && !TextUtils.isEmpty(PendingRequest.getRationale(remove))) {
            showSettingsDialog(remove);
        } else {
            notifyPermissionResult(remove, permissions, zArr);
        }
        return true;
    }

    /**
     * The denial counterpart of notifyPermissionResult: without a callback, the activity receives
     * only the request code.
     */
    public final void notifyDenied(@NonNull PendingRequest pendingRequest) {
        if (PendingRequest.getCallback(pendingRequest) == null) {
            this.activity.handleRequestCode(PendingRequest.getRequestCode(pendingRequest));
        } else {
            PendingRequest.getCallback(pendingRequest).onDenied(PendingRequest.getRequestCode(pendingRequest));
        }
    }

    public static final class PendingRequest {
        public final int requestCode;
        public final String rationale;
        public final BaseActivity.PermissionCallback callback;

        public PendingRequest(int i, @Nullable String str, @Nullable BaseActivity.PermissionCallback permissionCallback) {
            this.requestCode = i;
            this.rationale = str;
            this.callback = permissionCallback;
        }

        public static String getRationale(PendingRequest pendingRequest) {
            return pendingRequest.rationale;
        }

        public static BaseActivity.PermissionCallback getCallback(PendingRequest pendingRequest) {
            return pendingRequest.callback;
        }

        public static int getRequestCode(PendingRequest pendingRequest) {
            return pendingRequest.requestCode;
        }
    }

    /**
     * The rationale later becomes the settings dialog's message. A null or empty rationale means
     * an all-denied result is delivered directly instead of through the dialog.
     */
    public void requestPermissions(int i, String[] strArr, String str, BaseActivity.PermissionCallback permissionCallback) {
        if (i == 0) {
            throw new IllegalArgumentException("The param 'requestPermissionsCode' should not be 0");
        }
        addPendingAndRequest(i, strArr, new PendingRequest(i, str, permissionCallback));
    }

    /**
     * Registers before requesting, so a result arriving for code i finds its entry. A second
     * request with the same code replaces the earlier entry, and that entry's callback is then not
     * reached. Null or empty permissions return without registering or requesting.
     */
    public final void addPendingAndRequest(int i, String[] strArr, PendingRequest pendingRequest) {
        if (strArr == null || strArr.length <= 0) {
            return;
        }
        synchronized (this.pendingRequests) {
            this.pendingRequests.put(Integer.valueOf(i), pendingRequest);
        }
        PermissionRequests.request(this.activity, strArr, i);
    }

    /**
     * Identifies a dialog by its tag string and carries the request to report on when a button is
     * pressed; equals and hashCode use only the string.
     */
    public static final class PermissionDialogTag {
        public final String tag;
        public final PendingRequest request;

        public PermissionDialogTag(@NonNull String str, @NonNull PendingRequest pendingRequest) {
            this.tag = str;
            this.request = pendingRequest;
        }

        @Override
        public boolean equals(Object obj) {
            return this == obj || ((obj instanceof PermissionDialogTag) && this.tag.equals(((PermissionDialogTag) obj).tag));
        }

        public static String getTag(PermissionDialogTag permissionDialogTag) {
            return permissionDialogTag.tag;
        }

        public static PendingRequest getRequest(PermissionDialogTag permissionDialogTag) {
            return permissionDialogTag.request;
        }

        @Override
        public int hashCode() {
            return this.tag.hashCode();
        }
    }

    /**
     * The tag is set on the dialog so that onClick can recover which dialog kind and which request
     * a click belongs to.
     */
    public final void showDialog(QQCustomDialog qQCustomDialog, PermissionDialogTag tag) {
        if (qQCustomDialog == null) {
            return;
        }
        qQCustomDialog.setTag(tag);
        synchronized (this.dialogsByTag) {
            this.dialogsByTag.put(tag, qQCustomDialog);
        }
        qQCustomDialog.show();
    }

    /**
     * An earlier settings dialog is dismissed first, because tags compare by string alone and the
     * map keeps one dialog per string. The message is the request's rationale, and this instance
     * handles both button listeners.
     */
    public final void showSettingsDialog(@NonNull PendingRequest pendingRequest) {
        if (!isActivityVisible(this.activity)) {
            notifyDenied(pendingRequest);
            return;
        }
        PermissionDialogTag permissionDialogTag = new PermissionDialogTag("tag_permission_settings_go", pendingRequest);
        dismissDialog(permissionDialogTag);
        showDialog(DialogFactory.createConfirmDialog(this.activity, 230, null, PendingRequest.getRationale(pendingRequest), LocalizedStrings2.localize("\u53d6\u6d88"), LocalizedStrings2.localize("\u53bb\u8bbe\u7f6e"), this, this), permissionDialogTag);
    }

    /**
     * Shown when no settings screen could be opened. Only one listener argument is this instance,
     * and for this tag onClick reacts only to code 1.
     */
    public final void showInformDialog(@NonNull PendingRequest pendingRequest) {
        if (!isActivityVisible(this.activity)) {
            notifyDenied(pendingRequest);
            return;
        }
        PermissionDialogTag permissionDialogTag = new PermissionDialogTag("tag_permission_settings_inform", pendingRequest);
        dismissDialog(permissionDialogTag);
        showDialog(DialogFactory.createConfirmDialog(this.activity, 230, null, LocalizedStrings2.localize("\u8bf7\u524d\u5f80\u624b\u673a\u7cfb\u7edf\u8bbe\u7f6e\u754c\u9762\u4e2d\u7684\u76f8\u5173\u9690\u79c1\u8bbe\u7f6e\u9879\u8fdb\u884c\u5f00\u542f\u6216\u5173\u95ed"), LocalizedStrings2.localize("\u53d6\u6d88"), LocalizedStrings2.localize("\u6211\u77e5\u9053\u4e86"), this, null), permissionDialogTag);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Clicks from other dialog types, or from dialogs without a PermissionDialogTag, are
        // ignored.
        if (!(dialogInterface instanceof QQCustomDialog)) {
            return;
        }
        Object tag = ((QQCustomDialog) dialogInterface).getTag();
        if (tag instanceof PermissionDialogTag) {
            PermissionDialogTag permissionDialogTag = (PermissionDialogTag) tag;
            if (TextUtils.isEmpty(PermissionDialogTag.getTag(permissionDialogTag))) {
                return;
            }
            if (TextUtils.equals(PermissionDialogTag.getTag(permissionDialogTag), "tag_permission_settings_go")) {
                // For the settings dialog, code 1 tries to open system settings and code 0 reports
                // a denial; any other code leaves the dialog and the request untouched.
                if (i != 0) {
                    if (i == 1) {
                        // Opening settings still reports a denial at once, since nothing here
                        // observes what the user changes there. If nothing could be opened, the
                        // inform dialog follows.
                        if (this.settingsLauncher.openPermissionSettings()) {
                            notifyDenied(PermissionDialogTag.getRequest(permissionDialogTag));
                        } else {
                            showInformDialog(PermissionDialogTag.getRequest(permissionDialogTag));
                        }
                        // Runs after showInformDialog; the inform dialog uses a different tag
                        // string, so this removes only the settings dialog.
                        dismissDialog(permissionDialogTag);
                    }
                    return;
                }
                notifyDenied(PermissionDialogTag.getRequest(permissionDialogTag));
                dismissDialog(permissionDialogTag);
            } else if (TextUtils.equals(PermissionDialogTag.getTag(permissionDialogTag), "tag_permission_settings_inform") && i == 1) {
                notifyDenied(PermissionDialogTag.getRequest(permissionDialogTag));
                dismissDialog(permissionDialogTag);
            }
        }
    }
}
