/*
 * Request type extending Bryony. Its nested Builder only holds defaults: no labels map, enabled
 * true, and mode and level both 0.
 */
package com.tencent.turingfd.sdk.base;

import java.util.Map;

public final class RiskDetectReq extends Bryony {

    public static final class Builder {
        public Map<Integer, String> labels = null;
        public boolean enabled = true;
        public int mode = 0;
        public int level = 0;
    }
}
