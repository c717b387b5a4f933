/*
 * Holds the table of reporting rules keyed by PrivacyRule.buildKey(module, api). Six prebuilt
 * rules are put in the table at class load; the remaining prebuilt rules stay out of it unless
 * passed to registerRule. findRule tries the exact module and api, then the module with a null
 * api. registerRule adds or replaces entries, and both methods hold lock while touching
 * rulesByKey.
 */
package app.setup;

import android.text.TextUtils;

import privacy.FrequencyLimit;
import privacy.PrivacyRule;

import java.util.HashMap;

public class PrivacyRules {
    public static PrivacyRule defaultRuleOnce = new PrivacyRule.PrivacyRuleBuilder()
            .setModule("default_module").setSampleRate(1).build();
    public static PrivacyRule defaultRuleThousand = new PrivacyRule.PrivacyRuleBuilder()
            .setModule("default_module").setSampleRate(1000).build();
    public static PrivacyRule defaultRuleHundredThousand = new PrivacyRule.PrivacyRuleBuilder()
            .setModule("default_module").setSampleRate(100000).build();
    public static PrivacyRule audioRule = new PrivacyRule.PrivacyRuleBuilder()
            .setModule("privacy_p_audio").setReportEachCall(true).build();
    public static PrivacyRule cameraRule = new PrivacyRule.PrivacyRuleBuilder()
            .setModule("privacy_p_camera").setReportEachCall(true).build();
    public static PrivacyRule clipboardRuleOnce = new PrivacyRule.PrivacyRuleBuilder()
            .setModule("privacy_p_clipboard").setSampleRate(1).setFrequencyLimit(new FrequencyLimit(10, 10)).build();
    public static PrivacyRule clipboardRuleTen = new PrivacyRule.PrivacyRuleBuilder()
            .setModule("privacy_p_clipboard").setSampleRate(10).setFrequencyLimit(new FrequencyLimit(10, 10)).build();
    public static PrivacyRule clipboardRuleTenThousand = new PrivacyRule.PrivacyRuleBuilder()
            .setModule("privacy_p_clipboard").setSampleRate(10000).setFrequencyLimit(new FrequencyLimit(10, 10)).build();
    public static PrivacyRule contactsRule = new PrivacyRule.PrivacyRuleBuilder()
            .setModule("privacy_p_contacts").setReportEachCall(true).build();
    public static PrivacyRule locationRule = new PrivacyRule.PrivacyRuleBuilder()
            .setModule("privacy_p_location").setReportEachCall(true).build();

    /**
     * Guards rulesByKey inside findRule and registerRule.
     */
    public static Object lock = new Object();
    public static HashMap<String, PrivacyRule> rulesByKey = new HashMap<String, PrivacyRule>();

    static {
        // The default rule has sample rate 1, so every call that falls back to it passes sampling.
        rulesByKey.put(PrivacyRule.buildKey(defaultRuleOnce.module, defaultRuleOnce.api), defaultRuleOnce);
        rulesByKey.put(PrivacyRule.buildKey(audioRule.module, audioRule.api), audioRule);
        rulesByKey.put(PrivacyRule.buildKey(cameraRule.module, cameraRule.api), cameraRule);
        rulesByKey.put(PrivacyRule.buildKey(clipboardRuleOnce.module, clipboardRuleOnce.api), clipboardRuleOnce);
        rulesByKey.put(PrivacyRule.buildKey(contactsRule.module, contactsRule.api), contactsRule);
        rulesByKey.put(PrivacyRule.buildKey(locationRule.module, locationRule.api), locationRule);
    }

    public static PrivacyRule findRule(String module, String api) {
        // A null or empty module never matches any rule.
        if (TextUtils.isEmpty(module)) {
            return null;
        }
        PrivacyRule rule = null;
        synchronized (lock) {
            rule = rulesByKey.get(PrivacyRule.buildKey(module, api));
            // Module-wide fallback: a rule registered with a null api covers every api of its
            // module that has no rule of its own.
            if (rule == null) {
                rule = rulesByKey.get(PrivacyRule.buildKey(module, null));
            }
        }
        return rule;
    }

    public static boolean registerRule(PrivacyRule rule) {
        if (rule == null) {
            return false;
        }
        synchronized (lock) {
            String key = PrivacyRule.buildKey(rule.module, rule.api);
            // Returns true when an existing rule was replaced and false when the key was new; the
            // new rule is stored either way.
            boolean isKeyExisted = rulesByKey.get(key) != null;
            rulesByKey.put(key, rule);
            return isKeyExisted;
        }
    }
}
