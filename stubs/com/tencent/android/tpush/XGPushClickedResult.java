// Stand-in for the XG/TPNS push SDK's "notification clicked" result.
package com.tencent.android.tpush;

/**
 * Empty here; the SDK's result carries the clicked message's title and content.
 */
public class XGPushClickedResult {
}
