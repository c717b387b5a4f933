package app.localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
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
        File doc = new File(App.launch().getFilesDir(), "a.docx");
        Files.write(doc.toPath(), "v1".getBytes());
        assertEquals("200 v1", Page.fetch("GET", "/local-edit/loadFile?path=" + doc, null));
        assertTrue(Page.fetch("GET", "/local-edit/fileStat?path=" + doc, null).contains("\"size\":2"));
        assertTrue(Page.fetch("POST", "/local-edit/saveDocx?path=" + doc, "v2").startsWith("200 {\"code\":0"));
        assertEquals("200 v2", Page.fetch("GET", "/local-edit/loadFile?path=" + doc, null));
        assertEquals("200 {\"code\":-1,\"msg\":\"file not found: " + doc + "x\"}", Page.fetch("GET", "/local-edit/loadFile?path=" + doc + "x", null));
        assertTrue(Page.fetch("GET", "/local-edit/nope", null).startsWith("404"));
    }

    @Test
    public void platformChannelMapsAndDeletesThePadCache() throws Exception {
        App.launch();
        String pad = "?path=/d.docx&globalPadId=p1";
        Page.fetch("POST", "/local-edit/saveSsrData" + pad, "ssr");
        assertTrue(Page.fetch("GET", "/local-edit/chunkImport" + pad, null).contains("\"data\":\"ssr\""));
        App.dart("TD/PlatformChannel", "updateLocalFileOriginMap", Map.of("p1", Map.of("path", "/d.docx")));
        assertTrue(Page.await(() -> App.sentToDart().contains("TD/PlatformChannel#webLocalEditResult {p1={path=/d.docx}}")));
        App.dart("TD/PlatformChannel", "deleteLocalFileCache", Map.of("globalPadID", "p1"));
        assertTrue(Page.fetch("GET", "/local-edit/chunkImport" + pad, null).contains("\"code\":-1"));
    }
}
