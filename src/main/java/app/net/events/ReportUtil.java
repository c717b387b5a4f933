/*
 * Static helpers that build report data. putExceptionInfo writes an exception type and a one-entry
 * stack array into a JSON object, using stackTraceToString to turn the exception into text.
 * fillReportMeta copies account, process, launch, stage and version fields from static providers
 * into an HttpReportMeta. The remaining methods return fixed carrier and region strings and a
 * base-info JSON object.
 */
package app.net.events;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.bugly.common.hotpatch.HotPatchWrapper;
import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.trace.TraceGenerator;
import com.tencent.bugly.common.utils.ContextUtil;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.bugly.network.HttpReportMeta;
import com.tencent.rmonitor.base.meta.BaseInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportUtil {

    /**
     * 将异常放到json数据中
     *
     * @param json          数据
     * @param exceptionType 异常类型
     * @param throwable     异常对象
     * @throws JSONException json异常
     */
    public static void putExceptionInfo(
            JSONObject json, String exceptionType, Exception throwable) throws JSONException {
        // A null json or an empty type returns before anything is written, so the stack is dropped
        // as well even when throwable is present.
        if (json == null || TextUtils.isEmpty(exceptionType)) {
            return;
        }
        json.put("exception_type", exceptionType);

        // Without a throwable only exception_type is set. With one, the result looks like
        // {"exception_type": type, "stacks": [{"call_stack": text}]}, and put replaces any earlier
        // stacks key.
        if (throwable != null) {
            String stack = stackTraceToString(throwable);
            JSONObject innerJson = new JSONObject();
            innerJson.put("call_stack", stack);
            JSONArray stacks = new JSONArray();
            stacks.put(innerJson);
            json.put("stacks", stacks);
        }
    }

    /**
     * 补充上报的meta信息
     *
     * @param meta 某一种上报的上下文信息的meta数据
     */
    public static void fillReportMeta(@NonNull HttpReportMeta meta) {
        // BaseInfo.userMeta is read without a null check, so it must be set before this method is
        // called.
        UserMeta userMeta = BaseInfo.userMeta;
        meta.accountId = userMeta.uin;
        meta.processName = ProcessUtil.getCurrentProcessName(ContextUtil.getGlobalContext());
        meta.processLaunchID = TraceGenerator.getProcessLaunchId();
        meta.launchID = TraceGenerator.getLaunchId(ContextUtil.getGlobalContext());
        meta.stage = stage.StageProvider.getStage();

        meta.appVersion = userMeta.appVersion;
        meta.appVersionMode = userMeta.appVersionMode;
        meta.buildNumber = userMeta.buildNumber;
        meta.sdkVersion = userMeta.sdkVersion;
        meta.hotPatchVersion = HotPatchWrapper.getInstance().getAppHotPatchNum();
    }

    /**
     * @param throwable : 要转换的异常对象，不能为null，否则返回"null"
     * @return 将异常对象转为字符串并返回
     */
    public static String stackTraceToString(Throwable throwable) {
        // Returns the text "null" rather than a null reference, so callers always get a string.
        if (throwable == null) {
            return "null";
        }

        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);

        throwable.printStackTrace(writer);
        // Flushes the PrintWriter so every printed frame reaches the StringWriter before it is
        // read.
        writer.flush();

        return stringWriter.toString();
    }

    /**
     * Returns the same fixed value on every call, whatever the device.
     */
    public static String getCarrierName() {
        return "China_Unicom";
    }

    public static String getRegionCode() {
        return "110000";
    }

    public static JSONObject getBaseInfoJson() {
        return info.BaseInfoProvider.getInstance().toJson();
    }
}
