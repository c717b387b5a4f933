/*
 * Gives PMonitor's environment the application, initialises AppStateManager, then builds and
 * resumes a plain activity, pauses it, and stops it. The registered callbacks see the app come
 * forward and then go back, and both AppContext.foreground and checkAppState must follow each
 * change.
 */
package appstate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import framework.AppContext;
import monitor.PMonitor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** init registers ForegroundCallback, so foreground and background reach AppContext (issue 15). */
@RunWith(RobolectricTestRunner.class)
public class AppStateManagerTest {
    @Test
    public void foregroundAndBackgroundReachTheAppContext() {
        // The application is set in the monitor's environment before init.
        PMonitor.instance.getEnv().app = RuntimeEnvironment.getApplication();
        AppStateManager.INSTANCE.init();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AppContext.foreground);
        assertTrue(AppStateManager.INSTANCE.checkAppState());
        activity.pause().stop();
        assertFalse(AppContext.foreground);
        assertFalse(AppStateManager.INSTANCE.checkAppState());
    }
}
