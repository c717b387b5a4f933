/*
 * Covers the editor SDK channel and the engine manager channel. The first test loads the plugin,
 * after a missing .so path answers "Load So Error". It then creates engine e1, shows it in a
 * tunnel view and checks that the tunnel holds the engine's view. Finally it calls the engine's
 * orientation callback by reflection. The second test writes a real 7z archive with Commons
 * Compress and asks un7z to extract one entry, then checks the answer for a missing archive.
 */
package prirenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import activity.FlutterEngineManager;
import android.content.pm.ActivityInfo;
import com.tencent.docs.DocsFlutterActivity;
import com.tencent.docs.td_editor_sdk.tdf.TdfEngineHandle;
import com.tencent.tdf.TDFJNI;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import start.App;

/** "com.tencent.docs/td_sdk" and "tdf_engine_manager": an editor engine Dart makes, shown in a tunnel view (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class TdfEngineTest {
    @Test
    public void anEngineDartCreatesShowsInATunnelAndTurnsTheScreen() throws Exception {
        DocsFlutterActivity activity = App.launch();
        assertEquals("Load So Error", App.dart("com.tencent.docs/td_sdk", "loadPlugin", Map.of("path", "/no/libnone.so"))[1]);
        assertArrayEquals(new Object[] {"success", true}, App.dart("com.tencent.docs/td_sdk", "loadPlugin", Map.of()));
        // create answers the engine key. That key then names the tunnel widget and looks up both
        // the engine handle and the preview entity.
        String key = (String) App.dart("tdf_engine_manager", "create", Map.of("key", "e1"))[1];
        assertArrayEquals(new Object[] {"success", true}, App.dart("TunnelWidget", "create",
                Map.of("widgetKey", key, "nativeClass", "PlatformTDFView", "page", "home", "cached", false, "enableCache", false)));
        TdfEngineHandle handle = ((DocsSdkPlugin) App.engine().getPlugins().get(DocsSdkPlugin.class)).getEngineManager().getEngine(key);
        // The tunnel's container holds the engine's own view as its first child.
        assertSame(handle.getView(), FlutterEngineManager.INSTANCE.getPreviewPlugin().getEntities().get(key).view.getChildAt(0));

        // setScreenOrientation is called through reflection with setAccessible, the way the native
        // side would call it. Argument 1 gives a landscape activity.
        Method turn = TDFJNI.class.getDeclaredMethod("setScreenOrientation", int.class); // called by the engine's native side
        turn.setAccessible(true);
        turn.invoke(handle.getTDFJNI(), 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertArrayEquals(new Object[] {"success", true}, App.dart("tdf_engine_manager", "delete", Map.of("key", key)));
    }

    @Test
    public void un7zAnswersTheExtractedFileOrTheExtractorsError() throws Exception {
        App.launch();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File archive = new File(dir, "res.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName("hello.txt");
            out.putArchiveEntry(entry);
            out.write("hi".getBytes());
            out.closeArchiveEntry();
        }
        // The extracted file lands at outputDirPath plus extractFileName, and that path is the
        // reply.
        assertArrayEquals(new Object[] {"success", dir + "/out/hello.txt"}, App.dart("com.tencent.docs/td_sdk", "un7z",
                Map.of("origin7zFilePath", archive.getPath(), "outputDirPath", dir + "/out", "extractFileName", "hello.txt")));
        // A missing archive answers "Z7Extractor un7z So Error" instead of a path.
        assertEquals("Z7Extractor un7z So Error", App.dart("com.tencent.docs/td_sdk", "un7z",
                Map.of("origin7zFilePath", dir + "/none.7z", "outputDirPath", dir + "/out", "extractFileName", "hello.txt"))[1]);
    }
}
