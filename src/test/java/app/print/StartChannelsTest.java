/*
 * Robolectric tests that launch DocsFlutterActivity and drive its native channels as Dart would.
 * App.dart sends a method call and returns the reply as an array: status first, then value. An
 * unhandled method gives {"notImplemented"}, and a call with no reply gives null. App.sentToDart
 * records each native call to Dart as "channel#method args". The tests cover navigation, the
 * clipboard check on return to the foreground, consent and A/B test, bridge and routes, upload and
 * import, printing, and both file choosers.
 */
package app.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import app.common.AppConfig;
import app.dorratix.FileChooserParams;
import com.tencent.docs.DocsFlutterActivity;
import com.tencent.docs.wxapi.WXEntryActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import login.DocUrls;
import misc.FileChooserHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import privacy.AppVisibility;
import start.App;

/** The start's own channels (issue 3), each played from the Dart side through the running app. */
@RunWith(RobolectricTestRunner.class)
public class StartChannelsTest {
    /**
     * Prefix match, since the recorded text ends with the arguments' toString.
     */
    private static boolean sent(String prefix) {
        return App.sentToDart().stream().anyMatch(s -> s.startsWith(prefix));
    }

    @Test
    public void activityChannelHandlesRouteChangeAndStatusBar() {
        File doc = new File(System.getProperty("java.io.tmpdir"), "a.docx");
        Intent view = new Intent("com.tencent.docs.view_doc").putExtra("action_send_file_uri", Uri.fromFile(doc));
        DocsFlutterActivity activity = App.launch(view);
        assertArrayEquals(new Object[] {"success", true}, App.dart("flutter/navigation", "currentRouteChanged", "/home"));
        App.idle(1000);
        // For a file URI the scheme map's url is the plain path, so the expected text starts with
        // doc.getPath().
        assertTrue(String.join("\n", App.sentToDart()), sent("scheme#onHandleScheme {url=" + doc.getPath()));
        // After handling, the activity's intent action reads "[handled]".
        assertEquals("[handled]", activity.getIntent().getAction());
        App.dart("flutter/navigation", "setStatusBarHidden", true);
        // Hiding the status bar sets SYSTEM_UI_FLAG_FULLSCREEN in the decor view's visibility
        // flags.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // an unknown method is still answered true
        assertArrayEquals(new Object[] {"success", true}, App.dart("flutter/navigation", "noSuchMethod", null));
    }

    @Test
    public void foregroundAgainAsksDartToReadTheClipboard() {
        App.launch();
        // Stopping puts the app in the background. Clearing the record lets only the messages sent
        // after the return count.
        App.controller.pause().stop();
        App.sentToDart().clear();
        assertEquals(AppVisibility.STATE_BACKGROUND, AppVisibility.d());
        App.controller.restart().resume();
        assertTrue(sent("TD/PlatformChannel#handleCopyLinkData"));
    }

    @Test
    public void returningFromWeChatSkipsTheClipboardCheck() {
        // WeChat's entry activity is created on the way back; the clipboard check it suppresses is skipped.
        activity.ActivityLifecycleTracker tracker = new activity.ActivityLifecycleTracker();
        // Reporting the creation of a WXEntryActivity, built but not created, is enough to set
        // skipForeground.
        tracker.onActivityCreated(Robolectric.buildActivity(WXEntryActivity.class).get(), null);
        assertTrue(tracker.getSkipForeground());
    }

    @Test
    public void platformChannelAnswersAndPrivacyConsentStartsTheSdks() {
        App.launch();
        assertArrayEquals(new Object[] {"success", true}, App.dart("TD/PlatformChannel", "isPublish", null));
        Object[] channel = App.dart("TD/PlatformChannel", "fetchChannelInfo", null);
        assertEquals("official", ((Map<?, ?>) channel[1]).get("name"));
        App.dart("TD/PlatformChannel", "notifyNativeUserAgreePrivacy", null);
        // Consent sets the stored privacy flag and registers ABTestPlugin on the engine.
        assertTrue(AppConfig.INSTANCE.isAgreePrivacyPolicy());
        assertTrue(App.engine().getPlugins().has(ABTestPlugin.class));
        // A/B test: without an experiment server the refresh reports its error back to Dart
        App.dart("TD/ABTestChannel", "switchGuid", Collections.singletonMap("guid", "g1"));
        assertTrue(sent("TD/ABTestChannel#onCasesChange {code=-1, msg=no server"));
    }

    @Test
    public void bridgeRouteAndJumpChannels() {
        App.launch();
        // Sent during launch, before any Dart call.
        assertTrue(sent("TD/Service/Bridge#notify_app_will_enter_forgeground"));
        assertArrayEquals(new Object[] {"notImplemented"}, App.dart("TD/Service/Bridge", "fromDart", null));
        Map<String, Object> route = new HashMap<>();
        route.put("routeName", "/doc");
        route.put("currentRouteName", "/doc");
        assertArrayEquals(new Object[] {"success", true}, App.dart("com.tencent.docs/NativeRouteService", "didPush", route));
        assertEquals("/doc", AppVisibility.getRoute());
        Map<String, Object> page = new HashMap<>();
        page.put("route", "viewWebDoc");
        page.put("args", new HashMap<>());
        assertArrayEquals(new Object[] {"success", null}, App.dart("TD/Service/Navigation/Jump", "openNativePage", page));
        // extractDocId takes the segment after /doc/ and drops the query: .../doc/abc123?u=1 gives
        // abc123, and an empty URL gives an empty id.
        assertEquals("abc123", DocUrls.extractDocId("https://" + DocUrls.docHosts.get(0) + "/doc/abc123?u=1"));
        assertEquals("", DocUrls.extractDocId(""));
    }

    @Test
    public void uploadConvertsAFileUriToItsPath() throws Exception {
        DocsFlutterActivity activity = App.launch();
        File file = new File(activity.getFilesDir(), "import.txt");
        Files.write(file.toPath(), "hello".getBytes());
        // The file URI's text goes in, and the reply's value is a path ending in the file's name.
        Object[] reply = App.dart("UploadService", "convertPathOrCopyForImport", Uri.fromFile(file).toString());
        App.idle(0);
        assertNotNull(reply);
        assertTrue(String.valueOf(reply[1]).endsWith("import.txt"));
        // an import call without a map argument is dropped without a reply
        assertEquals(null, App.dart("UploadService", "importDocFromOthersCall", "x"));
    }

    /** Waits up to 10 s of real time (the upload runs on its own thread) for a notice to Dart. */
    private static boolean waitFor(String prefix) throws InterruptedException {
        // App.idle(0) each round lets tasks queued on the main looper run between sleeps.
        for (int i = 0; i < 100 && !sent(prefix); i++) {
            Thread.sleep(100);
            App.idle(0);
        }
        return sent(prefix);
    }

    @Test
    public void aLocalFileIsImportedOnceLoggedIn() throws Exception {
        // The upload server runs in this JVM. The finally block stops it and clears
        // docs.upload.host even when an assertion fails, so later tests start without either.
        com.tencent.docs.server.UploadServer server = com.tencent.docs.server.UploadServer.start(0);
        try {
            DocsFlutterActivity activity = App.launch();
            File doc = new File(activity.getFilesDir(), "plan.docx");
            Files.write(doc.toPath(), "plan of the week".getBytes());
            Map<String, Object> upload = new HashMap<>();
            upload.put("uri", doc.getPath());
            upload.put("args", new HashMap<>());
            // refused: nobody is logged in, so there is no login id and nothing is sent
            com.tencent.docs.DocsApplication.getInstance().setExtras(null);
            App.sentToDart().clear();
            App.dart("TD/Service/Navigation/Jump", "handleLocalFileUpload", upload);
            // The failure notice must arrive, and the upload server must have seen no request.
            assertTrue(String.join("\n", App.sentToDart()), waitFor("TD/Service/Bridge#onFileImportFinish {action=failed"));
            assertTrue(server.requests.isEmpty());
            // logged in: pre-upload, pieces and import reach the upload server, and Dart gets the document's URL
            App.dart("TD/PlatformChannel", "notifyNativeUserAgreePrivacy", null);
            // Consent and this ticket supply the login id that the first attempt lacked.
            App.dart("login", "updateTicket", Map.of("type", "wechat", "tinyID", "t1", "uidKey", "k1"));
            App.sentToDart().clear();
            App.dart("TD/Service/Navigation/Jump", "handleLocalFileUpload", upload);
            assertTrue(server.requests + "\n" + String.join("\n", App.sentToDart()), waitFor("TD/Service/Bridge#onFileImportFinish {action=success"));
            // The single stored upload holds the file's bytes as written.
            assertEquals("plan of the week", server.uploads.values().iterator().next().data.toString());
        } finally {
            server.stop();
            System.clearProperty("docs.upload.host");
        }
    }

    @Test
    public void printImageListWritesAPdf() throws Exception {
        DocsFlutterActivity activity = App.launch();
        File png = new File(activity.getCacheDir(), "p.png");
        // A 20 × 30 bitmap saved as PNG is the one page to print.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(20, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        File pdf = new File(activity.getCacheDir(), "out.pdf");
        Map<String, Object> args = new HashMap<>();
        args.put("imagePathList", Arrays.asList(png.getPath()));
        args.put("outputFilePath", pdf.getPath());
        assertArrayEquals(new Object[] {"success", true}, App.dart("PrintService", "printImageList", args));
        // Every PDF file starts with the %PDF marker.
        assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
        // a missing file is refused
        assertArrayEquals(new Object[] {"success", false}, App.dart("PrintService", "printDocs", Collections.singletonMap("url", "/no/such.pdf")));
    }

    @Test
    public void fileChooserHandsThePickedUriToThePage() {
        DocsFlutterActivity activity = App.launch();
        String[][] picked = new String[1][];
        activity.launchFileChooser(new FileChooserParams(FileChooserParams.MODE_OPEN, Collections.singletonList("image/*"), null, null,
                paths -> { picked[0] = paths; return kotlin.Unit.INSTANCE; }));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // A single pick comes back in data with no clipData, so the page gets a one-element array.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
        assertArrayEquals(new String[] {"content://x/1"}, picked[0]);
    }

    @Test
    public void cameraPhotoIsWrittenThroughTheAppsProviderAndHandedBack() throws Exception {
        DocsFlutterActivity activity = App.launch();
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear(); // the provider keeps the folders of the test that used it first
        String[] path = new String[1];
        // Request code 999 is PICK_REQUEST_CODE, the one handleResult routes to the picture flow.
        activity.getFileChooserHelper().openFile(activity, 999, new FileChooserHelper.FileChooserCallback() {
            public void onPickSuccess(String p, boolean sameSrc) { path[0] = p; }
            public void onPickFailed() { path[0] = "failed"; }
        });
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera intent is the chooser's first initial intent, and its EXTRA_OUTPUT is where
        // it must write.
        Uri output = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme()); // the camera app cannot write a file URI into the app's own folder
        // Three bytes are written as a camera app would write them, through the provider's content
        // URI.
        try (OutputStream photo = activity.getContentResolver().openOutputStream(output)) {
            photo.write(new byte[] {1, 2, 3});
        }
        // A null result with RESULT_OK means no URI was picked, so the path of the non-empty
        // camera file comes back.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(3, new File(path[0]).length());
    }
}
