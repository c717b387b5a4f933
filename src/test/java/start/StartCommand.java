/*
 * Runs as a single Robolectric test that drives the whole app. servers starts local servers and
 * writes their addresses into system properties before the application class is created. start
 * then launches the app and plays each step of -Dsteps through run, which either handles the step
 * here or hands it to Page, Engine, Publish or Device. After every step the app's timers are run
 * and the tracked top activity is brought up to date, because most later steps act on top. At the
 * end the top activity's view tree is printed and drawn to a PNG.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the program as Android would (DocsApplication, then DocsFlutterActivity
 * to resumed), then plays the steps given in -Dsteps (separated by ';' or new lines, or @file),
 * printing each reply and what the screen holds, and saves a screenshot (-Dscreenshot, default
 * target/screenshot.png). Steps:
 *   dart CHANNEL METHOD [JSON]       a call from Dart on a Flutter channel; prints the reply (and a reply that comes later, when it
 *                                    comes); a JSON string "bytes:@FILE" is bytes (Uint8List), the file's
 *   ticket JSON                      Dart has saved this login ticket where it keeps it (app_flutter/login.cfg)
 *   intent ACTION [URI] [KEY=VALUE]  an intent delivered to the activity; VALUE: uri:..., int:..., bool:..., text, or sent:KEY
 *                                    (extra KEY of the intent the app last handed to another app, which that app echoes)
 *   activity CLASS [URI] [KEY=VALUE] an activity started by another app with that intent (e.g. a share SDK's answer)
 *   broadcast ACTION [URI] [KEY=VALUE] a broadcast sent to the app (by the device, another app or another process of the app)
 *   result CODE [KEY=VALUE]          the answer (result code, data extras) to the activity the app last started for a result
 *   launch                           the activity that the app last started starts as on Android: an implicit intent goes to
 *                                    the manifest's activity that handles it (none: it leaves the app), one for a singleTask
 *                                    activity that is up reaches it through onNewIntent; an activity that finishes is destroyed
 *   wait MS                          lets MS milliseconds of the app's timers pass
 *   grant PERMISSION                 the user grants a permission (e.g. android.permission.RECORD_AUDIO)
 *   js NAME.METHOD [JSON ARRAY]      a page calls its web view's JS interface NAME (the newest web view that has one);
 *                                    prints the answer and the script and URL the web view got back
 *   js fetch GET|POST URL [BODY]     a page's request; a URL starting with / goes to the local server fetchLocalServer names
 *   engine KEY TYPE [PROPS]          the editor engine under KEY (tdf_engine_manager key, sheet SDK id) lays out an embedded view of TYPE
 *   answer CHANNEL METHOD JSON       from then on Dart answers the app's calls of METHOD on CHANNEL with JSON
 *   click ID|TEXT                    the user taps the view of that resource entry name (or numeric id), else the view showing
 *                                    that text, in the dialog shown, else in the top activity (the nearest clickable view holding it)
 *   type ID [TEXT]                   the user types TEXT at the end of that text field (none: deletes what it holds) and leaves it
 *   deny                             the user refuses the permissions the top activity last asked for
 *   online                           the device reports a validated internet network to the app's network callbacks
 *   mic FILE|tone:HZ:MS              the microphone hears a 16 kHz mono 16-bit PCM or WAV file, or a tone made here, in a loop, in real time
 *   service                          starts the service that the app last started; prints the notifications shown
 *   sleep MS                         MS milliseconds of real time pass (the app's threads work) with the main looper running
 *   screen                           prints the dialog shown, the view tree of the activity shown (the top one that has not
 *                                    finished) and of popup or overlay windows, the notifications, the latest toast
 *   files DIR                        lists the files (with sizes) under DIR: a folder of this machine, else the app's external files DIR
 *   widget PROVIDER LAYOUT           the user puts the home-screen widget of that provider class (initial layout name) on the home
 *                                    screen; a list in it gets its rows from the app's RemoteViewsService (printed)
 *   install PACKAGE                  an app of that package is installed on the device (QQ com.tencent.mobileqq, WeChat
 *                                    com.tencent.mm, WeCom com.tencent.wework, TIM com.tencent.tim)
 *   location LAT LON [NAME, ADDRESS] the device's position, and the place its geocoder names there
 *   media FILE|URL MS                the device's media player can play that file or URL, which lasts MS milliseconds
 *   background, foreground           the user leaves the app (home button) and comes back to it
 *   config QUALIFIERS                the device's configuration changes (Robolectric qualifiers, e.g. en-rUS, night, land)
 *   reports                          prints the requests the report, config and ad servers' stand-in got (path and query)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = {Device.Places.class, Device.Launcher.class})
public class StartCommand {

    // The activity that most steps act on. It is replaced only by start, after each step.
    private static Activity top;
    // The same server object as Publish.backend; the reports step reads its requests.
    private static com.tencent.docs.server.BackendServer backend;
    /** Dart's answers of the answer steps, by "channel#method". */
    private static final java.util.Map<String, Object> ANSWERS = new java.util.concurrent.ConcurrentHashMap<>();

    @Test
    public void start() throws Exception {
        top = App.launch();
        System.out.println("started: " + top.getApplication().getClass().getName() + ", " + top.getClass().getName() + " resumed");
        for (String step : steps()) {
            System.out.println("> " + step);
            // run returns an activity only when the step itself showed one.
            Activity shown = run(step.trim());
            if (shown != null) {
                top = shown;
            }
            // Lets 1500 ms of the app's timers pass, so delayed work finishes before the next
            // step.
            App.idle(1500);
            Activity up = App.settle();
            // Moves to the activity settle reports when top has finished or been destroyed, or
            // when the step showed none and another activity is up. An activity the step returned
            // is kept unless it has finished.
            if (up != null && (top.isFinishing() || top.isDestroyed() || shown == null && up != top)) { // the one shown now
                top = up;
            }
        }
        System.out.println("screen of " + top.getClass().getName() + ":");
        dump(top.getWindow().getDecorView(), "  ");
        screenshot(top.getWindow().getDecorView());
    }

    /**
     * Starts the stand-ins of the servers on this machine and points the app's settings at them, before the application
     * is created (its start reads them).
     */
    @org.junit.BeforeClass
    public static void servers() throws Exception {
        // Port 0 lets the server pick a free port; the real address is read back through
        // getBaseUrl.
        System.setProperty("voice.middle.url", com.evrovan.iot.voice.server.VoiceNotesServer.start(0).getBaseUrl());
        try {
            com.evrovan.speech.server.SpeechServer.start(8081, false); // the port the code names
        } catch (java.io.IOException e) {
            System.out.println("port 8081 is in use: another run's speech stand-in answers");
        }
        // The speech setting is a host only; the port is the fixed 8081 above.
        System.setProperty("voice.speech.url", "127.0.0.1");
        // Each server is also stored in Publish, so publish steps can write into it.
        System.setProperty("diag.server.url", (Publish.diag = cylaza.server.DiagServer.start(0)).getBaseUrl());
        System.setProperty("upgrade.server.url", (Publish.upgrade = com.tencent.upgrade.server.UpgradeServer.start(0)).getBaseUrl());
        backend = Publish.backend = com.tencent.docs.server.BackendServer.start();
        // Reports go to the server's HTTPS address, while the other settings use its plain base
        // URL.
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
        // the device's data folder (Environment.getDataDirectory(), /data on Android) is this run's own, as an install's is
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Environment.class, "DIR_ANDROID_DATA",
                Files.createTempDirectory(new File("target").toPath(), "data").toFile());
        // Prints every setting, so steps can refer to any of them as ${name}.
        for (String key : new String[] {"voice.middle.url", "voice.speech.url", "diag.server.url", "upgrade.server.url", "docs.report.url",
                "docs.weblog.url", "docs.config.url", "abtest.server", "delivery.server", "docs.api.url", "docs.ad.url", "docs.upload.host", "cos.stub.root"}) {
            System.out.println("-D" + key + "=" + System.getProperty(key));
        }
        // Must come last: the servers must already be set in Publish, and the application has not
        // been created yet.
        Publish.beforeStart(steps());
    }

    private static List<String> steps() throws Exception {
        // "@path" reads the steps from a file, which is then split just like inline text.
        String steps = System.getProperty("steps", "").trim();
        if (steps.startsWith("@")) {
            steps = new String(Files.readAllBytes(new File(steps.substring(1)).toPath()), StandardCharsets.UTF_8);
        }
        // Splits on ';' or newlines together with the spaces around them, so "a ; b\nc" gives [a,
        // b, c]. An empty property gives no steps.
        return steps.isEmpty() ? Arrays.asList() : Arrays.asList(steps.split("\\s*[;\\n]\\s*"));
    }

    private static Activity run(String step) throws Exception {
        // At most four words, so the fourth holds the rest of the step, such as JSON with spaces.
        String[] words = step.split("\\s+", 4);
        switch (words[0]) {
            case "dart": {
                String json = words.length > 3 ? words[3] : "null";
                // JSONUtil.unwrap turns the JSON into Java maps and lists; bytes then replaces
                // every "bytes:@FILE" string inside them with that file's bytes.
                Object args = bytes(JSONUtil.unwrap(new JSONTokener(json).nextValue()));
                Object[] reply = App.dart(words[1], words[2], args);
                System.out.println("< " + (reply == null ? "(no reply)" : Arrays.toString(reply)));
                return null;
            }
            case "intent":
                App.deliver(intent(new Intent(words[1]), step));
                return null;
            case "activity": {
                // An activity that finishes at once yields null, so top stays as it was.
                Activity shown = App.start(Class.forName(words[1]).asSubclass(Activity.class), intent(new Intent(), step));
                System.out.println("< " + shown.getClass().getName() + (shown.isFinishing() ? " finished" : " resumed"));
                return shown.isFinishing() ? null : shown;
            }
            case "broadcast": {
                Intent broadcast = intent(new Intent(words[1]), step);
                top.getApplication().sendBroadcast(broadcast);
                System.out.println("< sent " + broadcast + " " + broadcast.getExtras());
                return null;
            }
            case "ticket": {
                // The file lives where LoginPersistence puts it for top's context. Its parent
                // folders are created first, because the app may not have made them yet.
                File saved = new File(new login.LoginPersistence().getLoginFilePath(top));
                saved.getParentFile().mkdirs();
                // The ticket is everything after the first word, spaces included.
                Files.write(saved.toPath(), step.split("\\s+", 2)[1].getBytes(StandardCharsets.UTF_8));
                System.out.println("< Dart's login ticket saved in " + saved);
                return null;
            }
            case "result": {
                // getNextStartedActivityForResult removes the record it returns, so each result
                // step answers the next request still waiting.
                ShadowActivity.IntentForResult asked = shadowOf(top).getNextStartedActivityForResult();
                if (asked == null) {
                    System.out.println("< no activity was started for a result");
                    return null;
                }
                // Extras come from the words after CODE: "result -1 path=/x" sends result code -1
                // with the extra path.
                shadowOf(top).receiveResult(asked.intent, Integer.parseInt(words[1]), intent(new Intent(), step));
                System.out.println("< result " + words[1] + " for " + asked.intent);
                return null;
            }
            case "launch": {
                // The intent is peeked before launchStarted, so it is still known when no activity
                // of the app takes it.
                Intent next = shadowOf(top.getApplication()).peekNextStartedActivity();
                Activity started = App.launchStarted();
                // Changes only when something was started and left the app; "sent:KEY" reads from
                // this value later.
                handedOut = started == null && next != null ? next : handedOut;
                System.out.println("< " + (next == null ? "nothing was started" : started == null ? "it leaves the app: " + next + " " + next.getExtras()
                        : (App.delivered ? "delivered to " : "launched ") + started.getClass().getName() + (started.isFinishing() ? " (finished)" : "")));
                return started == null || started.isFinishing() ? null : started;
            }
            case "js":
                // At most five words, so a fetch body keeps its spaces.
                System.out.println("< " + Page.play(step.split("\\s+", 5)));
                return null;
            case "engine":
                System.out.println("< " + Engine.play(step.split("\\s+", 4)));
                return null;
            case "wait":
                App.idle(Long.parseLong(words[1]));
                return null;
            case "grant":
                shadowOf(top.getApplication()).grantPermissions(words[1]);
                return null;
            case "answer": {
                // A later answer step for the same channel and method replaces the earlier JSON.
                ANSWERS.put(words[1] + "#" + words[2], JSONUtil.unwrap(new JSONTokener(words[3]).nextValue()));
                // Registering the handler again replaces the previous one for this channel. The
                // handler reads the map when a call arrives, so every method answered on this
                // channel keeps working; any other method gets notImplemented.
                App.engine().getDartExecutor().setDartHandler(words[1], (call, result) -> {
                    if (ANSWERS.containsKey(words[1] + "#" + call.method)) {
                        result.success(ANSWERS.get(words[1] + "#" + call.method));
                    } else {
                        result.notImplemented();
                    }
                });
                return null;
            }
            case "click": {
                // The target is everything after "click ", so text with spaces can be matched.
                View view = find(step.split("\\s+", 2)[1]);
                // a tap falls through to the nearest clickable view that holds it
                while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // If no ancestor is clickable, the topmost view reached is tapped anyway. The
                // printed value is what performClick returned.
                System.out.println("< " + (view == null ? "no view " + step.split("\\s+", 2)[1] : "tapped " + describe(view) + ": " + view.performClick()));
                return null;
            }
            case "type": {
                // find also matches by text, and the cast throws if the view it finds is not an
                // EditText.
                EditText field = (EditText) find(words[1]);
                if (!field.isEnabled()) {
                    System.out.println("< " + describe(field) + " is disabled: the user can't type in it");
                    return null;
                }
                // Focus is taken and then cleared, so focus-change listeners see the user enter
                // and leave the field.
                field.requestFocus();
                if (words.length < 3) {
                    field.getText().clear(); // no TEXT: the user deletes what the field holds
                } else {
                    // The text is everything after the ID, spaces included, and is appended to
                    // what the field already holds.
                    field.getText().append(step.split("\\s+", 3)[2]);
                }
                field.clearFocus();
                System.out.println("< " + describe(field));
                return null;
            }
            case "deny": {
                ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
                if (asked == null) {
                    System.out.println("< no permission was asked for");
                    return null;
                }
                int[] refused = new int[asked.requestedPermissions.length];
                // Every permission of that request is refused, none is granted.
                Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
                System.out.println("< refused " + Arrays.toString(asked.requestedPermissions));
                return null;
            }
            case "online":
                System.out.println("< network reported to " + App.online() + " callbacks");
                return null;
            case "mic": {
                // "tone:440:1000" asks App.tone for a 440 Hz tone lasting 1000 ms; anything else
                // is read as a file.
                byte[] pcm = words[1].startsWith("tone:") ? App.tone(Integer.parseInt(words[1].split(":")[1]), Integer.parseInt(words[1].split(":")[2]))
                        : Files.readAllBytes(new File(words[1]).toPath());
                // A file starting with "RIFF" is taken as WAV and its first 44 bytes are dropped,
                // which fits a WAV header with no extra chunks.
                if (new String(pcm, 0, Math.min(4, pcm.length), StandardCharsets.US_ASCII).equals("RIFF")) {
                    pcm = Arrays.copyOfRange(pcm, 44, pcm.length);
                }
                App.microphone(pcm);
                System.out.println("< microphone: " + pcm.length + " bytes of PCM, in a loop");
                return null;
            }
            case "service": {
                Intent next = shadowOf(top.getApplication()).getNextStartedService();
                if (next == null) {
                    System.out.println("< no service was started");
                    return null;
                }
                // The service class comes from the recorded intent's component. It is created and
                // then given onStartCommand with flags 0 and start id 1.
                Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next).create().startCommand(0, 1);
                System.out.println("< started " + next.getComponent().getClassName());
                notifications();
                return null;
            }
            case "sleep":
                // Real time passes in 20 ms rounds: the looper runs, then the test thread sleeps,
                // so background threads get time too.
                for (long end = System.currentTimeMillis() + Long.parseLong(words[1]); System.currentTimeMillis() < end; ) {
                    App.idle(20);
                    Thread.sleep(20);
                }
                return null;
            case "screen": {
                if (App.inBackground()) {
                    System.out.println("< the home screen is shown: the app is in the background");
                    return null;
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("< dialog:");
                    dump(dialog.getWindow().getDecorView(), "  ");
                }
                System.out.println("< screen of " + top.getClass().getName() + ":");
                dump(top.getWindow().getDecorView(), "  ");
                // Decor views are left out because the activity and the dialog were printed above;
                // only shown windows are printed.
                for (View window : android.view.WindowManagerGlobal.getInstance().getWindowViews()) { // popups and overlays
                    if (!(window instanceof com.android.internal.policy.DecorView) && window.isShown()) {
                        System.out.println("< window " + window.getClass().getSimpleName() + ":");
                        dump(window, "  ");
                    }
                }
                notifications();
                android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
                if (toast != null) {
                    System.out.println("< latest toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
                    if (toast.getView() != null) {
                        dump(toast.getView(), "  ");
                    }
                }
                return null;
            }
            case "files": {
                // An existing local path wins. Otherwise the word is a type of the app's external
                // files folder, as in "files Download".
                File dir = new File(words[1]).exists() ? new File(words[1]) : top.getExternalFilesDir(words[1]);
                try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(dir.toPath())) {
                    all.filter(Files::isRegularFile).forEach(p -> System.out.println("< " + p + " " + p.toFile().length() + " bytes"));
                }
                return null;
            }
            case "widget": { // on the application's widget manager, which the app's code asks
                // The layout is looked up by name in the app's package; an unknown name gives 0.
                int layout = top.getResources().getIdentifier(words[2], "layout", top.getPackageName());
                // Exactly one widget is made, and its id is printed.
                int[] ids = shadowOf(android.appwidget.AppWidgetManager.getInstance(top.getApplication())).createWidgets(
                        Class.forName(words[1]).asSubclass(android.appwidget.AppWidgetProvider.class), layout, 1);
                System.out.println("< widget " + ids[0] + " added");
                return null;
            }
            case "publish":
                System.out.println("< " + Publish.play(step));
                return null;
            case "install":
            case "location":
            case "media":
            case "background":
            case "foreground":
            case "config":
                System.out.println("< " + Device.play(step));
                return null;
            case "reports":
                // Lists every recorded request in the order kept; a body is printed only when it
                // is not empty.
                for (com.tencent.docs.server.BackendServer.Request request : backend.requests) {
                    System.out.println("< " + request.method + " " + request.path + " " + request.query + (request.body.isEmpty() ? "" : " " + request.body));
                }
                return null;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** The intent the app last handed to another app (which left the app at a launch step). */
    private static Intent handedOut;

    /**
     * The intent of a step: its words after the first two are a data URI or KEY=VALUE extras (uri:, int:, bool:, text,
     * or sent:KEY, the text extra KEY of the intent the app last handed to another app).
     */
    private static Intent intent(Intent intent, String step) {
        // Words from index 2 on are read, after the step name and its action, class or code.
        String[] parts = step.split("\\s+");
        for (int i = 2; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq < 0 || !parts[i].substring(0, eq).matches("[\\w.]+")) { // a URI may hold '=' in its query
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
            } else if (value.startsWith("sent:")) { // the other app echoes this of the request the app handed it
                // The other app's pending started activity is used first, then handedOut; with
                // neither, the extra is null.
                Intent sent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                sent = sent != null ? sent : handedOut;
                intent.putExtra(key, sent == null ? null : sent.getStringExtra(value.substring(5)));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /**
     * The visible view of that resource entry name or numeric id, else the one showing that text: in the dialog shown
     * first, then in the top activity.
     */
    private static View find(String id) {
        // Two passes: first by id in the dialog and then in the activity, then by text in the same
        // order. So an id match in the activity beats a text match in the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (boolean byText : new boolean[] {false, true}) {
            View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), id, byText) : null;
            found = found != null ? found : find(top.getWindow().getDecorView(), id, byText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A JSON string "bytes:@FILE" in Dart's arguments is bytes (Flutter's Uint8List): the file's. */
    @SuppressWarnings("unchecked")
    private static Object bytes(Object value) throws java.io.IOException {
        if (value instanceof String && ((String) value).startsWith("bytes:@")) {
            return Files.readAllBytes(new File(((String) value).substring(7)).toPath());
        }
        if (value instanceof java.util.Map) {
            for (java.util.Map.Entry<String, Object> entry : ((java.util.Map<String, Object>) value).entrySet()) {
                entry.setValue(bytes(entry.getValue()));
            }
        } else if (value instanceof List) {
            for (java.util.ListIterator<Object> it = ((List<Object>) value).listIterator(); it.hasNext(); ) {
                it.set(bytes(it.next()));
            }
        }
        return value;
    }

    private static View find(View view, String id, boolean byText) {
        // Invisible or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text must equal the whole text of the view. An id matches its number, or its entry name
        // through describe's "Class #name " prefix; the trailing space keeps "ok" from matching
        // "ok2".
        if (byText ? view instanceof TextView && id.contentEquals(((TextView) view).getText())
                : view.getId() != View.NO_ID && (id.equals(String.valueOf(view.getId())) || describe(view).startsWith(view.getClass().getSimpleName() + " #" + id + " "))) {
            return view;
        }
        // Depth first, in child order, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, byText);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String describe(View view) {
        String name = "";
        try {
            // Ids with no resource entry, such as generated ones, make the lookup throw, and the
            // number is used instead.
            name = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            name = " #" + view.getId();
        }
        // Always ends with a space after the name, which find's prefix match depends on.
        return view.getClass().getSimpleName() + name + " " + (view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "");
    }

    private static void notifications() {
        NotificationManager manager = (NotificationManager) top.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            // Prints the title and text extras of every notification the manager holds.
            System.out.println("< notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    private static void dump(View view, String indent) {
        // Hidden views and their children are left out, matching what find can reach.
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
        // The width and height are the laid-out size in pixels, and views that are not enabled are
        // marked.
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight()).append(view.isEnabled() ? "" : " disabled");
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
        // At least 1×1, because createBitmap rejects zero sizes. Under native graphics mode the
        // draw produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
