/*
 * Calls DocxApiExtension.handleJsRequest the way the bridge would, with a JsBridgeCall bound to a
 * BaseJsBridge whose script sink appends to a list, so replies can be read back in order. One test
 * checks device info, then a clipboard write followed by a read, under the jsbridge scheme. The
 * other checks that the same method under https is not handled.
 */
package com.tencent.docs.app.jsplugins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bridge.callback.JsBridgeCall;
import com.tencent.webutter.js.BaseJsBridge;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** The page's docx APIs answer through the bridge call's callback; other schemes are left alone. */
@RunWith(RobolectricTestRunner.class)
public class DocxApiExtensionTest {
    private final List<String> scripts = new ArrayList<>();
    /**
     * Every script the bridge evaluates lands here in order, so index 0 is the first reply.
     */
    private final BaseJsBridge page = new BaseJsBridge(scripts::add);

    private boolean call(DocxApiExtension docx, String scheme, String method, String json) {
        // The callback name and page URL are fixed; the JSON argument goes both into the call and,
        // as an array, to the handler.
        JsBridgeCall call = new JsBridgeCall(page, "test", scheme, 0, "docx", method, Collections.singletonList(json), "cb", "https://docs.example/doc");
        return docx.handleJsRequest(call, scheme, "docx", method, new String[] {json});
    }

    @Test
    public void answersDeviceInfoAndClipboard() {
        // Only this test launches the app; the scheme test calls the handler without it.
        App.launch();
        DocxApiExtension docx = new DocxApiExtension();
        assertTrue(call(docx, "jsbridge", "getDeviceInfo", "{\"callback\":\"cb\"}"));
        assertTrue(scripts.get(0).contains("deviceInfo"));
        // The write carries no callback, so it adds no script. That is why the read's reply is at
        // index 1, right after the device info.
        assertTrue(call(docx, "jsbridge", "writeSystemClipboard", "{\"plain\":\"hello page\"}"));
        assertTrue(call(docx, "jsbridge", "readSystemClipboard", "{\"callback\":\"cb\"}"));
        assertTrue(scripts.get(1).contains("hello page"));
    }

    @Test
    public void leavesOtherSchemes() {
        // A false return means the extension did not take the call.
        assertFalse(call(new DocxApiExtension(), "https", "getDeviceInfo", "{\"callback\":\"cb\"}"));
    }
}
