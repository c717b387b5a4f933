// Stand-in for the WeCom (WeWork) open SDK. A message is handed to the package "com.tencent.wework" when it is
// installed, else refused. WeCom answers with a broadcast (ACTION_ANSWER) whose data is a URI of the schema the app
// registered, e.g. SCHEMA://auth?errCode=0&code=C&state=S: the SDK's receiver, registered by registerApp, reads it as
// the answer to the message sent (a WWAuthMessage.Resp to a login request) and hands it to that message's callback.
package com.tencent.wework.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

public final class WWAPIFactory {
    public static final String WW_PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(Context context) {
        return new Api(context.getApplicationContext());
    }

    public static final class Api implements IWWAPI {
        public static final String ACTION_ANSWER = "com.tencent.wework.api.sdkrsp";
        private final Context context;
        private String schema;
        private String sessionKey;
        /** The message sent last and its callback, which WeCom's answer goes to. */
        private BaseMessage sent;
        private IWWAPIEventHandler pending;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String schema) {
            this.schema = schema;
            IntentFilter answers = new IntentFilter(ACTION_ANSWER);
            answers.addDataScheme(schema);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    answer(intent.getData());
                }
            }, answers, Context.RECEIVER_EXPORTED);
            return true;
        }

        private void answer(Uri data) {
            IWWAPIEventHandler cb = pending;
            pending = null;
            if (cb == null) {
                return;
            }
            BaseMessage resp = new BaseMessage();
            if (sent instanceof WWAuthMessage.Req) {
                WWAuthMessage.Resp auth = new WWAuthMessage.Resp();
                String errCode = data.getQueryParameter("errCode");
                auth.errCode = errCode == null ? 0 : Integer.parseInt(errCode);
                auth.code = data.getQueryParameter("code");
                auth.errMsg = data.getQueryParameter("errMsg");
                auth.state = data.getQueryParameter("state");
                resp = auth;
            }
            cb.handleResp(resp);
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
            sent = message;
            pending = callback;
            try {
                context.startActivity(new Intent().setPackage(WW_PACKAGE).putExtra("schema", schema).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (RuntimeException ignored) {
            }
            return true;
        }
    }
}
