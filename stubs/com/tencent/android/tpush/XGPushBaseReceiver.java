// Stand-in for the XG/TPNS push SDK's receiver base. The SDK's service (absent here) delivers its
// events as broadcasts; this base turns the two message broadcasts into the callbacks, reading
// the message from the extras "title", "content", "custom_content" and "activity".
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_SHOWED = "com.tencent.android.xg.vip.action.SHOWED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        // Only the text-message and shown broadcasts reach a callback here. So onRegisterResult,
        // onNotificationClickedResult and the tag, attribute and account callbacks are never
        // called, whereas the SDK calls them as its operations finish.
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            XGPushTextMessage msg = new XGPushTextMessage();
            msg.title = intent.getStringExtra("title");
            msg.content = intent.getStringExtra("content");
            msg.customContent = intent.getStringExtra("custom_content");
            onTextMessage(context, msg);
        } else if (ACTION_SHOWED.equals(intent.getAction())) {
            XGPushShowedResult res = new XGPushShowedResult();
            res.title = intent.getStringExtra("title");
            res.content = intent.getStringExtra("content");
            res.customContent = intent.getStringExtra("custom_content");
            res.activity = intent.getStringExtra("activity");
            onNotificationShowedResult(context, res);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String msg);

    public abstract void onDeleteTagResult(Context context, int errorCode, String msg);

    public abstract void onSetAttributeResult(Context context, int errorCode, String msg);

    public abstract void onSetAccountResult(Context context, int errorCode, String msg);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String msg);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String msg);

    public abstract void onQueryTagsResult(Context context, int errorCode, String tags, String msg);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
