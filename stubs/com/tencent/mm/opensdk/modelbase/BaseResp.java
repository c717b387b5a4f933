// Stand-in for the WeChat open SDK: a response that WeChat sends back to the app.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
        int ERR_AUTH_DENIED = -4;
        int ERR_UNSUPPORT = -5;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();

    public void fromBundle(Bundle b) {
        errCode = b.getInt("_wx_errCode");
        errStr = b.getString("_wx_errStr");
        transaction = b.getString("_wx_transaction");
        openId = b.getString("_wx_openId");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + getType() + ", errCode=" + errCode + ", errStr=" + errStr + ", transaction=" + transaction + "}";
    }
}
