// Stand-in for the A/B-test SDK: a client's settings.
package abtest;

import abtestenv.Environment;

public class AbTestConfig {
    String appId;
    Environment environment = Environment.RELEASE;
    boolean logEnabled;
    boolean autoPollEnabled;

    public static class Builder {
        private final AbTestConfig c = new AbTestConfig();

        public Builder setAppId(String v) { c.appId = v; return this; }

        public Builder setEnvironment(Environment v) { c.environment = v; return this; }

        public Builder setLogEnabled(boolean v) { c.logEnabled = v; return this; }

        public Builder setAutoPollEnabled(boolean v) { c.autoPollEnabled = v; return this; }

        public AbTestConfig build() { return c; }
    }
}
