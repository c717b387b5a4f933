// Stand-in for the Turing device-risk SDK's holder of the application context (read under the class lock by Scorpius).
package com.tencent.turingfd.sdk.base;

import android.content.Context;

public class ContextHolder {
    public static Context appContext;
}
