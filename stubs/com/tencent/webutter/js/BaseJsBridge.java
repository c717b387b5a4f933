// Stand-in for the webutter SDK's page JS bridge: answers a page call by running its callback
// function in the page, through the script evaluator the bridge was made with.
package com.tencent.webutter.js;

import java.util.List;
import org.json.JSONObject;

public class BaseJsBridge {
    public interface ScriptEvaluator {
        void evaluate(String script);
    }

    private final ScriptEvaluator evaluator;

    public BaseJsBridge(ScriptEvaluator evaluator) {
        this.evaluator = evaluator;
    }

    /** Calls window[callback](args...) in the page; the arguments go as JS string literals. */
    public String s(String callback, List<String> arguments) {
        StringBuilder call = new StringBuilder();
        if (arguments != null) {
            for (String a : arguments) {
                call.append(call.length() == 0 ? "" : ",").append(JSONObject.quote(a));
            }
        }
        String cb = JSONObject.quote(callback);
        String script = "window[" + cb + "]&&window[" + cb + "](" + call + ")";
        evaluator.evaluate(script);
        return script;
    }

    /** The sync form: the same call, made at once. */
    public String t(String callback, List<String> arguments, boolean keep) {
        return s(callback, arguments);
    }
}
