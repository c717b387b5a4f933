// Stand-in for the local-edit SDK's manager base class.
package com.tencent.localedit.fakenative.core;

public class BaseManager {
    public void destroy() {
    }
}
