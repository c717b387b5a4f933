// Stand-in for the privacy-monitor SDK's rule configuration (PMonitor.h()): the API rules that the SDK's
// rule builders (app.rule) commit, the default policy level and the report sampling, by their obfuscated setters.
package config;

import app.rule.ApiRuleBuilder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import rule.Rule;

public class RuleConfig {
    public final HashMap<String, Rule> rules = new HashMap<>();
    public final Map<String, double[]> sampling = new HashMap<>();
    public PolicyLevel defaultLevel;

    /** The default policy level. */
    public void a(PolicyLevel level) {
        defaultLevel = level;
    }

    /** The overall report sampling: rate and most reports. */
    public RuleConfig j(double rate, int maxReports) {
        return l("", rate, maxReports);
    }

    /** The report sampling of one scene. */
    public RuleConfig l(String scene, double rate, int maxReports) {
        sampling.put(scene, new double[] {rate, maxReports});
        return this;
    }

    /** A rule builder for the module's APIs (none: the whole module). */
    public ApiRuleBuilder k(String module, String... apis) {
        return new ApiRuleBuilder(this, module, new LinkedHashSet<>(Arrays.asList(apis)));
    }
}
