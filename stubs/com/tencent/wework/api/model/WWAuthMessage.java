// Stand-in for the WeCom (WeWork) open SDK: login request and its answer (the auth code).
package com.tencent.wework.api.model;

public final class WWAuthMessage {
    public static class Req extends BaseMessage {
        public String sch;
        public String state;
    }

    public static class Resp extends BaseMessage {
        public int errCode;
        public String code;
        public String errMsg;
        public String state;
    }
}
