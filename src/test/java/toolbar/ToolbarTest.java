/*
 * Opens a document in the offline container, then drives the native toolbar by sending docx calls
 * through the page's JavaScript interface and inspects the views added to the activity's window.
 * openDocument does the setup in order: login, then a config granting docs.example the
 * onContainerReady and docx APIs and naming the container entry, then a wait for the page with the
 * bridge, a report of the supported doc type, creation of the platform web view with
 * DocxApiExtension, and the document URL. Each test runs this whole sequence before its docx
 * calls. Button clicks come back as JavaScript evaluated in that web view, read from its shadow.
 */
package toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import com.tencent.docs.R;
import com.tencent.docs.biz.toolbar.view.button.linear.LineButton;
import com.tencent.smtt.sdk.WebView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import start.App;
import start.Page;

/** The native toolbar over the web editor, driven by a document page's docx calls (issue 10). */
@RunWith(RobolectricTestRunner.class)
public class ToolbarTest {
    private static final String BRIDGE = "__tdocsWebViewJSInterface";
    /**
     * TOOLBAR sets key doc1 and version 2, with keyboard on the left, bold and fontstyle in the
     * centre and done on the right. Its linear fontstyle panel has one row holding a button named
     * hidden with activable false and an italic button. The show calls name doc1, so a config
     * without the key leaves nothing to show.
     */
    private static final String TOOLBAR = "{\"key\":\"doc1\",\"version\":\"2\",\"toolbar\":{\"leftButton\":{\"buttons\":[{\"name\":\"keyboard\"}]},"
            + "\"centerButton\":{\"buttons\":[{\"name\":\"bold\"},{\"name\":\"fontstyle\"}]},\"rightButton\":{\"buttons\":[{\"name\":\"done\"}]}},"
            + "\"stylepanel\":[{\"name\":\"fontstyle\",\"type\":\"linear\",\"items\":[{\"type\":\"row\",\"items\":["
            + "{\"name\":\"hidden\",\"type\":\"button\",\"activable\":false},{\"name\":\"italic\",\"type\":\"button\"}]}]}]}";

    /**
     * This is the web view that exposes the bridge. openDocument sets it, and every docx call
     * sends to it.
     */
    private WebView page;

    /** A document opened in the offline container, its page allowed the docx APIs, its web view given DocxApiExtension. */
    private void openDocument() throws Exception {
        App.launch();
        App.dart("offline", "onAccountLogout", null); // managers of an earlier test's app go, as in a new process
        App.dart("offline", "onAccountLogin", Map.of("account", "u1", "cookies", List.of(Map.of("uid", "u1")), "userAgent", "UA", "mainDomain", "docs.example"));
        App.dart("config", "configDidChanged", Map.of("AuthorizeConfig", Map.of("jsApi", "[{\"match\":[\"docs.example\"],\"api\":[\"onContainerReady.*\",\"docx.*\"]}]"),
                "Offline", Map.of("container_webview_config", Map.of("iframe",
                        Map.of("entry", "https://docs.example/c.html", "offline_resource_id", "cbid", "init_timeout", 600000)))));
        // The container page appears only after the config is handled, so the test waits for a web
        // view that exposes the bridge before sending to it.
        Page.await(() -> Page.withInterface(BRIDGE) != null);
        page = Page.withInterface(BRIDGE);
        Page.send(page, BRIDGE, "invoke", "onContainerReady", "onContainerReady", "{\"supportTypes\":[{\"type\":\"doc\",\"urlRegex\":\"https://docs\\\\.example/doc/.*\"}]}");
        // The id 1 here matches the _1 suffix of the web view channel that #start is sent on next.
        App.dart("flutter/platform_views", "create", Map.of("id", 1, "viewType", "com.tencent.webutter/webview"));
        App.dart("com.tencent.webutter/webview_1", "#start", Map.of("extensionandroid.names", List.of("com.tencent.docs.app.jsplugins.DocxApiExtension"),
                "configs", Map.of("android.controller.typeName", "com.tencent.docs.offline.OfflineWebViewController", "homeUrl", "https://docs.example/doc/ABC")));
        Page.send(page, BRIDGE, "invoke", "onContainerReady", "onContainerReady", "{\"url\":\"https://docs.example/doc/ABC\"}");
    }

    private void docx(String method, String json) throws Exception {
        Page.send(page, BRIDGE, "invoke", "docx", method, json);
    }

    private static View toolbar() {
        // The toolbar is looked up in the activity's decor view; null means it was never added.
        return App.controller.get().getWindow().getDecorView().findViewById(R.id.toolbar_container);
    }

    @Test
    public void pageToolbarShowsItsButtonsAndPanelAndSendsClicksBackToThePage() throws Exception {
        openDocument();
        // The config without a key is refused, so the show for doc1 finds no config and no toolbar
        // is added.
        docx("initToolbarConfig", TOOLBAR.replace("\"key\":\"doc1\",", "")); // refused: no key
        docx("setNativeToolbarShow", "{\"key\":\"doc1\",\"show\":true}");
        assertNull(toolbar());

        docx("initToolbarConfig", TOOLBAR);
        docx("setNativeToolbarShow", "{\"key\":\"doc1\",\"show\":true}");
        assertTrue(toolbar().isShown());
        // buttons_layout holds the centre group of bold and fontstyle, hence 2 children. Clicking
        // the first one, bold, must evaluate a script that names toolbarClick and "bold".
        ViewGroup center = toolbar().findViewById(R.id.buttons_layout);
        assertEquals(2, center.getChildCount());
        center.getChildAt(0).performClick();
        String script = Page.shadow(page).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("toolbarClick") && script.contains("\"bold\""));

        // a style panel's row lays out only its visible widgets
        docx("setNativePanelShow", "{\"key\":\"doc1\",\"name\":\"fontstyle\",\"show\":true}");
        // The test idles one second before walking the panel, so queued layout and posted work can
        // run.
        App.idle(1000);
        List<String> names = new ArrayList<>();
        collectButtonNames(toolbar().findViewById(R.id.toolbar_panel_area), names);
        // Of the row's two buttons only italic is collected, so the button declared with activable
        // false is not laid out.
        assertEquals(Collections.singletonList("italic"), names);
    }

    @Test
    public void aListItemSentWithShowFalseIsHidden() throws Exception {
        openDocument();
        // This inserts a list ahead of the row, holding a single listItem named gone and sent with
        // show false.
        docx("initToolbarConfig", TOOLBAR.replace("\"items\":[{\"type\":\"row\"",
                "\"items\":[{\"type\":\"list\",\"items\":[{\"name\":\"gone\",\"type\":\"listItem\",\"show\":false}]},{\"type\":\"row\""));
        docx("setNativeToolbarShow", "{\"key\":\"doc1\",\"show\":true}");
        docx("setNativePanelShow", "{\"key\":\"doc1\",\"name\":\"fontstyle\",\"show\":true}");
        App.idle(1000);
        View item = find(toolbar().findViewById(R.id.toolbar_panel_area), LineButton.class);
        assertEquals("gone", ((LineButton) item).name);
        // The list item is still created, since find returns a LineButton for it, but its
        // visibility is GONE.
        assertEquals(View.GONE, item.getVisibility());
    }

    /**
     * Depth-first pre-order search that returns the first view of the given type, or null. A view
     * that is not a ViewGroup ends the loop at once.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Collects, depth-first, the name of each toolbar2.ToolbarButton under view, without visiting
     * a button's own children. getName is called reflectively, and a failure becomes an
     * AssertionError, so the test fails instead of skipping that button.
     */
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
