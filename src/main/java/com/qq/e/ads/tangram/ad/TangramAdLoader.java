/*
 * Checks that the request and listener are non-null and that the request reports itself valid,
 * then hands loading to the injected delegate. Invalid input is only logged, and a null delegate
 * makes a valid call do nothing.
 */
package com.qq.e.ads.tangram.ad;

import com.qq.e.comm.pi.TADLDI;
import com.qq.e.comm.util.GDTLogger;

public final class TangramAdLoader {
    public TADLDI delegate;

    public TangramAdLoader(TADLDI delegate) {
        this.delegate = delegate;
    }

    public final void asyncLoad(TAdRequest tAdRequest, TangramAdListener listener) {
        if(tAdRequest != null && listener != null && tAdRequest.isValid()) {
            if(this.delegate != null) {
                delegate.asyncLoad(tAdRequest, listener);
            }

        } else
            GDTLogger.e("loading params is not valid!");
    }
}
