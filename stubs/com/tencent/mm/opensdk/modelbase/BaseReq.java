// Stand-in for the WeChat open SDK: a request sent to or received from WeChat.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    /** Writes this request as intent extras (the form the stand-in IWXAPI reads back). */
    public void toBundle(Bundle b) {
        b.putInt("_wx_type", getType());
        b.putString("_wx_transaction", transaction);
        b.putString("_wx_openId", openId);
    }

    public void fromBundle(Bundle b) {
        transaction = b.getString("_wx_transaction");
        openId = b.getString("_wx_openId");
    }
}
