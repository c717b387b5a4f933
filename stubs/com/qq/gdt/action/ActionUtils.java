// Stand-in for the GDT user-action SDK's helper: logs the login action; it reports nothing.
package com.qq.gdt.action;

public final class ActionUtils {
    public static void onLogin(String type, boolean success) {
        GDTAction.logAction("LOGIN", null);
    }
}
