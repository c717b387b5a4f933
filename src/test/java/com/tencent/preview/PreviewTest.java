/*
 * Drives the "docx_preview_plugin" method channel through the App harness. A docxPreview call with
 * a local path must answer success and start the reader screen. That screen shows the file name
 * both as its first content view and as its title. A path to a file that does not exist still
 * answers success, but the screen is already finishing. docxInitEngine must answer success as
 * well.
 */
package com.tencent.preview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.App;

/** "docx_preview_plugin" docxPreview opens the local file in the reader screen (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    /**
     * Launches the app, requires the Dart call to answer {"success", true}, and returns the
     * activity that the call started. The reply is the same whether or not the file exists.
     */
    private Activity preview(String path) {
        App.launch();
        assertArrayEquals(new Object[] {"success", true}, App.dart("docx_preview_plugin", "docxPreview", Map.of("url", path)));
        return App.launchStarted();
    }

    @Test
    public void aLocalDocumentOpensInTheReader() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.docx");
        // One byte is enough, since only the file's existence and its name are checked.
        Files.write(file.toPath(), new byte[] {1});
        Activity activity = preview(file.getPath());
        FrameLayout content = activity.findViewById(R.id.content);
        assertEquals("report.docx", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals("report.docx", ((TextView) activity.findViewById(R.id.navigation_title)).getText().toString());
    }

    @Test
    public void aMissingFileClosesTheReaderScreen() {
        // The file is never created, so the reader screen ends itself.
        Activity activity = preview(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.docx").getPath());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void initEngineAnswersDart() {
        App.launch();
        assertArrayEquals(new Object[] {"success", true}, App.dart("docx_preview_plugin", "docxInitEngine", null));
    }
}
