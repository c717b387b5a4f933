// Stand-in for the WeCom (WeWork) open SDK: the app's handle on the WeCom app.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    interface IWWAPIEventHandler {
        void handleResp(BaseMessage resp);
    }

    interface OpenDataListener {
        void onResult(int code, String msg);
    }

    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    boolean isWWAppSupportAPI();

    void setSessionKey(String sessionKey);

    void initOpenData(OpenDataListener listener);

    boolean sendMessage(BaseMessage message);

    boolean sendMessage(BaseMessage message, IWWAPIEventHandler callback);
}
