/*
 * Builds rules that apply to a whole module, or to each api inside it, with no per-page settings.
 * Each setter stores its value in a base-class map keyed by the module name, so setting the same
 * thing twice keeps only the last value. build() checks the module name, validates the stored
 * settings, and then writes the rules into the shared RuleConfig through addRule. setMode must be
 * called before build, otherwise validation throws.
 */
package app.rule

import exception.RuleException
import config.ApiPolicy
import cachepolicy.CacheTimeRule
import config.HighFrequencyRule
import config.RuleConfig
import config.SilenceRule
import rule.Rule

class ApiRuleBuilder(ruleConfig: RuleConfig, module: String, apis: Set<String>) :
    BaseRuleBuilder(ruleConfig, module, apis) {

    override fun build(): RuleConfig {
        super.build()
        commitRules()
        return ruleConfig
    }

    /**
     * 规则生效时长（缓存、存储）
     *
     * @param value 规则生效时长
     * @return ApiRuleBuilder
     */
    fun setCacheTime(value: CacheTimeRule): ApiRuleBuilder {
        cacheTimeRules[module] = value
        return this
    }

    /**
     * setMode is required, and cacheTime is accepted only with a policy outside the five listed
     * here. For example, setMode(BACK_BAN_AND_FRONT_BAN) together with setCacheTime throws
     * CACHE_TIME_ONLY_USE_IN_CACHE_OR_STORAGE_RULE, and the message joins the policy name, the
     * module and the apis.
     */
    private fun validateCurrent() {
        if (!modeRules.containsKey(module)) {
            throw RuleException(RuleException.ErrorCode.EMPTY_API_RULE)
        }
        if (cacheTimeRules.containsKey(module)) {
            if (modeRules[module] != null) {
                when (modeRules[module]) {
                    ApiPolicy.BACK_NORMAL_AND_FRONT_NORMAL,
                    ApiPolicy.BACK_BAN_AND_FRONT_NORMAL,
                    ApiPolicy.BACK_BAN_AND_FRONT_BAN,
                    ApiPolicy.BACK_CACHE_ONLY_AND_FRONT_NORMAL,
                    ApiPolicy.BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY -> {
                        throw RuleException(
                            RuleException.ErrorCode.CACHE_TIME_ONLY_USE_IN_CACHE_OR_STORAGE_RULE,
                            "${modeRules[module]!!.name}$module$apis"
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 具体 api 规则
     */
    private fun commitRules() {
        // Validation runs before any rule is written, so a failure leaves ruleConfig untouched.
        validateCurrent()
        // With no apis, a single rule with an empty api and an empty page is stored, keyed by the
        // module name alone.
        if (apis.isEmpty()) {
            // eg: user
            addRule(
                Rule(
                    module,
                    "",
                    "",
                    modeRules[module],
                    highFrequencyRules[module],
                    silenceRules[module],
                    cacheTimeRules[module]
                )
            )
        } else {
            // 多个 api, eg：user.info, user.phone
            for (api in apis) {
                // Every api receives the same module-level settings and an empty page. For
                // example, module "user" with api "info" is stored under "userinfo".
                addRule(
                    Rule(
                        module,
                        api,
                        "",
                        modeRules[module],
                        highFrequencyRules[module],
                        silenceRules[module],
                        cacheTimeRules[module]
                    )
                )
            }
        }
    }

    /**
     * 设置接口防抖规则
     *
     * @param value 接口防抖规则
     * @return ApiRuleBuilder
     */
    fun setHighFrequency(value: HighFrequencyRule): ApiRuleBuilder {
        highFrequencyRules[module] = value
        return this
    }

    /**
     * 设置接口规则
     *
     * @param value 接口规则
     * @return ApiRuleBuilder
     */
    fun setMode(value: ApiPolicy): ApiRuleBuilder {
        // This is the only setting that build requires.
        modeRules[module] = value
        return this
    }

    /**
     * 设置接口错误静默规则
     *
     * @param value 静默规则
     * @return ApiRuleBuilder
     */
    fun setSilence(value: SilenceRule): ApiRuleBuilder {
        silenceRules[module] = value
        return this
    }


}
