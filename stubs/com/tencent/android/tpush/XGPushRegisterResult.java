// Stand-in for the XG/TPNS push SDK's registration result.
package com.tencent.android.tpush;

/**
 * Empty here; the SDK's result carries the registered token.
 */
public class XGPushRegisterResult {
}
