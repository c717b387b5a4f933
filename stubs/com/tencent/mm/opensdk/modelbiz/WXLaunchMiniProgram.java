// Stand-in for the WeChat open SDK: the answer of a launched mini program (response type 19).
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class WXLaunchMiniProgram {
    public static class Resp extends BaseResp {
        public String extMsg;

        @Override
        public int getType() {
            return 19;
        }

        @Override
        public void fromBundle(Bundle b) {
            super.fromBundle(b);
            extMsg = b.getString("_wx_extMsg");
        }
    }
}
