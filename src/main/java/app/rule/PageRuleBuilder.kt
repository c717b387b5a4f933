/*
 * Builds one rule per page. addPages registers page names and stores their settings keyed by page.
 * build() then pairs every page with every api, or with an empty api when apis is empty, and
 * writes one Rule per pair through addRule. Unlike ApiRuleBuilder, there is no mode requirement
 * and no cacheTime check. Fields not given for a page are null and may be inherited from an
 * existing rule with the same key.
 */
package app.rule

import exception.RuleException
import config.ApiPolicy
import cachepolicy.CacheTimeRule
import config.HighFrequencyRule
import config.RuleConfig
import config.SilenceRule
import rule.Rule

class PageRuleBuilder(ruleConfig: RuleConfig, module: String, apis: Set<String>) :
    BaseRuleBuilder(ruleConfig, module, apis) {

    override fun build(): RuleConfig {
        super.build()
        // At least one addPages call is required before build.
        checkPages()
        applyRulesToApis()
        return ruleConfig
    }

    private fun checkPages() {
        if (pages.isEmpty()) {
            throw RuleException(RuleException.ErrorCode.EMPTY_PAGE)
        }
    }

    private fun applyRulesToApis() {
        if (apis.isEmpty()) {
            addPageRules("")
        } else {
            for (api in apis) {
                addPageRules(api)
            }
        }
    }

    private fun addPageRules(api: String) {
        for (page in pages) {
            // For example, apis {a, b} and pages {p1, p2} produce four rules: ap1, ap2, bp1 and
            // bp2, each prefixed by the module name.
            addRule(
                Rule(
                    module,
                    api,
                    page,
                    modeRules[page],
                    highFrequencyRules[page],
                    silenceRules[page],
                    cacheTimeRules[page]
                )
            )
        }
    }

    /**
     * 每个页面的请求规则
     *
     * @param generalRule    控制接口请求规则
     * @param highFrequency  控制接口防抖规则
     * @param silence        控制接口错误静默规则
     * @param pages          页面名称
     * @param cacheTime      规则生效时长
     * @return PageRuleBuilder
     */
    fun addPages(
        generalRule: ApiPolicy?,
        highFrequency: HighFrequencyRule?,
        silence: SilenceRule?,
        pages: Array<String>,
        cacheTime: CacheTimeRule?
    ): PageRuleBuilder {
        // An empty page array is rejected before anything is stored.
        if (pages.isEmpty()) {
            throw RuleException(RuleException.ErrorCode.EMPTY_PAGE)
        }
        for (page in pages) {
            // Page names must be unique across all addPages calls. If a repeat throws midway,
            // pages earlier in the same array are already recorded.
            if (this.pages.contains(page)) {
                throw RuleException(RuleException.ErrorCode.REPEAT_PAGE, page)
            }
            this.pages.add(page)
            // A null argument leaves no map entry, so the page's Rule gets null for that field.
            if (generalRule != null) {
                modeRules[page] = generalRule
            }
            if (highFrequency != null) {
                highFrequencyRules[page] = highFrequency
            }
            if (silence != null) {
                silenceRules[page] = silence
            }
            if (cacheTime != null) {
                cacheTimeRules[page] = cacheTime
            }
        }
        return this
    }

}
