/*
 * Builds PluginConfig objects for two lag-related plugin names through the ConfigCreator
 * interface, and returns null for any other name and for every ReportInfra request.
 */
package com.tencent.rmonitor.base.config.creator;

import com.tencent.rmonitor.base.config.data.CrashDataCache;
import com.tencent.rmonitor.base.config.data.ReportInfra;
import com.tencent.rmonitor.base.config.data.PluginConfig;
import com.tencent.rmonitor.base.config.data.WorkThreadLagConfig;

import config.ConfigCreator;

public class LagConfigCreator implements ConfigCreator {
    @Override
    public ReportInfra createConfig(String configKey) {
        // Every key gives null, so callers get no ReportInfra from this creator.
        return null;
    }

    @Override
    public PluginConfig createPluginConfig(String pluginName) {
        if ("looper_stack".equals(pluginName)) {
            return new CrashDataCache();
        }

        if ("work_thread_lag".equals(pluginName)) {
            return new WorkThreadLagConfig();
        }

        return null;
    }
}
