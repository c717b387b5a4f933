// Stand-in for the GDT ad SDK's login types.
package com.qq.e.comm.constants;

public enum LoginType {
    Unknow, WeiXin, QQ
}
