// Stand-in for the XG/TPNS push SDK's "notification shown" result.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    String title;
    String content;
    String customContent;
    String activity;

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getCustomContent() { return customContent; }

    public String getActivity() { return activity; }

    @Override
    public String toString() { return "XGPushShowedResult{title=" + title + ", content=" + content + ", customContent=" + customContent + ", activity=" + activity + "}"; }
}
