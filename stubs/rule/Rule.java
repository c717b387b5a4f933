// Stand-in for the privacy-monitor SDK's rule of one module, API and page.
package rule;

import cachepolicy.CacheTimeRule;
import config.ApiPolicy;
import config.HighFrequencyRule;
import config.SilenceRule;

public class Rule {
    public final String module;
    public final String api;
    public final String page;
    public ApiPolicy mode;
    public HighFrequencyRule highFrequency;
    public SilenceRule silence;
    public CacheTimeRule cacheTime;

    public Rule(String module, String api, String page, ApiPolicy mode, HighFrequencyRule highFrequency, SilenceRule silence, CacheTimeRule cacheTime) {
        this.module = module;
        this.api = api;
        this.page = page;
        this.mode = mode;
        this.highFrequency = highFrequency;
        this.silence = silence;
        this.cacheTime = cacheTime;
    }
}
