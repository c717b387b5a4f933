package start;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import activity.FlutterEngineManager;
import com.tencent.docs.DocsFlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import java.lang.reflect.Field;
import java.time.Duration;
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
    public static ActivityController<DocsFlutterActivity> controller;

    private App() {
    }

    /**
     * Launches DocsFlutterActivity with the launcher intent, or the one given, to resumed. The engine
     * manager keeps its engine per process; Robolectric runs the tests of a class in one process, so
     * the engine of an earlier test is dropped first, as a new process would start without one.
     */
    public static DocsFlutterActivity launch(Intent intent) {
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
        controller = Robolectric.buildActivity(DocsFlutterActivity.class, intent).setup();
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
        idle(0);
    }

    /** Runs the main looper's due tasks, and those due in the next ms milliseconds. */
    public static void idle(long ms) {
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
        engine().getDartExecutor().callFromDart(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.set(new Object[] {"success", result});
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.set(new Object[] {"error", errorCode, errorMessage, errorDetails});
            }

            @Override
            public void notImplemented() {
                reply.set(new Object[] {"notImplemented"});
            }
        });
        idle(0);
        // A reply that the app sends from a worker thread comes a little later: wait up to 2 s for it.
        for (int i = 0; i < 200 && reply.get() == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            idle(0);
        }
        return reply.get();
    }

    /** Every call the native side has sent to Dart, as "channel#method arguments". */
    public static List<String> sentToDart() {
        return engine().getDartExecutor().sentToDart;
    }

    /** The activity that the app last started, launched as Android would (null if none). */
    public static Activity launchStarted() {
        Intent next = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(type, next).setup().get();
            idle(0);
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The microphone hears this 16 kHz mono 16-bit PCM in a loop, about as fast as it is spoken (a read every 20 ms). */
    public static void microphone(byte[] pcm) {
        int[] at = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++, at[0] = (at[0] + 1) % pcm.length) {
                    data[offset + i] = pcm[at[0]];
                }
                return size;
            }
        });
    }

    /** 16 kHz mono 16-bit little-endian PCM of a sine tone. */
    public static byte[] tone(int hertz, int ms) {
        byte[] pcm = new byte[ms * 32];
        for (int i = 0; i < pcm.length; i += 2) {
            int sample = (int) (8000 * Math.sin(2 * Math.PI * hertz * (i / 2) / 16000.0));
            pcm[i] = (byte) sample;
            pcm[i + 1] = (byte) (sample >> 8);
        }
        return pcm;
    }
}
