/*
 * Starts and steers the app under Robolectric for the tests and the start command. launch() resets
 * the process-wide engine manager and builds the launcher activity; controller, engine(), dart()
 * and sentToDart() all read what it set, so it comes first. Activities that are up sit in running,
 * oldest first, and those the home button stopped sit in stopped; launchStarted, start, settle,
 * background, foreground and configurationChange keep both in step. dart() plays a channel call
 * and polls for its reply, while online, microphone and tone feed the device's network and audio.
 */
package start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import activity.FlutterEngineManager;
import com.tencent.docs.DocsFlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program as Android starts it, for the start command and the tests: Robolectric has created
 * the manifest's application (DocsApplication); launch() brings the launcher activity to resumed,
 * dart() plays a call that the Dart side sends on a channel.
 */
public final class App {
    /**
     * Holds the controller of the activity from the last launch(). A later launch replaces it, and
     * it stays at the bottom of running.
     */
    public static ActivityController<DocsFlutterActivity> controller;
    /** The activities that are up (made and not yet destroyed), oldest first. */
    public static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    /** Whether the last launchStarted() delivered the intent to an activity that was up (onNewIntent). */
    public static boolean delivered;

    private App() {
    }

    /**
     * Launches DocsFlutterActivity with the launcher intent, or the one given, to resumed. The engine
     * manager keeps its engine per process; Robolectric runs the tests of a class in one process, so
     * the engine of an earlier test is dropped first, as a new process would start without one.
     */
    public static DocsFlutterActivity launch(Intent intent) {
        // Fields of type boolean go back to false and every other one to null. A missing field
        // fails the launch with IllegalStateException instead of running on an old engine.
        for (String field : new String[] {"flutterEngine", "pluginsRegistered", "initialized"}) {
            try {
                Field f = FlutterEngineManager.class.getDeclaredField(field);
                f.setAccessible(true);
                f.set(FlutterEngineManager.INSTANCE, f.getType() == boolean.class ? (Object) false : null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // setup() runs create, start and resume and makes the activity visible. running is cleared
        // afterwards, so activities of an earlier test no longer count as up.
        controller = Robolectric.buildActivity(DocsFlutterActivity.class, intent).setup();
        running.clear();
        running.add(controller);
        // Runs what the activity posted to the main looper while starting, so the caller sees its
        // effects.
        idle(0);
        return controller.get();
    }

    public static DocsFlutterActivity launch() {
        return launch(null);
    }

    public static FlutterEngine engine() {
        return controller.get().getFlutterEngine();
    }

    /** Delivers an intent to the running activity (onNewIntent), as Android does for singleTask. */
    public static void deliver(Intent intent) {
        controller.newIntent(intent);
        // Runs the work that onNewIntent posted before the caller checks sentToDart().
        idle(0);
    }

    /** Runs the main looper's due tasks, and those due in the next ms milliseconds. */
    public static void idle(long ms) {
        // idleFor advances the looper's clock by ms and runs every task due by then, while idle()
        // runs only those already due, without moving the clock.
        if (ms > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } else {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Sends a method call from Dart on a channel and returns the reply: {"success", value},
     * {"error", code, message, details}, {"notImplemented"}, or null when none came.
     */
    public static Object[] dart(String channel, String method, Object arguments) {
        final AtomicReference<Object[]> reply = new AtomicReference<>(); // set by the reply's thread
        // Set once the wait has ended; a reply after that is only printed, since the caller
        // already has the value returned.
        final java.util.concurrent.atomic.AtomicBoolean late = new java.util.concurrent.atomic.AtomicBoolean();
        engine().getDartExecutor().callFromDart(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply(new Object[] {"success", result});
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply(new Object[] {"error", errorCode, errorMessage, errorDetails});
            }

            @Override
            public void notImplemented() {
                reply(new Object[] {"notImplemented"});
            }

            /** A reply that comes after the wait below (e.g. a login answered by another app) is printed when it comes. */
            private void reply(Object[] value) {
                reply.set(value);
                if (late.get()) {
                    System.out.println("< reply to " + channel + "#" + method + ": " + java.util.Arrays.toString(value));
                }
            }
        });
        // A reply given on the main thread arrives during this idle, before any sleep.
        idle(0);
        // A reply that the app sends from a worker thread comes a little later: wait up to 2 s for it.
        for (int i = 0; i < 200 && reply.get() == null; i++) {
            try {
                // Each round idles the looper again, because a worker may post its reply back to
                // the main thread.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and stops waiting, so the returned reply may still be
                // null.
                Thread.currentThread().interrupt();
                break;
            }
            idle(0);
        }
        late.set(true);
        return reply.get();
    }

    /** Every call the native side has sent to Dart, as "channel#method arguments". */
    public static List<String> sentToDart() {
        // The executor's own list is returned, so tests empty the record by calling clear() on it.
        return engine().getDartExecutor().sentToDart;
    }

    /**
     * The activity that the app last started, launched as Android would: an implicit intent goes to the activity of the
     * manifest that handles it, and an intent for a singleTask activity that is up reaches it through onNewIntent (the
     * activities above it finish).
     * Null if nothing was started, or if no activity here handles the intent (it leaves the app).
     */
    public static Activity launchStarted() {
        // Takes the next recorded start, so each started intent is handled once. delivered is
        // reset before any early return.
        Intent next = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        delivered = false;
        if (next == null) {
            return null;
        }
        PackageManager pm = controller.get().getPackageManager();
        ComponentName component = next.getComponent();
        if (component == null) {
            // An implicit intent goes to the activity that resolves it among those matching with
            // the DEFAULT category; if none does, the intent leaves the app.
            ResolveInfo handler = pm.resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY);
            if (handler == null) {
                return null;
            }
            component = new ComponentName(handler.activityInfo.packageName, handler.activityInfo.name);
        }
        // An activity the package manager doesn't know keeps the standard mode, so it is always
        // made anew.
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = pm.getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest: standard
        }
        for (ActivityController<? extends Activity> up : running) {
            // Only a singleTask activity reuses a running instance, which is found by class name.
            if (mode == ActivityInfo.LAUNCH_SINGLE_TASK && up.get().getClass().getName().equals(component.getClassName())) {
                // Example: with running [A, B, C] and A matching, C and then B are told to finish.
                // They stay in running until settle() destroys them.
                for (int i = running.size() - 1; running.get(i) != up; i--) { // the activities above it in its task finish
                    running.get(i).get().finish();
                }
                up.newIntent(next);
                idle(0);
                delivered = true;
                return up.get();
            }
        }
        try {
            // With no running instance to reuse, the component's class is made as a new activity.
            return start(Class.forName(component.getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the activity with that intent and brings it to resumed; one that finishes on the way is destroyed, as Android would. */
    public static Activity start(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> made = Robolectric.buildActivity(type, intent).setup();
        idle(0);
        // An activity that finishes while starting is taken down at once and never joins running,
        // though it is still returned.
        if (made.get().isFinishing()) {
            made.pause().stop().destroy();
            idle(0);
        } else {
            running.add(made);
        }
        return made.get();
    }

    /**
     * Destroys the activities that finished, as Android does; returns the activity on top of those still up (the one
     * shown), or null when none is up.
     */
    public static Activity settle() {
        for (java.util.Iterator<ActivityController<? extends Activity>> it = running.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> up = it.next();
            if (up.get().isFinishing()) {
                (stopped.remove(up) ? up : up.pause().stop()).destroy();
                it.remove();
            }
        }
        idle(0);
        // The last entry of running is the one on top.
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    /** The activities that the home button stopped. */
    private static final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();

    /** The user presses the home button: the activities that are up pause and stop, the top one first. */
    public static String background() {
        for (int i = running.size() - 1; i >= 0; i--) {
            // add() answers false for an activity that is already stopped, so a second home press
            // doesn't stop it twice.
            if (stopped.add(running.get(i))) {
                running.get(i).pause().stop();
            }
        }
        idle(0);
        return "the app is in the background";
    }

    /** Whether the home button stopped every activity that is up (the home screen is shown). */
    public static boolean inBackground() {
        // An empty running never counts as in the background.
        return !running.isEmpty() && stopped.containsAll(running);
    }

    /** The user comes back to the app (its icon or the recent apps): the top activity restarts and resumes. */
    public static String foreground() {
        ActivityController<? extends Activity> top = running.isEmpty() ? null : running.get(running.size() - 1);
        // Only the top activity restarts, and those under it stay stopped. A top that isn't
        // stopped gives the first message.
        if (top == null || !stopped.remove(top)) {
            return "the app is in the foreground already";
        }
        top.restart().resume().visible();
        idle(0);
        return top.get().getClass().getName() + " is shown again";
    }

    /**
     * The device's configuration changed (RuntimeEnvironment's): each activity that is up gets it, in
     * onConfigurationChanged where its manifest entry handles the change, else by being made again (as Android does).
     */
    public static String configurationChange() {
        StringBuilder told = new StringBuilder();
        for (ActivityController<? extends Activity> up : running) {
            Activity before = up.get();
            up.configurationChange();
            // configurationChange() either calls onConfigurationChanged on the same activity or
            // makes it again. A new instance is made visible so that its window is attached.
            if (up.get() != before) {
                up.visible();
            }
            // Each entry is the activity's simple class name, prefixed by "made again:" when the
            // activity was recreated, e.g. " made again: DocsFlutterActivity".
            told.append(up.get() == before ? " " : " made again: ").append(up.get().getClass().getSimpleName());
        }
        idle(0);
        return told.toString();
    }

    /** The device reports a validated internet network to the app's network callbacks; answers how many heard it. */
    public static int online() {
        android.net.ConnectivityManager manager = controller.get().getSystemService(android.net.ConnectivityManager.class);
        // Network id 100, with the capabilities INTERNET and VALIDATED, is registered on the
        // shadow manager so that lookups from the callbacks find it.
        android.net.Network network = org.robolectric.shadows.ShadowNetwork.newInstance(100);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(manager).setNetworkCapabilities(network, capabilities);
        for (android.net.ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(network);
            callback.onCapabilitiesChanged(network, capabilities);
        }
        return shadowOf(manager).getNetworkCallbacks().size();
    }

    /** The microphone hears this 16 kHz mono 16-bit PCM in a loop, as fast as it is spoken (a read of N bytes takes N / 32 ms). */
    public static void microphone(byte[] pcm) {
        // A one-element array lets the anonymous source advance the read position across calls.
        int[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // The rate is 32 bytes per ms, from 16000 samples of 2 bytes each per second,
                    // so a 3200-byte read sleeps 100 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Copies from the loop position and wraps to the start when it passes the end, so
                // the whole request is always filled.
                for (int i = 0; i < size; i++, at[0] = (at[0] + 1) % pcm.length) {
                    data[offset + i] = pcm[at[0]];
                }
                return size;
            }
        });
    }

    /** 16 kHz mono 16-bit little-endian PCM of a sine tone. */
    public static byte[] tone(int hertz, int ms) {
        // The buffer holds 32 bytes per millisecond, so tone(440, 1000) makes 32000 bytes, or
        // 16000 samples.
        byte[] pcm = new byte[ms * 32];
        for (int i = 0; i < pcm.length; i += 2) {
            // i / 2 is the sample index, and the amplitude of 8000 stays well inside the 16-bit
            // range.
            int sample = (int) (8000 * Math.sin(2 * Math.PI * hertz * (i / 2) / 16000.0));
            // The low byte comes first, then the high byte. The shift keeps the sign, so negative
            // samples come out in two's complement.
            pcm[i] = (byte) sample;
            pcm[i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }
}
