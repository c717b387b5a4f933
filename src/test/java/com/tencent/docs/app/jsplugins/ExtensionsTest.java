/*
 * Calls three bridge extensions directly, with JsBridgeCalls built on one BaseJsBridge whose
 * evaluated scripts collect in a list. The device extension's dispatchJsCall must resolve
 * getDeviceInfo by name and reject an unknown name. The nav extension must answer checkAppInstall
 * with a not-installed reply. The publicAccount extension must start an activity only for the
 * https URL, checked through the launched activity's shadow.
 */
package com.tencent.docs.app.jsplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import bridge.callback.JsBridgeCall;
import com.tencent.webutter.js.BaseJsBridge;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import start.App;

/** The device, nav and publicAccount APIs: annotated methods found by name, install checks, URL scheme rule. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {
    private final List<String> scripts = new ArrayList<>();
    /** Held here, as the web view holds its bridge: a call reaches it only weakly. */
    private final BaseJsBridge page = new BaseJsBridge(scripts::add);

    /**
     * Every call uses the jsbridge scheme, the "cb" callback and the same page URL; only the
     * namespace, method and argument vary.
     */
    private JsBridgeCall call(String ns, String method, String json) {
        return new JsBridgeCall(page, "test", "jsbridge", 0, ns, method,
                Collections.singletonList(json), "cb", "https://docs.example/doc");
    }

    @Test
    public void deviceInfoIsFoundThroughItsAnnotation() {
        String json = "{\"callback\":\"cb\"}";
        // A method name with no matching handler makes dispatchJsCall return false.
        assertTrue(new DeviceApiExtension().dispatchJsCall(call("device", "getDeviceInfo", json), "jsbridge", "device", "getDeviceInfo", new String[] {json}));
        assertTrue(scripts.get(0).contains("deviceInfo"));
        assertFalse(new DeviceApiExtension().dispatchJsCall(call("device", "nope", json), "jsbridge", "device", "nope", new String[] {json}));
    }

    @Test
    public void navChecksAnInstall() {
        // The expected false relies on the app for appType 1 not being installed in the test
        // environment.
        String json = "{\"appType\":1,\"callback\":\"cb\"}";
        assertTrue(new NavApiExtension().handleJsRequest(call("nav", "checkAppInstall", json), "jsbridge", "nav", "checkAppInstall", new String[] {json}));
        // The reply JSON sits inside a quoted string in the script, so its quotes arrive escaped;
        // the literal matches installed\":false.
        assertTrue(scripts.get(0).contains("installed\\\":false"));
    }

    @Test
    public void publicAccountOpensOnlyWebLinks() {
        ShadowActivity activity = Shadows.shadowOf(App.launch());
        // Activities started during launch are drained, so only the extension's starts remain.
        while (activity.getNextStartedActivity() != null) { }
        PublicAccountExtension ext = new PublicAccountExtension();
        // The URL is passed as the raw argument, not wrapped in JSON; ftp is tried first and must
        // start nothing.
        for (String url : new String[] {"ftp://files.example/a", "https://docs.example/a"}) {
            ext.dispatchJsCall(call("publicAccount", "openInExternalBrowser", url), "jsbridge", "publicAccount", "openInExternalBrowser", new String[] {url});
        }
        Intent opened = activity.getNextStartedActivity();
        assertEquals("https://docs.example/a", opened.getDataString());
        // The null proves the ftp URL started no activity.
        assertNull(activity.getNextStartedActivity());
    }
}
