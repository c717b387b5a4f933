// Stand-in for the GDT ad SDK: the result of starting its page ad manager.
package com.qq.e.tg.tangram;

public interface TangramManagerListener {
    void onError(int errCode);

    void onSuccess();
}
