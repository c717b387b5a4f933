/*
 * Writes data that publish steps give into the maps of the server objects that
 * StartCommand.servers stores in these fields. beforeStart publishes the leading run of publish
 * steps before the application exists and counts them in early. When play later meets those same
 * steps, it only counts them down, so nothing is published twice. Data is given inline or read
 * from @file, and ${name} placeholders are replaced by system properties before the JSON is
 * parsed.
 */
package start;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The servers' operator publishes data to the server stand-ins (the start command's publish step), JSON given in the
 * step or @file, ${PROPERTY} standing for a setting the start prints (e.g. ${upgrade.server.url}):
 *   publish config GROUP JSON        the config server's item for a group ({rows: [...] or key_values: [...], version, version_name, version_id})
 *   publish remote KEY JSON          a remote config ({value, switchValue, hitSubTaskId})
 *   publish experiments GUID JSON    a guid's experiments ({"experiment": {"param": "value"}})
 *   publish upgrade APPID JSON       an app's upgrade strategy (UpgradeStrategy's JSON)
 *   publish file NAME @FILE          a file the upgrade server serves at /files/NAME
 *   publish logconfig GUID JSON      a guid's log config (RspGetLogConfig's fields: colorInfo, pullLogInfo, ...)
 */
final class Publish {
    /**
     * Set by StartCommand.servers before beforeStart runs, so they are null until then.
     */
    static com.tencent.docs.server.BackendServer backend;
    static com.tencent.upgrade.server.UpgradeServer upgrade;
    static cylaza.server.DiagServer diag;
    /** How many of the first publish steps were played before the app started. */
    private static int early;

    private Publish() {
    }

    /**
     * Plays the leading publish steps before the app starts (the servers hold their data when the program starts, e.g.
     * DocsFlutterActivity.onCreate reads the Offline config); in their turn they only say so.
     */
    static void beforeStart(java.util.List<String> steps) throws Exception {
        // Only the unbroken run of publish steps at the start counts. A publish step after any
        // other step waits for its turn.
        for (; early < steps.size() && steps.get(early).trim().startsWith("publish "); early++) {
            System.out.println("before the start: " + publish(steps.get(early).trim()));
        }
    }

    static String play(String step) throws Exception {
        // Correct only because the first publish steps that play receives are exactly the leading
        // ones counted here: run sends only publish steps to play, in order.
        if (early > 0) {
            early--;
            return "published before the start";
        }
        return publish(step);
    }

    private static String publish(String step) throws Exception {
        // At most four words, so the fourth holds the whole JSON, spaces included: "publish remote
        // k {"value": 1}".
        String[] words = step.split("\\s+", 4);
        // "@path" reads the file's raw bytes; anything else is the text itself, as UTF-8.
        byte[] data = words[3].startsWith("@") ? Files.readAllBytes(new File(words[3].substring(1)).toPath()) : words[3].getBytes(StandardCharsets.UTF_8);
        // Files are stored before placeholder substitution and JSON parsing, so their bytes are
        // kept unchanged.
        if (words[1].equals("file")) {
            upgrade.files.put(words[2], data);
            return "file " + words[2] + " (" + data.length + " bytes) at " + upgrade.getBaseUrl() + "/files/" + words[2];
        }
        // Each ${name} becomes the system property of that name, or an empty string if it is
        // unset. quoteReplacement keeps any $ or \ in a value from being read as group references.
        Matcher setting = Pattern.compile("\\$\\{([\\w.]+)}").matcher(new String(data, StandardCharsets.UTF_8));
        StringBuffer json = new StringBuffer();
        while (setting.find()) {
            setting.appendReplacement(json, Matcher.quoteReplacement(System.getProperty(setting.group(1), "")));
        }
        // The result must be a JSON object; an array or a bare value makes getAsJsonObject throw.
        JsonObject value = JsonParser.parseString(setting.appendTail(json).toString()).getAsJsonObject();
        switch (words[1]) {
            case "config":
                backend.configs.put(words[2], value);
                break;
            case "remote":
                synchronized (backend.remoteConfigs) {
                    backend.remoteConfigs.add(words[2], value);
                }
                break;
            case "experiments":
                backend.experiments.put(words[2], value);
                break;
            case "upgrade":
                // Upgrade strategies are stored as JSON text; every other kind is stored as a
                // JsonObject.
                upgrade.strategies.put(words[2], value.toString());
                break;
            case "logconfig":
                diag.getConfigs().put(words[2], value);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        return "published " + words[1] + " " + words[2] + ": " + value;
    }
}
