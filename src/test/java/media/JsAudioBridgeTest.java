/*
 * Drives the docx bridge extension the way a page would. Each call builds a JsBridgeCall on a
 * BaseJsBridge whose evaluated scripts are collected in a list, and the test polls that list for
 * text the recorder sends back. RECORD_AUDIO is granted and the microphone is fed App.tone(440,
 * 1000) before launch.
 */
package media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import bridge.callback.JsBridgeCall;
import com.tencent.docs.app.jsplugins.DocxApiExtension;
import com.tencent.webutter.js.BaseJsBridge;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import start.App;

/** The page's docx.startRecord / stopRecord: the microphone recorded to MP3 and handed back to the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class JsAudioBridgeTest {
    private final List<String> scripts = new ArrayList<>();
    /**
     * Every script the bridge would evaluate in the page is appended to scripts instead.
     */
    private final BaseJsBridge page = new BaseJsBridge(scripts::add);
    /** Held as the page holds it: the recorder reaches its bridge only weakly. */
    private DocxApiExtension docx;

    @After
    public void clear() {
        // Resets the shadow audio source so one test's microphone input does not reach the next.
        ShadowAudioRecord.clearSource();
    }

    private void call(DocxApiExtension docx, String method, String json) {
        JsBridgeCall call = new JsBridgeCall(page, "test", "jsbridge", 0, "docx", method, Collections.singletonList(json), "cb", "https://docs.example/doc");
        docx.handleJsRequest(call, "jsbridge", "docx", method, new String[] {json});
    }

    private DocxApiExtension recordingPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        App.microphone(App.tone(440, 1000));
        App.launch();
        docx = new DocxApiExtension();
        return docx;
    }

    private boolean pageGot(String text) throws InterruptedException {
        // Polls up to 200 rounds, each running the main looper and then sleeping 50 ms. After
        // about ten seconds it gives up and returns false.
        for (int i = 0; i < 200; i++) {
            App.idle(0);
            for (String script : scripts) {
                if (script.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void recordingStopsAtItsLimitAndSendsTheMp3() throws InterruptedException {
        // A limit of 1 ends the recording by itself, so the MP3 arrives without a stopRecord call.
        call(recordingPage(), "startRecord", "{\"encode\":\"native\",\"limit\":1,\"callback\":\"cb\"}");
        assertTrue(pageGot("mp3data"));
    }

    @Test
    public void stopRecordSendsTheMp3() throws InterruptedException {
        recordingPage();
        call(docx, "startRecord", "{\"encode\":\"native\",\"limit\":600,\"callback\":\"cb\"}");
        // With limit 600, a status script is awaited first, so stopRecord is sent only once
        // recording has answered.
        assertTrue(pageGot("status"));
        call(docx, "stopRecord", "{}");
        assertTrue(pageGot("mp3data"));
    }
}
