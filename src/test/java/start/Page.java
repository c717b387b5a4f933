/*
 * Acts out the page's side of the app's web views under Robolectric. It picks a web view from
 * WebView.made, calls the objects registered as its JavaScript interfaces by reflection, and
 * reports which script or URL the shadow web view received in return. A page request first goes to
 * the web view client's shouldInterceptRequest; only loopback URLs are then actually sent, on a
 * worker thread. await is the polling loop shared by both paths: it runs the main looper while
 * background work finishes. play parses a "js" step into one of these calls.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import com.tencent.smtt.sdk.WebView;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowWebView;

/** Plays what a page does in a web view (the X5 stand-in runs no JavaScript): JS interface calls and requests. */
public final class Page {
    private Page() {
    }

    /** Waits up to 3 s (the app's threads run, its main looper is idled) until the condition holds. */
    public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so it returns at once when the condition
        // already holds. It gives up after 30 rounds of 100 ms, about 3 s.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            App.idle(0);
        }
        // Checked once more after the last idle, so work finished in the final round still counts.
        return condition.getAsBoolean();
    }

    /** The newest web view of this run's app on screen that has the JS interface name, else the newest one that has it. */
    public static WebView withInterface(String name) {
        WebView last = null;
        // Loops over a copy of the list, so web views made while the loop runs do not disturb it.
        // Cleared references are skipped.
        for (WeakReference<WebView> ref : new ArrayList<>(WebView.made)) {
            WebView view = ref.get();
            // Keeps only views of this run's application. An attached view is never replaced by a
            // detached one; otherwise a later entry in the list wins. For example, if A is
            // attached and B is newer but detached, A is kept.
            if (view != null && view.getContext().getApplicationContext() == org.robolectric.RuntimeEnvironment.getApplication()
                    && (name == null || shadow(view).getJavascriptInterface(name) != null)
                    && (last == null || !last.isAttachedToWindow() || view.isAttachedToWindow())) {
                last = view;
            }
        }
        return last;
    }

    public static ShadowWebView shadow(WebView view) {
        // The shadow belongs to the android.webkit.WebView that getView returns, not to the
        // wrapper class.
        return shadowOf((android.webkit.WebView) view.getView());
    }

    /** Calls NAME.METHOD with the arguments on the web view withInterface(NAME) finds; answers what the page got back. */
    public static String call(String name, String method, Object... args) throws Exception {
        WebView view = withInterface(name);
        if (view == null) {
            return "no web view has " + name;
        }
        ShadowWebView shadow = shadow(view);
        // The last script and URL are taken before the call and compared by reference, so a new
        // evaluation counts as a change even when its text is the same.
        String script = shadow.getLastEvaluatedJavascript();
        String url = shadow.getLastLoadedUrl();
        Object answer = send(view, name, method, args);
        // Waits up to about 3 s for either the script or the URL to change. Calls that answer
        // nothing back just wait out the full time.
        await(() -> script != shadow.getLastEvaluatedJavascript() || url != shadow.getLastLoadedUrl());
        // Only the parts that changed are added to the reply, for example "answer null; script
        // cb(1)".
        return "answer " + answer + (script == shadow.getLastEvaluatedJavascript() ? "" : "; script " + shadow.getLastEvaluatedJavascript())
                + (url == shadow.getLastLoadedUrl() ? "" : "; loaded " + shadow.getLastLoadedUrl());
    }

    /** Calls NAME.METHOD on the web view (a page's call that expects no answer), then runs the main looper. */
    public static Object send(WebView view, String name, String method, Object... args) throws Exception {
        Object target = shadow(view).getJavascriptInterface(name);
        // getMethods lists public methods only, inherited ones included. The first method whose
        // name and argument count match is invoked.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                Object answer = m.invoke(target, args);
                // Runs the main looper after the call, so work the interface posted to the main
                // thread happens before the answer is returned.
                App.idle(0);
                return answer;
            }
        }
        throw new NoSuchMethodException(name + "." + method);
    }

    /** The newest web view on screen (else the newest one). */
    public static WebView shown() {
        // A null name matches every web view, so this picks the one on screen by the same rules as
        // withInterface.
        return withInterface(null);
    }

    /**
     * A request the page in the shown web view makes: its web view client may answer it (intercept), else it goes
     * out; a path alone goes to the local server that Dart's fetchLocalServer names.
     */
    public static String fetch(String method, String url, String body) throws Exception {
        if (url.startsWith("/")) {
            Object[] reply = App.dart("TD/PlatformChannel", "fetchLocalServer", null);
            url = "http://" + new JSONObject((String) reply[1]).getString("data") + url;
        }
        WebView view = shown();
        // Only the client of the shown web view is asked. With no web view or no client, the
        // request goes straight to the loopback check.
        if (view != null && view.getWebViewClient() != null) {
            // A final copy of url for the anonymous request, since url itself was reassigned
            // above.
            final String u = url;
            android.webkit.WebResourceResponse r = view.getWebViewClient().shouldInterceptRequest(view,
                    new com.tencent.smtt.export.external.interfaces.WebResourceRequest() {
                        public android.net.Uri getUrl() { return android.net.Uri.parse(u); }
                        public boolean isForMainFrame() { return false; }
                        public boolean isRedirect() { return false; }
                        public boolean hasGesture() { return false; }
                        public String getMethod() { return method; }
                        public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
                    });
            if (r != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                if (r.getData() != null) {
                    r.getData().transferTo(out);
                }
                // The body is decoded as UTF-8 whatever the MIME type says; a response with no
                // data gives an empty body.
                return "intercepted " + r.getStatusCode() + " " + r.getMimeType() + " " + out.toString("UTF-8");
            }
        }
        // Only loopback URLs are actually requested, so no step ever reaches the outside network.
        if (!url.startsWith("http://127.0.0.1") && !url.startsWith("http://localhost")) {
            return "not intercepted (the page would load it from the network)";
        }
        final String u = url;
        // the request goes out from another thread while the main looper runs: a route may need the main thread
        java.util.concurrent.FutureTask<String> request = new java.util.concurrent.FutureTask<>(() -> {
            HttpURLConnection c = (HttpURLConnection) new URL(u).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            // A status of 400 or more is read from the error stream. That stream may be null, in
            // which case the body stays empty.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(out);
            }
            return c.getResponseCode() + " " + out.toString("UTF-8");
        });
        new Thread(request).start();
        // Polls isDone while the main looper keeps running. If the request takes longer than about
        // 3 s, get() then blocks without running the looper.
        await(request::isDone);
        return request.get();
    }

    static String play(String[] words) throws Exception {
        if (words[1].equals("fetch")) {
            // The caller splits into at most five words, so in "js fetch POST /save {"a": 1}" the
            // body keeps its spaces.
            return fetch(words[2], words[3], words.length > 4 ? words[4] : null);
        }
        // Reports the last script the shown web view evaluated, without calling anything on it.
        if (words[1].equals("script")) { // what the page on screen got last (e.g. a native control's callback)
            return shown() == null ? "no web view" : "script " + shadow(shown()).getLastEvaluatedJavascript();
        }
        // Words after the method are joined back with single spaces and parsed as one JSON array.
        // With no arguments the array is empty.
        String rest = words.length > 2 ? String.join(" ", java.util.Arrays.copyOfRange(words, 2, words.length)) : "[]";
        JSONArray json = new JSONArray(rest);
        Object[] args = new Object[json.length()];
        for (int i = 0; i < args.length; i++) {
            // Strings pass as they are, JSON null becomes null, and any other value passes as its
            // JSON text. For example, [1, {"k":2}] gives "1" and "{\"k\":2}".
            args[i] = json.isNull(i) ? null : json.get(i) instanceof String ? json.get(i) : json.get(i).toString();
        }
        // The last dot splits the name from the method, so an interface name may hold dots:
        // "a.b.post" calls post on interface "a.b".
        int dot = words[1].lastIndexOf('.');
        return call(words[1].substring(0, dot), words[1].substring(dot + 1), args);
    }
}
