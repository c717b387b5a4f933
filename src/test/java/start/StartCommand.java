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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the program as Android would (DocsApplication, then DocsFlutterActivity
 * to resumed), then plays the steps given in -Dsteps (separated by ';' or new lines, or @file),
 * printing each reply and what the screen holds, and saves a screenshot (-Dscreenshot, default
 * target/screenshot.png). Steps:
 *   dart CHANNEL METHOD [JSON]       a call from Dart on a Flutter channel; prints the reply
 *   intent ACTION [URI] [KEY=VALUE]  an intent delivered to the activity; VALUE: uri:..., int:..., bool:..., or text
 *   launch                           launches the activity that the app last started
 *   wait MS                          lets MS milliseconds of the app's timers pass
 *   js NAME.METHOD [JSON ARRAY]      a page calls its web view's JS interface NAME (the newest web view that has one);
 *                                    prints the answer and the script and URL the web view got back
 *   js fetch GET|POST URL [BODY]     a page's request; a URL starting with / goes to the local server fetchLocalServer names
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

    @Test
    public void start() throws Exception {
        Activity top = App.launch();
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
            case "intent": {
                String[] parts = step.split("\\s+");
                Intent intent = new Intent(parts[1]);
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
                App.deliver(intent);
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
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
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
