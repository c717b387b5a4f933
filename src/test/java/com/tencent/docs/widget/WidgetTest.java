package com.tencent.docs.widget;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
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
    private final ShadowAppWidgetManager widgets =
            Shadows.shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

    @Test
    public void createWidgetShowsItsButton() {
        int[] ids = widgets.createWidgets(CreateFileAppWidget.class, R.layout.layout_createfile_appwidget, 1);
        View view = widgets.getViewFor(ids[0]);
        assertNotNull(view.findViewById(R.id.docs_widget_create_button));
    }

    @Test
    public void recentListAsksToLogInWhenLoggedOut() {
        int[] ids = widgets.createWidgets(FastVisitAppWidget.class, R.layout.fast_visit_appwidget, 1);
        View view = widgets.getViewFor(ids[0]);
        assertNotNull(view.findViewById(R.id.docs_widget_create_button));
        assertNull(view.findViewById(R.id.fast_visit_listview));
    }
}
