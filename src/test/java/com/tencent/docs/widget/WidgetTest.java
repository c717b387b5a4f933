/*
 * Drives home-screen widget providers through ShadowAppWidgetManager, which creates widget ids and
 * inflates their RemoteViews. The create widget must show its button, and adding it must send a
 * report to a local BackendServer that refuses it, after which the report is sent again. While
 * logged out, the recent widget shows the create button and no list. With a login ticket file and
 * one recent row in the offline database, its factory must yield that document plus a "more" row.
 * The app, the database and pending resends outlive a single test, so the tests clean up in
 * finally blocks and tolerate earlier reports.
 */
package com.tencent.docs.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import com.tencent.docs.server.BackendServer;
import com.tencent.tdocsdk.OfflineSDK;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import login.LoginPersistence;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import start.App;
import android.view.View;
import com.tencent.docs.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Home-screen widgets: the create button, and the login prompt of the recent list while logged out. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Wraps the application's AppWidgetManager so widgets can be created and their views read
     * back.
     */
    private final ShadowAppWidgetManager widgets =
            Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

    @Test
    public void createWidgetShowsItsButton() {
        // One widget of this provider and layout; the returned array holds its id.
        int[] ids = widgets.createWidgets(CreateFileAppWidget.class, R.layout.layout_createfile_appwidget, 1);
        View view = widgets.getViewFor(ids[0]);
        assertNotNull(view.findViewById(R.id.docs_widget_create_button));
    }

    @Test
    public void addingAWidgetIsReportedAndARefusedReportSentAgain() throws Exception {
        BackendServer server = BackendServer.start();
        // The reporter is pointed at the local server's kv path; the property is cleared in
        // finally so other tests do not use it.
        System.setProperty("docs.report.url", server.getHttpsUrl() + "kv");
        // With refuse at Integer.MAX_VALUE, every report is answered with a refusal; the test
        // still expects exactly two sends of one report.
        server.refuse = Integer.MAX_VALUE;
        try {
            widgets.createWidgets(CreateFileAppWidget.class, R.layout.layout_createfile_appwidget, 1);
            // the adds reported, by report (_dc): an earlier test's resent add may also come here
            java.util.Map<String, List<BackendServer.Request>> reports = java.util.Map.of();
            // The loop ends when some report has two sends, or after 40 rounds. Each round
            // advances the app clock by 100 ms, so 40 rounds give 4000 ms, well over the
            // one-second retry wait.
            for (int i = 0; i < 40 && reports.values().stream().noneMatch(sends -> sends.size() >= 2); i++) {
                Thread.sleep(100);
                App.idle(100); // the retry waits a second of the app's clock
                // Sends are grouped by _dc, so each report's sends are counted separately from
                // another test's.
                reports = server.requests("/kv").stream().filter(r -> "doc_tool_app-widget-add".equals(r.query.get("event_id")))
                        .collect(Collectors.groupingBy(r -> r.query.get("_dc")));
            }
            // refused (503), then sent once more
            List<BackendServer.Request> sends = reports.values().stream().filter(s -> s.size() >= 2).findFirst().orElse(List.of());
            // orElse(List.of()) turns a timeout into a size-0 failure rather than an exception.
            assertEquals(2, sends.size());
            // The resent copy must carry the full event payload, not just the event id.
            assertEquals("{\"opername\":\"doc_tool_app\",\"module\":\"widget\",\"action\":\"add\",\"ver5\":\"快速新建\"}",
                    sends.get(1).query.get("event_ext"));
        } finally {
            server.stop();
            System.clearProperty("docs.report.url");
        }
    }

    @Test
    public void recentListAsksToLogInWhenLoggedOut() {
        // Logged out, the layout must hold the create button and no list view.
        int[] ids = widgets.createWidgets(FastVisitAppWidget.class, R.layout.fast_visit_appwidget, 1);
        View view = widgets.getViewFor(ids[0]);
        assertNotNull(view.findViewById(R.id.docs_widget_create_button));
        assertNull(view.findViewById(R.id.fast_visit_listview));
    }

    @Test
    public void recentDocumentsFillTheListRows() throws Exception {
        App.launch();
        Context app = RuntimeEnvironment.getApplication();
        File ticket = new File(new LoginPersistence().getLoginFilePath(app)); // written by Dart on login
        ticket.getParentFile().mkdirs();
        // The tinyID t1 must match uid4Database in the row written below, or the widget's query
        // reads another user's table.
        Files.write(ticket.toPath(), "{\"type\":\"wechat\",\"tinyID\":\"t1\"}".getBytes());
        // Writes one PadInfo row for user t1 whose doc_url is on the first known doc host; the
        // field name isRencent is used as the table has it.
        OfflineSDK.INSTANCE.getCoreAPI().handleDatabaseRequest(new JSONObject("{\"command\":\"set\",\"dbName\":\"TencentDocs\","
                + "\"uid4Database\":\"t1\",\"tableName\":\"PadInfo\",\"data\":{\"key\":\"p1\",\"title\":\"Plan\","
                + "\"doc_url\":\"https://" + login.DocUrls.docHosts.get(0) + "/doc/p1\",\"isRencent\":true,\"last_browse_ts\":5}}"), login.DocUrls.docHosts.get(0), null);
        try {
            // The factory comes from a service started by Robolectric, with an empty intent.
            RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(FastVisitWidgetService.class).onGetViewFactory(new Intent());
            Thread query = new Thread(rows::onDataSetChanged); // a binder thread on a device; answers come on the main thread
            query.start();
            // The main looper is run while the query thread works, because its answers come on the
            // main thread. join(10) waits in 10 ms slices between runs; without idling, the thread
            // would never finish.
            while (query.isAlive()) {
                App.idle(0);
                query.join(10);
            }
            assertEquals(2, rows.getCount()); // the document and the "more" row
            // apply inflates the row with the application context and no parent.
            TextView title = rows.getViewAt(0).apply(app, null).findViewById(R.id.docs_title);
            assertEquals("Plan", title.getText().toString());
        } finally {
            ticket.delete(); // logged out again for the other tests of this process
        }
    }
}
