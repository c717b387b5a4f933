/*
 * Robolectric tests that launch the app and talk to its local edit server. Page.fetch sends a
 * request and returns the status and body as one string, such as "200 v1". One test opens its own
 * socket at the address fetchLocalServer returns, and App.dart plays the Dart side of
 * TD/PlatformChannel.
 */
package app.localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.tdocsdk.OfflineSDK;
import com.tencent.tdocsdk.web.DomainManager;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;
import start.Page;

/** The local HTTP server the activity starts, at the address Dart gets from fetchLocalServer, and the cache calls of TD/PlatformChannel. */
@RunWith(RobolectricTestRunner.class)
public class LocalEditServerTest {
    @Test
    public void localDocumentIsServedStatedAndSavedAndAMissingOneRefused() throws Exception {
        // Two bytes, so fileStat reports size 2 until saveDocx replaces them with v2.
        File doc = new File(App.launch().getFilesDir(), "a.docx");
        Files.write(doc.toPath(), "v1".getBytes());
        assertEquals("200 v1", Page.fetch("GET", "/local-edit/loadFile?path=" + doc, null));
        assertTrue(Page.fetch("GET", "/local-edit/fileStat?path=" + doc, null).contains("\"size\":2"));
        assertTrue(Page.fetch("POST", "/local-edit/saveDocx?path=" + doc, "v2").startsWith("200 {\"code\":0"));
        assertEquals("200 v2", Page.fetch("GET", "/local-edit/loadFile?path=" + doc, null));
        // substring(4) drops the three-digit status and its space, whatever the status is.
        JSONObject missing = new JSONObject(Page.fetch("GET", "/local-edit/loadFile?path=" + doc + "x", null).substring(4));
        assertEquals(-1, missing.getInt("code"));
        assertEquals("file not found: " + doc + "x", missing.getString("msg"));
        // An unknown route under /local-edit gets 404.
        assertTrue(Page.fetch("GET", "/local-edit/nope", null).startsWith("404"));
    }

    @Test
    public void theAppsOwnPageIsNamedAsTheOriginThatMayReadTheAnswer() throws Exception {
        App.launch();
        String page = "https://" + OfflineSDK.INSTANCE.getManager(DomainManager.class).getMainDomain();
        // The reply's value is a JSON text whose data is host:port.
        String[] address = new JSONObject((String) App.dart("TD/PlatformChannel", "fetchLocalServer", null)[1]).getString("data").split(":");
        try (Socket s = new Socket(address[0], Integer.parseInt(address[1]))) {
            // A bare GET ending in a blank line. readAllBytes returns because the server closes
            // the connection after answering.
            s.getOutputStream().write(("GET /local-edit/fileStat?path=/ HTTP/1.1\r\nOrigin: " + page + "\r\n\r\n").getBytes());
            String answer = new String(s.getInputStream().readAllBytes());
            assertTrue(answer, answer.startsWith("HTTP/1.1 200") && answer.contains("\r\nAccess-Control-Allow-Origin: " + page + "\r\n"));
        }
    }

    @Test
    public void platformChannelMapsAndDeletesThePadCacheAndAnswersFileData() throws Exception {
        App.launch();
        String pad = "?path=/d.docx&globalPadId=p1";
        // The query names the pad as globalPadId, while deleteLocalFileCache below takes it as
        // globalPadID.
        Page.fetch("POST", "/local-edit/saveSsrData" + pad, "ssr");
        assertTrue(Page.fetch("GET", "/local-edit/chunkImport" + pad, null).contains("\"data\":\"ssr\""));
        App.dart("TD/PlatformChannel", "updateLocalFileOriginMap", Map.of("p1", Map.of("path", "/d.docx")));
        // Page.await waits until native sends the map back to Dart as webLocalEditResult.
        assertTrue(Page.await(() -> App.sentToDart().contains("TD/PlatformChannel#webLocalEditResult {p1={path=/d.docx}}")));
        App.dart("TD/PlatformChannel", "deleteLocalFileCache", Map.of("globalPadID", "p1"));
        assertTrue(Page.fetch("GET", "/local-edit/chunkImport" + pad, null).contains("\"code\":-1"));

        // the page's file data and reports go to Dart through the app's ParamsProvider and ReportSender
        App.engine().getDartExecutor().setDartHandler("TD/PlatformChannel", (call, result) -> {
            if (call.method.equals("getFileData")) result.success(List.of(Map.of("file", call.argument("path"))));
            else result.notImplemented();
        });
        // The server wraps the list that Dart answered into data, with code 0.
        assertEquals("200 {\"code\":0,\"data\":[{\"file\":\"\\/d.docx\"}]}", Page.fetch("GET", "/local-edit/getFileData" + pad, null));
        Page.fetch("POST", "/local-edit/report", "{\"event\":\"open\",\"data\":{\"k\":\"v\"}}");
        // Dart gets the report's data map, {k=v}.
        assertTrue(Page.await(() -> App.sentToDart().contains("TD/PlatformChannel#reportWebLocalEditAction {k=v}")));
    }
}
