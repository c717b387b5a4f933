/*
 * Follows the path a document's video node takes. The editor plugin is loaded, engine e1 is
 * created and shown in a tunnel view, and Engine.embed asks that engine for a view by type.
 * Creating the view announces it to Dart on the Embeddede1 channel with its id. Dart then
 * initializes the entry with a key and channel name, after which the video_v1 channel carries
 * commands in and user actions out. App.sentToDart records each outgoing message as a
 * channel#method string with its arguments.
 */
package embedded.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;
import start.Engine;

/** "EmbeddedVideoView": a video node of the editor engine's document, made through the engine's registration, and its channel (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedVideoTest {
    @Test
    public void videoNodeMakesTheVideoViewThatTakesDartCommandsAndSendsUserActions() throws Exception {
        App.launch();
        App.dart("com.tencent.docs/td_sdk", "loadPlugin", Map.of());
        App.dart("tdf_engine_manager", "create", Map.of("key", "e1"));
        App.dart("TunnelWidget", "create", Map.of("widgetKey", "e1", "nativeClass", "PlatformTDFView", "page", "home", "cached", false, "enableCache", false));
        assertNull(Engine.embed("e1", "EmbeddedAudioView", new JSONObject())); // a type nobody registered
        ViewGroup container = (ViewGroup) Engine.embed("e1", "EmbeddedVideoView",
                new JSONObject(Map.of("preview_url", "", "name", "clip", "ext", "mp4", "object_key", "k1")));
        // The create message is found by its prefix, and its numeric id is pulled out with
        // id=(\d+). If none was sent, created is empty and the assertion below fails showing that
        // text.
        String created = App.sentToDart().stream().filter(s -> s.startsWith("Embeddede1#createEmbeddedView")).findFirst().orElse("");
        Matcher id = Pattern.compile("id=(\\d+)").matcher(created);
        assertTrue(created, id.find() && created.contains("type=EmbeddedVideoView"));

        App.dart("Embeddede1", "initializePlatformEntry", Map.of("id", Integer.parseInt(id.group(1)), "data", Map.of("channelName", "video_v1")));
        assertEquals(0, container.getChildCount()); // refused: no key
        App.dart("Embeddede1", "initializePlatformEntry", Map.of("id", Integer.parseInt(id.group(1)), "data", Map.of("key", "v1", "channelName", "video_v1")));
        assertArrayEquals(new Object[] {"success", true},
                App.dart("video_v1", "showLoadingFailWidget", Map.of("errorCode", "E1", "errorMessage", "load failed")));
        // The error message text serves as the handle for the failure widget, which becomes
        // visible after showLoadingFailWidget.
        assertEquals(View.VISIBLE, find(container, "load failed").getVisibility());
        find(container, "Save").performClick();
        // Clicking Save sends download_video to Dart with the object_key k1 taken from the embed
        // data.
        assertTrue(App.sentToDart().toString(),
                App.sentToDart().stream().anyMatch(s -> s.startsWith("video_v1#download_video") && s.contains("object_key=k1")));
        // The page closes: Dart disposes its engine's embedded views, which resets the video and stops its position timer.
        App.dart("Embeddede1", "dispose", Map.of());
        assertEquals(View.GONE, find(container, "load failed").getVisibility());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, returning null
     * if there is none. Callers then dereference the result, so a missing text throws
     * NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
