/*
 * Maps memory plugin names to newly built PluginConfig objects through ConfigCreator, returning
 * null for unknown names and for every ReportInfra request.
 */
package com.tencent.rmonitor.base.config.creator;

import com.tencent.rmonitor.base.config.data.ActivityLeakConfig;
import com.tencent.rmonitor.base.config.data.JavaMemoryCeilingHprofConfig;
import com.tencent.rmonitor.base.config.data.LogDispatcher;
import com.tencent.rmonitor.base.config.data.NativeMemoryConfig;
import com.tencent.rmonitor.base.config.data.PluginConfig;
import com.tencent.rmonitor.base.config.data.ReportInfra;

import config.ConfigCreator;

public class MemoryConfigCreator implements ConfigCreator {
    @Override
    public ReportInfra createConfig(String configKey) {
        return null;
    }

    @Override
    public PluginConfig createPluginConfig(String pluginName) {
        // Each check calls equals on the literal, so a null name matches nothing and falls through
        // to the final null.
        if ("java_memory_ceiling_hprof".equals(pluginName)) {
            return new JavaMemoryCeilingHprofConfig();
        }

        if ("big_bitmap".equals(pluginName)) {
            // Only big_bitmap is built inline from the base PluginConfig with literal arguments
            // instead of a dedicated subclass.
            return new PluginConfig("big_bitmap",
                    false,
                    100,
                    0.0F,
                    150);
        }

        if ("activity_leak".equals(pluginName)) {
            return new ActivityLeakConfig();
        }

        if ("fd_leak".equals(pluginName)) {
            return new LogDispatcher();
        }

        if ("native_memory".equals(pluginName)) {
            return new NativeMemoryConfig();
        }

        // Unmatched names, including null, end here.
        return null;
    }
}
