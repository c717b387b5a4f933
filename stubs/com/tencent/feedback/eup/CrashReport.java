// Stand-in for the crash report SDK's entry (com.tencent.feedback.eup.CrashReport); no crash server:
// it keeps the app id, user, user data and attachment paths that would go with the next report.
package com.tencent.feedback.eup;

import android.content.Context;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashReport {
    private static String appId;
    private static String userId;
    private static final Map<String, String> userData = new ConcurrentHashMap<>();
    private static String[] attachmentPaths = new String[0];

    public static void initCrashReport(Context context, String id, boolean debug) {
        // Only the id is kept: context and debug are ignored, and no crash catching starts, unlike
        // in the SDK.
        appId = id;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void putUserData(Context context, String key, String value) {
        if (key != null && value != null) {
            userData.put(key, value);
        }
    }

    public static Map<String, String> getUserData() {
        return userData;
    }

    public static void setAdditionalAttachmentPaths(String[] paths) {
        attachmentPaths = paths == null ? new String[0] : paths.clone();
    }

    public static String[] getAdditionalAttachmentPaths() {
        return attachmentPaths.clone();
    }
}
