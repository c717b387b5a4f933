package toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import app.layout.Panel;
import app.panel.config.ConfigParser;
import bridge.callback.JsBridgeCall;
import com.tencent.docs.DocsFlutterActivity;
import com.tencent.docs.R;
import com.tencent.webutter.js.BaseJsBridge;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;

/** The native toolbar over the web editor, fed as DocxApiExtension feeds it (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {
    private final List<String> scripts = new ArrayList<>();

    private RelativeLayout mount(String centerJson, String panelJson) throws Exception {
        DocsFlutterActivity activity = App.launch();
        RelativeLayout editor = new RelativeLayout(activity);
        activity.addContentView(editor, new ViewGroup.LayoutParams(-1, -1));
        App.idle(100);
        ToolbarManager.ToolbarConfig config = new ToolbarManager.ToolbarConfig();
        config.primaryButtons = Collections.singletonList(ConfigParser.INSTANCE.parseToolbarButton("2", new JSONObject("{\"name\":\"keyboard\"}")));
        config.secondaryButtons = Collections.singletonList(ConfigParser.INSTANCE.parseToolbarButton("2", new JSONObject(centerJson)));
        config.overflowButtons = Collections.singletonList(ConfigParser.INSTANCE.parseToolbarButton("2", new JSONObject("{\"name\":\"done\"}")));
        Panel panel = ConfigParser.INSTANCE.parsePanelEntry("2", new JSONObject(panelJson));
        config.stylePanels = Map.of(panel.name, panel);
        JsBridgeCall page = new JsBridgeCall(new BaseJsBridge(scripts::add), "1", "jsbridge", 1, "docx", "initToolbarConfig",
                Collections.emptyList(), "cb", "https://docs.example/doc/1");
        ToolbarManager.getInstance().initToolbarConfig(config, "doc1", "2", editor, page);
        ToolbarManager.getInstance().setNativeToolbarShow(true, "doc1", editor, page);
        App.idle(0);
        return editor;
    }

    @Test
    public void pageToolbarShowsItsButtonsAndSendsClicksBackToThePage() throws Exception {
        RelativeLayout editor = mount("{\"name\":\"bold\"}",
                "{\"name\":\"fontstyle\",\"type\":\"linear\",\"items\":[{\"type\":\"row\",\"items\":[{\"name\":\"italic\",\"type\":\"button\"}]}]}");
        View root = editor.getChildAt(0);
        assertEquals(View.VISIBLE, root.getVisibility());
        LinearLayout center = root.findViewById(R.id.buttons_layout);
        assertEquals(1, center.getChildCount());
        center.getChildAt(0).performClick();
        assertTrue(scripts.toString(), scripts.get(scripts.size() - 1).contains("(\"bold\")"));
    }

    @Test
    public void aRowLaysOutOnlyItsVisibleWidgets() throws Exception {
        RelativeLayout editor = mount("{\"name\":\"bold\"}",
                "{\"name\":\"fontstyle\",\"type\":\"linear\",\"items\":[{\"type\":\"row\",\"items\":["
                        + "{\"name\":\"hidden\",\"type\":\"button\",\"activable\":false},{\"name\":\"italic\",\"type\":\"button\"}]}]}");
        ToolbarManager.getInstance().setNativePanelShow(true, "fontstyle", "doc1", editor, null);
        App.idle(1000);
        ViewGroup area = editor.getChildAt(0).findViewById(R.id.toolbar_panel_area);
        List<String> names = new ArrayList<>();
        collectButtonNames(area, names);
        assertEquals(Collections.singletonList("italic"), names);
    }

    private static void collectButtonNames(View view, List<String> names) {
        if (view instanceof toolbar2.ToolbarButton) {
            try {
                names.add((String) view.getClass().getMethod("getName").invoke(view));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtonNames(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }
}
