/*
 * Checks the push glue from both sides. A message intent given to TPNSReceiver must produce an
 * onNotificationReceived call on the "push" channel. A tapped notification's activity must start
 * the view_push action and finish. bindAccount and unbindAccount calls from the Dart side must
 * update XGPushManager.accounts, with a non-string account refused.
 */
package com.tencent.docs.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import start.App;

/** A push message reaches Dart on the "push" channel; a tapped notification opens the app with view_push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void messageReachesDart() {
        App.launch();
        // Title, content and custom_content JSON travel as extras, the way the receiver is handed
        // a push message.
        Intent msg = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("title", "t").putExtra("content", "c")
                .putExtra("custom_content", "{\"unread\":2}");
        // The receiver is called directly, with the launched activity as its context.
        new TPNSReceiver().onReceive(App.controller.get(), msg);
        // Running pending main-looper work lets the channel message go out before the check.
        App.idle(0);
        // On failure, the message lists everything sent to Dart; entries are matched by their
        // "channel#method" prefix.
        assertTrue(String.join("\n", App.sentToDart()), App.sentToDart().stream().anyMatch(s -> s.startsWith("push#onNotificationReceived")));
    }

    @Test
    public void tapOpensTheApp() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                new Intent().putExtra("custom_content", "{\"url\":\"x\"}")).setup().get();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.docs.view_push", next.getAction());
        // The activity only relays the tap: it starts the next activity and finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountIsBoundAndUnbound() {
        App.launch();
        // The integer account goes through the channel as the "account" argument.
        App.dart("push", "bindAccount", Collections.singletonMap("account", 7));
        assertTrue(XGPushManager.accounts.isEmpty()); // refused: not a string
        App.dart("push", "bindAccount", Collections.singletonMap("account", "u1"));
        assertTrue(XGPushManager.accounts.contains("u1"));
        // unbindAccount takes no arguments and must remove the bound account.
        App.dart("push", "unbindAccount", null);
        assertFalse(XGPushManager.accounts.contains("u1"));
    }
}
