/*
 * Delivers intents to the launched app and checks the calls that reach Dart, which App.sentToDart
 * records as "channel#method arguments" strings. sent matches these by prefix, so an expected
 * argument map only has to agree in its leading entries. Most tests clear the record after launch,
 * so only calls caused by their own intent count. App.dart invokes a channel method on the native
 * side and returns its result as an array, such as {"success", value}.
 */
package scheme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;
import app.common.AppConfig;
import app.rewardad.AdBlockPlugin;
import java.util.Collections;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import start.App;

/** The launcher's intents and the "scheme"/"widgetChannel" channels (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class LaunchIntentTest {
    private static boolean sent(String prefix) {
        return App.sentToDart().stream().anyMatch(s -> s.startsWith(prefix));
    }

    @Test
    public void schemeJumpReachesDartAndTheAdBlocker() {
        App.launch();
        App.sentToDart().clear();
        // EXTRAS_SCHEME_DATA carries the URL. Besides reaching Dart with isFirst false, the jump
        // must set AdBlockPlugin's fromScheme flag.
        App.deliver(new Intent("com.tencent.docs.scheme.jump").putExtra("EXTRAS_SCHEME_DATA", "https://docs.example/doc/x1"));
        // The joined list of everything sent is the failure message, so a failure shows what did
        // reach Dart.
        assertTrue(String.join("\n", App.sentToDart()), sent("scheme#onHandleScheme {url=https://docs.example/doc/x1, isFirst=false}"));
        assertTrue(AdBlockPlugin.Companion.getFromScheme());
    }

    @Test
    public void widgetClickReachesDart() {
        App.launch();
        App.sentToDart().clear();
        // The custom_content_widget extra becomes the method and the ITEM_DATA extra becomes the
        // data.
        App.deliver(new Intent("com.tencent.docs.widget_jump").putExtra("custom_content_widget", "openDetailPage")
                .putExtra("com.tencent.docs.FastVisitAppWidget.ITEM_DATA", "https://docs.example/doc/w"));
        assertTrue(sent("widgetChannel#clickWidget {method=openDetailPage, data=https://docs.example/doc/w}"));
    }

    @Test
    public void schemeDataIsReadOnce() {
        App.launch();
        // getSchemeData hands out the stored URL once. The second call finds it cleared and
        // answers with a null url.
        DocsIntentHandler.Companion.handleDocsUrl("https://docs.example/doc/y");
        assertArrayEquals(new Object[] {"success", Collections.singletonMap("url", "https://docs.example/doc/y")}, App.dart("scheme", "getSchemeData", null));
        assertArrayEquals(new Object[] {"success", Collections.singletonMap("url", null)}, App.dart("scheme", "getSchemeData", null));
    }

    @Test
    public void viewDocWithoutAFileIsIgnored() {
        App.launch();
        App.sentToDart().clear();
        Intent empty = new Intent("com.tencent.docs.view_doc");
        App.deliver(empty);
        // Idling 1000 ms lets any delayed handling run, so the missing onHandleScheme isn't just a
        // matter of checking too early. The action check shows the intent is left as it was
        // delivered.
        App.idle(1000);
        assertFalse(sent("scheme#onHandleScheme"));
        assertEquals("com.tencent.docs.view_doc", empty.getAction());
    }

    @Test
    public void viewDocWithAFileReachesDart() {
        App.launch();
        App.sentToDart().clear();
        // For a file: URI only its path, /sdcard/a.docx, is sent as url.
        App.deliver(new Intent("com.tencent.docs.view_doc").putExtra("action_send_file_uri", Uri.parse("file:///sdcard/a.docx")));
        assertTrue(String.join("\n", App.sentToDart()), sent("scheme#onHandleScheme {url=/sdcard/a.docx, fileSize=0, isActionSend=true, isFirst=false}"));
    }

    @Test
    public void viewDocWithASharedContentUriReachesDartWithItsSize() {
        App.launch();
        // A one-row cursor with just OpenableColumns.SIZE set to 2 is registered for the content
        // URI, so fileSize=2 must come from querying the content resolver. Unlike a file URI, the
        // content URI is sent whole.
        RoboCursor file = new RoboCursor();
        file.setColumnNames(Collections.singletonList(OpenableColumns.SIZE));
        file.setResults(new Object[][] {{2L}});
        Uri shared = Uri.parse("content://com.example.files/a.docx");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(shared, file);
        App.sentToDart().clear();
        App.deliver(new Intent("com.tencent.docs.view_doc").putExtra("action_send_file_uri", shared));
        assertTrue(String.join("\n", App.sentToDart()), sent("scheme#onHandleScheme {url=content://com.example.files/a.docx, fileSize=2,"));
    }

    @Test
    public void pushClickWaitsForTheLogin() {
        // The privacy agreement is set before launch. The click is held until after login: once
        // updateTicket and the route change to home have arrived, it is sent 1000 ms later, and
        // idling 1500 ms leaves a 500 ms margin.
        AppConfig.INSTANCE.setAgreePrivacyPolicy(true);
        App.launch();
        App.sentToDart().clear();
        App.deliver(new Intent("com.tencent.docs.view_push").putExtra("custom_content", "{\"url\":\"x\"}"));
        assertFalse(sent("push#onNotificationClicked"));
        App.dart("login", "updateTicket", Map.of("type", "wechat", "tinyID", "t1"));
        App.dart("flutter/navigation", "currentRouteChanged", "home"); // the pending click is taken up 1000 ms after
        App.idle(1500);
        assertTrue(String.join("\n", App.sentToDart()), sent("push#onNotificationClicked {title=, body=, badge=0, payload={custom_content={\"url\":\"x\"}}}"));
    }

    @Test
    public void miniProgramAnswerReachesDart() {
        App.launch();
        App.sentToDart().clear();
        // The intent has no data URI, only the appParameter extra, whose value arrives unchanged
        // as extMsg.
        App.deliver(new Intent(Intent.ACTION_VIEW).putExtra("appParameter", "p=1"));
        assertTrue(sent("TD/Service/Bridge#onLaunchMiniProgramResponse {launchType=qq, extMsg=p=1}"));
    }
}
