// Stand-in for the QQ Connect SDK: request codes of the activities it starts.
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
}
