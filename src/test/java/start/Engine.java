/*
 * Finds an editor engine by key and has it lay out one embedded view, calling its TDFJNI object by
 * reflection in a fixed order: create a controller for the type, get that controller's view, then
 * insert the view into the host view. The key is first looked up in the docs plugin's engine
 * manager. When that finds nothing and the key is all digits, it is looked up in the sheet SDK
 * managers, whose engine is read from a private field. The props JSON is flattened into a String
 * map before the calls. play turns a step's words into one embed call and phrases the outcome.
 */
package start;

import android.view.View;
import com.tencent.SheetInterface.SheetInterfaceManager;
import com.tencent.docs.td_editor_sdk.tdf.TdfEngineHandle;
import com.tencent.tdf.TDFEngine;
import com.tencent.tdf.TDFJNI;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONObject;
import prirenex.DocsSdkPlugin;
import sheet.embed.SheetSdkPlugin;

/**
 * Plays what the editor engine's native side does (its renderer is a stand-in that draws nothing): a document
 * node of an embedded type is laid out through TDFJNI's calls from native code.
 */
public final class Engine {
    /**
     * Only static helpers; no instance is ever made.
     */
    private Engine() {
    }

    /**
     * The engine Dart made under KEY (tdf_engine_manager's key, or a sheet SDK's id) lays out an embedded view of TYPE
     * with PROPS: onCreateEmbeddedViewController, getEmbeddedView, insertHostView into the engine's view. Returns the
     * view, or null when there is no such engine or no factory makes TYPE.
     */
    public static View embed(String key, String type, JSONObject props) throws Exception {
        TdfEngineHandle handle = ((DocsSdkPlugin) App.engine().getPlugins().get(DocsSdkPlugin.class)).getEngineManager().getEngine(key);
        TDFEngine engine = handle;
        // The host view comes from the same source as the engine, so the inserted view always
        // lands in the view of the engine that made it.
        View host = handle == null ? null : handle.getView();
        // Only an all-digit key is parsed as a sheet id, so parseLong never sees text: "42" looks
        // up manager 42, while "doc" skips the sheet lookup.
        SheetInterfaceManager sheet = key.matches("\\d+") ? SheetSdkPlugin.Companion.getSdkManagers().get(Long.parseLong(key)) : null;
        if (handle == null && sheet != null) { // a sheet SDK's engine (sheet_sdk_manager createSheetSDK answers its id)
            // The engine is read from the private field mEngine, so renaming that field makes this
            // path throw NoSuchFieldException instead of returning null.
            Field field = SheetInterfaceManager.class.getDeclaredField("mEngine");
            field.setAccessible(true);
            engine = (TDFEngine) field.get(sheet);
            host = sheet.getView();
        }
        if (engine == null) {
            return null;
        }
        // Each prop value is read with getString and copied into a plain HashMap, the argument
        // type the controller call gets here.
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> it = props.keys(); it.hasNext(); ) {
            String name = it.next();
            map.put(name, props.getString(name));
        }
        TDFJNI jni = engine.getTDFJNI();
        Object controller = call(jni, "onCreateEmbeddedViewController", type, map);
        // A null controller means no factory made this type, and nothing is inserted.
        if (controller == null) {
            return null;
        }
        View view = (View) call(jni, "getEmbeddedView", controller);
        // The order matters: the view only exists once the controller does, and it is inserted
        // only after it has been fetched.
        call(jni, "insertHostView", host, view, 0);
        // The main looper is run once so that work posted by the insertion happens before the view
        // is returned.
        App.idle(0);
        return view;
    }

    /**
     * Matches on name and argument count only, taking the first declared method that fits;
     * argument types are left for invoke to check. setAccessible lets non-public methods be
     * reached.
     */
    private static Object call(TDFJNI jni, String name, Object... args) throws Exception {
        for (Method m : TDFJNI.class.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(jni, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static String play(String[] words) throws Exception {
        // words[1] is the key, words[2] the type and words[3] the optional props. The caller
        // splits into at most four words, so props JSON may hold spaces.
        View view = embed(words[1], words[2], new JSONObject(words.length > 3 ? words[3] : "{}"));
        return view == null ? "no engine " + words[1] + " or no embedded view of type " + words[2] : "embedded " + words[2] + " laid out in engine " + words[1];
    }
}
