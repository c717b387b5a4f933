package embedded.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** "EmbeddedVideoView": the editor's inline video and its channel to Dart (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedVideoTest {
    @Test
    public void videoViewTakesDartCommandsAndSendsUserActions() {
        App.launch();
        EmbeddedVideoViewStub stub = (EmbeddedVideoViewStub) new EmbeddedVideoViewStubFactory((context, id, s, props) -> new FrameLayout(context))
                .create(App.controller.get(), Map.of("preview_url", "", "name", "clip", "ext", "mp4", "object_key", "k1"));
        assertEquals("EmbeddedVideoView", stub.getType());
        assertFalse(stub.checkData(Map.of("channelName", "video_v1")));
        View view = stub.handleInitialize(App.controller.get(), Map.of("key", "v1", "channelName", "video_v1"));
        App.controller.get().addContentView(view, new ViewGroup.LayoutParams(-1, -1));

        assertArrayEquals(new Object[] {"success", true},
                App.dart("video_v1", "showLoadingFailWidget", Map.of("errorCode", "E1", "errorMessage", "load failed")));
        assertEquals(View.VISIBLE, find(view, "load failed").getVisibility());
        find(view, "Save").performClick();
        assertTrue(App.sentToDart().toString(),
                App.sentToDart().stream().anyMatch(s -> s.startsWith("video_v1#download_video") && s.contains("object_key=k1")));
    }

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
