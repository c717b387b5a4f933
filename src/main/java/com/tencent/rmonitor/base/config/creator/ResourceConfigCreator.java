/*
 * Maps resource-related plugin names to new PluginConfig objects through ConfigCreator, while the
 * ReportInfra factory always returns null.
 */
package com.tencent.rmonitor.base.config.creator;

import com.tencent.bugly.network.NetQualityPluginConfig;
import com.tencent.rmonitor.base.config.data.CustomUrlConfig;
import com.tencent.rmonitor.base.config.data.ReportInfra;
import com.tencent.rmonitor.base.config.data.PluginConfig;
import com.tencent.rmonitor.base.config.data.TrafficDetailConfig;

import config.ConfigCreator;

public class ResourceConfigCreator implements ConfigCreator {
    @Override
    public ReportInfra createConfig(String configKey) {
        return null;
    }

    @Override
    public PluginConfig createPluginConfig(String pluginName) {
        // The else-if chain checks three names in turn; a null or unknown name matches none of
        // them and reaches the null return.
        if ("traffic_detail".equals(pluginName)) {
            return new TrafficDetailConfig();
        } else if ("net_quality".equals(pluginName)) {
            return new NetQualityPluginConfig();
        } else if ("battery_element".equals(pluginName)){
            return new CustomUrlConfig();
        }
        return null;
    }
}
