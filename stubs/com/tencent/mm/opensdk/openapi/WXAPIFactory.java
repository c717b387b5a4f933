// Stand-in for the WeChat open SDK. There is no WeChat app here: a request is handed to the
// package "com.tencent.mm" when it is installed (else refused), and what WeChat sends back arrives
// as an intent whose extras handleIntent turns into the SDK's request or response objects.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.utils.ILog;

public final class WXAPIFactory {
    public static final String WX_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext(), appId);
    }

    static final class Api implements IWXAPI {
        private final Context context;
        private String appId;
        private ILog log;
        /** The last request sent, for the start command and tests to read. */
        public static BaseReq lastReq;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            return isWXAppInstalled() ? 0x28000000 : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                if (log != null) log.e("WXApi", "sendReq: WeChat is not installed");
                return false;
            }
            lastReq = req;
            Bundle b = new Bundle();
            req.toBundle(b);
            b.putString("_wx_appId", appId);
            Intent intent = new Intent().setPackage(WX_PACKAGE).putExtras(b).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                if (log != null) log.w("WXApi", "sendReq: " + e);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle b = intent == null ? null : intent.getExtras();
            if (b == null || !b.containsKey("_wx_type")) {
                return false;
            }
            int type = b.getInt("_wx_type");
            if (b.getBoolean("_wx_isReq")) {
                BaseReq req = type == 4 ? new ShowMessageFromWX.Req() : null;
                if (req == null) return false;
                req.fromBundle(b);
                handler.onReq(req);
                return true;
            }
            BaseResp resp;
            switch (type) {
                case 1: resp = new SendAuth.Resp(); break;
                case 2: resp = new SendMessageToWX.Resp(); break;
                case 19: resp = new WXLaunchMiniProgram.Resp(); break;
                default: return false;
            }
            resp.fromBundle(b);
            handler.onResp(resp);
            return true;
        }

        @Override
        public void setLogImpl(ILog log) {
            this.log = log;
        }
    }
}
