/*
 * Mutable rule with public fields, filled through the nested builder; buildKey joins a module and
 * an optional api into one string.
 */
package privacy;

/**
 * How the privacy monitor reports calls of one module (and optionally one api of it).
 */
public class PrivacyRule {
    public String module;
    public String api;
    public int sampleRate;
    public boolean reportEachCall;
    /**
     * Defaults: enabled true, sampleRate 0, reportEachCall false, no frequency limit.
     */
    public boolean enabled = true;
    public FrequencyLimit frequencyLimit;

    public static String buildKey(String module, String api) {
        // E.g. (location, get) gives location#get, and (location, null) gives location.
        return api == null ? module : module + "#" + api;
    }

    public static class PrivacyRuleBuilder {
        private final PrivacyRule rule = new PrivacyRule();

        public PrivacyRuleBuilder setModule(String module) {
            rule.module = module;
            return this;
        }

        public PrivacyRuleBuilder setApi(String api) {
            rule.api = api;
            return this;
        }

        public PrivacyRuleBuilder setSampleRate(int sampleRate) {
            rule.sampleRate = sampleRate;
            return this;
        }

        public PrivacyRuleBuilder setReportEachCall(boolean reportEachCall) {
            rule.reportEachCall = reportEachCall;
            return this;
        }

        public PrivacyRuleBuilder setFrequencyLimit(FrequencyLimit limit) {
            rule.frequencyLimit = limit;
            return this;
        }

        public PrivacyRuleBuilder setEnabled(boolean enabled) {
            rule.enabled = enabled;
            return this;
        }

        public PrivacyRule build() {
            // Returns the one rule this builder fills, so setters called after build change that
            // same rule.
            return rule;
        }
    }
}
