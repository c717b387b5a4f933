// Stand-in for the WeChat open SDK: WeChat asking the app to show a message (request type 4).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;
import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class ShowMessageFromWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message = new WXMediaMessage();

        @Override
        public int getType() {
            return 4;
        }

        @Override
        public void fromBundle(Bundle b) {
            super.fromBundle(b);
            message.messageExt = b.getString("_wx_messageExt");
        }
    }
}
