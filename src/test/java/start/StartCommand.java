package start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import io.flutter.plugin.common.JSONUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the program as Android would (DocsApplication, then DocsFlutterActivity
 * to resumed), then plays the steps given in -Dsteps (separated by ';' or new lines, or @file),
 * printing each reply and what the screen holds, and saves a screenshot (-Dscreenshot, default
 * target/screenshot.png). Steps:
 *   dart CHANNEL METHOD [JSON]       a call from Dart on a Flutter channel; prints the reply
 *   intent ACTION [URI] [KEY=VALUE]  an intent delivered to the activity; VALUE: uri:..., int:..., bool:..., or text
 *   activity CLASS [URI] [KEY=VALUE] an activity started by another app with that intent (e.g. a share SDK's answer)
 *   result CODE [KEY=VALUE]          the answer (result code, data extras) to the activity the app last started for a result
 *   launch                           launches the activity that the app last started
 *   wait MS                          lets MS milliseconds of the app's timers pass
 *   grant PERMISSION                 the user grants a permission (e.g. android.permission.RECORD_AUDIO)
 *   js NAME.METHOD [JSON ARRAY]      a page calls its web view's JS interface NAME (the newest web view that has one);
 *                                    prints the answer and the script and URL the web view got back
 *   js fetch GET|POST URL [BODY]     a page's request; a URL starting with / goes to the local server fetchLocalServer names
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

    private static Activity top;

    @Test
    public void start() throws Exception {
        servers();
        top = App.launch();
        System.out.println("started: " + top.getApplication().getClass().getName() + ", " + top.getClass().getName() + " resumed");
        for (String step : steps()) {
            System.out.println("> " + step);
            Activity shown = run(step.trim());
            if (shown != null) {
                top = shown;
            }
            App.idle(1500);
        }
        System.out.println("screen of " + top.getClass().getName() + ":");
        dump(top.getWindow().getDecorView(), "  ");
        screenshot(top.getWindow().getDecorView());
    }

    /** Starts the stand-ins of the servers on this machine and points the app's settings at them, before the app starts. */
    private static void servers() throws Exception {
        System.setProperty("voice.middle.url", com.evrovan.iot.voice.server.VoiceNotesServer.start(0).getBaseUrl());
        com.evrovan.speech.server.SpeechServer.start(8081, false);
        System.setProperty("voice.speech.url", "127.0.0.1");
        System.setProperty("diag.server.url", cylaza.server.DiagServer.start(0).getBaseUrl());
        System.setProperty("upgrade.server.url", com.tencent.upgrade.server.UpgradeServer.start(0).getBaseUrl());
        com.tencent.docs.server.BackendServer backend = com.tencent.docs.server.BackendServer.start();
        System.setProperty("docs.report.url", backend.getHttpsUrl() + "kv");
        System.setProperty("docs.weblog.url", backend.getBaseUrl() + "weblog");
        System.setProperty("docs.config.url", backend.getBaseUrl() + "config");
        System.setProperty("abtest.server", backend.getBaseUrl().replaceAll("/$", ""));
        System.setProperty("delivery.server", backend.getBaseUrl().replaceAll("/$", ""));
        com.tencent.docs.server.AdServer ads = com.tencent.docs.server.AdServer.start(backend);
        System.setProperty("docs.api.url", ads.baseUrl);
        System.setProperty("docs.ad.url", ads.baseUrl);
        com.tencent.docs.server.UploadServer.start(0);
        System.setProperty("cos.stub.root", new File("target/cos").getAbsolutePath());
        for (String key : new String[] {"voice.middle.url", "voice.speech.url", "diag.server.url", "upgrade.server.url", "docs.report.url",
                "docs.weblog.url", "docs.config.url", "abtest.server", "delivery.server", "docs.api.url", "docs.ad.url", "docs.upload.host", "cos.stub.root"}) {
            System.out.println("-D" + key + "=" + System.getProperty(key));
        }
    }

    private static List<String> steps() throws Exception {
        String steps = System.getProperty("steps", "").trim();
        if (steps.startsWith("@")) {
            steps = new String(Files.readAllBytes(new File(steps.substring(1)).toPath()), StandardCharsets.UTF_8);
        }
        return steps.isEmpty() ? Arrays.asList() : Arrays.asList(steps.split("\\s*[;\\n]\\s*"));
    }

    private static Activity run(String step) throws Exception {
        String[] words = step.split("\\s+", 4);
        switch (words[0]) {
            case "dart": {
                String json = words.length > 3 ? words[3] : "null";
                Object args = JSONUtil.unwrap(new JSONTokener(json).nextValue());
                Object[] reply = App.dart(words[1], words[2], args);
                System.out.println("< " + (reply == null ? "(no reply)" : Arrays.toString(reply)));
                return null;
            }
            case "intent":
                App.deliver(intent(new Intent(words[1]), step));
                return null;
            case "activity": {
                Activity shown = Robolectric.buildActivity(Class.forName(words[1]).asSubclass(Activity.class),
                        intent(new Intent(), step)).setup().get();
                System.out.println("< " + shown.getClass().getName() + (shown.isFinishing() ? " finished" : " resumed"));
                return shown.isFinishing() ? null : shown;
            }
            case "result": {
                ShadowActivity.IntentForResult asked = shadowOf(top).getNextStartedActivityForResult();
                if (asked == null) {
                    System.out.println("< no activity was started for a result");
                    return null;
                }
                shadowOf(top).receiveResult(asked.intent, Integer.parseInt(words[1]), intent(new Intent(), step));
                System.out.println("< result " + words[1] + " for " + asked.intent);
                return null;
            }
            case "launch": {
                Activity started = App.launchStarted();
                System.out.println("< " + (started == null ? "nothing was started" : "launched " + started.getClass().getName()));
                return started;
            }
            case "js":
                System.out.println("< " + Page.play(step.split("\\s+", 5)));
                return null;
            case "wait":
                App.idle(Long.parseLong(words[1]));
                return null;
            case "grant":
                shadowOf(top.getApplication()).grantPermissions(words[1]);
                return null;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** The intent of a step: its words after the first two are a data URI or KEY=VALUE extras (uri:, int:, bool: or text). */
    private static Intent intent(Intent intent, String step) {
        String[] parts = step.split("\\s+");
        for (int i = 2; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq < 0) {
                intent.setData(Uri.parse(parts[i]));
                continue;
            }
            String key = parts[i].substring(0, eq);
            String value = parts[i].substring(eq + 1);
            if (value.startsWith("uri:")) {
                intent.putExtra(key, Uri.parse(value.substring(4)));
            } else if (value.startsWith("int:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void screenshot(View root) throws Exception {
        File file = new File(System.getProperty("screenshot", "target/screenshot.png"));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
