// Stand-in for the WeChat open SDK: the log sink the app can install.
package com.tencent.mm.opensdk.utils;

public interface ILog {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);
}
