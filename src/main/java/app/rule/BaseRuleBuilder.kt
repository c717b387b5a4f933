/*
 * Holds the state shared by both builders: the target RuleConfig, the module, the api set, and
 * four settings maps whose keys the subclass chooses (the module name or page names). addRule
 * merges each rule into ruleConfig.rules under module+api+page. Any field left null on the new
 * rule is filled from an earlier rule at the same key, so repeated builds refine entries instead
 * of wiping them.
 */
package app.rule

import exception.RuleException
import config.ApiPolicy
import cachepolicy.CacheTimeRule
import config.HighFrequencyRule
import config.RuleConfig
import config.SilenceRule
import rule.Rule

open class BaseRuleBuilder(
    val ruleConfig: RuleConfig, val module: String, val apis: Set<String>
) {

    /**
     * Filled only by PageRuleBuilder.addPages.
     */
    val pages = mutableSetOf<String>()
    val modeRules = HashMap<String, ApiPolicy>()
    val highFrequencyRules = HashMap<String, HighFrequencyRule>()
    val silenceRules = HashMap<String, SilenceRule>()
    val cacheTimeRules = HashMap<String, CacheTimeRule>()

    open fun build(): RuleConfig {
        checkModule()
        return ruleConfig
    }

    fun addRule(rule: Rule) {
        // The key is a plain concatenation; for example, module "user", api "info" and page "home"
        // give "userinfohome".
        val previousRule = ruleConfig.rules[(rule.module + rule.api + rule.page)]
        if (previousRule != null) {
            // A non-null field on the new rule wins; a null field takes the previous rule's value.
            if (rule.mode == null && previousRule.mode != null) {
                rule.mode = previousRule.mode
            }
            if (rule.silence == null && previousRule.silence != null) {
                rule.silence = previousRule.silence
            }
            if (rule.highFrequency == null && previousRule.highFrequency != null) {
                rule.highFrequency = previousRule.highFrequency
            }
            if (rule.cacheTime == null && previousRule.cacheTime != null) {
                rule.cacheTime = previousRule.cacheTime
            }
        }
        // The merged rule replaces whatever was stored under this key.
        ruleConfig.rules[(rule.module + rule.api + rule.page)] = rule
    }

    /**
     * An empty module name is rejected before any rule is written.
     */
    fun checkModule() {
        if (module.isEmpty()) {
            throw RuleException(RuleException.ErrorCode.EMPTY_INFO)
        }
    }
}
