// Stand-in for the WeCom (WeWork) open SDK. A message is handed to the package
// "com.tencent.wework" when it is installed, else refused; the reply to a message sent with a
// callback is delivered through handleResp by whoever receives WeCom's answer.
package com.tencent.wework.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.tencent.wework.api.model.BaseMessage;

public final class WWAPIFactory {
    public static final String WW_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(Context context) {
        return new Api(context.getApplicationContext());
    }

    public static final class Api implements IWWAPI {
        private final Context context;
        private String schema;
        private String sessionKey;
        /** The callback of the last message sent, answered by handleResp. */
        public static IWWAPIEventHandler pending;
        public static BaseMessage lastMessage;

        Api(Context context) {
            this.context = context;
        }

        public static void handleResp(BaseMessage resp) {
            IWWAPIEventHandler cb = pending;
            pending = null;
            if (cb != null) cb.handleResp(resp);
        }

        @Override
        public boolean registerApp(String schema) {
            this.schema = schema;
            return true;
        }

        @Override
        public boolean isWWAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WW_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWWAppSupportAPI() {
            return isWWAppInstalled();
        }

        @Override
        public void setSessionKey(String sessionKey) {
            this.sessionKey = sessionKey;
        }

        @Override
        public void initOpenData(OpenDataListener listener) {
            if (sessionKey == null) listener.onResult(-1, "no session key");
            else listener.onResult(0, "ok");
        }

        @Override
        public boolean sendMessage(BaseMessage message) {
            return sendMessage(message, null);
        }

        @Override
        public boolean sendMessage(BaseMessage message, IWWAPIEventHandler callback) {
            if (!isWWAppInstalled()) {
                return false;
            }
            lastMessage = message;
            pending = callback;
            try {
                context.startActivity(new Intent().setPackage(WW_PACKAGE).putExtra("schema", schema).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (RuntimeException ignored) {
            }
            return true;
        }
    }
}
