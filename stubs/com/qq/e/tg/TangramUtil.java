// Stand-in for the GDT ad SDK's utilities: the SDK's user-data encryption can't be had, so there is no result.
package com.qq.e.tg;

public class TangramUtil {
    public static String encryptUserData(String data) {
        return null;
    }
}
