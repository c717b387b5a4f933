// Stand-in for the GDT ad SDK: runs a script in the page that sent an ad message.
package com.qq.e.comm.pi;

public interface JsCallback {
    void callback(String script);
}
